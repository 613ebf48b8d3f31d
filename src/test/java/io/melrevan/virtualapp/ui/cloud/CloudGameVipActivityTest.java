/*
 * Runs the cloud VIP purchase flow under Robolectric against the test backend, with the page
 * opened either from the Me tab or built directly. open waits until the price list, the commit
 * label and the page fragment's userWealth field are all in place before a test acts. Pay,
 * anti-addiction and retention dialogs are looked up in the child fragment manager of the fragment
 * in fl_vip_container, and shown counts only one whose dialog is actually showing. The server's
 * payments record each order a pay tap creates, so a test can read one as unpaid or mark it paid,
 * then open a new page to see the member state that brings.
 */
package io.melrevan.virtualapp.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.calromex.yunyou.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Payments;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.dialog.pay.CloudVipPayCloseDialog;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.RealName;
import testing.Screens;
import testing.Start;
import testing.Toasts;
import testing.Views;

/**
 * Cloud VIP from the Me tab's VIP entry: the products and perks, the terms checkbox and the
 * real-name gate before the pay dialog, buying that leaves the order unpaid (no VIP marker), the
 * retention offer on closing it, and the member a paid order makes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameVipActivityTest {
    /**
     * Besides keeping the screens, the rule gives the tests the backend server, whose payments
     * they read and change.
     */
    @Rule
    public final Screens screens = new Screens();

    /** The VIP screen, once its products show and the user's wealth has come. */
    private CloudGameVipActivity open(ActivityController<CloudGameVipActivity> controller) {
        CloudGameVipActivity vip = screens.keep(controller);
        // All three must hold, so a test starts only after the products, the price on the button
        // and the user's wealth have all arrived; userWealth is read by reflection from the page
        // fragment.
        MainLooper.idleUntil(() -> prices(vip).getAdapter().getItemCount() > 0 && commit(vip).getText().length() > 0
                && ReflectionHelpers.getField(page(vip), "userWealth") != null);
        // Layout gives the price and perk rows their views, so their texts can be found.
        ListRows.layout(vip.getWindow().getDecorView());
        return vip;
    }

    private static RecyclerView prices(CloudGameVipActivity vip) {
        return vip.findViewById(R.id.rv_price);
    }

    private static TextView commit(CloudGameVipActivity vip) {
        return vip.findViewById(R.id.tv_commit);
    }

    private static Fragment page(CloudGameVipActivity vip) {
        return vip.getSupportFragmentManager().findFragmentById(R.id.fl_vip_container);
    }

    private static DialogFragment shown(CloudGameVipActivity vip, Class<?> type) {
        // Dialogs are tagged with their class's simple name; a fragment whose dialog is not yet
        // created or no longer showing gives null, just like a missing one.
        DialogFragment dialog = (DialogFragment) page(vip).getChildFragmentManager().findFragmentByTag(type.getSimpleName());
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** Taps the commit button and waits for the pay dialog. */
    private static Dialog payDialog(CloudGameVipActivity vip) {
        commit(vip).performClick();
        // The commit tap opens the pay dialog only after its checks pass, so the callers set the
        // terms and real-name state first.
        MainLooper.idleUntil(() -> shown(vip, CloudGamePayDialog.class) != null);
        return shown(vip, CloudGamePayDialog.class).getDialog();
    }

    @Test
    public void fromMeTheVipPageShowsProductsAndPerksAndBuyingLeavesTheOrderUnpaid() {
        Start.serverSettings();
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        UserBean user = Backend.logIn("vipper");
        // Authenticating first keeps the anti-addiction gate from standing in for the pay dialog,
        // as the second test shows.
        RealName.authenticate("赵大勇", "110105198801011235");
        Views.press(main.get().findViewById(R.id.rbMine));
        main.get().findViewById(R.id.iv_vip_bg).performClick();
        CloudGameVipActivity vip = open(GamePages.next(main.get(), CloudGameVipActivity.class));

        // three products, the first chosen; the perks, less those the page leaves out
        assertEquals(3, prices(vip).getAdapter().getItemCount());
        // The first product is chosen when the page opens, so the button shows its 30.00 price.
        assertEquals("立即支付30.00元", commit(vip).getText().toString());
        RecyclerView perks = vip.findViewById(R.id.rv_vip_power_container);
        // Seven perks are shown: 免开屏广告 is one the page leaves out, while 优先排队 and 赠送60小时 stay.
        assertEquals(7, perks.getAdapter().getItemCount());
        assertNotNull(GamePages.viewWith(perks, "优先排队"));
        assertNull(GamePages.viewWith(perks, "免开屏广告"));
        assertNotNull(GamePages.viewWith(perks, "赠送60小时"));

        // the terms must be accepted first
        CheckBox terms = vip.findViewById(R.id.check_protocol);
        assertFalse(terms.isChecked());
        commit(vip).performClick();
        // With the terms unchecked, the tap only toasts and opens no pay dialog.
        assertEquals("未勾选《会员服务协议》", Toasts.shownIn(vip));
        assertNull(shown(vip, CloudGamePayDialog.class));

        terms.setChecked(true);
        Dialog pay = payDialog(vip);
        assertEquals("月卡会员", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        // tv_zfb switches away from the default method that the second test pays with.
        pay.findViewById(R.id.tv_zfb).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        // The wait is for the toast that says the payment did not complete.
        MainLooper.idleUntil(() -> "支付未完成".equals(Toasts.shownIn(vip)));

        // The first order the backend creates has the number P00000001.
        JsonObject order = screens.server().payments.order("P00000001");
        // Joining four fields into one string checks them in one assertion: the user's uid, goods
        // type cloud_vip, goods id 11 and the unpaid status.
        assertEquals(user.getUid() + "/cloud_vip/11/" + Payments.UNPAID, order.get("uid").getAsString() + "/"
                + order.get("goods_type").getAsString() + "/" + order.get("goods_id").getAsInt() + "/" + order.get("pay_status").getAsInt());
        // not a member: no VIP marker, no VIP queue grade, the page still sells
        assertFalse(FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH));
        // With true as the default, only a stored false passes, so the unpaid buy must have
        // written u_level as false and not just left it unset.
        assertFalse(MultiProcessSp.getInstance().getBoolean("u_level", true));
        assertEquals("立即支付30.00元", commit(vip).getText().toString());

        // back on Me, which reads the wealth again: no VIP badge
        TextView tip = main.get().findViewById(R.id.tv_vip_des);
        // Clearing the tip first makes the wait below see the text written on resume, not the text
        // already there.
        tip.setText("");
        // Pausing and resuming makes the Me tab read the wealth again.
        main.pause().resume();
        MainLooper.idleUntil(() -> tip.getText().length() > 0);
        assertEquals("开通会员畅享多种权益", tip.getText().toString());
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_vip_icon).getVisibility());
    }

    @Test
    public void realNameComesFirstClosingThePayDialogOffersToStayAndAPaidOrderMakesAMember() {
        Start.serverSettings();
        Backend.logIn("newbie");
        // Built straight, without the Me tab: the user is logged in but not authenticated.
        CloudGameVipActivity first = open(Robolectric.buildActivity(CloudGameVipActivity.class).setup());
        ((CheckBox) first.findViewById(R.id.check_protocol)).setChecked(true);
        commit(first).performClick();
        // The anti-addiction dialog comes up in place of the pay dialog, and no order is made.
        MainLooper.idleUntil(() -> shown(first, PreventAddictionDialog.class) != null);
        assertNotNull(shown(first, PreventAddictionDialog.class));
        assertNull(shown(first, CloudGamePayDialog.class));
        assertNull(screens.server().payments.order("P00000001"));

        // authenticated, the pay dialog opens; closing it offers the product again, and taking the offer reopens it
        RealName.authenticate("孙小梅", "110105199208150026");
        // A new page is opened after authentication.
        CloudGameVipActivity vip = open(Robolectric.buildActivity(CloudGameVipActivity.class).setup());
        ((CheckBox) vip.findViewById(R.id.check_protocol)).setChecked(true);
        Dialog pay = payDialog(vip);
        pay.findViewById(R.id.iv_close).performClick();
        MainLooper.idleUntil(() -> shown(vip, CloudVipPayCloseDialog.class) != null);
        Dialog offer = shown(vip, CloudVipPayCloseDialog.class).getDialog();
        // The offer repeats the chosen product and its 30.00 price.
        assertEquals("开通月卡会员仅30.00元", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        offer.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> shown(vip, CloudGamePayDialog.class) != null);
        pay = shown(vip, CloudGamePayDialog.class).getDialog();

        // WeChat Pay, the default; the test says the order was paid: the account is a member
        pay.findViewById(R.id.tv_commit).performClick();
        // Waits until the tap has created the order, so markPaid has an order to change.
        MainLooper.idleUntil(() -> screens.server().payments.order("P00000001") != null);
        screens.server().payments.markPaid("P00000001");
        // A new page reads the paid state from the server.
        CloudGameVipActivity member = open(Robolectric.buildActivity(CloudGameVipActivity.class).setup());
        // Here false is the default, so only a stored true passes: the mirror of the check in the
        // first test.
        MainLooper.idleUntil(() -> MultiProcessSp.getInstance().getBoolean("u_level", false));
        assertTrue(MultiProcessSp.getInstance().getBoolean("u_level", false));
        // A member's button no longer offers to pay outright.
        assertFalse(commit(member).getText().toString().startsWith("立即支付"));
        // a member renews through the renewal dialog before paying
        ((CheckBox) member.findViewById(R.id.check_protocol)).setChecked(true);
        commit(member).performClick();
        Dialog renewal = null;
        // The renewal dialog is not looked up through shown but among all dialogs Robolectric has
        // seen shown, by its btn_sure view; the last showing match is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_sure) != null) {
                renewal = dialog;
            }
        }
        assertNull(shown(member, CloudGamePayDialog.class));
        assertNotNull(renewal);
        renewal.findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> shown(member, CloudGamePayDialog.class) != null);
        assertNotNull(shown(member, CloudGamePayDialog.class));
    }
}
