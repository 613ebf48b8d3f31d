/*
 * Drives the pay dialogs against the test backend, which keeps each order in its payments store.
 * setUp starts ToastUtil and the backend, logs out any user and builds a FragmentActivity host;
 * show waits for a fragment dialog's window, and text reads one of its TextViews. The tests cover
 * a VIP product paid through Alipay, a savings card paid through the default WeChat method, the
 * refusals for no login and unknown goods, the close code, and the retention offer listing the
 * product with four perks. Most callbacks record their result as the code, a space and the result.
 */
package io.melrevan.virtualapp.dialog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Payments;
import backend.StandInServer;
import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.manager.UserManager;
import testing.Backend;
import testing.MainLooper;
import testing.Toasts;
import toast.window.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class PayDialogsTest {
    private StandInServer server;
    private FragmentActivity host;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ToastUtil needs the application before any dialog shows a toast, and Toasts.shownIn
        // reads the last toast back.
        ToastUtil.init(RuntimeEnvironment.getApplication());
        server = Backend.start();
        // Each test starts logged out; tests that need a user log in through Backend.logIn.
        UserManager.getInstance().logout();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a bean from literal JSON, so each test states exactly the fields a dialog reads.
     */
    private static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    private Dialog show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "pay");
        MainLooper.idleUntil(() -> dialog.getDialog() != null);
        return dialog.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void vipBoughtWithAlipayIsOrderedOnTheBackendAndReportedUnpaid() {
        UserBean user = Backend.logIn("gus");
        CloudGamePayDialog dialog = new CloudGamePayDialog();
        // Product id 11 with price 30.00; the title and the commit label are built from it.
        dialog.setVipProduct(bean("{\"id\":11,\"name\":\"月卡会员\",\"price\":\"30.00\"}", CloudVipBean.ProductBean.class),
                (result, code) -> results.add(code + " " + result));
        Dialog window = show(dialog);
        assertEquals("月卡会员", text(window, R.id.tv_title));
        assertEquals("确认支付30.00", text(window, R.id.tv_commit));

        // Chooses Alipay, then confirms; the order is created on the backend before the callback
        // fires.
        window.findViewById(R.id.tv_zfb).performClick();
        window.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> !results.isEmpty());

        // The result reads as code, space, order number; with code 6001 the order number starts at
        // index 5, and the next line checks that the whole string rebuilds the same way.
        String orderNo = results.get(0).toString().substring(5);
        assertEquals("6001 " + orderNo, results.get(0));
        assertEquals("alipay", dialog.getPayMethod());
        // Code 6001 comes with the payment-not-finished toast, and the dialog stays open.
        assertEquals("支付未完成", Toasts.shownIn(host));
        assertTrue(window.isShowing());
        // Joined with slashes, the backend order must read goods type cloud_vip, goods id 11,
        // price 30.00 and pay type alipay, and it must carry the logged-in uid; no payment was
        // made, so its status is UNPAID.
        JsonObject order = server.payments.order(orderNo);
        assertEquals(user.getUid(), order.get("uid").getAsString());
        assertEquals("cloud_vip/11/30.00/alipay", order.get("goods_type").getAsString() + "/" + order.get("goods_id").getAsInt()
                + "/" + order.get("price").getAsString() + "/" + order.get("pay_type").getAsString());
        assertEquals(Payments.UNPAID, order.get("pay_status").getAsInt());
    }

    @Test
    public void weixinIsTheDefaultAndHandsWeChatItsOrderWhileTheOrderStaysUnpaid() {
        Backend.logIn("hal");
        SaveMoneyPayDialog dialog = new SaveMoneyPayDialog();
        SaveMoneyCenterBean.ListBean card = bean("{\"id\":31,\"title\":\"月卡\",\"price\":\"9.90\"}", SaveMoneyCenterBean.ListBean.class);
        // No method is tapped, so the dialog's default is used.
        dialog.setSaveMoneyItem(card, (result, code) -> results.add(code + " " + result));
        Dialog window = show(dialog);
        // The title is the card's title after a fixed prefix.
        assertEquals("省钱卡月卡", text(window, R.id.tv_title));

        window.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> !results.isEmpty());

        // Code 177 comes with a WeChat payment request as JSON after the four characters "177 ";
        // its noncestr is the key used to look the order up on the backend.
        String answer = results.get(0).toString();
        assertTrue(answer, answer.startsWith("177 "));
        JsonObject wx = JsonParser.parseString(answer.substring(4)).getAsJsonObject();
        JsonObject order = server.payments.order(wx.get("noncestr").getAsString());
        // Joined with slashes: goods type save_money_card, pay type weixin, status UNPAID.
        assertEquals("save_money_card/weixin/" + Payments.UNPAID, order.get("goods_type").getAsString() + "/"
                + order.get("pay_type").getAsString() + "/" + order.get("pay_status").getAsInt());
        assertEquals("weixin", dialog.getPayMethod());
    }

    @Test
    public void noOrderWithoutLoginOrForUnknownGoodsAndClosingReports199() {
        // The user is still logged out from setUp, so committing this time-card dialog shows the
        // not-logged-in toast and reports no result.
        CloudGamePayDialog timeDialog = new CloudGamePayDialog();
        timeDialog.setTimeProduct(bean("{\"id\":21,\"name\":\"10小时时长卡\",\"price\":\"12.00\"}", CloudTimeBean.ProductBean.class),
                (result, code) -> results.add(code + " " + result));
        Dialog window = show(timeDialog);
        window.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> Toasts.shownIn(host) != null);
        assertEquals("not logged in", Toasts.shownIn(host));

        // Now logged in, but goods id 99 is unknown to the backend, so the order is refused with a
        // toast and again nothing is reported.
        Backend.logIn("ida");
        SaveMoneyPayDialog cardDialog = new SaveMoneyPayDialog();
        cardDialog.setSaveMoneyItem(bean("{\"id\":99,\"title\":\"x\",\"price\":\"1\"}", SaveMoneyCenterBean.ListBean.class),
                (result, code) -> results.add(code + " " + result));
        Dialog cardWindow = show(cardDialog);
        cardWindow.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> "no such goods".equals(Toasts.shownIn(host)));
        assertEquals("no such goods", Toasts.shownIn(host));
        assertTrue(results.isEmpty());

        // The first dialog is still open; its close icon reports 199 with an empty result, which
        // the list shows as "199 ".
        window.findViewById(R.id.iv_close).performClick();
        assertEquals("[199 ]", results.toString());
        assertFalse(window.isShowing());
    }

    @Test
    public void retentionOfferShowsTheProductAndFourPerksAndReportsTheChoice() {
        CloudVipBean.ProductBean product = bean("{\"id\":11,\"name\":\"月卡会员\",\"price\":\"30.00\"}", CloudVipBean.ProductBean.class);
        // Five perks are given, but the grid shows only four, and the fourth shown is the fourth
        // in the list.
        ArrayList<CloudVipBean.InterestsBean> perks = new Gson().fromJson(
                "[{\"id\":1,\"name\":\"免广告\"},{\"id\":2,\"name\":\"加速\"},{\"id\":3,\"name\":\"排队优先\"},{\"id\":4,\"name\":\"礼包\"},{\"id\":5,\"name\":\"折扣\"}]",
                new TypeToken<ArrayList<CloudVipBean.InterestsBean>>() {
                }.getType());
        CloudVipPayCloseDialog dialog = new CloudVipPayCloseDialog();
        List<Object> chosen = new ArrayList<>();
        dialog.setData(product, perks, (result, code) -> {
            chosen.add(result);
            chosen.add(code);
        });
        Dialog window = show(dialog);
        assertEquals("开通月卡会员仅30.00元", text(window, R.id.tv_title));
        RecyclerView grid = window.findViewById(R.id.rv_vip_content);
        // A RecyclerView binds no view holders until it is measured and laid out, so the test
        // forces a 1000 by 1000 layout before reading position 3.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("礼包", ((TextView) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_name)).getText().toString());

        // Commit hands back the same product object with code 200 and closes the dialog.
        window.findViewById(R.id.tv_commit).performClick();
        assertSame(product, chosen.get(0));
        assertEquals(200, chosen.get(1));
        assertFalse(window.isShowing());
    }
}
