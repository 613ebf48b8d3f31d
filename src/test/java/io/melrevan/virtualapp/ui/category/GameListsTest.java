/*
 * Tests the category list a game page's tag opens, reached from the main screen through game 103's
 * detail page and its "角色扮演" tag, and shares helpers with the other list tests. games collects
 * GameDetailBean names, tapTab waits for any running load and then taps a tag tab, tabNamed finds
 * a tab's bean, and showsEmpty checks the empty view. One test checks that checked tags narrow the
 * list together, and the other checks the sort buttons, the cap of five checked tags, and the
 * reset through "全部".
 */
package io.melrevan.virtualapp.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.CategoryTabBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;

/** The game lists, opened where the app opens them: their pages, tag filters and empty views. */
@RunWith(RobolectricTestRunner.class)
public class GameListsTest {
    @Rule
    public final Screens screens = new Screens();

    /** The names of the games the list shows. */
    static List<String> games(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) {
            // the page has not set its adapter yet
            return names;
        }
        // Only GameDetailBean rows count, so other row types the adapter holds do not change the
        // size.
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof GameDetailBean) {
                names.add(((GameDetailBean) item).getName());
            }
        }
        return names;
    }

    /** Taps the tag tab of the given name, scrolled into view. */
    static void tapTab(RecyclerView tabs, String name) {
        // as a user taps, once the list has loaded: a tap while a page loads starts no load itself
        Context page = tabs.getContext();
        while (!(page instanceof Activity)) {
            page = ((ContextWrapper) page).getBaseContext();
        }
        // Reads the page's "listGroup" field by reflection and waits while it is loading. A page
        // without that field's value passes at once.
        SmartListGroup<?> listGroup = ReflectionHelpers.getField(page, "listGroup");
        MainLooper.idleUntil(() -> listGroup == null || !listGroup.isLoading);
        List<?> items = ((MultiTypeAdapter) tabs.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(((CategoryTabBean) items.get(i)).getName())) {
                // Scrolls and lays out first, because findViewHolderForAdapterPosition returns
                // null for a position with no bound view. Only the first tab with the name is
                // tapped.
                tabs.scrollToPosition(i);
                ListRows.layout(tabs);
                tabs.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    static boolean showsEmpty(Activity page, DefaultLoadingView loading) {
        TextView message = (TextView) GamePages.viewWith(loading, page.getString(R.string.loading_empty));
        // All three must hold: the loading view is visible, it contains a text matching the
        // loading_empty string, and that text is itself visible.
        return loading.getVisibility() == View.VISIBLE && message != null && message.getVisibility() == View.VISIBLE;
    }

    /** From the main screen to a game's page, and from its tag to the category list, loaded. */
    private GameDetailCategoryGameActivity categoryListFromATag() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        // keep registers the detail page with the rule and hands it back.
        GameDetailActivity detail = screens.keep(GamePages.open(main, 103));
        GamePages.viewWith(detail.findViewById(R.id.ll_tab_container), "角色扮演").performClick();
        GameDetailCategoryGameActivity page = screens.keep(GamePages.next(detail, GameDetailCategoryGameActivity.class));
        // The list opened from the tag starts with 12 games.
        MainLooper.idleUntil(() -> games(page.findViewById(R.id.recyclerView)).size() == 12);
        return page;
    }

    /**
     * Unlike tapTab, this does not wait for loading, so it reads the checked state as it is now.
     */
    static CategoryTabBean tabNamed(RecyclerView tabs, String name) {
        for (Object item : ((MultiTypeAdapter) tabs.getAdapter()).getItems()) {
            if (name.equals(((CategoryTabBean) item).getName())) {
                return (CategoryTabBean) item;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    @Test
    public void aDetailPageTagOpensTheCategoryListWhoseTagsFilterTheGames() {
        GameDetailCategoryGameActivity page = categoryListFromATag();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        RecyclerView tabs = page.findViewById(R.id.rv_tab);
        MainLooper.idleUntil(() -> games(list).size() == 12);
        assertEquals("角色扮演", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(12, games(list).size());

        // Tapping the tag checks it, and the list narrows to its 2 games. Adding "消除" leaves no
        // game that has both tags, so the list becomes empty.
        tapTab(tabs, "角色扮演");
        MainLooper.idleUntil(() -> games(list).size() == 2);
        assertEquals(List.of("地下城探险", "龙之谷传说"), games(list));

        tapTab(tabs, "消除");
        MainLooper.idleUntil(() -> showsEmpty(page, page.findViewById(R.id.defaultLoading_view)));
        assertTrue(showsEmpty(page, page.findViewById(R.id.defaultLoading_view)));

        // unchecking both brings the whole list back
        tapTab(tabs, "消除");
        MainLooper.idleUntil(() -> games(list).size() == 2);
        tapTab(tabs, "角色扮演");
        MainLooper.idleUntil(() -> games(list).size() == 12);
        assertEquals(12, games(list).size());
    }

    @Test
    public void theSortButtonsOrderTheListAndAtMostFiveTagsAreCheckedUntilAllClearsThem() {
        GameDetailCategoryGameActivity page = categoryListFromATag();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        RecyclerView tabs = page.findViewById(R.id.rv_tab);

        // "最新" and "最热" each reload the list in a new order with a different first game, and only
        // the last one tapped stays selected.
        page.findViewById(R.id.tv_new).performClick();
        MainLooper.idleUntil(() -> "枪战英雄".equals(games(list).get(0)));
        assertEquals("枪战英雄", games(list).get(0));
        page.findViewById(R.id.tv_hot).performClick();
        MainLooper.idleUntil(() -> "糖果消消乐".equals(games(list).get(0)));
        assertEquals("糖果消消乐", games(list).get(0));
        assertTrue(page.findViewById(R.id.tv_hot).isSelected());
        assertFalse(page.findViewById(R.id.tv_new).isSelected());

        DefaultLoadingView loading = page.findViewById(R.id.defaultLoading_view);
        // Each of the five tags narrows the list further, and the list stays empty once they
        // combine. Checking any tag unchecks "全部".
        for (String name : List.of("休闲", "单机", "联网", "多人", "冒险")) {
            tapTab(tabs, name);
            MainLooper.idleUntil(() -> showsEmpty(page, loading));
        }
        assertFalse(tabNamed(tabs, "全部").isCheck());
        // a sixth tag is one too many: it stays unchecked
        tapTab(tabs, "模拟经营");
        // A sixth tag is refused while five are checked. The earlier ones stay checked, and since
        // no load starts, the list is still empty.
        assertFalse(tabNamed(tabs, "模拟经营").isCheck());
        assertTrue(tabNamed(tabs, "冒险").isCheck());
        assertTrue(showsEmpty(page, loading));

        // 全部 clears them all and lifts the limit
        tapTab(tabs, "全部");
        MainLooper.idleUntil(() -> games(list).size() == 12);
        assertEquals(12, games(list).size());
        assertTrue(tabNamed(tabs, "全部").isCheck());
        assertFalse(tabNamed(tabs, "休闲").isCheck());
        tapTab(tabs, "模拟经营");
        assertTrue(tabNamed(tabs, "模拟经营").isCheck());
        MainLooper.idleUntil(() -> games(list).size() == 1);
        assertEquals(List.of("像素农场"), games(list));
    }
}
