/*
 * Checks that ScreenshotManager reports a new screenshot once, through the callback given to
 * register, and stays silent for images taken before registering or after unregistering. A
 * MediaStore provider is set up under MediaStore's authority. mediaAdded sets the row that
 * provider will return, announces a change on the external images URI and runs the main looper, so
 * the manager's observer can query and report. Reports are collected as "type:path" strings.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotManagerTest {
    /**
     * These are static because Robolectric creates the provider instance, not the test; the test
     * writes them and every query answers with them.
     */
    private static String newestPath;
    private static long newestTaken;
    private final List<String> reported = new ArrayList<>();

    /** MediaStore as the device has it: the newest row first; a LIMIT in the sort order is refused, as from Android 11 on. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A sort order containing "limit" in any letter case fails the query, so a manager
            // that puts LIMIT there gets no row at all.
            if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection and arguments are ignored. The values go in by position (path, taken time,
            // 1080, 1920) into whichever columns the projection names, in that order.
            cursor.addRow(new Object[]{newestPath, newestTaken, 1080, 1920});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ScreenshotManager.getInstance().register(RuntimeEnvironment.getApplication(), (path, type) -> reported.add(type + ":" + path));
    }

    @After
    public void tearDown() {
        ScreenshotManager.getInstance().unregister();
    }

    private void mediaAdded(String path, long taken) {
        newestPath = path;
        newestTaken = taken;
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Running posted work lets the observer's query and callback finish before the next step
        // or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewScreenshotIsReportedOnce() {
        mediaAdded("/storage/emulated/0/Pictures/Screenshots/Screenshot_20261216.png", System.currentTimeMillis());
        // The same path with a fresh time still yields one report: the expected list holds a
        // single entry, of type 0.
        mediaAdded("/storage/emulated/0/Pictures/Screenshots/Screenshot_20261216.png", System.currentTimeMillis());

        assertEquals("[0:/storage/emulated/0/Pictures/Screenshots/Screenshot_20261216.png]", reported.toString());
    }

    @Test
    public void mediaTakenBeforeRegisteringOrAfterUnregisteringIsNotReported() {
        // The image was taken a minute before registering, so it is not reported.
        mediaAdded("/storage/emulated/0/DCIM/Screenshots/old.png", System.currentTimeMillis() - 60_000);

        ScreenshotManager.getInstance().unregister();
        mediaAdded("/storage/emulated/0/DCIM/Screenshots/later.png", System.currentTimeMillis());

        assertEquals("[]", reported.toString());
    }
}
