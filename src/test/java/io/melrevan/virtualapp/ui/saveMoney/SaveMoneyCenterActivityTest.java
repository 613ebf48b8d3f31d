package io.melrevan.virtualapp.ui.saveMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.Payments;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.RealName;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Toasts;
import testing.Views;

/**
 * The savings card, opened from the Me tab: its plans and perks, buying through the pay dialog
 * (the order stays unpaid), the real-name gate, the card's games and orders, and the card a paid
 * order gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveMoneyCenterActivityTest {
    @Rule
    public final Screens screens = new Screens();

    /** The main screen, with the Me tab showing. */
    private ActivityController<MainActivity> meTab() {
        Start.serverSettings();
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        Views.press(main.get().findViewById(R.id.rbMine));
        return main;
    }

    /** The card screen a tap on Me's savings-card entry opened, once its rows show. */
    private SaveMoneyCenterActivity openFromMe(ActivityController<MainActivity> main) {
        View entry = main.get().findViewById(R.id.tv_save_money);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        SaveMoneyCenterActivity card = screens.keep(GamePages.next(main.get(), SaveMoneyCenterActivity.class));
        MainLooper.idleUntil(() -> rows(card).getAdapter().getItemCount() > 0);
        return card;
    }

    private static RecyclerView rows(SaveMoneyCenterActivity card) {
        return card.findViewById(R.id.recyclerView);
    }

    private static String commitText(SaveMoneyCenterActivity card) {
        return ((TextView) card.findViewById(R.id.tv_commit)).getText().toString();
    }

    private static DialogFragment payDialog(FragmentActivity screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CloudGamePayDialog.class.getSimpleName());
    }

    /** The FunctionActivity page a tap on the card screen opened, once its list shows rows. */
    private RecyclerView page(SaveMoneyCenterActivity card, int type) {
        FunctionActivity page = screens.keep(GamePages.next(card, FunctionActivity.class));
        assertEquals(type, page.getIntent().getExtras().getInt("type"));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ListRows.layout(page.getWindow().getDecorView());
        return list;
    }

    @Test
    public void fromMeTheCardShowsItsPlansAndPerksAndBuyingItLeavesTheOrderUnpaid() {
        ActivityController<MainActivity> main = meTab();
        UserBean user = Backend.logIn("saver");
        RealName.authenticate("王小明", "110105199003071234");
        SaveMoneyCenterActivity card = openFromMe(main);

        // the first plan is chosen: its price on the button, its gifts and perks in the rows
        assertEquals("立即开通¥9.90元", commitText(card));
        View list = rows(card);
        ListRows.layout(card.getWindow().getDecorView());
        assertNotNull(GamePages.viewWith(list, "选择套餐"));
        assertNotNull(GamePages.viewWith(list, "每月代金券"));
        assertNotNull(GamePages.viewWith(list, "每日登录领闪币"));
        Taps.tap(list, "季卡");
        assertEquals("立即开通¥26.90元", commitText(card));

        card.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> payDialog(card) != null && payDialog(card).getDialog() != null);
        Dialog pay = payDialog(card).getDialog();
        assertEquals("省钱卡季卡", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        pay.findViewById(R.id.tv_zfb).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> "支付未完成".equals(Toasts.shownIn(card)));
        assertEquals("支付未完成", Toasts.shownIn(card));

        // the order is there, unpaid, and the card is not: the screen still offers the plans
        JsonObject order = screens.server().payments.order("P00000001");
        assertEquals(user.getUid() + "/save_money_card/32/" + Payments.UNPAID, order.get("uid").getAsString() + "/"
                + order.get("goods_type").getAsString() + "/" + order.get("goods_id").getAsInt() + "/" + order.get("pay_status").getAsInt());
        assertEquals("立即开通¥26.90元", commitText(card));
        assertNull(GamePages.viewWith(list, "您拥有的代金券"));

        // the games the card is used in
        View title = GamePages.viewWith(list, "选择套餐");
        while (title.getParent() != list) {
            title = (View) title.getParent();
        }
        title.findViewById(R.id.tv_more).performClick();
        RecyclerView games = page(card, 55);
        assertNotNull(GamePages.viewWith(games, "像素农场"));
        assertNull(GamePages.viewWith(games, "星际远航"));
        // the orders: the unpaid one
        card.findViewById(R.id.tv_order).performClick();
        RecyclerView orders = page(card, 57);
        assertNotNull(GamePages.viewWith(orders, "省钱卡季卡"));
        assertNotNull(GamePages.viewWith(orders, "待支付"));
        assertNotNull(GamePages.viewWith(orders, "P00000001"));
        assertNull(GamePages.viewWith(orders, "P00000002"));

    }

    @Test
    public void withoutLoginTheScreenAsksForItAndWithoutRealNameItSellsNothing() {
        // the card's tag on a game's page, without a login: the login screen, and backing out of it closes the card
        ActivityController<GameDetailActivity> game = screens.add(GamePages.open(screens.add(Start.toMainScreen()), 102));
        Taps.tap(game.get().getWindow().getDecorView(), "省钱卡");
        ActivityController<SaveMoneyCenterActivity> first = screens.add(GamePages.next(game.get(), SaveMoneyCenterActivity.class));
        ShadowActivity.IntentForResult login = shadowOf(first.get()).getNextStartedActivityForResult();
        assertEquals(LoginResigterActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(first.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(first.get().isFinishing());

        // a user without real-name authentication is stopped by its prompt: no pay dialog, no order
        Backend.logIn("anon");
        Start.serverSettings();
        SaveMoneyCenterActivity card = screens.keep(Robolectric.buildActivity(SaveMoneyCenterActivity.class).setup());
        MainLooper.idleUntil(() -> rows(card).getAdapter().getItemCount() > 0);
        card.findViewById(R.id.tv_go_buy).performClick();
        MainLooper.idleUntil(() -> true);
        DialogFragment prompt = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag(PreventAddictionDialog.class.getSimpleName());
        assertNotNull(prompt);
        assertTrue(prompt.getDialog().isShowing());
        assertNull(payDialog(card));
        assertNull(screens.server().payments.order("P00000001"));
    }

    @Test
    public void aPaidOrderGivesTheCardWithItsVouchersAndItsEntitlementsReadBackAsBooleans() {
        UserBean user = Backend.logIn("payer");
        RealName.authenticate("李小红", "11010519950812002X");
        SaveMoneyCenterActivity offer = screens.keep(Robolectric.buildActivity(SaveMoneyCenterActivity.class).setup());
        MainLooper.idleUntil(() -> rows(offer).getAdapter().getItemCount() > 0);
        offer.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> payDialog(offer) != null && payDialog(offer).getDialog() != null);
        // WeChat Pay, the default: the order goes to WeChat and this test says it was paid
        payDialog(offer).getDialog().findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> screens.server().payments.order("P00000001") != null);
        screens.server().payments.markPaid("P00000001");

        SaveMoneyCenterActivity card = screens.keep(Robolectric.buildActivity(SaveMoneyCenterActivity.class).setup());
        MainLooper.idleUntil(() -> rows(card).getAdapter().getItemCount() > 0);
        ListRows.layout(card.getWindow().getDecorView());
        View list = rows(card);
        assertNotNull(GamePages.viewWith(list, "您拥有的代金券"));
        assertEquals(1 + 3 + 1 + 3, rows(card).getAdapter().getItemCount());
        assertNotNull(GamePages.viewWith(list, "10元无门槛代金券"));
        // the wealth's entitlements are kept as the booleans their readers ask for
        assertFalse(PreferenceHelper.getInstance().getBoolean("sw_user_open_name", true));
        assertFalse(PreferenceHelper.getInstance().getBoolean("sw_user_game_name", true));
        assertFalse(MultiProcessSp.getInstance().getBoolean("s_level", true));

        // renewing: the plans again, priced for renewal; back returns to the card
        card.findViewById(R.id.tv_commit).performClick();
        MainLooper.idleUntil(() -> commitText(card).startsWith("立即续费"));
        assertEquals("立即续费¥9.90元", commitText(card));
        card.findViewById(R.id.iv_back).performClick();
        MainLooper.idleUntil(() -> GamePages.viewWith(rows(card), "您拥有的代金券") != null);
        assertFalse(card.isFinishing());
    }
}
