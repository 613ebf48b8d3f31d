package io.melrevan.virtualapp.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.db.RecordVideoModel;
import io.melrevan.virtualapp.dialog.RecordVideoShareDialog;
import io.melrevan.virtualapp.dialog.VideoRecordShareDialog;
import io.melrevan.virtualapp.manager.RecordManager;
import testing.Backend;
import testing.FreshProcess;
import testing.ListRows;
import testing.MainLooper;
import toast.window.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class RecordedVideosTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // ActiveAndroid is set up first because every check counts RecordVideoModel rows through
        // Select.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        ToastUtil.init(RuntimeEnvironment.getApplication());
        FreshProcess.forgetLastTest();
        server = Backend.start();
        // The config must be present before any dialog opens, since the share dialog is
        // initialised with getRecordConfig and its grid lists the configured platforms.
        RecordManager.getInstance().requestConfig();
        MainLooper.idleUntil(() -> RecordManager.getInstance().getRecordConfig() != null);
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so each test gets its own.
        server.stop();
    }

    private File recording(String name) throws IOException {
        File dir = new File(RecordManager.getInstance().getRecordDir(), "com.example.sandboxgame");
        dir.mkdirs();
        File file = new File(dir, name);
        // createNewFile returns false for a file that already exists, so reusing a name fails here
        // instead of later.
        assertTrue(file.createNewFile());
        return file;
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Layout is what makes findViewHolderForAdapterPosition return the row views the tests
        // click.
        ListRows.layout(list);
        return list;
    }

    @Test
    public void aFinishedRecordingIsSavedOnceAndSharedToThePlatformTapped() throws Exception {
        // The name splits on underscores: "Sandbox Game" becomes the game name, "77" the game id
        // and the last part the timestamp; the package name comes from the folder, as the
        // assertions below show.
        File video = recording("Sandbox Game_77_1765000000000.mp4");
        // The share screen opened next works on the file set here, which the saved video path
        // below confirms.
        RecordManager.getInstance().setRecordFile(video);

        AppCompatActivity activity = Robolectric.buildActivity(RecordShareActivity.class).setup().get();
        VideoRecordShareDialog dialog = (VideoRecordShareDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(VideoRecordShareDialog.class.getSimpleName());
        assertNotNull(dialog);
        // The saved row is counted only once the dialog has a view, so the save has already run by
        // then.
        MainLooper.idleUntil(() -> dialog.getView() != null);
        List<RecordVideoModel> saved = new Select().from(RecordVideoModel.class).execute();
        assertEquals(1, saved.size());
        assertEquals("Sandbox Game", saved.get(0).getGameName());
        assertEquals("77", saved.get(0).getGameId());
        assertEquals("com.example.sandboxgame", saved.get(0).getPackageName());
        assertEquals(video.getAbsolutePath(), saved.get(0).getVideoPath());

        // The grid holds the seven configured platforms, Douyin first, then More.
        RecyclerView grid = list(dialog.getView(), R.id.rv_share);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Position 0 is the first configured platform, so its tap must send the video to that
        // platform's package.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.ss.android.ugc.aweme", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes out as a FileProvider content URI under the app's authority, not as a
        // raw file path.
        assertEquals("com.calromex.yunyou.fileProvider", stream.getAuthority());

        dialog.getView().findViewById(R.id.tv_my_video).performClick();
        assertEquals(MyRecordVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Shown again for the same recording, it is not saved twice; closing it closes the screen.
        new VideoRecordShareDialog().init(activity, video.getAbsolutePath(), RecordManager.getInstance().getRecordConfig(), null);
        assertEquals(1, new Select().from(RecordVideoModel.class).execute().size());
        // The close button belongs to the first dialog, and pressing it finishes
        // RecordShareActivity.
        dialog.getView().findViewById(R.id.iv_close).performClick();
        MainLooper.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListKeepsTheLatestFiftyAndPlaysSharesAndDeletes() throws Exception {
        for (int i = 0; i < 52; i++) {
            // Stamps run from the base plus 0 to the base plus 51, each saved through saveRecord
            // before the list screen opens.
            RecordManager.getInstance().saveRecord(recording("Game_7_" + (1765000000000L + i) + ".mp4"));
        }
        AppCompatActivity activity = Robolectric.buildActivity(MyRecordVideoActivity.class).setup().get();
        // The two oldest rows go.
        assertEquals(50, new Select().from(RecordVideoModel.class).execute().size());
        // Trimming happens when the list opens: with 52 saved, the rows for i = 0 and 1 go, so the
        // lowest remaining Id has the stamp ending in 002.
        assertEquals("1765000000002", new Select().from(RecordVideoModel.class).orderBy("Id").<RecordVideoModel>executeSingle().getTimestamp());
        RecyclerView videos = list(activity.getWindow().getDecorView(), R.id.rv_record_video);
        assertEquals(50, videos.getAdapter().getItemCount());
        // A non-empty list hides the empty view.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());

        // The newest comes first; playing hands its path on.
        RecordVideoModel newest = new Select().from(RecordVideoModel.class).orderBy("Id DESC").executeSingle();
        View row = videos.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_cover).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newest.getVideoPath(), play.getStringExtra("videoPath"));

        row.findViewById(R.id.tv_share).performClick();
        // The share dialog is added through a fragment transaction, so the test waits until the
        // fragment manager finds it by its class-name tag.
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(RecordVideoShareDialog.class.getSimpleName()) != null);
        RecordVideoShareDialog shareDialog = (RecordVideoShareDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(RecordVideoShareDialog.class.getSimpleName());
        shareDialog.getView().findViewById(R.id.tv_follow_douyin).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The follow action puts the configured account text on the clipboard.
        assertEquals("sw_douyin_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shareDialog.dismiss();

        // Delete removes the file, its row and its adapter item together, leaving 49 of the 50.
        row.findViewById(R.id.tv_delete).performClick();
        assertFalse(new File(newest.getVideoPath()).exists());
        assertEquals(49, new Select().from(RecordVideoModel.class).execute().size());
        assertEquals(49, videos.getAdapter().getItemCount());
    }
}
