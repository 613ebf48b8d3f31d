/*
 * Drives the settings pages reached from the Me tab under Robolectric, tapping real views and
 * checking what each page shows and what it writes to preferences and to the user manager. The
 * helpers chain the steps: meTab shows the main screen's Me tab, tapOpens clicks a view and builds
 * the screen whose start it recorded, and back closes the top screen and resumes the one under it.
 * The Screens rule holds the opened screens in opening order, so its last entry is the top screen,
 * and back depends on that order. Each test starts either as a guest or with a user logged in
 * through Backend.
 */
package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.melrevan.virtualapp.manager.GameGimManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.local.LocalGameActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.me.MainMeFragment;
import io.melrevan.virtualapp.ui.me.UserInfoSettingActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Toasts;
import testing.Views;

/**
 * 系统设置 (page 31) from the Me tab and the pages it leads to: video, game install settings with
 * install way and space clear, about us with the two protocols, account deletion; the nickname
 * from the user's profile; the multi-open settings with the phone model; the game's permission
 * and privacy notices; the cache-clear entry; the area codes' retry (their choice: CommentJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /**
     * Holds each screen a test opens, in opening order, so the tests can read it as a stack of
     * screens.
     */
    @Rule
    public final Screens screens = new Screens();

    /**
     * Starts the main screen, registers its controller with the rule, and switches it to the Me
     * tab.
     */
    private MainActivity meTab() {
        return meTabOf(screens.add(Start.toMainScreen()));
    }

    /**
     * Takes a main screen that is already started, so a test that also needs the controller, as
     * the game-page test does, can still reach the Me tab.
     */
    private static MainActivity meTabOf(ActivityController<MainActivity> main) {
        Views.press(main.get().findViewById(R.id.rbMine));
        return main.get();
    }

    /** The screen a tap on the view started, open and kept till the test ends. */
    private <T extends Activity> T tapOpens(View view, Activity from, Class<T> type) {
        // The click only records the start. The looper is idled until the shadow holds the intent,
        // and peek leaves that intent in place for GamePages.next to build the screen from.
        view.performClick();
        MainLooper.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return screens.keep(GamePages.next(from, type));
    }

    /** The user leaves the latest screen and comes back to the one under it. */
    private void back() {
        // The last controller in the rule is the top screen. It is taken out of the rule before it
        // is closed.
        ActivityController<?> top = screens.get(screens.size() - 1);
        screens.remove(top);
        Start.close(top);
        // Pausing and resuming the screen underneath runs its resume path, which is where the
        // asserts after each back expect the new value, such as 仅Wi-Fi after the video choice.
        screens.get(screens.size() - 1).pause().resume();
        MainLooper.idleUntil(() -> true);
    }

    private FunctionActivity settings(MainActivity main) {
        // The gear icon on the Me tab opens the settings page. The title check stops a test early
        // if some other FunctionActivity page opened instead.
        FunctionActivity settings = tapOpens(main.findViewById(R.id.iv_setting), main, FunctionActivity.class);
        assertEquals("系统设置", GamePages.viewWith(settings.getWindow().getDecorView(), "系统设置").getText().toString());
        return settings;
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSettingsPageKeepsTheVideoInstallAndSpaceClearChoicesAndShowsAboutUs() {
        // Loads the server settings that the about page reads its filing number from.
        Start.serverSettings();
        MainActivity main = meTab();
        FunctionActivity settings = settings(main);
        // a guest: no account deletion or logout
        assertEquals(View.GONE, settings.findViewById(R.id.ll_setting_account_del).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_logout).getVisibility());
        // 总是 is what the video row shows before any choice is made.
        assertEquals("总是", text(settings, R.id.tv_setting_video_value));

        // 视频设置: Wi-Fi only, as the home feed and the game pages read it
        FunctionActivity video = tapOpens(settings.findViewById(R.id.ll_setting_video), settings, FunctionActivity.class);
        video.findViewById(R.id.rb_video_wifi).performClick();
        // The Wi-Fi choice is stored as 1 under video_mode as soon as it is tapped, before the
        // page is left.
        assertEquals(1, PreferenceHelper.getInstance().getInt("video_mode"));
        back();
        assertEquals("仅Wi-Fi", text(settings, R.id.tv_setting_video_value));

        // 游戏安装设置 → 切换安装方式: the file-manager way, which the installs follow, kept over the next start
        FunctionActivity install = tapOpens(settings.findViewById(R.id.ll_setting_install_way), settings, FunctionActivity.class);
        assertEquals("默认安装", text(install, R.id.tv_install_set_way));
        assertEquals("30天未玩时清理", text(install, R.id.tv_install_set_space_clear));
        FunctionActivity way = tapOpens(install.findViewById(R.id.ll_install_set_way), install, FunctionActivity.class);
        assertTrue(way.findViewById(R.id.rb_install_way_alt).isEnabled());
        way.findViewById(R.id.rb_install_way_alt).performClick();
        assertEquals("已切换为文件管理安装", Toasts.shownIn(way));
        assertEquals(GameGimManager.INSTALL_WAY_ALT, GameGimManager.getInstance().getInstallWay());
        // The fetch is run after the switch to show that the server's answer does not overwrite
        // the user's install way: the value read before and after the fetch is the same.
        GameGimManager.getInstance().fetchGameGim(way);
        assertEquals(GameGimManager.INSTALL_WAY_ALT, GameGimManager.getInstance().getInstallWay());
        back();
        assertEquals("文件管理安装", text(install, R.id.tv_install_set_way));

        // 空间清理设置: 7 days, as the space clear at the start reads it; "never" leaves the contents moot
        FunctionActivity clear = tapOpens(install.findViewById(R.id.ll_install_set_space_clear), install, FunctionActivity.class);
        CheckBox data = clear.findViewById(R.id.cb_space_clear_data);
        assertTrue(((CheckBox) clear.findViewById(R.id.cb_space_clear_package)).isChecked());
        assertFalse(data.isChecked());
        // Choosing never stores -1 and disables the data box, while the package box stays checked
        // as it was at the start.
        clear.findViewById(R.id.rb_space_clear_never).performClick();
        assertFalse(data.isEnabled());
        assertEquals("-1", PreferenceHelper.getInstance().getString("space_clear_setting_time"));
        // Seven days stores "7" and a timestamp of 7 × 24 × 3600 × 1000 = 604,800,000 ms. Ticking
        // the data box then stores its flag as true.
        clear.findViewById(R.id.rb_space_clear_7).performClick();
        assertTrue(data.isEnabled());
        data.performClick();
        assertEquals("7", PreferenceHelper.getInstance().getString("space_clear_setting_time"));
        assertEquals(7L * 24 * 3600 * 1000, PreferenceHelper.getInstance().getLong("space_clear_setting_timestamp"));
        assertTrue(PreferenceHelper.getInstance().getBoolean("space_clear_setting_data", false));
        back();
        // After resume, the install page's row reads the stored days back as 7天未玩时清理.
        assertEquals("7天未玩时清理", text(install, R.id.tv_install_set_space_clear));
        // The second back closes the install page and returns to the settings page.
        back();

        // 关于我们, and its two protocols from the server
        FunctionActivity about = tapOpens(settings.findViewById(R.id.ll_setting_about), settings, FunctionActivity.class);
        assertEquals("乐游", text(about, R.id.tv_about_name));
        assertEquals("版本号 V2.4.6", text(about, R.id.tv_about_version));
        // the filing number the server's settings show opens the filing site
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_about_filings).getVisibility());
        assertEquals("示例ICP备00000000号-1", text(about, R.id.tv_about_filings_code));
        // The filing row starts an ACTION_VIEW intent rather than a page. getNextStartedActivity
        // consumes it, so the later peeks in tapOpens see the protocol pages and not this intent.
        about.findViewById(R.id.ll_about_filings).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://beian.vendor.example/", site.getDataString());
        FunctionActivity user = tapOpens(about.findViewById(R.id.ll_about_user_protocol), about, FunctionActivity.class);
        // The protocol text comes from the server after the page opens. The wait is on a heading
        // deep in the text, so the whole text is in place before its start is checked.
        MainLooper.idleUntil(() -> text(user, R.id.textview).contains("一、协议的范围"));
        assertTrue(text(user, R.id.textview).startsWith("用户使用协议"));
        FunctionActivity privacy = tapOpens(about.findViewById(R.id.ll_about_privacy_protocol), about, FunctionActivity.class);
        MainLooper.idleUntil(() -> text(privacy, R.id.textview).contains("一、我们收集的信息"));
        assertTrue(text(privacy, R.id.textview).startsWith("隐私政策"));
    }

    @Test
    public void aNewNicknameShowsOnTheMeTabAndAnEmptyOneIsRefused() {
        Backend.logIn("nick_setter");
        MainActivity main = meTab();
        // The avatar on the Me tab opens the user's profile.
        UserInfoSettingActivity profile = tapOpens(main.findViewById(R.id.avatar), main, UserInfoSettingActivity.class);
        // the profile's own fetch of the user's details answers first (its answer keeps the old name)
        MainLooper.idleUntilAnswered();
        FunctionActivity nick = tapOpens(profile.findViewById(R.id.ll_user_nick), profile, FunctionActivity.class);
        EditText input = nick.findViewById(R.id.et_nick);
        TextView save = GamePages.viewWith(nick.getWindow().getDecorView(), "保存");

        // A name of only spaces gets the empty-name toast, so the check trims the input before
        // testing it.
        input.setText("   ");
        save.performClick();
        assertEquals("昵称不能为空", Toasts.shownIn(nick));
        input.setText("晨光旅人");
        save.performClick();
        // Saving finishes the page only after the server answers. The new name then shows on both
        // the Me tab and the profile without reopening either one.
        MainLooper.idleUntil(nick::isFinishing);
        assertEquals("昵称修改成功", Toasts.shownIn(nick));
        assertEquals("晨光旅人", UserManager.getInstance().getUser().getNickname());
        assertEquals("晨光旅人", text(main, R.id.tv_name));
        assertEquals("晨光旅人", text(profile, R.id.tv_user_nick));
    }

    @Test
    public void accountDeletionAsksForTheNoticeToBeTickedThenLogsTheUserOut() {
        Backend.logIn("leaving_user");
        MainActivity main = meTab();
        FunctionActivity settings = settings(main);
        // For a logged-in user the settings page shows the deletion row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_setting_account_del).getVisibility());
        FunctionActivity delete = tapOpens(settings.findViewById(R.id.ll_setting_account_del), settings, FunctionActivity.class);
        // Without the notice ticked, submitting is refused and the user stays logged in.
        delete.findViewById(R.id.tv_account_del).performClick();
        assertEquals("请先阅读并勾选账号注销须知", Toasts.shownIn(delete));
        assertTrue(UserManager.getInstance().isLogin());

        delete.findViewById(R.id.cb_account_del_agree).performClick();
        delete.findViewById(R.id.tv_account_del).performClick();
        // Finds the confirm dialog by its question text.
        Dialog confirm = GamePages.dialogWith("确定注销吗");
        confirm.findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(delete::isFinishing);
        assertEquals("账号已注销", Toasts.shownIn(delete));
        assertFalse(UserManager.getInstance().isLogin());
        // The settings page, still open under the finished deletion page, hides both account rows
        // once the user is logged out.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_setting_account_del).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_logout).getVisibility());
    }

    @Test
    public void afterLoggingOutInTheSettingsTheNicknameAndDeletionPagesAskForALogin() {
        Backend.logIn("short_stay");
        FunctionActivity settings = settings(meTab());
        // Logging out asks for confirmation in a dialog first.
        settings.findViewById(R.id.tv_setting_logout).performClick();
        GamePages.dialogWith("确定退出当前账号吗").findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> true);
        assertEquals("已退出登录", Toasts.shownIn(settings));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_setting_account_del).getVisibility());

        // Each page is built straight from its EXTRA_TYPE, because the settings page no longer
        // shows the deletion row. Both pages should start the login screen instead of acting.
        for (int page : new int[]{FunctionActivity.PAGE_NICK_CHANGE, FunctionActivity.PAGE_ACCOUNT_DELETE}) {
            FunctionActivity screen = screens.keep(Robolectric.buildActivity(FunctionActivity.class,
                    new Intent().putExtra(FunctionActivity.EXTRA_TYPE, page)).setup());
            if (page == FunctionActivity.PAGE_NICK_CHANGE) {
                ((EditText) screen.findViewById(R.id.et_nick)).setText("游客");
                GamePages.viewWith(screen.getWindow().getDecorView(), "保存").performClick();
            } else {
                screen.findViewById(R.id.cb_account_del_agree).performClick();
                screen.findViewById(R.id.tv_account_del).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginResigterActivity.class.getName(), next.getComponent().getClassName());
            // For a guest the deletion confirm dialog must not appear.
            assertNull(GamePages.dialogWith("确定注销吗"));
        }
    }

    @Test
    public void thePhoneModelPickedInTheMultiOpenSettingsIsKeptAndResetToTheDevicesOwn() {
        // The main screen is started first, and its result is not used.
        meTab();
        // the local games' page opens its multi-open settings (the Me grid holds no entry to that page: it is started here)
        ActivityController<LocalGameActivity> local = screens.add(
                Robolectric.buildActivity(LocalGameActivity.class).setup());
        MainLooper.idleUntil(() -> true);
        FunctionActivity moreOpen = tapOpens(local.get().findViewById(R.id.iv_game), local.get(), FunctionActivity.class);
        // With no model picked, the row shows the device's own Build.MODEL.
        assertEquals(Build.MODEL, text(moreOpen, R.id.tv_more_open_phone_model_value));
        FunctionActivity models = tapOpens(moreOpen.findViewById(R.id.ll_more_open_phone_model), moreOpen, FunctionActivity.class);
        RecyclerView list = models.findViewById(R.id.rv_phone_model);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Once loaded, the model list holds 9 entries.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("当前机型：本机型号（" + Build.MODEL + "）", text(models, R.id.tv_phone_model_current));
        // Picking a row updates the current-model line at once. The choice is kept, so after back
        // the multi-open page shows it.
        Taps.tap(list, "荣耀 Magic6");
        assertEquals("当前机型：荣耀 Magic6", text(models, R.id.tv_phone_model_current));
        back();
        assertEquals("荣耀 Magic6", text(moreOpen, R.id.tv_more_open_phone_model_value));

        FunctionActivity again = tapOpens(moreOpen.findViewById(R.id.ll_more_open_phone_model), moreOpen, FunctionActivity.class);
        // The reset button goes back to the device's own model, which the multi-open page shows
        // after back.
        GamePages.viewWith(again.getWindow().getDecorView(), "重置").performClick();
        assertEquals("已恢复为本机型号", Toasts.shownIn(again));
        back();
        assertEquals(Build.MODEL, text(moreOpen, R.id.tv_more_open_phone_model_value));
    }

    @Test
    public void aGamesNoticesAndTheCacheClearEntryShowTheirPages() {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        // 权限说明 and 隐私政策说明 from the game's intro
        ActivityController<GameDetailActivity> page = screens.add(GamePages.open(main, 102));
        View intro = page.get().findViewById(R.id.viewPager);
        // The intro sits in a pager page whose rows are laid out lazily. Each try lays them out
        // before looking for the permission link.
        MainLooper.idleUntil(() -> {
            ListRows.layout(intro);
            return intro.findViewById(R.id.tv_permission_des) != null;
        });
        // The permission text shown is the game's own text, not a fixed string.
        FunctionActivity permission = tapOpens(intro.findViewById(R.id.tv_permission_des), page.get(), FunctionActivity.class);
        assertNotNull(GamePages.viewWith(permission.getWindow().getDecorView(), "权限说明"));
        assertEquals("存储权限：保存农场进度和游戏设置\n网络权限：与好友互访农场", text(permission, R.id.textview));
        FunctionActivity privacy = tapOpens(intro.findViewById(R.id.tv_privacy_des), page.get(), FunctionActivity.class);
        assertNotNull(GamePages.viewWith(privacy.getWindow().getDecorView(), "隐私政策说明"));
        assertEquals("像素农场只在本机保存农场进度，不收集通讯录和位置信息。", text(privacy, R.id.textview));

        // the Me tab's 清理缓存 opens 空间清理
        MainActivity me = meTabOf(main);
        // Looks among the main screen's fragments for MainMeFragment. If there is none, meView
        // stays null and the grid lookup fails.
        View meView = null;
        for (Fragment fragment : me.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMeFragment) {
                meView = fragment.getView();
            }
        }
        RecyclerView grid = meView.findViewById(R.id.recyclerView);
        // This grid entry starts its page directly, so next is called instead of tapOpens.
        Taps.tap(grid, "清理缓存");
        FunctionActivity clear = screens.keep(GamePages.next(me, FunctionActivity.class));
        // The page adds its fragment with the simple class name as the tag, and this lookup relies
        // on that tag.
        Fragment shown = clear.getSupportFragmentManager().findFragmentByTag(ClearGameCacheFragment.class.getSimpleName());
        assertTrue(shown instanceof ClearGameCacheFragment);
        assertNotNull(GamePages.viewWith(clear.getWindow().getDecorView(), "空间清理"));
    }

    @Test
    public void withoutTheServerTheProtocolsShowTheAppsOwnTextAndTheAreaCodesOfferARetry() {
        FunctionActivity settings = settings(meTab());
        FunctionActivity about = tapOpens(settings.findViewById(R.id.ll_setting_about), settings, FunctionActivity.class);
        // The server is stopped only after the about page is open, so only the protocol fetch
        // fails. The page then falls back to the bundled string resource.
        screens.server().stop();
        FunctionActivity user = tapOpens(about.findViewById(R.id.ll_about_user_protocol), about, FunctionActivity.class);
        MainLooper.idleUntil(() -> text(user, R.id.textview).length() > 0);
        assertEquals(user.getString(R.string.function_user_protocol_text), text(user, R.id.textview));

        // Built straight from its page type. With the server down, the loading view shows the
        // retry text and the list stays empty.
        FunctionActivity area = screens.keep(Robolectric.buildActivity(FunctionActivity.class,
                new Intent().putExtra(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_AREA_CODE)).setup());
        View loading = area.findViewById(R.id.defaultLoading_view);
        MainLooper.idleUntil(() -> GamePages.viewWith(loading, "网络不给力，点击重试") != null);
        assertNotNull(GamePages.viewWith(loading, "网络不给力，点击重试"));
        assertEquals(0, ((RecyclerView) area.findViewById(R.id.rv_area_code)).getAdapter().getItemCount());
    }
}
