/*
 * Drives MainActivity's home pager against a backend started for each test and checks what each
 * tab's list holds and what its rows do. setUp starts the server and the main screen, and tearDown
 * closes both, so every test begins with fresh tabs. The helpers share one path. tab selects a
 * page and waits for its first load, and scrollToEnd and pull make it load again. has, section and
 * todayNames read the loaded rows. line, clickable and started turn a row into a tap and the
 * activity it starts. The tests read the fragment's listGroup, recyclerView, mLoadingView and
 * mRefreshLayout fields directly.
 */
package io.melrevan.virtualapp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.HomeTodayRecommendBeanWrapper;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveWrap;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import io.melrevan.virtualapp.bean.MainLemuroidGoldWrapBean;
import io.melrevan.virtualapp.bean.MainFourGridListWrap;
import io.melrevan.virtualapp.download.strategy.BaseDownloadTask;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Start;

/**
 * The home feed: its tabs load their sections from the stand-in, page by page, again on a pull,
 * and their cards open what their actions say.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * aFailedLoadShowsItsErrorAndItsRetryLoadsThePage reassigns this when it starts a new backend,
     * so tearDown stops whichever server is running at the end.
     */
    private StandInServer server;
    private ActivityController<MainActivity> main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        main = Start.toMainScreen();
        pager = main.get().findViewById(R.id.vpHome);
        // No tab can be selected until the pager has an adapter, and every helper below goes
        // through that adapter.
        MainLooper.idleUntil(() -> pager.getAdapter() != null);
    }

    @After
    public void tearDown() {
        Start.close(main);
        server.stop();
    }

    /** The tab at index, shown as the user chooses it, once its first page is in. */
    private BaseMainHomeListFragment tab(int index) {
        pager.setCurrentItem(index);
        // This wait's condition never holds; it only lets the main-thread work queued by the page
        // change run before the fragment is looked up.
        MainLooper.idleUntil(() -> false);
        BaseMainHomeListFragment tab = (BaseMainHomeListFragment) pager.getAdapter().instantiateItem(pager, index);
        // Done means no load is in flight and either rows or a visible loading message are
        // present. The second case is how a failed first load returns: with the server stopped,
        // the list stays empty while the message reads 加载失败，点击重试.
        MainLooper.idleUntil(() -> tab.listGroup != null && !tab.listGroup.isLoading
                && (!tab.listGroup.getData().isEmpty() || loadingText(tab).length() > 0));
        // Lays out the list so that its rows exist as views for the lookups that follow.
        ListRows.layout(tab.recyclerView);
        return tab;
    }

    private static String loadingText(BaseMainHomeListFragment tab) {
        TextView message = GamePages.viewWith(tab.mLoadingView, "");
        // Gives an empty string unless both the loading view and its text view are visible, so
        // tab's wait treats a hidden or absent message as no message.
        return tab.mLoadingView.getVisibility() != View.VISIBLE || message == null
                || message.getVisibility() != View.VISIBLE ? "" : message.getText().toString();
    }

    /** Scrolls to the list's end, which loads the next page. */
    private static void scrollToEnd(BaseMainHomeListFragment tab) {
        // The wait below tells that the next page arrived because the row count no longer equals
        // this value.
        int before = tab.listGroup.getData().size();
        // Assumes a first page is already in; bringing the last row into view is what makes the
        // list ask for more.
        tab.recyclerView.scrollToPosition(before - 1);
        ListRows.layout(tab.recyclerView);
        MainLooper.idleUntil(() -> !tab.listGroup.isLoading && tab.listGroup.getData().size() != before);
        ListRows.layout(tab.recyclerView);
    }

    /** Pulls the list down to refresh it, and waits for its first page. */
    private static void pull(BaseMainHomeListFragment tab) {
        // SwipeRefreshLayout.setRefreshing(true) only shows the spinner and does not call the
        // listener. So the listener is read from the private mListener field and called the way a
        // user's pull would call it.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(tab.mRefreshLayout, "mListener");
        tab.mRefreshLayout.setRefreshing(true);
        listener.onRefresh();
        // Waits first for the request's answer, because the row check alone could pass on the rows
        // that were there before the pull.
        MainLooper.idleUntilAnswered();
        MainLooper.idleUntil(() -> !tab.listGroup.isLoading && !tab.listGroup.getData().isEmpty());
        ListRows.layout(tab.recyclerView);
    }

    private static boolean has(BaseMainHomeListFragment tab, Class<?> row) {
        // Scans in list order and stops at the first row of the type; an empty list gives false.
        for (Object item : tab.listGroup.getData()) {
            if (row.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    /** The row under the section titled so (its title row's next). */
    private static View section(BaseMainHomeListFragment tab, String title) {
        List<Object> rows = tab.listGroup.getData();
        for (int i = 0; i < rows.size(); i++) {
            // A section starts at a FindGameTitleBean row whose title matches exactly, and its
            // content is the next row. For example, a title at index 3 gives the row at 4.
            if (rows.get(i) instanceof FindGameTitleBean && title.equals(((FindGameTitleBean) rows.get(i)).getTitle())) {
                // Scrolls to the row and lays out the list, because only rows on screen have
                // views.
                tab.recyclerView.scrollToPosition(i + 1);
                ListRows.layout(tab.recyclerView);
                return ListRows.row(tab.recyclerView, i + 1);
            }
        }
        throw new AssertionError("no section " + title);
    }

    /** The game's line in a section: the nearest of its name's parents that has a start button. */
    private static View line(View section, String game) {
        View view = GamePages.viewWith(section, game);
        assertNotNull(game, view);
        // findViewById also matches the view itself, so the walk stops at the first ancestor, or
        // the name view itself, that contains a tv_start.
        while (view.findViewById(R.id.tv_start) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View clickable(View view) {
        // Climbs to the nearest clickable view, which is the one that takes the card's tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private Intent started() {
        // The peek leaves the intent queued, and getNextStartedActivity then removes it, so the
        // next call to started waits for a newer start.
        MainLooper.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Collects the card names of every today-recommendation row in list order; the result is empty
     * until the page that carries them has loaded.
     */
    private List<String> todayNames(BaseMainHomeListFragment tab) {
        List<String> names = new ArrayList<>();
        for (Object item : tab.listGroup.getData()) {
            if (item instanceof HomeTodayRecommendBeanWrapper) {
                for (HomeGameCardBean card : ((HomeTodayRecommendBeanWrapper) item).getList()) {
                    names.add(card.getName());
                }
            }
        }
        return names;
    }

    @Test
    public void theRecommendTabLoadsItsSectionsThenMoreAndAgainAndACardOpensItsGame() {
        BaseMainHomeListFragment recommend = tab(0);
        // The first page carries the banner and the 热门精选 section but not today's recommendations,
        // which come only with the next page.
        assertTrue(has(recommend, MainHomeBannerBeanWrap.class));
        assertNotNull(GamePages.viewWith(recommend.recyclerView, "热门精选"));
        assertFalse(has(recommend, HomeTodayRecommendBeanWrapper.class));

        scrollToEnd(recommend);
        assertTrue(has(recommend, HomeTodayRecommendBeanWrapper.class));

        // After the pull the list starts over from the first page, banner included.
        pull(recommend);
        assertTrue(has(recommend, MainHomeBannerBeanWrap.class));

        // Tapping the card for 星际远航 opens its detail screen, and the server gives it id 101.
        clickable(GamePages.viewWith(section(recommend, "热门精选"), "星际远航")).performClick();
        Intent intent = started();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("id", 0));
    }

    @Test
    public void eachTabShowsItsSectionsInTheirRowStyles() {
        // There are seven pages. Pages 0 to 4 and page 6 are list tabs, each checked by one row
        // type, and page 5 is a web tab.
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(has(tab(1), MainHomeDiscountActiveWrap.class));
        BaseMainHomeListFragment newGames = tab(2);
        // the new-game tab keeps only recent play, today's featured and the category lists
        assertTrue(has(newGames, MainHomeRecentBeanWrap.class));
        assertFalse(has(newGames, FindGameTitleBean.class));
        // the cloud tab's last section goes on: its next cards come as rows of their own
        BaseMainHomeListFragment cloud = tab(3);
        scrollToEnd(cloud);
        int grids = 0;
        for (Object row : cloud.listGroup.getData()) {
            grids += row instanceof MainCloudBottomBeanWrap ? 1 : 0;
        }
        // Counts one MainCloudBottomBeanWrap from the first page and one more from the page loaded
        // at the end.
        assertEquals(2, grids);
        assertTrue(has(tab(4), MainFourGridListWrap.class));
        // the web tab loads its page from the server
        pager.setCurrentItem(5);
        Fragment web = (Fragment) pager.getAdapter().instantiateItem(pager, 5);
        MainLooper.idleUntil(web::isResumed);
        assertEquals(server.baseUrl() + "web/6", shadowOf((WebView) web.requireView().findViewById(R.id.web_main_tab)).getLastLoadedUrl());
        assertTrue(has(tab(6), MainLemuroidGoldWrapBean.class));
    }

    @Test
    public void aFailedLoadShowsItsErrorAndItsRetryLoadsThePage() throws Exception {
        // The server is stopped before the tab is first shown, so the tab's first load fails and
        // tab() returns through its loading-message branch.
        server.stop();
        BaseMainHomeListFragment discount = tab(1);
        assertEquals("加载失败，点击重试", loadingText(discount));
        assertTrue(discount.listGroup.getData().isEmpty());

        // Stores the new server in the field so that tearDown stops it.
        server = Backend.start();
        // Tapping the message retries the load; on success the rows fill and the loading view goes
        // to GONE.
        GamePages.viewWith(discount.mLoadingView, "加载失败").performClick();
        MainLooper.idleUntil(() -> !discount.listGroup.getData().isEmpty());
        assertTrue(has(discount, MainHomeDiscountActiveWrap.class));
        assertEquals(View.GONE, discount.mLoadingView.getVisibility());
    }

    @Test
    public void cardActionsOpenACloudGameADownloadAndABookingWithItsCancellation() {
        BaseMainHomeListFragment recommend = tab(0);
        // a guest who books is sent to log in, and nothing is booked
        line(section(recommend, "热门精选"), "极速赛车").findViewById(R.id.tv_start).performClick();
        // A guest's booking tap starts LoginResigterActivity, and game 104 stays unbooked.
        assertEquals(LoginResigterActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(BookingManager.getInstance().isBooked(104));

        // logged in: the button follows the booking and its cancellation, without a pull
        Backend.logIn("home-player");
        // Looks the line up again after logging in. The same button view then flips from 预约 to 已预约
        // and back, with no pull in between.
        TextView button = line(section(recommend, "热门精选"), "极速赛车").findViewById(R.id.tv_start);
        button.performClick();
        // Uses the longer wait for the first booking's answer.
        MainLooper.idleLongUntil(() -> "已预约".equals(button.getText().toString()));
        assertEquals("已预约", button.getText().toString());
        assertTrue(BookingManager.getInstance().isBooked(104));
        button.performClick();
        MainLooper.idleUntil(() -> "预约".equals(button.getText().toString()));
        assertEquals("预约", button.getText().toString());
        assertFalse(BookingManager.getInstance().isBooked(104));

        // A cloud game's start button opens its detail screen for id 103 with autoDownLoad set to
        // true.
        line(section(recommend, "口碑榜单"), "地下城探险").findViewById(R.id.tv_start).performClick();
        Intent cloud = started();
        assertEquals(GameDetailActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals(103, cloud.getIntExtra("id", 0));
        assertTrue(cloud.getBooleanExtra("autoDownLoad", false));

        line(section(recommend, "热门精选"), "像素农场").findViewById(R.id.tv_start).performClick();
        // the download is under way, first in the queue
        List<BaseDownloadTask> queue = FeDownloadManager.getInstance().getHeadTasks();
        assertEquals("com.example.pixelfarm", queue.get(0).getPackageName());
        // Cancels the task so that the shared download manager's queue does not carry it into
        // later tests.
        FeDownloadManager.getInstance().cancelDownloadTask("com.example.pixelfarm", 1);
    }

    @Test
    public void leavingAMiniGameFromTheFeedAsksWithRecommendedGamesAndHandsAPickedOneToTheApp() {
        BaseMainHomeListFragment recommend = tab(0);
        clickable(GamePages.viewWith(section(recommend, "猜你喜欢"), "跳跃方块")).performClick();
        Intent mini = started();
        assertEquals(QQMiniGameActivity.class.getName(), mini.getComponent().getClassName());
        // Robolectric only records the start, so the host activity is built here from the recorded
        // intent.
        ActivityController<QQMiniGameActivity> host = Robolectric.buildActivity(QQMiniGameActivity.class, mini).setup();

        // back: the quit dialog with the host's recommended games; 继续玩 keeps the host
        host.get().onBackPressed();
        // the dialog shows at once; its games come with the answer
        MainLooper.idleUntilAnswered();
        Dialog quit = quitDialog();
        List<String> recommended = List.of("消消乐", "跳一跳", "斗地主", "贪吃蛇", "五子棋");
        // Each of the four slots must show one of the five recommended names, in any order.
        for (int slot : new int[]{R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four}) {
            assertTrue(recommended.contains(((TextView) quit.findViewById(slot)).getText().toString()));
        }
        quit.findViewById(R.id.btn_sure).performClick();
        assertFalse(quit.isShowing());
        assertFalse(host.get().isFinishing());

        // its back button: a picked game is kept and handled by the main screen as one being played
        host.get().findViewById(R.id.iv_back).performClick();
        MainLooper.idleUntilAnswered();
        Dialog again = quitDialog();
        // Remembers the first slot's name so the test can check where the pick is stored.
        String picked = ((TextView) again.findViewById(R.id.tv_one)).getText().toString();
        again.findViewById(R.id.iv_one).performClick();
        // The pick is written to MultiProcessSp under qq_game_detail_json_bean and becomes
        // GameDatabase's last game, while the host stays open.
        MainLooper.idleUntil(() -> GameDatabase.getInstance().getLastGame() != null);
        assertTrue(MultiProcessSp.getInstance().getString("qq_game_detail_json_bean", "").contains(picked));
        assertEquals(picked, GameDatabase.getInstance().getLastGame().getGameName());
        assertFalse(host.get().isFinishing());

        // 退出 closes the host
        host.get().onBackPressed();
        MainLooper.idleUntil(() -> quitDialog() != null);
        quitDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(host.get().isFinishing());
        // The host was built in this test rather than by setUp, so it is closed here.
        Start.close(host);
    }

    /** The QQ quit dialog, while it shows. */
    private static Dialog quitDialog() {
        Dialog dialog = GamePages.dialogWith("再玩一会儿吧");
        // Only the dialog that has a btn_sure counts; anything else gives null, which lets the
        // last part of the test wait until the dialog shows again.
        return dialog != null && dialog.findViewById(R.id.btn_sure) != null ? dialog : null;
    }

    @Test
    public void todaysRecommendationRotatesEveryFifthPullKeepingItsLockedGame() {
        BaseMainHomeListFragment recommend = tab(0);
        // Today's recommendations arrive with the second page, so every pull below is also
        // followed by a scroll to the end.
        scrollToEnd(recommend);
        List<String> first = todayNames(recommend);
        assertEquals(4, first.size());
        List<String> now = first;
        int pulls = 0;
        // Stops at the first pull whose four names are not all in the first set, or after six
        // pulls.
        while (now.containsAll(first) && pulls < 6) {
            pull(recommend);
            scrollToEnd(recommend);
            now = todayNames(recommend);
            pulls++;
        }
        // the sixth pull (1, then every fifth) keeps the locked game and takes the rest from the pool
        assertEquals(6, pulls);
        assertFalse(now.containsAll(first));
        assertTrue(now.contains("王者峡谷"));
    }
}
