package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bz.devieceinfomod.http.ApiConfig;
import com.calromex.yunyou.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.StandInServer;
import io.melrevan.virtualapp.dialog.UserProtocolDialog;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.splash.SplashActivity;

/**
 * The way users reach every job: the launcher opens the splash, the user agrees to the terms and
 * allows the permission note, and the main screen opens with the intent the splash started.
 */
public final class Start {

    private static ActivityController<SplashActivity> splashScreen;

    private Start() {
    }

    /** A fresh process with the stand-in backend where the app and the device module look for it. */
    public static StandInServer backend() throws IOException {
        FreshProcess.forgetLastTest();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "7c1e5a90b3d24f68");
        // A device answers Settings.System's android_id (moved to Secure) with the Secure one; Robolectric keeps them apart.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "7c1e5a90b3d24f68");
        StandInServer server = Backend.start();
        ApiConfig.releaseBaseUrl = server.baseUrl();
        ApiConfig.devBaseUrl = server.baseUrl();
        return server;
    }

    /** Launches the splash as the launcher does; the first launch shows the consent dialog. */
    public static FragmentActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        splashScreen = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        MainLooper.idleUntil(() -> false);
        return splashScreen.get();
    }

    /** From the launcher through consent and the permission note to the main screen. */
    public static ActivityController<MainActivity> toMainScreen() {
        FragmentActivity splash = launch();
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(UserProtocolDialog.class.getSimpleName());
        if (consent != null) {
            consent.getDialog().findViewById(R.id.btn_agree).performClick();
            MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_allow) != null);
            Dialog note = ShadowDialog.getLatestDialog();
            note.findViewById(R.id.tv_allow).performClick();
        }
        MainLooper.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (splash.isFinishing()) {
            // a device ends the screen that finished
            close(splashScreen);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainLooper.idleUntil(() -> false);
        return main;
    }

    /**
     * The server's settings, fetched as the app's start fetches them (a test's start runs before its
     * stand-in is up), and kept before this returns.
     */
    public static void serverSettings() {
        AppConfigManager2.getInstance().fetchStaticUrl(RuntimeEnvironment.getApplication());
        MainLooper.idleUntilAnswered();
    }

    /**
     * Opens a screen with its window shown before anything posted runs, as on a device, where its
     * creation, start, resume and showing are one message. Robolectric's setup() runs the main
     * looper after each step, so a worker's quick answer reached the app picker before its window
     * showed, and the picker drops an answer it gets unseen.
     */
    public static <T extends Activity> ActivityController<T> shown(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().visible().start().postCreate(null).resume();
    }

    /** Closes a screen so that its observers leave the app's singletons. */
    public static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
    }
}
