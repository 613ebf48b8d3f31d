/*
 * Robolectric tests for three row delegates. The first is an app picker row that flips its bean's
 * selected flag. The second is a floating-window save row whose buttons follow download and share
 * flags. The third is an editable game-list row that writes typed reasons back into its bean.
 * Beans are built by hand or parsed with Gson, and each callback is stored as a string so the
 * tests can check order and arguments.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;
import com.io.virtual.models.AppInstallInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.gameform.GameFormSortListener;
import io.melrevan.virtualapp.listener.GameArchiveClickListener;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.ListRows;

@RunWith(RobolectricTestRunner.class)
public class LocalAndGameFormRowsTest {
    private final Gson gson = new Gson();
    private final List<String> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = ListRows.activity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a bean with only name and selected set, the two fields this test depends on.
     */
    private static AppInstallInfo app(String name, boolean selected) {
        AppInstallInfo app = new AppInstallInfo();
        app.name = name;
        app.selected = selected;
        return app;
    }

    @Test
    public void tappingAnAppToCloneTogglesItsPickAndReportsTheNewState() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(AppInstallInfo.class, new LocalGameListDelegate((item, checked) -> clicks.add(item.name + ":" + checked)));
        AppInstallInfo game = app("game", false);
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(game));

        // Tapping the row and then the checkbox each flip the bean's flag, and the callback
        // reports the new state as 1 or 0.
        ListRows.row(list, 0).performClick();
        assertTrue(game.selected);
        ListRows.row(list, 0).findViewById(R.id.cb_select).performClick();
        assertFalse(game.selected);

        // When the row is bound to a bean that is already selected, its checkbox must show as
        // checked.
        ListRows.replace(list, Arrays.asList(app("picked", true)));
        assertTrue(((CheckBox) ListRows.row(list, 0).findViewById(R.id.cb_select)).isChecked());
        assertEquals(Arrays.asList("game:1", "game:0"), clicks);
    }

    @Test
    public void aSaveInTheFloatingWindowIsFetchedOrStartedAndMadePublicOnlyOnce() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(GameArchiveBean.class, new LocalLemuroidArchiveFlowWindowDelegate(new GameArchiveClickListener<GameArchiveBean>() {
            @Override
            public void onDownload(GameArchiveBean archive) {
                clicks.add("download " + archive.getTitle());
            }

            @Override
            public void onStart(GameArchiveBean archive) {
                clicks.add("start " + archive.getTitle());
            }

            @Override
            public void onOpen(GameArchiveBean archive) {
                clicks.add("open " + archive.getTitle());
            }

            @Override
            public void onMore(GameArchiveBean archive) {
                clicks.add("more " + archive.getTitle());
            }
        }));
        // The first bean has need_download true and is_share 0, so it offers download and making
        // the save public. The second has no need_download and is_share 1, so it offers start and
        // shows as already public.
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(
                gson.fromJson("{\"title\":\"cloud\",\"need_download\":true,\"is_share\":0,\"size\":\"2MB\",\"bbh\":\"1.0\"}", GameArchiveBean.class),
                gson.fromJson("{\"title\":\"local\",\"is_share\":1}", GameArchiveBean.class)));
        View cloud = ListRows.row(list, 0);
        View local = ListRows.row(list, 1);
        assertEquals("下载", text(cloud, R.id.iv_start));
        assertEquals("公开", text(cloud, R.id.iv_open));
        assertEquals("存档大小: 2MB", text(cloud, R.id.tv_size));
        assertEquals("版本:1.0", text(cloud, R.id.tv_version));
        assertEquals("启动", text(local, R.id.iv_start));
        assertEquals("已公开", text(local, R.id.iv_open));

        // Tapping open on the save that is already public adds nothing, so five taps give four
        // entries.
        cloud.findViewById(R.id.iv_start).performClick();
        cloud.findViewById(R.id.iv_open).performClick();
        local.findViewById(R.id.iv_start).performClick();
        local.findViewById(R.id.iv_open).performClick();
        local.findViewById(R.id.iv_more).performClick();
        assertEquals(Arrays.asList("download cloud", "open cloud", "start local", "more local"), clicks);
    }

    @Test
    public void anEditedGameListKeepsTypedReasonsWithTheFocusedGameAndReportsPinAndDelete() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(HomeGameBean.class, new GameFormSortEditItemViewDelegate(new GameFormSortListener<HomeGameBean>() {
            @Override
            public void onItemDelete(HomeGameBean item, int position) {
                clicks.add("delete " + item.getName() + "@" + position);
            }

            @Override
            public void onItemPinTop(HomeGameBean item, int position) {
                clicks.add("pin " + item.getName() + "@" + position);
            }
        }));
        // The intro is HTML whose text is 25 letters. The hint shows the first 20 followed by ...,
        // as checked below.
        HomeGameBean first = gson.fromJson("{\"name\":\"a\",\"ll_jie\":\"<b>abcdefghijklmnopqrstuvwxy</b>\"}", HomeGameBean.class);
        // This bean has an empty intro but a recommend_reason, so the edit text is filled with the
        // reason instead.
        HomeGameBean second = gson.fromJson("{\"name\":\"b\",\"ll_jie\":\"\",\"recommend_reason\":\"mine\"}", HomeGameBean.class);
        // With no intro at all, the hint falls back to the string resource.
        HomeGameBean noIntro = gson.fromJson("{\"name\":\"c\"}", HomeGameBean.class);
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(first, second, noIntro));
        EditText firstIntro = ListRows.row(list, 0).findViewById(R.id.edit_game_intro);
        EditText secondIntro = ListRows.row(list, 1).findViewById(R.id.edit_game_intro);
        assertEquals("", firstIntro.getText().toString());
        assertEquals("abcdefghijklmnopqrst...", firstIntro.getHint().toString());
        assertEquals("mine", secondIntro.getText().toString());
        EditText noIntroHint = ListRows.row(list, 2).findViewById(R.id.edit_game_intro);
        assertEquals(activity.getString(R.string.rows_intro_hint), noIntroHint.getHint().toString());

        // Each field gets focus before typing, so the text goes to the focused row's bean and each
        // bean keeps its own reason.
        firstIntro.requestFocus();
        firstIntro.setText("great");
        secondIntro.requestFocus();
        secondIntro.setText("better");
        assertEquals("great", first.getRecommendReason());
        assertEquals("better", second.getRecommendReason());

        // Pin and delete report the item along with its adapter position.
        ListRows.row(list, 1).findViewById(R.id.iv_zhiding).performClick();
        ListRows.row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("pin b@1", "delete a@0"), clicks);
    }
}
