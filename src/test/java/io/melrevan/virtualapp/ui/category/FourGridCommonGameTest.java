/*
 * Tests FourGridCommonGameActivity, opened from a section title on the home page's mini-game tab.
 * homeTabs finds the home page's inner tab pager, miniGameTab selects the page whose item is a
 * MainQQFragment, and openSection taps the FindGameTitleBean row with the given title and takes
 * the next started activity. The grid's HomeGameCardBean names are read from its MultiTypeAdapter.
 * The first test checks a four-column grid of four games, and the second checks two games from the
 * first page of recommendations.
 */
package io.melrevan.virtualapp.ui.category;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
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
import java.util.function.Predicate;

import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.common.CommonCategoryGameTest;
import io.melrevan.virtualapp.ui.home.MainQQFragment;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.GamePages;
import testing.MainLooper;
import testing.Screens;
import testing.Start;

/** The four-grid list a mini-game tab's section title opens. */
@RunWith(RobolectricTestRunner.class)
public class FourGridCommonGameTest {
    @Rule
    public final Screens screens = new Screens();

    /** The home page's tab pager (inside the main screen's own pager). */
    public static ViewPager homeTabs(View view) {
        // The main screen's own pager has the id viewPager, so it is excluded. The inner pager is
        // recognised by its FragmentStatePagerAdapter.
        if (view instanceof ViewPager && view.getId() != R.id.viewPager && ((ViewPager) view).getAdapter() instanceof FragmentStatePagerAdapter) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search that checks each view before its children and returns the first
            // match. Returns null when no pager qualifies, so the wait in miniGameTab can poll it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = homeTabs(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> games(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof HomeGameCardBean) {
                names.add(((HomeGameCardBean) item).getName());
            }
        }
        return names;
    }

    private FourGridCommonGameActivity openSection(ActivityController<MainActivity> main, String title) {
        View decor = main.get().getWindow().getDecorView();
        Predicate<Object> section = o -> o instanceof FindGameTitleBean && title.equals(((FindGameTitleBean) o).getTitle());
        MainLooper.idleUntil(() -> CommonCategoryGameTest.listWith(decor, section) != null);
        CommonCategoryGameTest.tap(CommonCategoryGameTest.listWith(decor, section), section);
        ActivityController<FourGridCommonGameActivity> screen = GamePages.next(main.get(), FourGridCommonGameActivity.class);
        screens.add(screen);
        return screen.get();
    }

    /** The main screen with the home page's mini-game tab chosen. */
    private ActivityController<MainActivity> miniGameTab() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        View decor = main.get().getWindow().getDecorView();
        MainLooper.idleUntil(() -> homeTabs(decor) != null);
        ViewPager tabs = homeTabs(decor);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) tabs.getAdapter();
        // Does not stop at a match, so if several pages are MainQQFragment, the last index is the
        // one selected.
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getItem(i) instanceof MainQQFragment) {
                tabs.setCurrentItem(i);
            }
        }
        MainLooper.idleUntil(() -> true);
        return main;
    }

    @Test
    public void aMiniGameTabSectionTitleOpensItsGamesInTheFourGrid() {
        // a list module of the home feed
        FourGridCommonGameActivity grid = openSection(miniGameTab(), "更多好游");
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> games(list).size() == 4);
        assertEquals("更多好游", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, games(list).size());
        // The layout manager is cast to GridLayoutManager, and a span count of 4 is the four-grid.
        assertEquals(4, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aWeChatSectionTitleOpensItsRecommendedGamesFromTheFirstPage() {
        FourGridCommonGameActivity grid = openSection(miniGameTab(), "好玩小游戏");
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> games(list).size() == 2);
        // the first page of recommendations
        assertEquals(List.of("羊了个羊", "合成大西瓜"), games(list));
    }
}
