/*
 * Drives three screens under Robolectric, each reached the way a user reaches it: the category
 * list opened from a detail page's tag with its tag-pick dialog, the discover-more pager opened
 * from a cloud VIP perk, and the rank-more pager opened from a home rank card's title. Each test
 * starts the main screen through Start, registers every activity controller with the Screens rule
 * and moves forward with GamePages.next. Loading is asynchronous, so after each click a test waits
 * on MainLooper until the list or view under test reaches an expected state before it asserts. The
 * names helper reads game names out of any MultiTypeAdapter list, so assertions can compare
 * ordered names whichever bean type a row uses.
 */
package io.melrevan.virtualapp.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.dialog.AllCategoryDialog;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import me.drakeet.multitype.MultiTypeAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;

/** The tag pick of the category list, discover more and rank-more, each opened where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PickAndMoreListsTest {
    /**
     * JUnit builds a new instance of the class for each test, so every test gets its own Screens
     * rule, which holds the controllers that add and keep register.
     */
    @Rule
    public final Screens screens = new Screens();

    /** The names of the games a list shows, whatever bean its rows are. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A missing list, or one with no adapter yet, gives an empty result rather than an
        // exception, so wait conditions can poll this before the screen is built.
        if (list == null || list.getAdapter() == null) {
            return names;
        }
        // The cast requires a MultiTypeAdapter, and items of any other type are skipped, so the
        // size counts only rows of these three game beans.
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof GameDetailBean) {
                names.add(((GameDetailBean) item).getName());
            } else if (item instanceof HomeGameBean) {
                names.add(((HomeGameBean) item).getName());
            } else if (item instanceof HomeGameCardBean) {
                names.add(((HomeGameCardBean) item).getName());
            }
        }
        return names;
    }

    private static View clickable(View view) {
        // Climbs from the matched view to the nearest clickable ancestor so performClick reaches
        // the view that handles taps; the view itself or one of its ancestors must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    // ---- tag pick ----

    private GameDetailCategoryGameActivity categoryListFromATag() {
        // Reaches the list as a user does: the main screen, a detail page opened through
        // GamePages.open, then that page's 角色扮演 tag.
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        GameDetailActivity detail = screens.keep(GamePages.open(main, 103));
        GamePages.viewWith(detail.findViewById(R.id.ll_tab_container), "角色扮演").performClick();
        GameDetailCategoryGameActivity page = screens.keep(GamePages.next(detail, GameDetailCategoryGameActivity.class));
        // Twelve is the full, unfiltered list under this tag; both tag tests start from it, and
        // the second comes back to it after a reset.
        MainLooper.idleUntil(() -> names(page.findViewById(R.id.recyclerView)).size() == 12);
        return page;
    }

    /** Opens the tag pick from the list's "more", checks and unchecks the tags named, and confirms. */
    private static void pick(GameDetailCategoryGameActivity page, String... toggled) {
        page.findViewById(R.id.tv_more).performClick();
        // The condition is never true, so no particular state ends this wait; it only lets the
        // queued work that shows the dialog run before the lookup.
        MainLooper.idleUntil(() -> false);
        // The dialog is found by its class's simple name, so it must have been shown with that
        // tag.
        DialogFragment pick = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(AllCategoryDialog.class.getSimpleName());
        View view = pick.getDialog().getWindow().getDecorView();
        RecyclerView tags = view.findViewById(R.id.rv_tags);
        // Toggles apply in order, so naming a tag that is already checked unchecks it, and a null
        // stands for the reset button wherever it sits among the names.
        for (String name : toggled) {
            if (name == null) {
                view.findViewById(R.id.tv_reset).performClick();
            } else {
                GameListsTest.tapTab(tags, name);
            }
        }
        // Confirming hands the selection back to the list page; the wait that follows lets the
        // list reload.
        view.findViewById(R.id.tv_confirm).performClick();
        MainLooper.idleUntil(() -> false);
    }

    @Test
    public void theTagPickOfTheCategoryListChecksAndUnchecksTagsAndTheGamesFollow() {
        GameDetailCategoryGameActivity page = categoryListFromATag();
        RecyclerView list = page.findViewById(R.id.recyclerView);

        // Both tags checked keep only the games carrying both: 12 become 2.
        pick(page, "冒险", "3D");
        MainLooper.idleUntil(() -> names(list).size() == 2);
        assertEquals(List.of("星际远航", "地下城探险"), names(list));

        // unchecking one of them widens the list again
        pick(page, "冒险");
        // With only 3D still checked, four games match, in the order the list returns them.
        MainLooper.idleUntil(() -> names(list).size() == 4);
        assertEquals(List.of("星际远航", "地下城探险", "极速赛车", "枪战英雄"), names(list));
    }

    @Test
    public void aPickTakesFiveTagsAtMostAndNoGameHasThemAllThenAResetPickShowsAllGames() {
        GameDetailCategoryGameActivity page = categoryListFromATag();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        DefaultLoadingView loading = page.findViewById(R.id.defaultLoading_view);

        // a sixth tag is one too many: the pick keeps the first five, which no game carries together
        pick(page, "休闲", "单机", "联网", "多人", "冒险", "模拟经营");
        // The empty view is waited for first and then asserted, so a timeout and a wrong state
        // both end in a failed assertion.
        MainLooper.idleUntil(() -> GameListsTest.showsEmpty(page, loading));
        assertTrue(GameListsTest.showsEmpty(page, loading));
        // The checked state is read from the list page's own tag row (rv_tab), not from the
        // dialog, which is closed by now.
        RecyclerView tags = page.findViewById(R.id.rv_tab);
        // 冒险 is the fifth toggle and stays checked, 模拟经营 is the sixth and was refused, and 全部
        // stays unchecked while any tag is.
        assertTrue(GameListsTest.tabNamed(tags, "冒险").isCheck());
        assertFalse(GameListsTest.tabNamed(tags, "模拟经营").isCheck());
        assertFalse(GameListsTest.tabNamed(tags, "全部").isCheck());

        // reset leaves nothing checked: the list falls back to all games
        pick(page, (String) null);
        MainLooper.idleUntil(() -> names(list).size() == 12);
        assertEquals(12, names(list).size());
        // With no tag checked, 全部 is checked again.
        assertTrue(GameListsTest.tabNamed(tags, "全部").isCheck());
    }

    /** The cloud VIP page, from the Me tab's VIP card, logged in. */
    private CloudGameVipActivity vipPage() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        // Logging in before the tab switch means the Me tab and its VIP card are shown for a
        // logged-in user.
        Backend.logIn("discover01");
        ((RadioButton) main.get().findViewById(R.id.rbMine)).performClick();
        MainLooper.idleUntil(() -> false);
        main.get().findViewById(R.id.iv_vip_bg).performClick();
        CloudGameVipActivity vip = screens.keep(GamePages.next(main.get(), CloudGameVipActivity.class));
        RecyclerView powers = vip.findViewById(R.id.rv_vip_power_container);
        // discoverMore looks a perk up by its text in this list, so the page is returned only once
        // the list has rows.
        MainLooper.idleUntil(() -> powers.getAdapter() != null && powers.getAdapter().getItemCount() > 0);
        // Laying out the whole window creates the rows' views, so their texts can be found.
        ListRows.layout(vip.getWindow().getDecorView());
        return vip;
    }

    /** Discover more, from the VIP page's perk so named. */
    private DiscoverMoreActivity discoverMore(CloudGameVipActivity vip, String perk) {
        // The view found by its text is not always the one that takes the tap, so clickable climbs
        // to the one that does.
        clickable(GamePages.viewWith(vip.findViewById(R.id.rv_vip_power_container), perk)).performClick();
        DiscoverMoreActivity more = screens.keep(GamePages.next(vip, DiscoverMoreActivity.class));
        // Layout first creates the pager's views; the idle that follows lets the tabs load.
        ListRows.layout(more.getWindow().getDecorView());
        MainLooper.idleUntil(() -> false);
        return more;
    }

    @Test
    public void theCloudVipZoneOpensDiscoverMoreWithItsIndicatorAndSortedTabs() {
        DiscoverMoreActivity more = discoverMore(vipPage(), "会员专区");
        ViewPager pager = more.findViewById(R.id.viewPager);
        // Three tabs, each its own sort of the same zone.
        assertEquals(3, pager.getAdapter().getCount());
        View indicator = more.findViewById(R.id.indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // the tabs' line under the current title (it was built and then dropped)
        assertNotNull(find(indicator, LinePagerIndicator.class));
        // The first tab lists the two games in one order, and 最新 at index 1 lists the same two
        // reversed, which shows each tab has its own sort.
        assertEquals(List.of("星际远航", "地下城探险"), names(discoverList(pager, 0)));

        // Tapping a title in the indicator moves the pager to that title's index.
        GamePages.viewWith(indicator, "最新").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("地下城探险", "星际远航"), names(discoverList(pager, 1)));
    }

    @Test
    public void discoverMoreSwitchesToTheGridKeepingItsGamesAndAZoneWithNoGameShowsNoData() {
        CloudGameVipActivity vip = vipPage();
        DiscoverMoreActivity more = discoverMore(vip, "会员专区");
        ViewPager pager = more.findViewById(R.id.viewPager);
        RecyclerView list = discoverList(pager, 0);
        View mode = more.findViewById(R.id.tv_preview_mode);
        // The starting mode is read rather than assumed, so the checks hold whichever layout the
        // page opens in.
        boolean grid = list.getLayoutManager() instanceof GridLayoutManager;
        mode.performClick();
        MainLooper.idleUntil(() -> false);
        // One tap flips the layout manager, and the same two games remain in the same order.
        assertEquals(!grid, list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(List.of("星际远航", "地下城探险"), names(list));
        // the other mode's decorations are swapped, not added
        assertEquals(grid ? 1 : 2, list.getItemDecorationCount());
        mode.performClick();
        MainLooper.idleUntil(() -> false);
        assertEquals(grid, list.getLayoutManager() instanceof GridLayoutManager);
        // In both cases the grid carries two decorations and the linear list one: starting in
        // grid, the first tap gives a list with 1 and the second brings back the grid with 2.
        assertEquals(grid ? 2 : 1, list.getItemDecorationCount());
        assertEquals(List.of("星际远航", "地下城探险"), names(list));

        // A second discover-more page, opened from another perk of the same VIP page, for a zone
        // with no game.
        DiscoverMoreActivity none = discoverMore(vip, "新品抢先");
        View loading = none.findViewById(R.id.defaultLoading_view);
        // The wait is for the no-data text inside the loading view, not just for the view being
        // visible.
        MainLooper.idleUntil(() -> GamePages.viewWith(loading, none.getString(R.string.loading_no_data)) != null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNotNull(GamePages.viewWith(loading, none.getString(R.string.loading_no_data)));
    }

    /**
     * instantiateItem hands back the fragment the pager keeps for that index; the wait returns
     * only once its list has names, so this helper suits only tabs that have games.
     */
    private static RecyclerView discoverList(ViewPager pager, int index) {
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        MainLooper.idleUntil(() -> tab.getView() != null && !names(tab.getView().findViewById(R.id.recyclerView)).isEmpty());
        return tab.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Depth-first search of the view tree, the view itself included, for the first view of the
     * given type; null when there is none.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- rank-more ----

    /** From the home feed's rank card titled so to its rank-more page. */
    private FunctionActivity rankMoreFrom(String title) {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        ViewPager home = main.get().findViewById(R.id.vpHome);
        MainLooper.idleUntil(() -> home.getAdapter() != null);
        // The home pager's first fragment holds the feed.
        View feed = ((Fragment) home.getAdapter().instantiateItem(home, 0)).getView();
        // the rank section is on the feed's second page: laying the feed out to its end loads it
        for (int i = 0; i < 5 && GamePages.viewWith(feed, title) == null; i++) {
            ListRows.layout(feed);
            MainLooper.idleUntil(() -> false);
        }
        GamePages.viewWith(feed, title).performClick();
        // The rank-more page is taken over by the Screens rule for the rest of the test.
        FunctionActivity page = screens.keep(GamePages.next(main.get(), FunctionActivity.class));
        // Laying out the window creates the pager and its first tabs, so rankList can reach them.
        ListRows.layout(page.getWindow().getDecorView());
        return page;
    }

    /** The list of the rank-more page's tab at index, laid out until nothing more loads. */
    private static RecyclerView rankList(FunctionActivity page, int index) {
        ViewPager pager = page.findViewById(R.id.viewPager);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        MainLooper.idleUntil(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // Rows or a visible loading view both end this wait, so a rank with no games (index 2 in
        // the last test) returns too.
        MainLooper.idleUntil(() -> !names(list).isEmpty() || tab.getView().findViewById(R.id.loadingView).getVisibility() == View.VISIBLE);
        // the first page, then the next one that its footer asks for once laid out
        MainLooper.idleUntilAnswered();
        ListRows.layout(tab.getView());
        MainLooper.idleUntilAnswered();
        // A second layout gives the added rows their views, as the first page's rows got theirs.
        ListRows.layout(tab.getView());
        return list;
    }

    @Test
    public void aHomeRankCardsTitleOpensRankMoreWhoseRankingPagesOn() {
        FunctionActivity page = rankMoreFrom("新游榜");
        ViewPager pager = page.findViewById(R.id.viewPager);
        // The 新游榜 card opens the pager on its second tab, index 1, not on the first.
        assertEquals(1, pager.getCurrentItem());
        List<String> names = names(rankList(page, 1));
        // the new-games ranking, past its first page of 20
        assertEquals(32, names.size());
        assertEquals("枪战英雄", names.get(0));
        // Indices 28 and 29 lie in the second page (20 to 31), so these two check that it was
        // appended after the first page rather than put in its place.
        assertEquals("方块大陆01", names.get(28));
        assertEquals("巨龙之巢", names.get(29));
    }

    @Test
    public void theOtherRankTabsShowTheirRankingsAndARankWithNoGameItsNoDataView() {
        FunctionActivity page = rankMoreFrom("热门榜");
        ViewPager pager = page.findViewById(R.id.viewPager);
        // 热门榜 opens on the first tab.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        List<String> hot = names(rankList(page, 0));
        assertEquals(32, hot.size());
        assertEquals("糖果消消乐", hot.get(0));

        // 预约榜 is the third title, so the pager moves to index 2.
        GamePages.viewWith(page.findViewById(R.id.indicator), "预约榜").performClick();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView none = rankList(page, 2);
        // The loading view sits beside the list in the tab's view, so it is searched from the
        // list's parent.
        View loading = ((View) none.getParent()).findViewById(R.id.loadingView);
        MainLooper.idleUntil(() -> GamePages.viewWith(loading, page.getString(R.string.loading_no_data)) != null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNotNull(GamePages.viewWith(loading, page.getString(R.string.loading_no_data)));
        // The no-data view shows while the list stays empty.
        assertTrue(names(none).isEmpty());
    }
}
