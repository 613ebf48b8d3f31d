/*
 * Walks the wallet flows that start from the Me tab of a main screen reached through
 * Start.toMainScreen. When a name is given, the user is logged in on the test backend. Every
 * activity a test opens passes through the Screens rule's keep, and the rule's server() exposes
 * the backend's payment records, which the charge test reads and marks paid. Rows are found by a
 * text they show, then climbed to the ancestor that holds the wanted button or field. Results are
 * checked through view texts and colours, started intents, FeDownloadManager, BookingManager and
 * the server's orders.
 */
package io.melrevan.virtualapp.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.cloud.ExchangeShopActivity;
import io.melrevan.virtualapp.ui.cloud.ShanbTaskActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Toasts;
import testing.Views;

/**
 * The wallet and game coins, from Me: the balances, the games game coins are good for (with
 * search), the charge (real-name first; the order stays unpaid and the balance with it) and the
 * game-coin records with their type filter; the one sw-coin balance of the wallet, the task centre
 * and the exchange shop.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
    /**
     * The coin games in the order the lists show them; the wallet's game list, that list after its
     * search is cleared, and the charge screen's grid dialog are all compared with it.
     */
    static final List<String> COIN_GAMES = Arrays.asList("星际远航", "像素农场", "极速赛车", "枪战英雄", "龙之谷传说");

    /**
     * Each activity a test opens passes through keep, which returns it for use; server() gives the
     * backend behind the screens.
     */
    @Rule
    public final Screens screens = new Screens();

    static String text(View root, int id) {
        // The id must name a TextView in the given view tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen on its Me tab, the user logged in when named. */
    private MainActivity meTab(String user) {
        MainActivity main = screens.keep(Start.toMainScreen());
        if (user != null) {
            // The login follows the main screen's start, before Me is opened.
            Backend.logIn(user);
        }
        Views.press(main.findViewById(R.id.rbMine));
        return main;
    }

    /** Me → wallet, once the balances came. */
    private FunctionActivity wallet(MainActivity main) {
        main.findViewById(R.id.mine_wallet).performClick();
        // The wallet opens as a FunctionActivity taken from the intent the main screen started.
        FunctionActivity wallet = screens.keep(GamePages.next(main, FunctionActivity.class));
        // Each call opens a new wallet screen, so calling it again later reads the balances as
        // they stand then.
        MainLooper.idleUntil(() -> ((TextView) wallet.findViewById(R.id.tv_coin_introduce)).length() > 0);
        return wallet;
    }

    /** The coins of the record whose status is this. */
    private static TextView coinsOfRecord(View records, String status) {
        View row = GamePages.viewWith(records, status);
        // The climb stops at the nearest ancestor that holds a tv_coin, so the coins returned
        // belong to the same record as the status text, which must lie inside such a row.
        while (row.findViewById(R.id.tv_coin) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_coin);
    }

    @Test
    public void meOpensTheWalletWithTheBalancesAndTheCoinGamesSearchable() {
        MainActivity main = meTab("coinfan");
        FunctionActivity wallet = wallet(main);
        View page = wallet.getWindow().getDecorView();
        // The title is searched for only within view_title, so other texts on the page do not
        // match.
        assertEquals("钱包", GamePages.viewWith(wallet.findViewById(R.id.view_title), "钱包").getText().toString());
        // No coins before any charge.
        assertEquals("0", text(page, R.id.tv_coin_count));
        // the sw coins start at the shop's start balance
        assertEquals("600", text(page, R.id.tv_swcoin_count));
        assertTrue(text(page, R.id.tv_coin_introduce).startsWith("游戏币可在支持游戏币的游戏内充值时抵扣"));
        assertTrue(text(page, R.id.tv_swcoin_introduce).startsWith("闪币通过完成任务获得"));
        // sw coins are earned in the task centre
        wallet.findViewById(R.id.tv_swcoin_get).performClick();
        // The task centre's start is read from the wallet's shadow, without building it.
        assertEquals(ShanbTaskActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        wallet.findViewById(R.id.tv_game_list).performClick();
        // The coin-game list is another FunctionActivity, started from the wallet.
        FunctionActivity list = screens.keep(GamePages.next(wallet, FunctionActivity.class));
        View root = list.getWindow().getDecorView();
        MainLooper.idleUntil(() -> !Views.texts(root, R.id.tv_game_name).isEmpty());
        assertEquals(COIN_GAMES, Views.texts(root, R.id.tv_game_name));

        EditText keyword = list.findViewById(R.id.et_search);
        // Typing filters the list down to the one game whose name holds the keyword.
        keyword.setText("赛车");
        MainLooper.idleUntil(() -> Views.texts(root, R.id.tv_game_name).size() == 1);
        assertEquals(Collections.singletonList("极速赛车"), Views.texts(root, R.id.tv_game_name));

        // no game holds the keyword: the empty view covers the list
        View empty = list.findViewById(R.id.default_loading_view);
        keyword.setText("无此游戏");
        MainLooper.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // isShown also requires every ancestor to be visible, so the message is really on screen.
        assertTrue(GamePages.viewWith(empty, "未找到您查找的游戏～").isShown());

        // Clearing the search restores the full list and hides the empty view again.
        list.findViewById(R.id.iv_search_clear).performClick();
        MainLooper.idleUntil(() -> empty.getVisibility() == View.GONE);
        assertEquals(COIN_GAMES, Views.texts(root, R.id.tv_game_name));
    }

    @Test
    public void whatTheExchangeShopSpendsShowsInTheWalletAndTheTaskCentre() {
        MainActivity main = meTab("shopper");
        main.findViewById(R.id.mine_exchange_shop).performClick();
        ExchangeShopActivity shop = screens.keep(GamePages.next(main, ExchangeShopActivity.class));
        View shopPage = shop.getWindow().getDecorView();
        // The balance text is empty until the shop's data arrives.
        MainLooper.idleUntil(() -> text(shopPage, R.id.tv_exchange_balance).length() > 0);
        assertEquals("我的闪币：600", text(shopPage, R.id.tv_exchange_balance));
        View goods = shop.findViewById(R.id.rv_exchange_goods);
        // The goods rows are laid out before a row is searched for by its text.
        ListRows.layout(goods);
        View row = GamePages.viewWith(goods, "云游戏时长30分钟");
        // Climbs from the goods name to its row's exchange button.
        while (row.findViewById(R.id.tv_goods_exchange) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_goods_exchange).performClick();
        // Confirming the 100-coin cost lowers the balance from 600 to 500.
        GamePages.dialogWith("确定花费100闪币").findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> "我的闪币：500".equals(text(shopPage, R.id.tv_exchange_balance)));
        assertEquals("我的闪币：500", text(shopPage, R.id.tv_exchange_balance));

        // A newly opened wallet and the task centre both read the lowered balance.
        assertEquals("500", text(wallet(main).getWindow().getDecorView(), R.id.tv_swcoin_count));
        main.findViewById(R.id.mine_center_task).performClick();
        ShanbTaskActivity tasks = screens.keep(GamePages.next(main, ShanbTaskActivity.class));
        MainLooper.idleUntil(() -> text(tasks.getWindow().getDecorView(), R.id.tv_task_coin).length() > 0);
        assertEquals("我的闪币：500", text(tasks.getWindow().getDecorView(), R.id.tv_task_coin));
    }

    /** The start button of the game's row in a list. */
    private static TextView startButton(View list, String game) {
        // Lays out the rows first; because it is called again for each check, every call reads the
        // row as it is currently bound.
        ListRows.layout(list);
        View row = GamePages.viewWith(list, game);
        while (row.findViewById(R.id.tv_start) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_start);
    }

    @Test
    public void theCoinGameButtonsDownloadOrBookAndCancel() {
        FunctionActivity wallet = wallet(meTab("booker"));
        wallet.findViewById(R.id.tv_game_list).performClick();
        FunctionActivity list = screens.keep(GamePages.next(wallet, FunctionActivity.class));
        View root = list.getWindow().getDecorView();
        MainLooper.idleUntil(() -> !Views.texts(root, R.id.tv_game_name).isEmpty());

        // a game with a package: its download is under way, first in the queue
        startButton(root, "像素农场").performClick();
        // The tap queues a download whose head task carries the game's package name.
        MainLooper.idleUntil(() -> !FeDownloadManager.getInstance().getHeadTasks().isEmpty());
        assertEquals("com.example.pixelfarm", FeDownloadManager.getInstance().getHeadTasks().get(0).getPackageName());
        // Only the queueing is checked here; the task is cancelled straight after.
        FeDownloadManager.getInstance().cancelDownloadTask("com.example.pixelfarm", 1);

        // a game not out yet is booked, and the button then cancels the booking
        assertEquals("预约", startButton(root, "极速赛车").getText().toString());
        startButton(root, "极速赛车").performClick();
        MainLooper.idleUntil(() -> "已预约".equals(startButton(root, "极速赛车").getText().toString()));
        // BookingManager's record for 104 follows the button: set after the first tap and cleared
        // after the second.
        assertTrue(BookingManager.getInstance().isBooked(104));
        startButton(root, "极速赛车").performClick();
        MainLooper.idleUntil(() -> "预约".equals(startButton(root, "极速赛车").getText().toString()));
        assertFalse(BookingManager.getInstance().isBooked(104));
    }

    @Test
    public void aGuestIsSentToLogInInsteadOfTheWallet() {
        MainActivity main = meTab(null);
        main.findViewById(R.id.mine_wallet).performClick();
        // A guest is started on the login screen.
        assertEquals(LoginResigterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only one activity was started, so the wallet never opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chargingAsksForRealNameThenLeavesTheOrderUnpaidAndTheRecordsFilterByType() {
        MainActivity main = meTab("topup");
        FunctionActivity wallet = wallet(main);
        wallet.findViewById(R.id.tv_coin_get).performClick();
        GameCoinChargeActivity charge = screens.keep(GamePages.next(wallet, GameCoinChargeActivity.class));
        View root = charge.getWindow().getDecorView();
        // The packages load asynchronously; once their prices show, the rest of the page is read.
        MainLooper.idleUntil(() -> !Views.texts(root, R.id.tv_price).isEmpty());
        assertEquals("当前余额：0 游戏币", text(root, R.id.tv_balance));
        assertEquals(Arrays.asList("10游戏币", "50游戏币", "100游戏币", "500游戏币"), Views.texts(root, R.id.tv_name));
        // The pay label shows the price of the first package, which is selected at the start.
        assertEquals("立即支付 ¥10.00", text(root, R.id.tv_pay));

        // the games game coins are good for, in the grid dialog
        charge.findViewById(R.id.tv_coin_games).performClick();
        // Waits until the newest dialog is the grid dialog.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GameCoinListDialog);
        Dialog games = ShadowDialog.getLatestDialog();
        assertEquals(COIN_GAMES, Views.texts(games.getWindow().getDecorView(), R.id.tv_name));
        games.findViewById(R.id.tv_cancel).performClick();
        // tv_cancel dismisses the grid.
        assertFalse(games.isShowing());

        // not real-named yet: no order, the real-name page instead
        charge.findViewById(R.id.tv_pay).performClick();
        assertEquals("充值前请先完成实名认证", Toasts.shownIn(charge));
        // The real-name page is a FunctionActivity opened with the PAGE_AUTHENTICATION type.
        FunctionActivity auth = screens.keep(GamePages.next(charge, FunctionActivity.class));
        assertEquals(FunctionActivity.PAGE_AUTHENTICATION, auth.getIntent().getIntExtra("type", 0));
        // No order exists yet, so the first order made later takes the first number.
        assertNull(screens.server().payments.order("P00000001"));
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("王美林");
        ((EditText) auth.findViewById(R.id.et_auth_id_card)).setText("110101199203154527");
        auth.findViewById(R.id.tv_auth_submit).performClick();
        // A submitted form finishes the real-name page, which returns the test to the charge
        // screen.
        MainLooper.idleUntil(auth::isFinishing);

        Taps.tap(root, "100游戏币");
        // The pay label follows the selected package.
        assertEquals("立即支付 ¥98.00", text(root, R.id.tv_pay));
        // the user waits a moment before tapping pay again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        charge.findViewById(R.id.tv_pay).performClick();
        // The order is made on the server and then left unpaid, so the wait covers both the order
        // and the toast.
        MainLooper.idleUntil(() -> screens.server().payments.order("P00000001") != null && "支付未完成".equals(Toasts.shownIn(charge)));
        JsonObject order = screens.server().payments.order("P00000001");
        // The five order fields are joined with slashes so that one comparison checks them all.
        assertEquals("game_coin/43/98.00/alipay/1", order.get("goods_type").getAsString() + "/" + order.get("goods_id").getAsInt()
                + "/" + order.get("price").getAsString() + "/" + order.get("pay_type").getAsString() + "/" + order.get("pay_status").getAsInt());
        // An unpaid order leaves the balance at 0.
        assertEquals("当前余额：0 游戏币", text(root, R.id.tv_balance));

        // WeChat Pay: the order is made, but there is no WeChat to pay it in
        charge.findViewById(R.id.ll_pay_weixin).performClick();
        assertEquals(View.VISIBLE, charge.findViewById(R.id.iv_weixin_check).getVisibility());
        // Choosing ll_pay_weixin moves the check mark to it.
        assertEquals(View.INVISIBLE, charge.findViewById(R.id.iv_alipay_check).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        charge.findViewById(R.id.tv_pay).performClick();
        MainLooper.idleUntil(() -> "请先安装微信".equals(Toasts.shownIn(charge)));
        // The second order takes the next number, with its own pay type and status.
        assertEquals("weixin/1", screens.server().payments.order("P00000002").get("pay_type").getAsString()
                + "/" + screens.server().payments.order("P00000002").get("pay_status").getAsInt());
        assertEquals("当前余额：0 游戏币", text(root, R.id.tv_balance));

        // the payment provider's word, which only this test gives, pays the first order
        screens.server().payments.markPaid("P00000001");
        // 明细 in the title bar opens the records.
        GamePages.viewWith(charge.findViewById(R.id.title_bar), "明细").performClick();
        GameCoinDetailsActivity details = screens.keep(GamePages.next(charge, GameCoinDetailsActivity.class));
        View records = details.getWindow().getDecorView();
        MainLooper.idleUntil(() -> Views.texts(records, R.id.tv_status).size() == 2);
        assertEquals("全部", text(records, R.id.tv_deal_type));
        // The newest record comes first: P00000002 above P00000001.
        assertEquals(Arrays.asList("充值 · 100游戏币", "充值 · 100游戏币"), Views.texts(records, R.id.tv_title));
        assertEquals(Arrays.asList("未支付", "已到账"), Views.texts(records, R.id.tv_status));
        assertEquals(Arrays.asList("订单号：P00000002", "订单号：P00000001"), Views.texts(records, R.id.tv_order_no));
        // coins not credited yet are greyed
        assertEquals(Color.parseColor("#FFBBBBBB"), coinsOfRecord(records, "未支付").getCurrentTextColor());
        assertEquals(Color.parseColor("#FFFF8228"), coinsOfRecord(records, "已到账").getCurrentTextColor());

        // consumption: none here
        View loading = details.findViewById(R.id.loading_view);
        // tv_deal_type opens the type filter dialog.
        details.findViewById(R.id.tv_deal_type).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tv_Consumption).performClick();
        // The "暂无" text may not exist before the answer comes, so the wait checks it for null
        // before asking whether it shows.
        MainLooper.idleUntil(() -> GamePages.viewWith(loading, "暂无") != null && GamePages.viewWith(loading, "暂无").isShown());
        assertEquals("消费", text(records, R.id.tv_deal_type));
        assertTrue(loading.isShown());

        // charges: both again
        details.findViewById(R.id.tv_deal_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_charge).performClick();
        // Picking the charge type hides the empty view once the records come back.
        MainLooper.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals("充值", text(records, R.id.tv_deal_type));
        assertEquals(Arrays.asList("未支付", "已到账"), Views.texts(records, R.id.tv_status));

        // the wallet, opened again, reads the paid coins
        FunctionActivity again = wallet(main);
        // The paid order's 100 coins reach the balance once the wallet loads again.
        MainLooper.idleUntil(() -> "100".equals(text(again.getWindow().getDecorView(), R.id.tv_coin_count)));
        assertEquals("100", text(again.getWindow().getDecorView(), R.id.tv_coin_count));
    }
}
