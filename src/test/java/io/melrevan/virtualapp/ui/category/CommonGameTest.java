/*
 * Tests CommonGameActivity, reached by tapping a home-feed banner of a given title. openBanner
 * waits for a list in the main screen holding a MainHomeBannerBean with that title, taps it, and
 * takes the next started activity. games reads the HomeGameCardBean names from the list's
 * MultiTypeAdapter. The paging test scrolls to the last row to load page two and then reach the
 * end footer. The empty test reuses GameListsTest.showsEmpty.
 */
package io.melrevan.virtualapp.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.common.CommonCategoryGameTest;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;

/** The common game list a home banner opens: its pages up to the end, and its empty view. */
@RunWith(RobolectricTestRunner.class)
public class CommonGameTest {
    @Rule
    public final Screens screens = new Screens();
    /**
     * Rebuilt in setUp for each test and registered with the rule there.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        main = Start.toMainScreen();
        screens.add(main);
    }

    /** Taps the home feed's banner of that title; the list it opens, once built. */
    private CommonGameActivity openBanner(String title) {
        View decor = main.get().getWindow().getDecorView();
        // Matches only banner beans, by exact title, so other row types in the same list are
        // skipped.
        Predicate<Object> banner = o -> o instanceof MainHomeBannerBean && title.equals(((MainHomeBannerBean) o).getTitle());
        MainLooper.idleUntil(() -> CommonCategoryGameTest.listWith(decor, banner) != null);
        CommonCategoryGameTest.tap(CommonCategoryGameTest.listWith(decor, banner), banner);
        ActivityController<CommonGameActivity> screen = GamePages.next(main.get(), CommonGameActivity.class);
        screens.add(screen);
        return screen.get();
    }

    private static List<String> games(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A list with no adapter yields an empty list, so wait conditions can poll before the page
        // has set one up.
        if (list.getAdapter() != null) {
            for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
                if (item instanceof HomeGameCardBean) {
                    names.add(((HomeGameCardBean) item).getName());
                }
            }
        }
        return names;
    }

    @Test
    public void aHomeBannerOpensItsListWhichLoadsPageTwoAtItsEndAndThenEnds() {
        CommonGameActivity page = openBanner("冒险合集");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The first page holds 50 games.
        MainLooper.idleUntil(() -> games(list).size() == 50);
        assertEquals("冒险合集", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(50, games(list).size());
        assertEquals("星际远航", games(list).get(0));

        // Scrolling to the last row and laying the list out binds that row, which makes the list
        // ask for page two. That page adds 4 games: 50 + 4 = 54, with the last at index 53.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ListRows.layout(list);
        MainLooper.idleUntil(() -> games(list).size() == 54);
        assertEquals(54, games(list).size());
        assertEquals("冒险岛屿30", games(list).get(53));
        // page two was short: the list has ended
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ListRows.layout(list);
        // A page shorter than a full page ended the list, so laying out the last row again shows
        // the no-more footer text instead of loading.
        assertNotNull(GamePages.viewWith(list, page.getString(R.string.list_foot_no_more)));
    }

    @Test
    public void aListWithNoGamesShowsItsEmptyView() {
        CommonGameActivity page = openBanner("新游预告");
        // Waits until the loading view shows its empty message, and asserts that no game rows were
        // added.
        MainLooper.idleUntil(() -> GameListsTest.showsEmpty(page, page.findViewById(R.id.defaultLoading_view)));
        assertTrue(GameListsTest.showsEmpty(page, page.findViewById(R.id.defaultLoading_view)));
        assertTrue(games(page.findViewById(R.id.recyclerView)).isEmpty());
    }
}
