/*
 * Drives MainActivity under Robolectric through its tab buttons, links opening a game's detail
 * page, leaving with two back presses, the real-name prompt after registering or logging in, and
 * the install offer made at start. Every activity controller a test builds goes into the Screens
 * rule, and some tests fetch them back by the order they were added. Screens reached from the main
 * screen are read from its next started intent and built by open. Results are handed back with
 * receiveResult, and waits go through MainLooper.idleUntil with a condition.
 */
package io.melrevan.virtualapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.dialog.UserAuthenticationDialog;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.me.MainMeFragment;
import io.melrevan.virtualapp.ui.splash.SplashActivity;
import testing.Backend;
import testing.GameApk;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;
import testing.Views;

/** The main shell: its tabs, the game link, leaving with back, the real-name prompts and the resumed install. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * This one package names both the cached download record and the local APK path that
     * FileBlockDownloadTask gives for it.
     */
    private static final String FARM = "com.example.pixelfarm";
    /**
     * Tests index this rule in the order controllers were added, so mainScreen's place in a test
     * decides which index is the running main screen.
     */
    @Rule
    public final Screens screens = new Screens();

    private MainActivity mainScreen() {
        // Start.toMainScreen gives a controller already on the main screen, so tests begin from
        // there.
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        return main.get();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent must already name the expected class; a navigation to another screen fails
        // here rather than building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views exist when this
        // returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    static UserAuthenticationDialog realNamePrompt(MainActivity main) {
        // The dialog fragment is found by its simple class name as tag.
        UserAuthenticationDialog prompt = (UserAuthenticationDialog) main.getSupportFragmentManager()
                .findFragmentByTag(UserAuthenticationDialog.class.getSimpleName());
        // The result is null until the dialog exists and is showing, so waiting for non-null waits
        // for a visible prompt, not just an added fragment.
        return prompt != null && prompt.getDialog() != null && prompt.getDialog().isShowing() ? prompt : null;
    }

    private static Dialog shownDialogWith(int viewId) {
        // Dialogs shown earlier stay in ShadowDialog's list, so each is checked for still showing
        // as well as for holding the view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        // Null means no showing dialog holds that view, which tests use to prove that no offer
        // appeared.
        return null;
    }

    private static Intent link(String query) {
        // For example, "gameId=101&startApp=1" becomes an ACTION_VIEW intent whose URI carries
        // that query, addressed explicitly to MainActivity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("calromex://open?" + query))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    @Test
    public void theTabButtonsSwitchBetweenTheHomeAndMePages() {
        MainActivity main = mainScreen();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RadioButton home = main.findViewById(R.id.rbHome);
        RadioButton me = main.findViewById(R.id.rbMine);

        Views.press(me);
        // Page 1 is the Me page, checked through the adapter's fragment at that position.
        assertEquals(1, pager.getCurrentItem());
        PagerAdapter pages = pager.getAdapter();
        assertTrue(pages.instantiateItem(pager, pager.getCurrentItem()) instanceof MainMeFragment);
        assertTrue(me.isChecked());
        assertFalse(home.isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.rbFx)).isChecked());

        Views.press(home);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.isChecked());
        assertFalse(me.isChecked());

        // other screens send the user to a tab: 291 the Me page, 293 home
        EventBus.getDefault().post(new MainTabJumpEvent(291));
        // There is no idling between post and assertion, so the tab switch has already happened
        // once post returns.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(me.isChecked());
        EventBus.getDefault().post(new MainTabJumpEvent(293));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.isChecked());
    }

    @Test
    public void aGameLinkOpensTheGamesDetailPage() {
        MainActivity main = mainScreen();
        // The link reaches the running main screen, index 0 in the rule, through onNewIntent.
        screens.get(0).newIntent(link("gameId=101&startApp=1"));

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("id", 0));
        // startApp=1 in the link turns into autoDownLoad true on the detail intent.
        assertTrue(detail.getBooleanExtra("autoDownLoad", false));
        GameDetailActivity page = open(GameDetailActivity.class, detail);
        // The game's name comes from the backend after the page opens, hence the wait.
        MainLooper.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_game_name)).getText().length() > 0);
        assertEquals("星际远航", ((TextView) page.findViewById(R.id.tv_game_name)).getText().toString());
    }

    @Test
    public void aLinkOpensAGameOnlyAfterConsentAndOnlyWithItsId() {
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class, link("gameId=101&startApp=1")).setup();
        screens.add(before);
        // Before consent a link only leads to the splash screen; the second read proves no detail
        // page was queued behind it.
        assertEquals(SplashActivity.class.getName(), shadowOf(before.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(before.get()).getNextStartedActivity());

        MainActivity main = mainScreen();
        // a link that names no game opens nothing
        screens.get(1).newIntent(link("startApp=1"));
        // The running main screen here is index 1, added after the splash-bound one.
        assertNull(shadowOf(main).getNextStartedActivity());

        // a link to a main screen not yet running; without startApp the game does not start by itself
        ActivityController<MainActivity> cold = Robolectric.buildActivity(MainActivity.class, link("gameId=103")).setup();
        screens.add(cold);
        Intent detail = shadowOf(cold.get()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("id", 0));
        // The default is true, so this passes only when autoDownLoad is present and false.
        assertFalse(detail.getBooleanExtra("autoDownLoad", true));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesTheApp() {
        MainActivity main = mainScreen();
        String hint = main.getString(R.string.main_click_next_exit);
        // The first press only shows the hint toast and starts the window.
        main.onBackPressed();
        assertEquals(hint, Toasts.shownIn(main));
        assertFalse(main.isFinishing());

        // too late for a second press: it counts as a first one
        SystemClock.sleep(3500);
        // The clock moved 3.5 s, past the window, so this press again only shows the hint.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(hint, Toasts.shownIn(main));

        // System.exit would end the test run, so exit is turned into a SecurityException carrying
        // the status. Other permission checks are allowed, so installing and removing this manager
        // doesn't fail.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        String exit = null;
        System.setSecurityManager(noExit);
        try {
            // This press comes within three seconds of the last, so it exits.
            main.onBackPressed();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // The manager is removed in finally, so later tests can exit normally even if the
            // press threw something else.
            System.setSecurityManager(null);
            // the press that exits leaves the counter counting
            ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickMillis", 0L);
        }
        // A status of 0, a finishing activity, a killed process and a started home intent together
        // show the full exit path.
        assertEquals("exit 0", exit);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void registeringAsksForRealNameUntilTheUserIsAuthenticated() {
        MainActivity main = mainScreen();
        Views.press(main.findViewById(R.id.rbMine));
        main.findViewById(R.id.tv_login).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginResigterActivity login = open(LoginResigterActivity.class, toLogin);
        assertEquals("乐游", login.getSupportActionBar().getTitle().toString());
        ((EditText) login.findViewById(R.id.et_username)).setText("meilin");
        ((EditText) login.findViewById(R.id.et_password)).setText("pw2468");
        login.findViewById(R.id.btn_register).performClick();
        // Both must hold, since the reward toast shows on the login screen as it finishes.
        MainLooper.idleUntil(() -> login.isFinishing() && Toasts.shownIn(login) != null);
        // the day's login reward
        assertEquals("每日登录奖励：已获得30分钟会员时长", Toasts.shownIn(login));
        // The login screen was built apart from the main screen, so its result is handed back by
        // hand.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        MainLooper.idleUntil(() -> realNamePrompt(main) != null);

        UserAuthenticationDialog prompt = realNamePrompt(main);
        Dialog shown = prompt.getDialog();
        assertEquals("注册成功！根据国家相关规定，需完成实名认证后才能继续使用。", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        // The registration prompt has no close icon, so the user cannot dismiss it without
        // authenticating.
        assertEquals(View.GONE, shown.findViewById(R.id.iv_close).getVisibility());
        shown.findViewById(R.id.tv_auth).performClick();
        MainLooper.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toAuth = shadowOf(main).getNextStartedActivity();
        // The prompt's button opens FunctionActivity on its authentication page, chosen by the
        // type extra.
        assertEquals(FunctionActivity.PAGE_AUTHENTICATION, toAuth.getIntExtra("type", 0));

        FunctionActivity auth = open(FunctionActivity.class, toAuth);
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("王美林");
        ((EditText) auth.findViewById(R.id.et_auth_id_card)).setText("110101199203154527");
        auth.findViewById(R.id.tv_auth_submit).performClick();
        MainLooper.idleUntil(() -> auth.isFinishing());
        // Submitting closes the authentication page first; the prompt back on the main screen
        // hides after that.
        MainLooper.idleUntil(() -> !shown.isShowing());
        assertFalse(shown.isShowing());
        // The stored user is now marked authenticated.
        assertEquals(1, UserManager.getInstance().getUser().getIs_auth());
    }

    @Test
    public void loggingInAsksForRealNameOnceTheLoginIsAccepted() {
        Backend.logIn("zhaolei");
        // The account is set up through Backend, then logged out locally, so the main screen
        // starts with no login.
        UserManager.getInstance().logout();
        MainActivity main = mainScreen();
        Views.press(main.findViewById(R.id.rbMine));
        main.findViewById(R.id.tv_login).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginResigterActivity login = open(LoginResigterActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.et_username)).setText("zhaolei");

        // a wrong password is refused: no login, no prompt
        ((EditText) login.findViewById(R.id.et_password)).setText("secreT");
        login.findViewById(R.id.btn_login).performClick();
        MainLooper.idleUntil(() -> Toasts.shownIn(login) != null);
        // The password differs only in case and is refused: the login screen stays open and no
        // login is kept.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        MainLooper.idleUntil(login::isFinishing);
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        MainLooper.idleUntil(() -> realNamePrompt(main) != null);
        Dialog shown = realNamePrompt(main).getDialog();
        // Logging in shows a different text from registering, and its close icon stays visible.
        assertEquals("根据国家相关规定，使用游戏服务需完成实名认证，认证信息仅用于身份核验。", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        // this prompt may be closed
        shown.findViewById(R.id.iv_close).performClick();
        assertFalse(shown.isShowing());

        // the kept login asks again at the next start
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        screens.add(next);
        MainLooper.idleUntil(() -> realNamePrompt(next.get()) != null);
        assertNotNull(realNamePrompt(next.get()));
    }

    @Test
    public void theDownloadedGameIsOfferedForInstallAtTheNextStart() throws Exception {
        // the detail page's native install of the farm, whose installer the user left
        GameDetailBean farm = new Gson().fromJson("{\"id\":102,\"name\":\"像素农场\",\"apk_name\":\"" + FARM + "\",\"is_app_start\":2}", GameDetailBean.class);
        // A whole package is copied to the path the download code uses for this game.
        File apk = GameApk.copyTo(new File(FileBlockDownloadTask.getLocalApkPath(FARM)));
        // The record here is what the main screen reads at start to make the offer.
        CacheDiskUtils.getInstance().put("latest_download_local_game_info", farm);

        MainActivity main = mainScreen();
        Dialog offer = shownDialogWith(R.id.tv_open);
        assertEquals("像素农场", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        // Tapping open starts the system installer.
        offer.findViewById(R.id.tv_open).performClick();

        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer intent is ACTION_VIEW with the APK MIME type, on a URI ending in the
        // copied file's name.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith(apk.getName()));
        assertFalse(offer.isShowing());
        // The record is removed once the offer has been acted on.
        assertNull(CacheDiskUtils.getInstance().getSerializable("latest_download_local_game_info"));
    }

    @Test
    public void noInstallOfferForAGameWithoutAWholePackage() throws Exception {
        GameDetailBean farm = new Gson().fromJson("{\"id\":102,\"name\":\"像素农场\",\"apk_name\":\"" + FARM + "\",\"is_app_start\":2}", GameDetailBean.class);
        File apk = new File(FileBlockDownloadTask.getLocalApkPath(FARM));
        // a broken download
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4, 0, 0});
        CacheDiskUtils.getInstance().put("latest_download_local_game_info", farm);
        mainScreen();
        assertNull(shownDialogWith(R.id.tv_open));
        // the offer is made once: the record is gone even without one
        assertNull(CacheDiskUtils.getInstance().getSerializable("latest_download_local_game_info"));

        // the file removed since
        apk.delete();
        CacheDiskUtils.getInstance().put("latest_download_local_game_info", farm);
        // A new main screen built with the record present again, this time with no file at the
        // path.
        screens.add(Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup());
        // The condition is never true, so there is no early stop and a late offer would have had
        // its chance to appear before the check.
        MainLooper.idleUntil(() -> false);
        assertNull(shownDialogWith(R.id.tv_open));
    }
}
