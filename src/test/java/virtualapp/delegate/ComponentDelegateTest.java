/*
 * Tests ComponentDelegate as the engine's app lifecycle callback. Launching an installed guest
 * game records its start time and the ad-plugin flag in shared preferences. A guest activity's
 * resume and pause are reported to the host through a TranslateService binder carried in the
 * intent, while the host's own activities are skipped. An unusable plugin file is deleted before
 * the game's application is created. The preferences file "multi_process_sp" is the state the
 * delegate and these assertions share, and reported is the log the binder fills.
 */
package virtualapp.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.plugin.AdPluginManager;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import testing.GameApk;
import top.niunaijun.blackbox.BlackBoxCore;
import translate.aidl.TranslateService;

@RunWith(RobolectricTestRunner.class)
public class ComponentDelegateTest {
    private SharedPreferences shared;
    private final List<String> reported = new ArrayList<>();

    /** An activity of a guest game running in the engine. */
    public static class GuestActivity extends Activity {
        /**
         * Answering with the game's package is what separates this activity from the plain
         * Activity of the host test, which keeps the app's own package and gets no reports.
         */
        @Override
        public String getPackageName() {
            return GameApk.PACKAGE;
        }
    }

    @Before
    @SuppressWarnings("deprecation")
    public void setUp() {
        // The same file name and multi-process mode as the delegate uses; the mode is deprecated,
        // hence the suppression on setUp.
        shared = RuntimeEnvironment.getApplication().getSharedPreferences("multi_process_sp", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Builds an intent whose "_sender_" bundle holds a TranslateService binder under
     * "_translate_". Each start or pause call the binder gets is logged with its parameters, for
     * example "start game=7".
     */
    private Intent launchedWithHostService() {
        Bundle sender = new Bundle();
        sender.putBinder("_translate_", new TranslateService.Stub() {
            @Override
            public void startAppGame(String requestParams) {
                reported.add("start " + requestParams);
            }

            @Override
            public void pauseAppGame(String requestParams) {
                reported.add("pause " + requestParams);
            }
        });
        return new Intent(RuntimeEnvironment.getApplication(), GuestActivity.class).putExtra("_sender_", sender);
    }

    @Test
    public void aLaunchedGameRunsWithoutAPluginAndItsActivitiesReportToTheHost() throws Exception {
        File apk = GameApk.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk"));
        AppInstallInfo info = new AppInstallInfo();
        info.packageName = GameApk.PACKAGE;
        info.path = apk.getPath();
        // Installs the copied apk into the engine for user 0, so that launchApk below has a
        // package to start.
        BlackBoxCore.get().installPackageAsUser(new AppInfoLite(info).getSource(), new AppInfoLite(info).options, 0);
        BlackBoxCore.get().setAppLifecycleCallback(new ComponentDelegate());
        // commit writes before it returns, so the launch below finds request_params and is_secure
        // already set.
        shared.edit().putString("request_params", "game=7").putBoolean("is_secure", true).commit();

        assertTrue(BlackBoxCore.get().launchApk(GameApk.PACKAGE, 0));
        // The launch stores a start time above zero and sets is_ad_plugin, even though no plugin
        // file was placed.
        assertTrue(shared.getLong("GAME_START_TIME", 0) > 0);
        assertTrue(shared.getBoolean("is_ad_plugin", false));

        // A second delegate instance drives the activity callbacks directly, one after another, in
        // the order create, resume, pause.
        ComponentDelegate delegate = new ComponentDelegate();
        Activity guest = Robolectric.buildActivity(GuestActivity.class, launchedWithHostService()).setup().get();
        delegate.afterActivityCreate(guest);
        delegate.afterActivityResume(guest);
        delegate.afterActivityPause(guest);

        // request_params "game=7" reaches the host as a start on resume and a pause on pause, in
        // that order, and is copied into shortcut_params.
        assertEquals("[start game=7, pause game=7]", reported.toString());
        assertEquals("game=7", shared.getString("shortcut_params", ""));
        assertTrue(shared.getString("hover_params", "").contains("\"game_save\":\"close\""));
        // is_secure set to true ends with FLAG_SECURE on the guest window, so its content cannot
        // be captured.
        assertTrue((guest.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void theHostsOwnActivitiesAreLeftAlone() {
        Activity host = Robolectric.buildActivity(Activity.class, launchedWithHostService()).setup().get();

        // The host activity carries the same binder as the guest, so only its package keeps the
        // delegate from reporting it or writing shortcut_params.
        new ComponentDelegate().afterActivityResume(host);

        assertTrue(reported.isEmpty());
        assertFalse(shared.contains("shortcut_params"));
    }

    @Test
    public void aDamagedPluginIsDeletedAndTheGameCarriesOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File plugin = new File(AdPluginManager.getInstance().getPluginPath(app));
        // An empty file at the path the plugin manager reports is what the delegate finds in place
        // of a usable plugin.
        assertTrue(plugin.createNewFile());

        new ComponentDelegate().beforeCreateApplication(GameApk.PACKAGE, GameApk.PACKAGE, app);

        // The unusable file is deleted, yet is_ad_plugin is still set, so the game's start carries
        // on.
        assertFalse(plugin.exists());
        assertTrue(shared.getBoolean("is_ad_plugin", false));
    }
}
