/*
 * Drives the ranking screens through Robolectric in three ways: a game page's score opens a
 * FunctionActivity ranking, MainRankFragment is hosted alone to check its four tabs, and a
 * hand-built intent opens a ranking the server lacks to show the failure path. Each test registers
 * its activities with the Screens rule. rowsOf waits for a list's first page, lays the list out,
 * waits again and reads the adapter's items. games then keeps only the game rows, so header rows
 * such as RankTitleBean never shift the indexes the tests assert on.
 */
package io.melrevan.virtualapp.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.RankTabBean;
import io.melrevan.virtualapp.bean.RankTitleBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import testing.FragmentHost;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;

/** The rankings: a game's place opens its ranking, the rank tabs and their lists, paging, cache and failure. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @Rule
    public final Screens screens = new Screens();

    /** The rows of a list once its first page is there, then (laid out) once nothing more loads. */
    private static List<?> rowsOf(RecyclerView list, View root) {
        // More than one item is required, not merely an attached adapter, before the list counts
        // as having its first page; layout happens only after that.
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        ListRows.layout(root);
        // The condition never holds, so this wait ends only when idleUntil stops on its own; that
        // extra idling is what lets the first test see 32 games rather than only the first 20.
        MainLooper.idleUntil(() -> false);
        // The cast assumes every list read here uses GeneralTypeAdapter; getItems returns header
        // rows too, which is why the tab test can read index 0 as a RankTitleBean.
        return ((GeneralTypeAdapter) list.getAdapter()).getItems();
    }

    private static List<String> games(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            // Only HomeGameBean rows become names; title rows are skipped.
            if (row instanceof HomeGameBean) {
                names.add(((HomeGameBean) row).getName());
            }
        }
        return names;
    }

    private ActivityController<FunctionActivity> rankingOf(GameDetailActivity page) {
        // The tap starts a FunctionActivity, which GamePages.next builds from the started intent
        // and screens.add keeps for the rule.
        page.findViewById(R.id.tv_score).performClick();
        return screens.add(GamePages.next(page, FunctionActivity.class));
    }

    @Test
    public void theScoreOnAGamesPageOpensItsRankingNewestFirstAndItsSecondPageFollows() {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        GameDetailActivity page = screens.add(GamePages.open(main, 101)).get();

        FunctionActivity ranking = rankingOf(page).get();
        View root = ranking.getWindow().getDecorView();
        // The place text shows that the ranking opened is the one the game's score named.
        assertNotNull(GamePages.viewWith(root, "热门榜第3名"));
        List<String> names = games(rowsOf(ranking.findViewById(R.id.recyclerView), root));
        // the new-games ranking (flag 2): newest update first, past the first page of 20
        assertEquals(32, names.size());
        // Indexes 9 and 28 hold twenty rows whose names run down from 20 to 01, so newest-first
        // order holds across the boundary at row 20 between the two pages.
        assertEquals("枪战英雄", names.get(0));
        assertEquals("地下城探险", names.get(1));
        assertEquals("方块大陆20", names.get(9));
        assertEquals("方块大陆01", names.get(28));
    }

    @Test
    public void theRankTabsShowEachRankingWithTheRuleItsTabGives() {
        // the main screen holds no rank tab any more (its page is past the pager's count), so the page shows alone
        screens.add(Start.toMainScreen());
        MainRankFragment tabs = FragmentHost.show(MainRankFragment.newInstance());
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        // The pager's adapter may be attached after show returns, so its presence is awaited
        // before the titles are checked.
        MainLooper.idleUntil(() -> pager.getAdapter() != null);
        for (String title : new String[]{"热门榜", "新游榜", "好评榜", "预约榜"}) {
            assertNotNull(title, GamePages.viewWith(tabs.getView(), title));
        }
        // Four pages match the four titles, which become indexes 0 to 3 below: hot, new, well
        // rated, booking.
        assertEquals(4, pager.getAdapter().getCount());

        List<?> hot = rowsOf(listOf(tabs, 0), tabs.getView());
        // The hot tab's rule comes as its first row, a RankTitleBean placed ahead of the games.
        assertEquals("按近期下载量排行，每日更新", ((RankTitleBean) hot.get(0)).getDesc());
        assertEquals("糖果消消乐", games(hot).get(0));
        assertEquals("地下城探险", games(hot).get(1));

        // a tab with no rule has no header row
        assertTrue(listOf(tabs, 1).getAdapter() == null || !(rowsOf(listOf(tabs, 1), tabs.getView()).get(0) instanceof RankTitleBean));

        // the booking ranking holds only the games that can be booked, soonest first
        GamePages.viewWith(tabs.getView(), "预约榜").performClick();
        // Tapping the title rather than setting the pager checks that the tab strip moves the
        // pager to index 3.
        assertEquals(3, pager.getCurrentItem());
        List<?> booking = rowsOf(listOf(tabs, 3), tabs.getView());
        assertEquals("即将上线的游戏，按上线时间排列", ((RankTitleBean) booking.get(0)).getDesc());
        assertEquals(List.of("极速赛车", "枪战英雄"), games(booking));
    }

    private static RecyclerView listOf(MainRankFragment tabs, int index) {
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        // instantiateItem makes the adapter produce the page fragment for that index even if the
        // pager has not shown it; the wait then lets the fragment create its view before the list
        // is looked up.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        MainLooper.idleUntil(() -> page.getView() != null);
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void aRankingSeenBeforeShowsEachGameOnceAndAnUnknownOneShowsItsErrorAndRetry() {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        GameDetailActivity page = screens.add(GamePages.open(main, 101)).get();
        ActivityController<FunctionActivity> first = rankingOf(page);
        // The first visit is read to the end so its pages are stored before the ranking is opened
        // a second time.
        rowsOf(first.get().findViewById(R.id.recyclerView), first.get().getWindow().getDecorView());

        // the second time the cached pages come first, then the fresh ones in their place
        FunctionActivity again = rankingOf(page).get();
        List<String> names = games(rowsOf(again.findViewById(R.id.recyclerView), again.getWindow().getDecorView()));
        assertEquals(32, names.size());
        // A set of the 32 names also has 32 entries, so no cached game was left in beside its
        // fresh copy.
        assertEquals(32, new java.util.HashSet<>(names).size());

        // a ranking the server does not have: the error view, and a tap on it asks again
        RankTabBean unknown = new RankTabBean();
        // Flag 9 is a ranking the server does not have; the extras open the rank list page
        // directly with "tabBean" and PAGE_RANK_LIST, without any tap.
        unknown.setFlag(9);
        unknown.setTitle("未知榜");
        Bundle extras = new Bundle();
        extras.putSerializable("tabBean", unknown);
        extras.putInt("type", FunctionActivity.PAGE_RANK_LIST);
        FunctionActivity failed = screens.add(Robolectric.buildActivity(FunctionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtras(extras)).setup()).get();
        View loading = failed.findViewById(R.id.defaultLoading_view);
        // The error text is read from the string resource, so the search follows whatever wording
        // the app uses.
        String error = failed.getString(R.string.loading_error);
        MainLooper.idleUntil(() -> GamePages.viewWith(loading, error) != null);
        TextView message = GamePages.viewWith(loading, error);
        message.performClick();
        // After the retry tap the ranking is still unknown, so the error shows again and the
        // loading view stays visible instead of giving way to a list.
        MainLooper.idleUntil(() -> GamePages.viewWith(loading, error) != null);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
