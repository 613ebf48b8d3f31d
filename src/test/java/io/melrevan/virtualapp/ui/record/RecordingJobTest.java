package io.melrevan.virtualapp.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.db.RecordVideoModel;
import io.melrevan.virtualapp.dialog.VideoRecordShareDialog;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.me.MainMeFragment;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;
import testing.Views;

/**
 * The recordings as the app reaches them: the in-game float menu asks for a recording by class
 * name, the user consents, the game is told, the float menu stops it and opens the share screen,
 * and Me → records lists it to play and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobTest {
    @Rule
    public final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The float menu in the game, listening for the answers. */
    private final RecordPermissionTest.GameAnswers answers = new RecordPermissionTest.GameAnswers();

    /** The float menu's record toggle: the recording screen by its class name. */
    private Intent recordToggle() {
        Bundle record = new Bundle();
        record.putString("packageName", "com.example.sandboxgame");
        record.putBoolean("is_Port", false);
        record.putInt("video_quality", 2);
        record.putBoolean("is_audio_restart", false);
        record.putBinder("callback", answers);
        return new Intent().setClassName(app, AppConstants.RECORD_PERMISSION_ACTIVITY).putExtra("record", record);
    }

    /** What the system's capture dialog hands back when the user starts the capture. */
    private static Intent captureAllowed() throws Exception {
        Class<?> token = Class.forName("android.media.projection.IMediaProjection");
        Object projection = Proxy.newProxyInstance(token.getClassLoader(), new Class<?>[]{token},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? 0 : null);
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) projection;
            }
        });
        return new Intent().putExtras(extras);
    }

    /** A toggle press answered by the capture dialog; from API 29 the service records. */
    private void toggle() throws Exception {
        Activity screen = Robolectric.buildActivity(RecordPermissionActivity.class, recordToggle()).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, captureAllowed());
        MainLooper.idleUntil(screen::isFinishing);
        Robolectric.buildService(RecordPermissionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        MainLooper.idleUntil(() -> true);
    }

    @Test
    public void aRecordingFromTheGamesFloatMenuIsSharedThenListedUnderMeToPlayAndDelete() throws Exception {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        MainLooper.idleUntil(() -> RecordManager.getInstance().getRecordConfig() != null);

        // Start: the game hears that capture is allowed and the recording runs into the game's folder.
        toggle();
        assertEquals("[started, screen allowed]", answers.toString());
        File video = RecordManager.getInstance().getRecordFile();
        assertEquals(new File(RecordManager.getInstance().getRecordDir(), "com.example.sandboxgame"), video.getParentFile());
        assertTrue(video.exists());

        // Stop: a second press ends it. Robolectric's encoder never ends a stream drawn on its
        // surface, so the end of stream a device's encoder gives is queued here.
        Object recorder = ReflectionHelpers.getField(com.calromex.record.RecordManager.getInstance(), "recorder");
        MediaCodec encoder = ReflectionHelpers.getField(recorder, "videoEncoder");
        encoder.queueInputBuffer(encoder.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        toggle();
        assertFalse(((com.calromex.record.encoder.ScreenRecorder) recorder).isRecording());

        // The float menu opens the share screen, which saves the recording; "my videos" opens the list.
        AppCompatActivity share = screens.keep(Robolectric.buildActivity(RecordShareActivity.class,
                new Intent().setClassName(app, RecordShareActivity.class.getName())).setup());
        VideoRecordShareDialog dialog = (VideoRecordShareDialog) share.getSupportFragmentManager()
                .findFragmentByTag(VideoRecordShareDialog.class.getSimpleName());
        MainLooper.idleUntil(() -> dialog.getView() != null);
        assertEquals(video.getAbsolutePath(), new Select().from(RecordVideoModel.class).<RecordVideoModel>executeSingle().getVideoPath());
        dialog.getView().findViewById(R.id.tv_my_video).performClick();
        assertEquals(MyRecordVideoActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // Me → records, as the user finds it later.
        Views.press(main.get().findViewById(R.id.rbMine));
        View me = null;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMeFragment) {
                me = fragment.getView();
            }
        }
        me.findViewById(R.id.ll_record).performClick();
        Intent records = shadowOf(main.get()).getNextStartedActivity();
        AppCompatActivity list = screens.keep(Robolectric.buildActivity(MyRecordVideoActivity.class, records).setup());
        RecyclerView videos = list.findViewById(R.id.rv_record_video);
        ListRows.layout(videos);
        assertEquals(1, videos.getAdapter().getItemCount());

        View row = videos.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_cover).performClick();
        assertEquals(video.getAbsolutePath(), shadowOf(list).getNextStartedActivity().getStringExtra("videoPath"));
        row.findViewById(R.id.tv_delete).performClick();
        assertFalse(video.exists());
        assertEquals(0, videos.getAdapter().getItemCount());
        assertEquals(0, new Select().from(RecordVideoModel.class).execute().size());
    }

    @Test
    public void aRefusedMicrophoneLeavesTheRecordingAsItIsAndTellsTheGame() {
        Intent audioRestart = recordToggle();
        audioRestart.getBundleExtra("record").putBoolean("is_audio_restart", true);
        Activity screen = Robolectric.buildActivity(RecordPermissionActivity.class, audioRestart).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals("[android.permission.RECORD_AUDIO]", java.util.Arrays.toString(asked.requestedPermissions));

        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        MainLooper.idleUntil(screen::isFinishing);

        assertEquals("[error]", answers.toString());
        assertEquals("请允许申请的权限，否则无法录音", Toasts.shownIn(screen));
        assertFalse(new File(RecordManager.getInstance().getRecordDir(), "com.example.sandboxgame").list().length > 0);
    }
}
