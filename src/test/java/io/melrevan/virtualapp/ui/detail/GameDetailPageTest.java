package io.melrevan.virtualapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.cloud.ExchangeShopActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.func.GameDetailGiftListFragment;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.strategy.GameStrategyFragment;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Start;
import testing.Toasts;

@RunWith(RobolectricTestRunner.class)
public class GameDetailPageTest {
    private StandInServer server;
    private ActivityController<MainActivity> main;
    /**
     * Controllers from open() and the home-card test, closed in tearDown before the main screen.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();
    /** What the page says when it has no game to show. */
    private static final String GONE_GAME = "该游戏已下架";

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        main = Start.toMainScreen();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> page : pages) {
            Start.close(page);
        }
        Start.close(main);
        server.stop();
    }

    /** A game's page from its link, once its detail and dynamic info are both in (or it ended empty). */
    private GameDetailActivity open(int gameId) {
        // The main screen gets a view intent with the gameId query and starts the detail page,
        // which GamePages.next builds from the started intent.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calromex://open?gameId=" + gameId)));
        ActivityController<GameDetailActivity> page = GamePages.next(main.get(), GameDetailActivity.class);
        pages.add(page);
        return settled(page.get());
    }

    private static GameDetailActivity settled(GameDetailActivity page) {
        // Any one of three signals ends the wait: the download button for a listed game, the
        // related-game button for a delisted one, or the gone-game text when there is no data.
        MainLooper.idleUntil(() -> page.findViewById(R.id.game_detail_download_progress).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.tv_view_stub_game_recommend) != null
                || GamePages.viewWith(page.findViewById(R.id.defaultLoading_view), GONE_GAME) != null);
        // the download button shows before the game's details have come: they are waited for too
        MainLooper.idleUntilAnswered();
        return page;
    }

    private static List<Class<?>> tabs(GameDetailActivity page) {
        ViewPager pager = page.findViewById(R.id.viewPager);
        List<Class<?>> tabs = new ArrayList<>();
        // Asks the adapter for each position's fragment just to read its class, so the list
        // follows the pager's order without any page being shown.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        return tabs;
    }

    private static Intent started(Activity from) {
        // Waits for a started intent and takes it off the queue, so the next call only sees later
        // starts.
        MainLooper.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static View clickable(View view) {
        // Climbs from a text view to its nearest clickable ancestor, the card that handles taps.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aHomeCardOpensItsGamesPageWithInfoMediaTagsTabsAndGoldCards() {
        ViewPager home = main.get().findViewById(R.id.vpHome);
        MainLooper.idleUntil(() -> home.getAdapter() != null);
        // instantiateItem creates the first home page, the recommend feed, so its list can be
        // searched.
        Fragment recommend = (Fragment) home.getAdapter().instantiateItem(home, 0);
        MainLooper.idleUntil(() -> recommend.getView() != null);
        RecyclerView feed = recommend.getView().findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> {
            ListRows.layout(feed);
            return GamePages.viewWith(feed, "星际远航") != null;
        });
        clickable(GamePages.viewWith(feed, "星际远航")).performClick();
        // The card's intent is given to a new controller, because Robolectric records started
        // activities without launching them.
        ActivityController<GameDetailActivity> controller = Robolectric.buildActivity(GameDetailActivity.class, started(main.get())).setup();
        pages.add(controller);
        GameDetailActivity page = settled(controller.get());

        assertEquals("星际远航", text(page, R.id.tv_game_name));
        // The trailer and the three pictures of the wall, each with its tab.
        RecyclerView media = page.findViewById(R.id.rv_game_image);
        assertEquals(4, media.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hsv_game_tags).getVisibility());
        assertNotNull(GamePages.viewWith(page.findViewById(R.id.ll_tabs), "独家"));
        assertNotNull(GamePages.viewWith(page.findViewById(R.id.ll_tabs), "128M"));
        // Save support, benefits and strategy: the full layout, and the gift tab for its gifts.
        assertEquals(new HashSet<>(Arrays.asList(GameIntroductionFragment.class, GameDetailBenefitFragment.class, GameStrategyFragment.class,
                GameDetailArchiveFragment.class, GameDetailGiftListFragment.class)), new HashSet<>(tabs(page)));
        // The count is checked as well, because the set comparison alone would hide a duplicate
        // tab.
        assertEquals(5, tabs(page).size());

        // The intro tab: the game's size and the strip of game menus that hold it.
        View intro = page.findViewById(R.id.viewPager);
        // The intro content arrives after the page settles, so the size and version checks wait
        // for a menu title first.
        MainLooper.idleUntil(() -> GamePages.viewWith(intro, "科幻迷必备") != null);
        assertNotNull(GamePages.viewWith(intro, "大小: 128.0M"));
        assertNotNull(GamePages.viewWith(intro, "版本: 21.0"));
        assertNotNull(GamePages.viewWith(page.findViewById(R.id.rv_game_menu), "科幻迷必备"));

        // The first gold card (jump type 2) opens the game's gift list.
        assertEquals("游戏礼包", text(page, R.id.tv_three_style_one_title));
        page.findViewById(R.id.cl_three_style_one).performClick();
        Intent gifts = started(page);
        assertEquals(FunctionActivity.class.getName(), gifts.getComponent().getClassName());
        // The gift list is opened with type extra 60, checked as sent.
        assertEquals(60, gifts.getIntExtra("type", 0));
    }

    /**
     * Removes the gift tab, whose presence depends on the game's gifts, so the checks compare only
     * the tabs chosen by flags.
     */
    private static Set<Class<?>> tabsBesideGifts(GameDetailActivity page) {
        Set<Class<?>> tabs = new HashSet<>(tabs(page));
        tabs.remove(GameDetailGiftListFragment.class);
        return tabs;
    }

    @Test
    public void theGamesFlagsChooseItsTabs() {
        // No flag: the intro alone, and no indicator (comments are off).
        GameDetailActivity plain = open(102);
        assertEquals(new HashSet<>(Arrays.asList(GameIntroductionFragment.class)), tabsBesideGifts(plain));
        assertEquals(View.GONE, plain.findViewById(R.id.indicator).getVisibility());
        // Save support and strategy, but a cloud game that starts in the cloud (103 is on the install
        // allow-list) keeps no saves here: intro and strategy.
        assertEquals(new HashSet<>(Arrays.asList(GameIntroductionFragment.class, GameStrategyFragment.class)),
                tabsBesideGifts(open(103)));
        // Benefits and strategy.
        GameDetailActivity benefits = open(108);
        assertEquals(new HashSet<>(Arrays.asList(GameIntroductionFragment.class, GameDetailBenefitFragment.class, GameStrategyFragment.class)),
                tabsBesideGifts(benefits));
        assertEquals(View.VISIBLE, benefits.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void delistedHiddenAndUnknownGamesShowTheirEmptyViews() {
        // Delisted with a related game: the empty page, whose button opens the related game.
        GameDetailActivity delisted = open(105);
        // The empty page hides the bottom menu, and its related-game button starts game 102.
        assertEquals(View.GONE, delisted.findViewById(R.id.ly_bottom_menu).getVisibility());
        delisted.findViewById(R.id.tv_view_stub_game_recommend).performClick();
        assertEquals(102, started(delisted).getIntExtra("id", 0));

        // A game a list marked hidden: no data, no page.
        GameCacheManager.getInstance().cacheGames(Arrays.asList(new Gson().fromJson("{\"id\":109,\"is_hide\":1}", HomeGameBean.class)));
        GameDetailActivity hidden = open(109);
        assertEquals(View.GONE, hidden.findViewById(R.id.ly_bottom_menu).getVisibility());
        assertNull(hidden.findViewById(R.id.tv_view_stub_game_recommend));
        assertNotNull(GamePages.viewWith(hidden.findViewById(R.id.defaultLoading_view), GONE_GAME));
        // The empty view's 前往游戏库 button leads to the main screen.
        GamePages.viewWith(hidden.findViewById(R.id.defaultLoading_view), "前往游戏库").performClick();
        assertEquals(MainActivity.class.getName(), started(hidden).getComponent().getClassName());

        // A game the backend does not know: refused, no data.
        GameDetailActivity unknown = open(999);
        // An id the backend does not know gets the same empty view with no bottom menu.
        assertEquals(View.GONE, unknown.findViewById(R.id.ly_bottom_menu).getVisibility());
        assertNotNull(GamePages.viewWith(unknown.findViewById(R.id.defaultLoading_view), GONE_GAME));
    }

    @Test
    public void goldCardsLeadWhereTheirJumpTypeSaysAndTheShopAsksForALoginFirst() {
        GameDetailActivity page = open(102);
        assertEquals("兑换商城", text(page, R.id.tv_two_style_two_title));
        page.findViewById(R.id.cl_two_style_two).performClick();
        // Logged out, the shop card opens the login screen instead of the shop.
        assertEquals(LoginResigterActivity.class.getName(), started(page).getComponent().getClassName());

        Backend.logIn("goldcards");
        // A condition that never holds, so the login's follow-up work runs before the card is
        // tapped again.
        MainLooper.idleUntil(() -> false);
        page.findViewById(R.id.cl_two_style_two).performClick();
        assertEquals(ExchangeShopActivity.class.getName(), started(page).getComponent().getClassName());

        GameDetailActivity rebates = open(101);
        // A gold card on game 101 opens a list with type 62 and the game id passed as a string.
        rebates.findViewById(R.id.cl_three_style_three).performClick();
        Intent list = started(rebates);
        assertEquals(62, list.getIntExtra("type", 0));
        assertEquals("101", list.getStringExtra("gameId"));
    }

    @Test
    public void theBookingExtensionBooksAfterALoginAndCancelsAndABookingGameBooks() {
        GameDetailActivity page = open(108);
        View booking = page.findViewById(R.id.ll_expand_reservation);
        assertEquals(View.VISIBLE, booking.getVisibility());
        assertEquals("预约新资料片", text(page, R.id.tv_expand_reservation_game));
        booking.performClick();
        assertEquals(LoginResigterActivity.class.getName(), started(page).getComponent().getClassName());
        // The logged-out tap booked nothing, so the text is unchanged.
        assertEquals("预约新资料片", text(page, R.id.tv_expand_reservation_game));

        Backend.logIn("booker");
        booking.performClick();
        // Logged in, a tap books and the text changes; a further tap after idling cancels and
        // restores it.
        MainLooper.idleUntil(() -> "已预约新资料片".equals(text(page, R.id.tv_expand_reservation_game)));
        assertEquals("已预约新资料片", text(page, R.id.tv_expand_reservation_game));

        MainLooper.idleUntil(() -> false);
        booking.performClick();
        MainLooper.idleUntil(() -> "预约新资料片".equals(text(page, R.id.tv_expand_reservation_game)));
        assertEquals("预约新资料片", text(page, R.id.tv_expand_reservation_game));

        // A booking game: its button books instead of downloading, and its page counts the bookings.
        GameDetailActivity bookingGame = open(104);
        // Game 104 is a booking game with no bookings yet.
        assertNotNull(introText(bookingGame, "0人预约"));
        TextView button = bookingGame.findViewById(R.id.game_detail_download_progress).findViewById(R.id.tv_start);
        assertEquals("预约游戏", button.getText().toString());
        button.performClick();
        MainLooper.idleUntil(() -> "已预约".equals(button.getText().toString()));
        assertEquals("已预约", button.getText().toString());
        // Reopening the page fetches the data again and shows the count raised to 1.
        assertNotNull(introText(open(104), "1人预约"));
    }

    /** The intro tab's view showing the text, once it shows. */
    private static TextView introText(GameDetailActivity page, String text) {
        View intro = page.findViewById(R.id.viewPager);
        MainLooper.idleUntil(() -> GamePages.viewWith(intro, text) != null);
        return GamePages.viewWith(intro, text);
    }

    @Test
    public void theMoreSheetSharesTheLinkCollectsAfterALoginAndOpensFeedback() {
        GameDetailActivity page = open(101);
        page.findViewById(R.id.iv_more).performClick();
        MainLooper.idleUntil(() -> false);
        // The more sheet is a DialogFragment found by its simple class name as tag.
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(GameDetailMoreDialog.class.getSimpleName());
        Dialog dialog = sheet.getDialog();
        dialog.findViewById(R.id.iv_share_link).performClick();
        assertEquals("链接已复制", Toasts.shownIn(page));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must contain the game id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("101"));
        // Sharing closes the sheet: the fragment is removed and its dialog hidden.
        MainLooper.idleUntil(() -> !sheet.isAdded());
        assertTrue(!dialog.isShowing());

        page.findViewById(R.id.iv_more).performClick();
        MainLooper.idleUntil(() -> false);
        // The dialog for the second open is read from the same sheet reference taken before.
        Dialog again = sheet.getDialog();
        again.findViewById(R.id.iv_collect).performClick();
        // Collecting while logged out opens login and leaves the sheet showing.
        assertEquals(LoginResigterActivity.class.getName(), started(page).getComponent().getClassName());
        assertTrue(again.isShowing());

        Backend.logIn("collector");
        // the day's login reward is told first (one toast shows at a time, the latest)
        MainLooper.idleUntil(() -> String.valueOf(Toasts.shownIn(page)).startsWith("每日登录奖励"));
        again.findViewById(R.id.iv_collect).performClick();
        MainLooper.idleUntil(() -> "收藏成功".equals(Toasts.shownIn(page)));
        assertEquals("收藏成功", Toasts.shownIn(page));
        // The second tap on collect cancels the collection made by the first.
        again.findViewById(R.id.iv_collect).performClick();
        MainLooper.idleUntil(() -> "取消收藏成功".equals(Toasts.shownIn(page)));
        assertEquals("取消收藏成功", Toasts.shownIn(page));

        again.findViewById(R.id.iv_feedback).performClick();
        Intent feedback = started(page);
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback receives the game id 101 as a string extra.
        assertEquals("101", feedback.getStringExtra("game_id"));
    }
}
