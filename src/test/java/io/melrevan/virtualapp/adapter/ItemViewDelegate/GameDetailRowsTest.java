/*
 * Robolectric tests bind game-detail row delegates into a MultiTypeAdapter, parse the row beans
 * from small Gson JSON snippets, and assert on the views each row produces and on the callbacks it
 * fires. Clicks are recorded in a shared list as strings such as name@position, so each test
 * checks both which row reported and the position it passed. Several tests show a list a second
 * time with ListRows.replace and then check the row again. The video test also drives the main
 * looper and a shadowed media player.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.salient.artplayer.ui.ControlPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailOpenGameBean;
import io.melrevan.virtualapp.bean.GameDetailRebateRecordBean;
import io.melrevan.virtualapp.bean.GameDetailVerListBeanWrap;
import io.melrevan.virtualapp.bean.DetailVideoBean;
import io.melrevan.virtualapp.bean.GameEvent;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.RebateActiveBean;
import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.ListRows;
import testing.MainLooper;
import testing.Toasts;
import toast.window.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class GameDetailRowsTest {
    /**
     * One parser for every snippet; fields a snippet leaves out are not set by Gson, which is how
     * the tests build rows with empty or missing values.
     */
    private final Gson gson = new Gson();
    private final List<String> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // The toast helper gets the application before any row binds, because the rebate-record
        // copy action shows a toast that the test reads back.
        ToastUtil.init(RuntimeEnvironment.getApplication());
        activity = ListRows.activity();
    }

    /**
     * Each JSON string becomes one bean in argument order, so list index matches the adapter
     * position used in the assertions.
     */
    private <T> List<T> beans(Class<T> type, String... json) {
        List<T> list = new ArrayList<>();
        for (String one : json) {
            list.add(gson.fromJson(one, type));
        }
        return list;
    }

    /**
     * Reads the text of the view with the given id in a row. The id must belong to a TextView, or
     * the cast throws ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aServerOpeningOffersAReminderUntilOneIsSetAndReportsTheTap() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The callback records the server name with the position the delegate passes, so the
        // expected s2@1 proves the second row reports its own index.
        adapter.register(GameDetailOpenGameBean.KaifuBean.class, new GameDetailOpenGameDelegate((item, position) -> clicks.add(item.getServer_name() + "@" + position)));
        RecyclerView list = ListRows.show(activity, adapter, beans(GameDetailOpenGameBean.KaifuBean.class,
                "{\"open_date\":\"10-01\",\"server_name\":\"s1\",\"is_rss\":\"0\"}",
                "{\"server_name\":\"s2\",\"is_rss\":\"1\"}"));

        TextView first = ListRows.row(list, 0).findViewById(R.id.tv_tip);
        TextView second = ListRows.row(list, 1).findViewById(R.id.tv_tip);
        assertEquals("10-01", text(ListRows.row(list, 0), R.id.tv_time));
        // is_rss 0 on the first row gives the first label, unselected. is_rss 1 on the second row
        // gives the other label, selected.
        assertEquals("提醒", first.getText().toString());
        assertFalse(first.isSelected());
        assertEquals("取消", second.getText().toString());
        assertTrue(second.isSelected());
        second.performClick();
        assertEquals(Arrays.asList("s2@1"), clicks);
    }

    @Test
    public void aRebateGivenOutByItselfShowsSoAndOthersAreAppliedFor() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(RebateActiveBean.class, new GameDetailRebateActiveDelegate((item, position) -> clicks.add(item.getName() + "@" + position)));
        RecyclerView list = ListRows.show(activity, adapter, beans(RebateActiveBean.class,
                "{\"name\":\"auto\",\"type\":0}", "{\"name\":\"apply\",\"type\":2}"));

        // Row 0 has type 0 and row 1 has type 2. The test expects the self-granted label,
        // selected, on row 0 and the apply label, unselected, on row 1. Only the apply button is
        // tapped, and it must report apply@1.
        TextView auto = ListRows.row(list, 0).findViewById(R.id.tv_btn);
        TextView apply = ListRows.row(list, 1).findViewById(R.id.tv_btn);
        assertEquals("自动发放", auto.getText().toString());
        assertTrue(auto.isSelected());
        assertEquals("申请", apply.getText().toString());
        assertFalse(apply.isSelected());
        apply.performClick();
        assertEquals(Arrays.asList("apply@1"), clicks);
    }

    @Test
    public void aRebateRecordNamesItsStatusAndCopiesItsContent() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(GameDetailRebateRecordBean.class, new GameDetailRebateRecordDelegate());
        // Statuses 0, 1 and -1 each map to a different status text. Only the first bean has
        // non-empty content; the second has an empty string and the third has no content field.
        RecyclerView list = ListRows.show(activity, adapter, beans(GameDetailRebateRecordBean.class,
                "{\"apply_id\":\"A7\",\"status\":0,\"content\":\"code-123\"}",
                "{\"status\":1,\"content\":\"\"}", "{\"status\":-1}"));

        assertEquals("申请单号: A7", text(ListRows.row(list, 0), R.id.tv_order_code));
        assertEquals("审核中", text(ListRows.row(list, 0), R.id.tv_status));
        assertEquals("已发放", text(ListRows.row(list, 1), R.id.tv_status));
        assertEquals("信息有误", text(ListRows.row(list, 2), R.id.tv_status));
        // The copy button becomes INVISIBLE, not GONE, for both empty and absent content, so it
        // still takes its space in the row.
        assertEquals(View.INVISIBLE, ListRows.row(list, 1).findViewById(R.id.tv_copy).getVisibility());
        assertEquals(View.INVISIBLE, ListRows.row(list, 2).findViewById(R.id.tv_copy).getVisibility());

        // Copying row 0 must put exactly its content on the system clipboard and raise a
        // confirmation toast.
        ListRows.row(list, 0).findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", Toasts.shownIn(activity));
    }

    @Test
    public void theEventTimelineMarksItsFirstAndLastEntryAndPinnedOnes() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(GameEvent.class, new GameEventDelegate());
        // The three entries carry is_top values 1, 0 and 2. The tab checks below show that only
        // the entry with 1 shows the pinned tab.
        RecyclerView list = ListRows.show(activity, adapter, beans(GameEvent.class,
                "{\"event_time\":\"today\",\"is_top\":1}", "{\"is_top\":0}", "{\"is_top\":2}"));

        View first = ListRows.row(list, 0);
        View middle = ListRows.row(list, 1);
        View last = ListRows.row(list, 2);
        assertEquals("today", text(first, R.id.tv_title));
        assertTrue(first.findViewById(R.id.iv_point).isSelected());
        assertFalse(middle.findViewById(R.id.iv_point).isSelected());
        // The top divider is hidden only on the first entry and the content divider only on the
        // last, so the timeline line starts and stops at the ends.
        assertEquals(View.GONE, first.findViewById(R.id.iv_top_divider).getVisibility());
        assertEquals(View.VISIBLE, middle.findViewById(R.id.iv_top_divider).getVisibility());
        assertEquals(View.VISIBLE, middle.findViewById(R.id.iv_content_divider).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.iv_content_divider).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_tab).getVisibility());
        assertEquals(View.GONE, middle.findViewById(R.id.tv_tab).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.tv_tab).getVisibility());
    }

    @Test
    public void aPictureTabShowsPlayForAVideoAndTheBorderOnlyWhenPicked() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The first bean's pic_url is VIDEO and it is checked; the second is a plain picture and
        // unchecked.
        adapter.register(GameDetailBean.PictureWallBean.ListBean.class, new GameImageTabDelegate((item, position) -> clicks.add(item.getPicUrl() + "@" + position)));
        RecyclerView list = ListRows.show(activity, adapter, beans(GameDetailBean.PictureWallBean.ListBean.class,
                "{\"pic_url\":\"VIDEO\",\"isCheck\":true}", "{\"pic_url\":\"p.png\"}"));

        View video = ListRows.row(list, 0);
        View picture = ListRows.row(list, 1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play_btn).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.iv_play_btn).getVisibility());
        // A picked tab shows the select border and hides the mask. An unpicked tab does the
        // reverse.
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_tab_select_board).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_mask).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.iv_tab_select_board).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_mask).getVisibility());
        picture.performClick();
        assertEquals(Arrays.asList("p.png@1"), clicks);
    }

    @Test
    public void onceABonusToolIsTappedTheToolsShowTheirDescriptions() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The rows come from the bonus list of a parsed GameDetailBean, which is the list shown
        // again after the tap.
        adapter.register(GameDetailBean.BonusBean.class, new GameIntroductBenefitToolDelegate((item, position) -> clicks.add(item.getTitle() + "@" + position)));
        GameDetailBean game = gson.fromJson("{\"bonus_item_list\":[{\"title\":\"t1\",\"content\":\"d1\"},{\"title\":\"t2\",\"content\":\"d2\"}]}", GameDetailBean.class);
        RecyclerView list = ListRows.show(activity, adapter, game.getBonus_item_list());

        // Before any tap the descriptions stay hidden.
        assertEquals(View.GONE, ListRows.row(list, 1).findViewById(R.id.tool_desc).getVisibility());
        ListRows.row(list, 0).performClick();
        // After the tap the same list is shown again. Row 1, which was not tapped, is then
        // expected to show its description d2, so one tap expands all the tools.
        ListRows.replace(list, game.getBonus_item_list());

        assertEquals(Arrays.asList("t1@0"), clicks);
        assertEquals(View.VISIBLE, ListRows.row(list, 1).findViewById(R.id.tool_desc).getVisibility());
        assertEquals("d2", text(ListRows.row(list, 1), R.id.tool_desc));
    }

    @Test
    public void theGameGridPlacesEachAdAtItsOffsetOnceAndLeavesTheGamesAsTheyCame() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Clicks from the inner grid report the game name and the position inside that grid.
        adapter.register(GameDetailVerListBeanWrap.class, new GameDetailVerticalListRvDelegate((item, position) -> clicks.add(item.getName() + "@" + position)));
        List<HomeGameBean> games = beans(HomeGameBean.class, "{\"name\":\"g1\"}", "{\"name\":\"g2\"}", "{\"name\":\"g3\"}");
        GameDetailVerListBeanWrap wrap = new GameDetailVerListBeanWrap(games);
        // offsetIndex 1 places the ad at index 1 of the grid's items.
        PreNativeAdInfo ad = gson.fromJson("{\"offsetIndex\":1}", PreNativeAdInfo.class);
        wrap.addAdinfo(ad);
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(wrap));
        // Showing the same wrapper a second time checks that the ad is inserted only once: the
        // grid still has 4 items, not 5.
        ListRows.replace(list, Arrays.asList(wrap));

        RecyclerView grid = ListRows.row(list, 0).findViewById(R.id.recyclerView);
        List<?> items = ((GeneralTypeAdapter) grid.getAdapter()).getItems();
        assertEquals(4, items.size());
        assertSame(games.get(0), items.get(0));
        assertSame(ad, items.get(1));
        assertSame(games.get(1), items.get(2));
        // The caller's game list keeps its 3 entries, so merging the ad did not add it there.
        assertEquals(3, games.size());

        ListRows.layout(grid);
        // The ad sits at 1, so g2 is at position 2, and the callback reports 2, the grid position
        // counting the ad.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList("g2@2"), clicks);
    }

    @Test
    public void theDetailVideoPlaysByItselfOnlyInTheAlwaysModeHereAndShowsItsProgress() {
        // Registers a clip of 60000 ms with no preparation delay for the URL, so the shadowed
        // MediaPlayer can prepare this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/v.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        GameDetailVideoDelegate delegate = new GameDetailVideoDelegate();
        delegate.setControlPanel(new ControlPanel(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(DetailVideoBean.class, delegate);

        // With video_mode 2, a second of idle main-looper time still leaves the progress view
        // GONE, so no playback started.
        PreferenceHelper.getInstance().putInt("video_mode", 2);
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(new DetailVideoBean("", "http://127.0.0.1/v.mp4")));
        // Advances the main looper by one second, so any playback start posted during binding gets
        // a chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, ListRows.row(list, 0).findViewById(R.id.detail_video_progress).getVisibility());

        // Mode 0 is the one expected to autoplay. A new bean is shown so the row binds again after
        // the preference change.
        PreferenceHelper.getInstance().putInt("video_mode", 0);
        ListRows.replace(list, Arrays.asList(new DetailVideoBean("", "http://127.0.0.1/v.mp4")));
        View progress = ListRows.row(list, 0).findViewById(R.id.detail_video_progress);
        // Playback starts asynchronously, so the looper is idled until the progress view turns
        // visible before the assertion.
        MainLooper.idleUntil(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}
