/*
 * Checks the category list that a home section's title opens, reaching it from the main screen as
 * a user does. listWith, tap and the tab predicate work together so a test can name a tag and
 * click it in whichever row it sits, and games reads the names of the game cards back. The test
 * filters by tags from two rows, sees the empty view, then switches mode and checks that the list
 * and its rows load again, each row once.
 */
package io.melrevan.virtualapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.CategoryTabBean;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.ui.MainActivity;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;

/** The category list a home section's title opens: its tag rows, filters, empty view and modes. */
@RunWith(RobolectricTestRunner.class)
public class CommonCategoryGameTest {
    @Rule
    public final Screens screens = new Screens();

    /** The shown list (a RecyclerView under {@code view}) that holds the given item, or null. */
    public static RecyclerView listWith(View view, java.util.function.Predicate<Object> item) {
        // Only RecyclerViews backed by a MultiTypeAdapter are searched; the search is depth-first,
        // so the first list with a matching item wins.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MultiTypeAdapter) {
            for (Object o : ((MultiTypeAdapter) ((RecyclerView) view).getAdapter()).getItems()) {
                if (item.test(o)) {
                    return (RecyclerView) view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listWith(((ViewGroup) view).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of the list that matches, scrolled into view. */
    public static void tap(RecyclerView list, java.util.function.Predicate<Object> item) {
        // The adapter must be a MultiTypeAdapter, and the first matching item is the one tapped.
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (item.test(items.get(i))) {
                // Scrolling and laying out first give the position a view holder; without them
                // findViewHolderForAdapterPosition returns null for a row that has not been laid
                // out.
                list.scrollToPosition(i);
                ListRows.layout(list);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                // The condition already holds, so the wait ends without requiring any later state.
                MainLooper.idleUntil(() -> true);
                return;
            }
        }
        // Throwing AssertionError makes a missing item fail the test as an assert would.
        throw new AssertionError("not in the list");
    }

    static java.util.function.Predicate<Object> tab(String name) {
        // Calling equals on the given name keeps a bean with a null name from throwing.
        return o -> o instanceof CategoryTabBean && name.equals(((CategoryTabBean) o).getName());
    }

    static List<String> games(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
                // Only game cards are counted, so titles and other rows in the same adapter do not
                // change the size.
                if (item instanceof HomeGameCardBean) {
                    names.add(((HomeGameCardBean) item).getName());
                }
            }
        }
        return names;
    }

    static boolean showsEmpty(Activity page) {
        View loading = page.findViewById(R.id.defaultLoading_view);
        TextView message = GamePages.viewWith(loading, page.getString(R.string.loading_empty));
        // Empty means the loading view is visible and its loading_empty text is visible too; the
        // text alone could sit in a hidden view.
        return loading.getVisibility() == View.VISIBLE && message != null && message.getVisibility() == View.VISIBLE;
    }

    @Test
    public void aSectionTitleOpensItsListWhoseTagRowsFilterAndSurviveAModeChange() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        java.util.function.Predicate<Object> section = o -> o instanceof FindGameTitleBean && "热门精选".equals(((FindGameTitleBean) o).getTitle());
        View decor = main.get().getWindow().getDecorView();
        // Waits until the home lists are built and one of them holds the section title.
        MainLooper.idleUntil(() -> listWith(decor, section) != null);
        tap(listWith(decor, section), section);

        ActivityController<CommonCategoryGameActivity> screen = GamePages.next(main.get(), CommonCategoryGameActivity.class);
        screens.add(screen);
        CommonCategoryGameActivity page = screen.get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        LinearLayout rows = page.findViewById(R.id.ll_tab);
        // The section's four games are the starting list.
        MainLooper.idleUntil(() -> games(list).size() == 4);
        assertEquals("热门精选", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("星际远航", "像素农场", "地下城探险", "极速赛车"), games(list));
        // one row for each group the section's games carry: 特色, 玩法, 题材, 画风
        assertEquals(4, rows.getChildCount());

        // The 联网 tag keeps two of the four games.
        tap(listWith(rows, tab("联网")), tab("联网"));
        MainLooper.idleUntil(() -> games(list).size() == 2);
        assertEquals(List.of("星际远航", "极速赛车"), games(list));
        // a tag of another row narrows the choice further: none of the two is 田园
        tap(listWith(rows, tab("田园")), tab("田园"));
        MainLooper.idleUntil(() -> showsEmpty(page));
        assertTrue(showsEmpty(page));

        // the other mode: the list and its tag rows load afresh, each row once
        page.findViewById(R.id.tv_preview_mode).performClick();
        MainLooper.idleUntil(() -> games(list).size() == 4);
        assertEquals(4, games(list).size());
        // Still four rows, not eight, so the mode change replaced the rows rather than adding to
        // them.
        assertEquals(4, rows.getChildCount());
    }
}
