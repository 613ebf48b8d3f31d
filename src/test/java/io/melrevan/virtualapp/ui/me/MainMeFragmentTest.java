/*
 * Drives MainActivity's Me tab after a full app start from Start, with the Screens rule owning
 * every page opened, then follows taps from the tab into the pages they start. meTab must run
 * first: it loads server settings, builds the main screen, stores it in mainScreen and main, and
 * switches to the tab. Every other helper reads main. meView finds the Me fragment and lays out
 * its lists so that row children exist before names reads them. tapOpens clicks, lets the main
 * looper run, then pops the next started intent from main's shadow and checks its target class.
 */
package io.melrevan.virtualapp.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.install.loader.AppInfoCache;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.archive.MyArchiveActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameTimeDetailActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.cloud.CloudInviteFriendActivity;
import io.melrevan.virtualapp.ui.cloud.ExchangeShopActivity;
import io.melrevan.virtualapp.ui.cloud.ShanbTaskActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.saveMoney.SaveMoneyCenterActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Views;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.client.hook.AppLifecycleCallback;

/**
 * The Me tab, reached by its tab button: the header and wealth logged out and logged in, the
 * entries and the function grid with the pages they open, and the games played.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {
    /**
     * The package the first test launches. The finally block removes it from the engine and from
     * the app cache by this name.
     */
    private static final String JADE = "com.example.jadegarden";
    @Rule
    public final Screens screens = new Screens();
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /** The main screen on its Me tab. */
    private View meTab() {
        Start.serverSettings();
        mainScreen = screens.add(Start.toMainScreen());
        main = mainScreen.get();
        // The tab is switched by a press on its button, so the tab bar's own handling runs.
        tab(R.id.rbMine);
        return meView();
    }

    /** A finger on a tab button, as the tab bar gets it. */
    private void tab(int id) {
        Views.press(main.findViewById(id));
    }

    /** Back to the Me tab from the home tab: the tab shows again. */
    private void backToMe() {
        tab(R.id.rbHome);
        // Used after changes made away from the screen, such as an order marked paid or a game
        // played, before the header is read again.
        tab(R.id.rbMine);
    }

    private View meView() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMeFragment) {
                // Lists are laid out before returning so their children exist. Callers call meView
                // again after any change to get rows that match.
                ListRows.layout(fragment.getView());
                return fragment.getView();
            }
        }
        // Fails the test, instead of returning null, when the fragment was never added.
        throw new AssertionError("no Me tab");
    }

    private static String text(View me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** The names the grid or the recent list shows, in order. */
    private static List<String> names(View me, int list, int nameId) {
        RecyclerView rows = me.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(nameId);
            // A row without the name view adds null, so a header row still takes a place and list
            // indices match child positions.
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    /** The screen a tap on the view starts: opened, it is closed after the test. */
    private Intent tapOpens(View view, Class<? extends Activity> screen) {
        view.performClick();
        // Lets work that the click posted to the main looper run before the started intent is
        // read.
        MainLooper.idleUntil(() -> true);
        // getNextStartedActivity removes the intent it returns. Each tap is therefore checked
        // against its own intent, and a later null means nothing more was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theMeTabShowsTheUserTheWealthAndTheGamesPlayed() {
        View me = meTab();
        // logged out: the login button, no user, no VIP; the grid holds the functions and no game was played
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.group_login_info).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.iv_vip_icon).getVisibility());
        // The grid holds these three entries in this order; the same list is checked again after a
        // game is played.
        assertEquals(List.of("清理缓存", "邀请好友", "意见反馈"), names(me, R.id.recyclerView, R.id.tv_func_name));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_empty).getVisibility());

        // Logs the user in through the backend helper, without the login screen. meView is then
        // called again to lay out the changed tab.
        Backend.logIn("meilin");
        meView();
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
        assertEquals("meilin", text(me, R.id.tv_name));
        assertEquals("未实名", text(me, R.id.tv_auth));
        // the real-name card: the user's name and id card accepted, the header says so
        me.findViewById(R.id.ll_card_six).performClick();
        // GamePages.next picks up the page that the click started, and keep hands it to the rule
        // so it is closed later.
        FunctionActivity auth = screens.keep(GamePages.next(main, FunctionActivity.class));
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("王美林");
        ((EditText) auth.findViewById(R.id.et_auth_id_card)).setText("110101199203154527");
        auth.findViewById(R.id.tv_auth_submit).performClick();
        // The page finishes only once the submission is accepted. Only then is the header read
        // again.
        MainLooper.idleUntil(auth::isFinishing);
        assertEquals("已实名", text(meView(), R.id.tv_auth));

        // a month of VIP, paid (the payment provider's word, which only the test gives)
        String[] order = new String[1];
        // Buys a VIP product by id through PayManager directly. The order number passed to the
        // callback is the only handle for marking that order paid below.
        PayManager.getInstance().payCloudVip(main, new Gson().fromJson("{\"id\":11}", CloudVipBean.ProductBean.class),
                "alipay", (orderNo, code) -> order[0] = (String) orderNo);
        MainLooper.idleUntil(() -> order[0] != null);
        // The order counts only once it is marked paid, so the VIP-icon wait below depends on this
        // line.
        screens.server().payments.markPaid(order[0]);
        backToMe();
        MainLooper.idleUntil(() -> meView().findViewById(R.id.iv_vip_icon).getVisibility() == View.VISIBLE);
        // Header texts are compared exactly as the app builds them. The VIP end date is expected
        // 30 days from LocalDate.now(), so it must match the app's own clock on the same day.
        assertEquals("5LqR546p5pe26ZW/Og==1小时0分钟", text(me, R.id.tv_cloud_game_time));
        assertEquals("5Y6757ut6LS5", text(me, R.id.tv_go_buy));
        assertEquals("5Yiw5pyf5pe26Ze0Og==" + LocalDate.now().plusDays(30), text(me, R.id.tv_vip_des));

        // the user starts 翡翠花园 on its page; it runs in the engine
        List<String> launched = new ArrayList<>();
        // The callback sees each application the engine creates. Recording the package name proves
        // the game actually ran in the engine, not only that it was downloaded.
        BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback() {
            @Override
            public void beforeCreateApplication(String packageName, String processName, Context context) {
                launched.add(packageName);
            }
        });
        try {
            ActivityController<GameDetailActivity> page = screens.add(GamePages.open(mainScreen, 109));
            // Storage permission is granted before the tap so the start action is not stopped by a
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GamePages.downloadButton(page).findViewById(R.id.tv_start).performClick();
            // Waits up to six times and stops as soon as a launch is recorded, since download,
            // install and launch can take longer than a single wait.
            for (int i = 0; i < 6 && launched.isEmpty(); i++) {
                MainLooper.idleUntil(() -> !launched.isEmpty());
            }
            assertEquals(List.of(JADE), launched);
        } finally {
            // Runs even if the launch assertion fails. The next test then neither hears this
            // test's callback nor finds the game installed for user 0 or cached.
            BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback());
            // the engine's apps outlive the test
            BlackBoxCore.get().uninstallPackageAsUser(JADE, 0);
            AppInfoCache.getInstance().removeApp(JADE);
        }
        backToMe();
        me = meView();
        RecyclerView recent = me.findViewById(R.id.rv_often_play);
        // Two children: a header row with the 最近玩过 text, then the game. names gives null for the
        // header, so the game's name is at index 1.
        assertEquals(2, recent.getChildCount());
        assertNotNull(GamePages.viewWith(recent.getChildAt(0), "最近玩过"));
        assertEquals("翡翠花园", names(me, R.id.rv_often_play, R.id.tv_name).get(1));
        assertEquals(View.GONE, me.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(List.of("清理缓存", "邀请好友", "意见反馈"), names(me, R.id.recyclerView, R.id.tv_func_name));
        // the played game leads to its page
        Intent detail = tapOpens(recent.getChildAt(1), GameDetailActivity.class);
        // The played game opens its page with the same id, 109, that was used to open it above.
        assertEquals(109, detail.getIntExtra("id", 0));
    }

    @Test
    public void eachEntryAsksAGuestToLogInAndOnceLoggedInOpensItsPage() {
        View me = meTab();
        // Entries that need a login, in the same order as the pages list below. tv_login is last,
        // and once the user is logged in it opens the user settings.
        int[] gated = {R.id.iv_vip_bg, R.id.tv_cloud_game_time, R.id.tv_benefit, R.id.tv_safe_play1, R.id.tv_save_money,
                R.id.mine_wallet, R.id.mine_center_task, R.id.mine_exchange_shop, R.id.ll_card_two, R.id.ll_card_five, R.id.tv_login};
        for (int id : gated) {
            // For a guest, each entry must start LoginResigterActivity; tapOpens fails on any
            // other target.
            tapOpens(me.findViewById(id), LoginResigterActivity.class);
        }
        // open to guests: 安心玩, real-name and the settings
        Intent safePlay = tapOpens(me.findViewById(R.id.tv_safe_play), FunctionActivity.class);
        // The type and url extras choose what FunctionActivity shows. The expected values are the
        // ones these entries send.
        assertEquals(33, safePlay.getIntExtra("type", 0));
        assertEquals("http://mobile.vendor.example/pages/safe/index", safePlay.getStringExtra("url"));
        assertEquals(46, tapOpens(me.findViewById(R.id.ll_card_six), FunctionActivity.class).getIntExtra("type", 0));
        assertEquals(31, tapOpens(me.findViewById(R.id.iv_setting), FunctionActivity.class).getIntExtra("type", 0));

        UserBean user = Backend.logIn("zhoulan");
        me = meView();
        List<Class<? extends Activity>> pages = List.of(CloudGameVipActivity.class, CloudGameTimeDetailActivity.class,
                MyBenefitActivity.class, FunctionActivity.class, SaveMoneyCenterActivity.class, FunctionActivity.class,
                ShanbTaskActivity.class, ExchangeShopActivity.class, MyCollectionActivity.class, MyArchiveActivity.class,
                UserInfoSettingActivity.class);
        // gated[i] must open pages.get(i), so both lists must keep the same length and order. Two
        // of the entries open FunctionActivity.
        for (int i = 0; i < gated.length; i++) {
            tapOpens(me.findViewById(gated[i]), pages.get(i));
        }

        // the grid: each function opens its page
        RecyclerView grid = me.findViewById(R.id.recyclerView);
        Intent clear = tapOpens(grid.getChildAt(0), FunctionActivity.class);
        assertEquals(29, clear.getIntExtra("type", 0));
        Intent invite = tapOpens(grid.getChildAt(1), CloudInviteFriendActivity.class);
        // The invite link ends in the logged-in user's uid, taken from the Backend.logIn result.
        assertTrue(invite.getStringExtra("url").endsWith("?uid=" + user.getCalromexUid()));
        Intent feedback = tapOpens(grid.getChildAt(2), FeedBackActivity.class);
        // Each started intent is launched for real, to check that the page accepts these extras
        // and does not finish at once.
        for (Intent intent : new Intent[]{clear, invite, feedback}) {
            ActivityController<?> screen = screens.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
            MainLooper.idleUntil(() -> true);
            assertFalse(screen.get().isFinishing());
        }
        // The three taps started exactly the three intents popped above, and nothing more.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Turns the intent's class name back into a class, so Robolectric can build the same
            // screen the tap asked for.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
