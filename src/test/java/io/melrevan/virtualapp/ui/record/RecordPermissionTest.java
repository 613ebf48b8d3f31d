/*
 * Exercises RecordPermissionActivity with the request a game sends: a "record" bundle holding the
 * package, orientation, quality and audio-restart flag, plus a GameAnswers binder as the callback.
 * When capture is refused, the screen finishes and starts RecordPermissionService, which the test
 * runs by hand so that onError and the refusal toast arrive. An audio restart with the microphone
 * already granted finishes during setup after reporting only the audio answer.
 */
package io.melrevan.virtualapp.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.record.aidl.callback.IRecordCallback;
import testing.FreshProcess;
import testing.Toasts;
import toast.window.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class RecordPermissionTest {
    private Application app;
    private final GameAnswers answers = new GameAnswers();

    @Before
    public void setUp() {
        FreshProcess.forgetLastTest();
        app = RuntimeEnvironment.getApplication();
        // ToastUtil gets the application before any screen runs, because the refusal test reads
        // back the toast it shows.
        ToastUtil.init(app);
    }

    private Intent recordRequest(boolean audioRestart) {
        Bundle record = new Bundle();
        record.putString("packageName", "com.example.sandboxgame");
        record.putBoolean("is_Port", true);
        record.putInt("video_quality", 1);
        record.putBoolean("is_audio_restart", audioRestart);
        // GameAnswers is an IRecordCallback.Stub and therefore a Binder, which lets it travel in
        // the Bundle as the game's callback.
        record.putBinder("callback", answers);
        return new Intent(app, RecordPermissionActivity.class).putExtra("record", record);
    }

    @Test
    public void captureConsentIsAskedForAndARefusalReachesTheGameAsAnError() {
        Activity activity = Robolectric.buildActivity(RecordPermissionActivity.class, recordRequest(false)).setup().get();
        // The consent screen is launched for a result, so it is looked up among the intents
        // started for a result rather than the plain ones.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        // The game's folder under the record directory already exists after setup, before the
        // consent has been answered.
        assertTrue(new File(io.melrevan.virtualapp.manager.RecordManager.getInstance().getRecordDir(), "com.example.sandboxgame").isDirectory());

        // RESULT_CANCELED with no data is how the refusal reaches the activity.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecordPermissionService.class.getName(), service.getComponent().getClassName());

        // Robolectric only records a started service, so the test creates it and sends one start
        // command here (flags 0, start id 1) for the error to reach the callback.
        Robolectric.buildService(RecordPermissionService.class, service).create().startCommand(0, 1);
        assertEquals("[error]", answers.toString());
        assertEquals("您拒绝了录屏的申请，无法录屏", Toasts.shownIn(activity));
    }

    @Test
    public void anAudioRestartStopsAndRestartsWithTheMicrophoneOnceItIsAllowed() {
        // With the permission granted in advance, no request is raised and the audio restart
        // completes within setup.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity activity = Robolectric.buildActivity(RecordPermissionActivity.class, recordRequest(true)).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("[microphone allowed]", answers.toString());
    }

    /** The game that asked for a recording, keeping the answers it hears in order. */
    static final class GameAnswers extends IRecordCallback.Stub {
        /**
         * Answers are kept in arrival order; toString prints them as a list such as "[started,
         * screen allowed]", which the asserts compare as strings.
         */
        private final List<String> heard = new ArrayList<>();

        @Override
        public void rewordScreenPermission() {
            heard.add("screen allowed");
        }

        @Override
        public void rewordAudioPermission() {
            heard.add("microphone allowed");
        }

        @Override
        public void onStopSuccess() {
            heard.add("started");
        }

        @Override
        public void onError() {
            heard.add("error");
        }

        @Override
        public String toString() {
            return heard.toString();
        }
    }
}
