/*
 * Runs RecordManager.startRecording with no media projection set and checks what follows: the
 * output directory is still created, a toast from the utility library carries the refusal text,
 * and the listener hears nothing, neither a start nor an error.
 */
package com.calromex.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    @Test
    public void withoutCaptureConsentNothingStartsAndTheUserIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir("record"), "com.example.sandboxgame");
        List<String> heard = new ArrayList<>();
        // RecordManager is reached through getInstance, so a projection set elsewhere would stay
        // set; clearing it here leaves the refusal as the only path.
        RecordManager.getInstance().setMediaProjection(null);

        RecordManager.getInstance().startRecording(app, dir.getPath(), "game.mp4", true, 1, false, new RecordManager.RecordListener() {
            @Override
            public void onRecordStarted(String path, String fileName) {
                heard.add("started");
            }

            @Override
            public void onRecordError(String error) {
                heard.add(error);
            }
        });
        // Pending main-looper tasks run here, so anything the call posted to the main thread has
        // happened before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(dir.isDirectory());
        // The utility library's toast puts its text in a view of its own.
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("没有录屏权限", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
        // An empty list shows the refusal did not go through onRecordError; the toast is the only
        // report.
        assertTrue(heard.isEmpty());
    }
}
