/*
 * Drives the search screen end to end under Robolectric. setUp opens the main screen, then game
 * 101's page, and clicks that page's search icon, so each test starts on a new SearchActivity that
 * is registered with the Screens rule. A test types a keyword and presses the search button
 * through searchFor. It reads the result pager's tabs through tab and rows, and rows waits on the
 * main looper until a tab's list holds more than one row. games reduces those rows to game card
 * names, and history reads the keyword labels shown in the history panel.
 */
package io.melrevan.virtualapp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.SearchEmptyFeedbackBean;
import io.melrevan.virtualapp.bean.SearchZhGameMenuWrapBean;
import io.melrevan.virtualapp.bean.SearchZhGameTopBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;

/** Search, reached from a game's page: results and their pages, no result and its feedback, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The rule keeps each controller added to it and gives access to the fake server, whose
     * recorded feedback the no-result test checks.
     */
    @Rule
    public final Screens screens = new Screens();
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        // Each screen is added to the rule as soon as it opens, so the main screen, the game page
        // and the search screen all stay registered.
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        ActivityController<GameDetailActivity> page = GamePages.open(main, 101);
        screens.add(page);
        // This click on the page's search icon is what starts SearchActivity, and GamePages.next
        // is then expected to give a controller for it.
        page.get().findViewById(R.id.iv_search).performClick();
        ActivityController<SearchActivity> screen = GamePages.next(page.get(), SearchActivity.class);
        screens.add(screen);
        search = screen.get();
    }

    /**
     * The text is set before the click, so the button reads the new keyword. A blank keyword is
     * passed on unchanged, which the history test uses to see it refused.
     */
    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
    }

    /** The result page of the tab (0 all games, 1 cloud games). */
    private View tab(int index) {
        ViewPager pager = search.findViewById(R.id.vp_search_result);
        // The pager's adapter gives the fragment page at that index, and that page's view holds
        // both the list and the loading view of the tab.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return page.getView();
    }

    /** The rows of a tab once they came, laid out so that further pages load. */
    private List<?> rows(int index) {
        RecyclerView list = tab(index).findViewById(R.id.recyclerView);
        // The wait needs an adapter and more than one row, so a list that has not yet filled keeps
        // the looper running.
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Laying out the window binds the list's rows. The second wait has a condition that never
        // becomes true, so it runs the looper as long as MainLooper.idleUntil allows, which lets a
        // further page load before the copy.
        ListRows.layout(search.getWindow().getDecorView());
        MainLooper.idleUntil(() -> false);
        // The rows are copied, so a later load into the adapter does not change a list that a test
        // already holds.
        return new ArrayList<>(((GeneralTypeAdapter) list.getAdapter()).getItems());
    }

    /**
     * Only game cards are kept, in row order, so menu, top and feedback rows do not shift the
     * indexes of the names.
     */
    private static List<String> games(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof HomeGameCardBean) {
                names.add(((HomeGameCardBean) row).getName());
            }
        }
        return names;
    }

    private List<String> history() {
        LinearLayout shown = search.findViewById(R.id.ll_search_history);
        List<String> keys = new ArrayList<>();
        // Each child of the history row is read as a TextView in display order, so element 0 is
        // the entry shown first.
        for (int i = 0; i < shown.getChildCount(); i++) {
            keys.add(((TextView) shown.getChildAt(i)).getText().toString());
        }
        return keys;
    }

    @Test
    public void aKeywordFindsItsGamesAndThePageAfterFollows() {
        searchFor("方块");
        List<?> rows = rows(0);
        List<String> names = games(rows);
        // names first, the 21st game on page two
        assertEquals(21, names.size());
        assertEquals("跳跃方块", names.get(0));
        assertEquals("方块大陆20", names.get(20));
        // Indexes 8 and 17 count rows of every type, while 21 counts only names. The 21st name
        // arrives only with page two, so it also shows that the layout in rows asked for the next
        // page.
        assertTrue(rows.get(8) instanceof SearchZhGameMenuWrapBean);
        assertTrue(rows.get(17) instanceof SearchEmptyFeedbackBean);
    }

    @Test
    public void noResultShowsTheEmptyViewAndTheFeedbackTakesTheGameWanted() {
        searchFor("无此游戏");
        // With no result, the all-games tab shows its loading view with the no-data text instead
        // of a list. The wait ends once a view carrying that text appears inside it.
        View allGames = tab(0).findViewById(R.id.default_loading_view);
        String noData = search.getString(R.string.loading_no_data);
        MainLooper.idleUntil(() -> GamePages.viewWith(allGames, noData) != null);
        assertEquals(View.VISIBLE, allGames.getVisibility());

        // the cloud games' tab offers the feedback instead
        List<?> cloud = rows(1);
        assertTrue(cloud.get(0) instanceof SearchEmptyFeedbackBean);
        RecyclerView list = tab(1).findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition needs the list laid out, which rows(1) did just before.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_search_feedback).performClick();
        // A condition that holds at once still lets the looper run the click's pending work before
        // the latest dialog is read.
        MainLooper.idleUntil(() -> true);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertNotNull(feedback.findViewById(R.id.et_feedback_game_name));

        // no name: refused, and the dialog stays
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入想玩的游戏名称~", Toasts.shownIn(search));
        assertTrue(feedback.isShowing());
        // An empty name is refused by a toast, the dialog stays open, and the server records no
        // feedback.
        assertTrue(screens.server().rankSearch.feedback().isEmpty());

        ((EditText) feedback.findViewById(R.id.et_feedback_game_name)).setText("星海物语");
        feedback.findViewById(R.id.tv_submit).performClick();
        MainLooper.idleUntil(() -> !feedback.isShowing());
        // The dialog closing marks the submit as done, and the server's first recorded feedback
        // then carries the typed name under game_name.
        assertEquals("星海物语", screens.server().rankSearch.feedback().get(0).get("game_name").getAsString());
        assertEquals("感谢您的反馈，我们会尽快上架", Toasts.shownIn(search));
    }

    @Test
    public void theHistoryKeepsEachKeywordOnceNewestFirstRefusesAnEmptyOneAndIsCleared() {
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_history_empty).getVisibility());
        // A keyword made only of spaces gets a toast and the history panel stays visible, so no
        // search ran and nothing was kept.
        searchFor("  ");
        assertEquals("请输入游戏名称", Toasts.shownIn(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_history_panel).getVisibility());

        searchFor("方块");
        rows(0);
        searchFor("地下城探险");
        // a game named exactly as the keyword comes with its top card
        assertTrue(rows(0).get(0) instanceof SearchZhGameTopBean);
        // Searching the first keyword again moves it to the front instead of adding a second
        // entry, which gives the two-entry order asserted below.
        searchFor("方块");
        rows(0);
        // Back from the results returns to the history panel instead of leaving the screen.
        search.onBackPressed();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_history_panel).getVisibility());
        assertEquals(List.of("方块", "地下城探险"), history());
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_history_empty).getVisibility());

        // a kept keyword searches again
        ((LinearLayout) search.findViewById(R.id.ll_search_history)).getChildAt(1).performClick();
        assertEquals("地下城探险", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history_panel).getVisibility());
        search.onBackPressed();
        assertEquals(List.of("地下城探险", "方块"), history());

        search.findViewById(R.id.tv_search_history_clear).performClick();
        assertTrue(history().isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_history_empty).getVisibility());
    }
}
