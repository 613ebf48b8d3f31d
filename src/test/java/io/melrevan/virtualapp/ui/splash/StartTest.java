/*
 * Runs the launcher's start against a test server. Before each test, ApiConfig's release and dev
 * base URLs are pointed at a fresh server and a fixed Android id is written into secure settings.
 * SplashActivity is then launched through a launcher intent, and the test follows the dialogs it
 * shows and the intents it starts through Robolectric shadows. Consent is read back from
 * PreferenceHelper's "isOpenProtocol" flag, which the later-launch test sets up front to skip the
 * dialog. The update test reaches the main screen through Start.toMainScreen and compares the
 * downloaded APK byte for byte with what the server published.
 */
package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bz.devieceinfomod.http.ApiConfig;
import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;
import io.melrevan.virtualapp.dialog.UserProtocolDialog;
import io.melrevan.virtualapp.tinker.VApp;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import testing.Backend;
import testing.FreshProcess;
import testing.GamePages;
import testing.MainLooper;
import testing.Start;

/** The start: the launcher's splash, consent, the permission note, the update offer and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The device id the start reports; the agree test looks the registered device up on the server
     * by the app's package name together with this id.
     */
    private static final String ANDROID_ID = "7c1e5a90b3d24f68";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        FreshProcess.forgetLastTest();
        // Written before any activity is built, so whatever reads Settings.Secure.ANDROID_ID
        // during the start sees this fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        server = Backend.start();
        // Both base URLs point at this test's server, so the app's requests reach it whichever of
        // the two the build uses.
        ApiConfig.releaseBaseUrl = server.baseUrl();
        ApiConfig.devBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, and it is stopped here even when the test
        // fails.
        server.stop();
    }

    private static FragmentActivity launch() {
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER, so the splash is entered as it would be
        // from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // setup() takes the activity through create, start and resume before the main looper is
        // idled.
        FragmentActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The condition never returns true, so nothing here cuts the wait short.
        MainLooper.idleUntil(() -> false);
        return splash;
    }

    private static UserProtocolDialog consentDialog(FragmentActivity splash) {
        // The consent fragment is found by the tag of its class's simple name.
        UserProtocolDialog dialog = (UserProtocolDialog) splash.getSupportFragmentManager()
                .findFragmentByTag(UserProtocolDialog.class.getSimpleName());
        // Returns the dialog only while its Dialog exists and is showing, and null otherwise, so
        // tests can both wait for it and assert that it is absent.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    @Test
    public void decliningConsentOffersASecondChanceThatBringsTheConsentBack() {
        FragmentActivity splash = launch();
        UserProtocolDialog consent = consentDialog(splash);
        assertNotNull(consent);

        // Declining does not close the flow; after idling, the newest dialog is the second-chance
        // dialog, which has a btn_sure.
        consent.getDialog().findViewById(R.id.btn_no_agree).performClick();
        MainLooper.idleUntil(() -> false);
        Dialog secondChance = ShadowDialog.getLatestDialog();
        assertTrue(secondChance.isShowing());
        assertNotNull(secondChance.findViewById(R.id.btn_sure));
        // A refusal leaves the consent flag unset.
        assertFalse(PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false));

        secondChance.findViewById(R.id.btn_sure).performClick();
        // Confirming the second chance waits until the consent fragment is showing again.
        MainLooper.idleUntil(() -> consentDialog(splash) != null);
        assertNotNull(consentDialog(splash));
        assertFalse(secondChance.isShowing());
        // Nothing has been started: without consent the start stays on the splash.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingRegistersTheDeviceAndReachesTheMainScreenWithItsTabs() {
        FragmentActivity splash = launch();
        assertTrue(splash.getApplication() instanceof VApp);
        consentDialog(splash).getDialog().findViewById(R.id.btn_agree).performClick();
        // Checked before any idling, so the flag is written within the click itself.
        assertTrue(PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false));
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Registration happens in the background, so the test waits until the server holds a
        // device under this package name and id.
        MainLooper.idleUntil(() -> server.deviceIds.device(app, ANDROID_ID) != null);
        assertNotNull(server.deviceIds.device(app, ANDROID_ID));

        // Next comes the permission note; its tv_allow moves the start on.
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        note.findViewById(R.id.tv_allow).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        MainLooper.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started intents but does not launch them, so MainActivity is built
        // from the intent the splash started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        MainLooper.idleUntil(() -> false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rbHome).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rbMine).getVisibility());
        // The two tabs match the pager's two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        // no newer version: no update offered, and the main screen's popup follows
        MainLooper.idleUntil(() -> GamePages.dialogWith("像素农场 限时免费") != null);
        assertNotNull(GamePages.dialogWith("像素农场 限时免费"));
        assertNull(GamePages.dialogWith("发现新版本"));
        // the main screen's observers leave with it
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartClosedForThePopupsOrDownloadedAndInstalled() throws Exception {
        // The dialog title carries the published version name after a "V", and its tv_content
        // carries the published text.
        server.appUpdate.publish(247, "2.4.7", "新增云存档", 1);
        ActivityController<MainActivity> first = Start.toMainScreen();
        MainLooper.idleUntil(() -> GamePages.dialogWith("发现新版本V2.4.7") != null);
        Dialog update = GamePages.dialogWith("发现新版本V2.4.7");
        assertEquals("新增云存档", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        // the popups wait for the update dialog, and follow once it is closed
        assertNull(GamePages.dialogWith("像素农场 限时免费"));
        // iv_close dismisses the offer, and only then do the main screen's popups appear.
        update.findViewById(R.id.iv_close).performClick();
        MainLooper.idleUntil(() -> GamePages.dialogWith("像素农场 限时免费") != null);
        assertNotNull(GamePages.dialogWith("像素农场 限时免费"));
        Start.close(first);

        // a second start: 立即更新 downloads the APK with progress and opens the system installer on it
        ActivityController<MainActivity> second = Start.toMainScreen();
        MainLooper.idleUntil(() -> GamePages.dialogWith("发现新版本V2.4.7") != null);
        Dialog again = GamePages.dialogWith("发现新版本V2.4.7");
        again.findViewById(R.id.tv_start_update).performClick();
        // The progress bar is visible straight after the click, before any idling.
        assertEquals(View.VISIBLE, again.findViewById(R.id.progressBar).getVisibility());
        // The installer is started from the application context, so its intent is read from the
        // application's shadow rather than from an activity's.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-slot array for the asserts that follow.
        MainLooper.idleUntil(() -> (install[0] = app.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.calromex.yunyou.fileProvider", install[0].getData().getAuthority());
        // The content URI's path maps to download/yunyou-update.apk under
        // getExternalFilesDir(null), the file read below.
        assertEquals("/download/yunyou-update.apk", install[0].getData().getPath());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download/yunyou-update.apk");
        assertArrayEquals(server.appUpdate.apk(), Files.readAllBytes(apk.toPath()));
        // The label shows the finished download with one decimal place.
        assertEquals("100.0%", ((TextView) again.findViewById(R.id.tv_progress)).getText().toString());
        Start.close(second);
    }

    @Test
    public void aLaterLaunchGoesStraightToTheMainScreen() {
        // Consent given on an earlier launch, set before the splash is built.
        PreferenceHelper.getInstance().putBoolean("isOpenProtocol", true);
        FragmentActivity splash = launch();
        assertEquals(null, consentDialog(splash));
        // With the flag set, no dialog shows and the splash starts MainActivity directly.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLinkToTheMainScreenWithoutConsentGoesBackToTheSplash() {
        // A link aimed straight at MainActivity while the consent flag is unset in this test.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calromex://open?gameId=101&startApp=0"))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity main = controller.get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The main screen hands over to the splash and finishes itself.
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }
}
