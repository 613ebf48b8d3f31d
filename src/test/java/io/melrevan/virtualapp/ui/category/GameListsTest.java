package io.melrevan.virtualapp.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.CategoryTabBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Start;

/** The game lists, opened where the app opens them: their pages, tag filters and empty views. */
@RunWith(RobolectricTestRunner.class)
public class GameListsTest {
    private StandInServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Start.close(screens.get(i));
        }
        server.stop();
    }

    private <T> T keep(ActivityController<?> screen) {
        screens.add(screen);
        @SuppressWarnings("unchecked") T activity = (T) screen.get();
        return activity;
    }

    /** The names of the games the list shows. */
    static List<String> games(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof GameDetailBean) {
                names.add(((GameDetailBean) item).getName());
            }
        }
        return names;
    }

    /** Taps the tag tab of the given name, scrolled into view. */
    static void tapTab(RecyclerView tabs, String name) {
        List<?> items = ((MultiTypeAdapter) tabs.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(((CategoryTabBean) items.get(i)).getName())) {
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
        return loading.getVisibility() == View.VISIBLE && message != null && message.getVisibility() == View.VISIBLE;
    }

    @Test
    public void aDetailPageTagOpensTheCategoryListWhoseTagsFilterTheGames() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        GameDetailActivity detail = keep(GamePages.open(main, 103));
        GamePages.viewWith(detail.findViewById(R.id.ll_tab_container), "角色扮演").performClick();

        GameDetailCategoryGameActivity page = keep(GamePages.next(detail, GameDetailCategoryGameActivity.class));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        RecyclerView tabs = page.findViewById(R.id.rv_tab);
        MainLooper.idleUntil(() -> games(list).size() == 9);
        assertEquals("角色扮演", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(9, games(list).size());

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
        MainLooper.idleUntil(() -> games(list).size() == 9);
        assertEquals(9, games(list).size());
    }
}
