/*
 * Robolectric tests for home-page and savings-center row delegates. Each test builds a
 * MultiTypeAdapter, binds beans parsed from JSON, then inspects the inflated row and the codes its
 * callbacks report. Many tests swap in another bean with ListRows.replace to check that the row
 * drops what the previous bean left, such as tags, phrases, extra images and vouchers. Callback
 * calls are stored as strings in one list and compared in order at the end.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.xmbz.base.utils.DensityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.melrevan.virtualapp.bean.CloudPayOrderBean;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;
import io.melrevan.virtualapp.bean.SaveMoneyReturnGiftBean;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.ListRows;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSaveMoneyRowsTest {
    /**
     * A four-entry tag list shared by several beans. The rows show only part of it, as the child
     * counts below pin down: 3 tabs on a picture card, and 2 or 3 on a savings game.
     */
    private static final String FOUR_TAGS = "\"tag_list\":[{\"name\":\"t1\"},{\"name\":\"t2\"},{\"name\":\"t3\"},{\"name\":\"t4\"}]";
    private final Gson gson = new Gson();
    private final List<String> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        activity = ListRows.activity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private <T> List<T> beans(Class<T> type, String... json) {
        List<T> list = new ArrayList<>();
        for (String one : json) {
            list.add(gson.fromJson(one, type));
        }
        return list;
    }

    /**
     * Registers one delegate for one bean class and shows the items. The delegate's wildcard type
     * cannot be passed to register directly, so the generic helper below does the registration.
     */
    private RecyclerView show(Class<?> type, me.drakeet.multitype.ItemViewBinder<?, ?> delegate, List<?> items) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        register(adapter, type, delegate);
        return ListRows.show(activity, adapter, items);
    }

    @SuppressWarnings("unchecked")
    private static <T> void register(MultiTypeAdapter adapter, Class<T> type, me.drakeet.multitype.ItemViewBinder<?, ?> delegate) {
        // The unchecked cast lets a wildcard binder match Class<T>. A mismatched class and binder
        // compile fine and fail only at run time.
        adapter.register(type, (me.drakeet.multitype.ItemViewBinder<T, ?>) delegate);
    }

    @Test
    public void aPictureCardSizesItsBottomByWhatItSaysAndDropsAnOldPhraseWhenReused() {
        RecyclerView list = show(MainHomeTodayMoreImageBean.class, new MainHomeMoreImageDelegate((item, code) -> clicks.add(code + "")),
                beans(MainHomeTodayMoreImageBean.class, "{\"rdesc\":\"worth it\",\"ll_logob\":[\"a\",\"b\"]," + FOUR_TAGS + "}"));
        View card = ListRows.row(list, 0);
        // With a phrase in rdesc and two logo images, the bottom background is 126dp, the phrase
        // group shows, the image strip holds 2 items and 3 of the 4 tags become tabs.
        assertEquals(DensityUtils.dp2px(126), card.findViewById(R.id.iv_bottom_bg).getLayoutParams().height);
        assertEquals(View.VISIBLE, card.findViewById(R.id.group_phrase).getVisibility());
        assertEquals("worth it", text(card, R.id.tv_phrase));
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.ll_tab)).getChildCount());

        // This bean has a title, orientation X and one wide image, but no phrase or tags. The
        // bottom shrinks to 100dp, the phrase group hides, iv2 appears and the old tabs are
        // cleared to 0.
        ListRows.replace(list, beans(MainHomeTodayMoreImageBean.class, "{\"rtitle\":\"t\",\"orientation\":\"X\",\"ll_logob\":[\"wide\"]}"));
        card = ListRows.row(list, 0);
        assertEquals(DensityUtils.dp2px(100), card.findViewById(R.id.iv_bottom_bg).getLayoutParams().height);
        assertEquals(View.GONE, card.findViewById(R.id.group_phrase).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv2).getVisibility());
        assertEquals(0, ((ViewGroup) card.findViewById(R.id.ll_tab)).getChildCount());

        // Recommend tags and an empty image list bring the height back to 126dp, hide iv2 again
        // and put one entry in the description tag row.
        ListRows.replace(list, beans(MainHomeTodayMoreImageBean.class, "{\"recommend_tag_list\":[\"fun\"],\"ll_logob\":[]}"));
        card = ListRows.row(list, 0);
        assertEquals(DensityUtils.dp2px(126), card.findViewById(R.id.iv_bottom_bg).getLayoutParams().height);
        assertEquals(View.GONE, card.findViewById(R.id.iv2).getVisibility());
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.ll_des_tab)).getChildCount());
    }

    @Test
    public void aPictureCardsButtonBooksStartsOrReportsItsPickedStateAndTheRestOpensTheGame() {
        // The first bean is a booking game and the second a normal one. Each has one image, so its
        // inner strip has an item to tap.
        RecyclerView list = show(MainHomeTodayMoreImageBean.class, new MainHomeMoreImageDelegate((item, code) -> clicks.add(item.getName() + ":" + code)),
                beans(MainHomeTodayMoreImageBean.class, "{\"name\":\"b\",\"booking_game\":1,\"ll_logob\":[\"a\"]}", "{\"name\":\"s\",\"ll_logob\":[\"a\"]}"));
        TextView book = ListRows.row(list, 0).findViewById(R.id.tv_start_one);
        assertEquals("预约", book.getText().toString());
        // The booking button reports 1004. After the button is forced into the selected state, a
        // second tap reports 1005, so the selected state picks the code at click time.
        book.performClick();
        book.setSelected(true);
        book.performClick();
        // On the normal game the button reports 1001, and a tap on the row itself reports 1000.
        ListRows.row(list, 1).findViewById(R.id.tv_start_one).performClick();
        ListRows.row(list, 1).performClick();
        RecyclerView strip = ListRows.row(list, 1).findViewById(R.id.recyclerView);
        // The strip is a nested RecyclerView and needs its own layout pass before its view holders
        // exist; tapping its image also reports 1000.
        ListRows.layout(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(Arrays.asList("b:1004", "b:1005", "s:1001", "s:1000", "s:1000"), clicks);
    }

    @Test
    public void aSavingsGameShowsItsExpandBadgeAndHighlightsItsFirstTagWhenAsked() {
        // can_expand 1 and hight_tag 1 with four tags: the badge shows the expandable text, the
        // first tag moves to the highlight view and 2 more fill the tag container.
        RecyclerView list = show(io.melrevan.virtualapp.bean.HomeGameCardBean.class, new SaveMoneyGameItemViewDelegate((item, code) -> clicks.add(item.getName() + ":" + code)),
                beans(io.melrevan.virtualapp.bean.HomeGameCardBean.class, "{\"name\":\"g\",\"can_expand\":1,\"hight_tag\":1," + FOUR_TAGS + "}"));
        View row = ListRows.row(list, 0);
        assertEquals("可膨胀", text(row, R.id.iv_pz_big_small));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_high_light_tab).getVisibility());
        assertEquals("t1", text(row, R.id.tv_high_light_tab));
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_tab_container_three)).getChildCount());
        // The row tap reports 1000 and the start button reports 1001.
        row.performClick();
        row.findViewById(R.id.tv_start).performClick();

        // The row is bound to a bean with can_expand 0 and no hight_tag. It shows the other badge,
        // hides the highlight and puts 3 tags back in the container.
        ListRows.replace(list, beans(io.melrevan.virtualapp.bean.HomeGameCardBean.class, "{\"name\":\"h\",\"can_expand\":0," + FOUR_TAGS + "}"));
        row = ListRows.row(list, 0);
        assertEquals("不可膨胀", text(row, R.id.iv_pz_big_small));
        assertEquals(View.GONE, row.findViewById(R.id.tv_high_light_tab).getVisibility());
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.ll_tab_container_three)).getChildCount());
        assertEquals(Arrays.asList("g:1000", "g:1001"), clicks);
    }

    @Test
    public void aVoucherPerkListsItsVouchersAndAReusedRowWithoutVouchersShowsNone() {
        // One voucher with amount 10, num 2 and days 7 becomes a single child whose name and
        // description are built from those three fields.
        RecyclerView list = show(SaveMoneyCenterBean.ListBean.InterestsBean.class, new SaveMoneyCenterVoucherPowerDelegate(),
                beans(SaveMoneyCenterBean.ListBean.InterestsBean.class, "{\"rank_text\":\"1\",\"name\":\"vouchers\",\"fixed_voucher\":[{\"amount\":\"10\",\"num\":\"2\",\"days\":\"7\"}]}"));
        ViewGroup vouchers = ListRows.row(list, 0).findViewById(R.id.ll_content);
        assertEquals(1, vouchers.getChildCount());
        assertEquals("10元无门槛代金券X2", text(vouchers.getChildAt(0), R.id.tv_name));
        assertEquals("部分游戏可用, 7天内有效", text(vouchers.getChildAt(0), R.id.tv_des));

        // An empty voucher list must clear the child left by the previous bean, leaving 0.
        ListRows.replace(list, beans(SaveMoneyCenterBean.ListBean.InterestsBean.class, "{\"rank_text\":\"2\",\"name\":\"none\",\"fixed_voucher\":[]}"));
        assertEquals("none", text(ListRows.row(list, 0), R.id.tv_title));
        assertEquals(0, ((ViewGroup) ListRows.row(list, 0).findViewById(R.id.ll_content)).getChildCount());
    }

    @Test
    public void theSavingsCardRowsShowPlansReturnsAndOrders() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Three delegates share one adapter, each for its own bean class, so one list mixes a plan
        // card, a return-gift row and an order row.
        adapter.register(SaveMoneyCenterBean.class, new SaveMoneyCenterDayCardRvDelegate((plan, position) -> clicks.add(plan.getTitle() + "@" + position)));
        adapter.register(SaveMoneyReturnGiftBean.class, new SaveMoneyCenterReturnInfoDelegate());
        // The order delegate gets a null argument; the copy tap below is expected to work without
        // it.
        adapter.register(CloudPayOrderBean.class, new SaveMoneyOrderDelegate(null));
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(
                gson.fromJson("{\"list\":[{\"title\":\"month\",\"price\":\"30\"},{\"title\":\"season\",\"price\":\"80\"}]}", SaveMoneyCenterBean.class),
                new SaveMoneyReturnGiftBean("<b>gift</b>", ""),
                gson.fromJson("{\"name\":\"month\",\"order_no\":\"N1\",\"status\":\"paid\"}", CloudPayOrderBean.class)));

        RecyclerView plans = ListRows.row(list, 0).findViewById(R.id.recyclerView);
        ListRows.layout(plans);
        // The inner plan list needs its own layout pass. Position 1 is the season plan priced 80,
        // and it reports season@1.
        assertEquals("80", text(plans.findViewHolderForAdapterPosition(1).itemView, R.id.tv_price));
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("season@1"), clicks);

        View returns = ListRows.row(list, 1);
        // The empty second argument of the return-gift bean is expected to hide tv_return. The
        // HTML in the first argument is rendered, leaving the plain text gift.
        assertEquals(View.GONE, returns.findViewById(R.id.tv_return).getVisibility());
        assertEquals("gift", text(returns, R.id.tv_quan));

        View order = ListRows.row(list, 2);
        assertEquals("订单号: N1", text(order, R.id.tv_order_code));
        order.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets only the order number, without the prefix shown in the row.
        assertEquals("N1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCouponOpensAndClosesItsInstructionsAndKeepsThatWhenReused() {
        // Only c1 has instructions, so only its row shows the expand arrow.
        RecyclerView list = show(CouponInfoBean.class, new MyCouponReceiveDelegate((item, position) -> clicks.add(item.getCouponName() + "@" + position)),
                beans(CouponInfoBean.class, "{\"name\":\"c1\",\"instruc\":\"how\"}", "{\"name\":\"c2\"}"));
        View first = ListRows.row(list, 0);
        assertEquals(View.GONE, ListRows.row(list, 1).findViewById(R.id.iv_narrow).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_des).getVisibility());

        // The open state must survive a rebind through notifyItemChanged and a layout pass, and a
        // second arrow tap closes it.
        first.findViewById(R.id.iv_narrow).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_des).getVisibility());
        assertEquals("how", text(first, R.id.tv_des));
        list.getAdapter().notifyItemChanged(0);
        ListRows.layout(list);
        assertEquals(View.VISIBLE, ListRows.row(list, 0).findViewById(R.id.tv_des).getVisibility());

        ListRows.row(list, 0).findViewById(R.id.iv_narrow).performClick();
        assertEquals(View.GONE, ListRows.row(list, 0).findViewById(R.id.tv_des).getVisibility());
        ListRows.row(list, 1).findViewById(R.id.tv_use).performClick();
        // The use button on row 1 reports c2@1; the arrow taps add nothing to the list.
        assertEquals(Arrays.asList("c2@1"), clicks);
    }
}
