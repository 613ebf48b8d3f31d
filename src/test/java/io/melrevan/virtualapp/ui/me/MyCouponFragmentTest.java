/*
 * Reaches the coupon tab of MyBenefitActivity through the Me tab, the way a user does, and checks
 * the hot-coupon list and what receiving a coupon leads to. couponTab must run first in each test:
 * it starts the app, dismisses start-up dialogs, logs in, opens the benefits page and waits for
 * its loading view to hide. hot and field lay out and read the list again on each call, because
 * rows change after a receipt. Dialogs are found by their text through GamePages.dialogWith.
 * Started screens are popped from the benefits activity's shadow.
 */
package io.melrevan.virtualapp.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;
import testing.Views;

/**
 * My coupons, from the Me tab's benefits: with none received, the coupons the user can still
 * receive ("hot") show; receiving one leads to its game, and a refused receipt leads nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponFragmentTest {
    @Rule
    public final Screens screens = new Screens();

    /** Me → 我的福利 → 优惠券, logged in, once the coupon page has its answers. */
    private MyBenefitActivity couponTab() {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        // Start-up dialogs are dismissed first, so later lookups by text only match dialogs this
        // test causes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // The user is logged in before the tab is opened, because the benefits entry sends a guest
        // to the login screen.
        Backend.logIn("tanwei");
        Views.press(main.get().findViewById(R.id.rbMine));
        main.get().findViewById(R.id.tv_benefit).performClick();
        MyBenefitActivity benefits = screens.keep(GamePages.next(main.get(), MyBenefitActivity.class));
        benefits.findViewById(R.id.tv_coupon).performClick();
        // The loading view can be absent until the coupon tab is built, so it is null-checked
        // before its visibility is read. GONE means the page has its answers.
        MainLooper.idleUntil(() -> benefits.findViewById(R.id.loading_view) != null
                && benefits.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ListRows.layout(benefits.getWindow().getDecorView());
        return benefits;
    }

    private static RecyclerView hot(MyBenefitActivity benefits) {
        // Laid out again on each call so the rows show the latest data after a receipt.
        ListRows.layout(benefits.getWindow().getDecorView());
        return benefits.findViewById(R.id.rv_hot_coupon);
    }

    private static TextView field(RecyclerView list, int row, int id) {
        // row is a child position in the laid-out list.
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void withNoneReceivedTheHotCouponsShowAndOneReceivedLeadsToItsGamesDownload() {
        MyBenefitActivity benefits = couponTab();
        assertEquals(View.VISIBLE, benefits.findViewById(R.id.cl_empty).getVisibility());
        assertEquals(View.GONE, benefits.findViewById(R.id.cl_content).getVisibility());
        RecyclerView hot = hot(benefits);
        // Two hot coupons, in the backend's order. The second is the one received below.
        assertEquals(2, hot.getChildCount());
        assertEquals("星际远航", field(hot, 0, R.id.tv_game_name).getText().toString());
        assertEquals("像素农场", field(hot, 1, R.id.tv_game_name).getText().toString());
        assertEquals("领取", field(hot, 1, R.id.tv_receive).getText().toString());

        // 像素农场 is not installed: received, the dialog offers its download
        field(hot, 1, R.id.tv_receive).performClick();
        // Receiving is asynchronous, and the download offer appears only after the server accepts.
        MainLooper.idleUntil(() -> GamePages.dialogWith("立即下载") != null);
        Dialog received = GamePages.dialogWith("立即下载");
        assertEquals("新人充值券", ((TextView) received.findViewById(R.id.tv_coupon_name)).getText().toString());
        // After the receipt the row's button changes from 领取 to 去使用 without the page being
        // reloaded.
        assertEquals("去使用", field(hot(benefits), 1, R.id.tv_receive).getText().toString());
        received.findViewById(R.id.tv_confirm).performClick();
        Intent detail = shadowOf(benefits).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("id", 0));
        // Confirming opens the game page for id 102 with autoDownLoad set to true.
        assertTrue(detail.getBooleanExtra("autoDownLoad", false));

        // received, a second tap goes straight to the dialog; closing it opens nothing
        field(hot(benefits), 1, R.id.tv_receive).performClick();
        // The dialog is looked up straight after the click, with no idle, so it must show
        // synchronously for an already-received coupon.
        Dialog again = GamePages.dialogWith("立即下载");
        again.findViewById(R.id.tv_cancel).performClick();
        // The earlier detail intent was already popped, so null here covers only the cancel.
        assertNull(shadowOf(benefits).getNextStartedActivity());
    }

    @Test
    public void aCouponReceivedElsewhereMeanwhileIsRefusedAndOpensNothing() {
        MyBenefitActivity benefits = couponTab();
        RecyclerView hot = hot(benefits);
        // meanwhile the user receives 星际远航's coupon from its game page
        CouponInfoBean star = new Gson().fromJson("{\"id\":501,\"game_id\":101}", CouponInfoBean.class);
        boolean[] done = new boolean[1];
        // Only a 200 answer sets done; any other code leaves it false.
        CouponGiftManager.getInstance().receiveCoupon(benefits, star, (bean, code) -> done[0] = code == 200);
        MainLooper.idleUntil(() -> done[0]);

        // hot was read before that receipt, so its first row still offers the coupon.
        field(hot, 0, R.id.tv_receive).performClick();
        // Waiting on this exact text keeps an older toast from satisfying the check.
        MainLooper.idleUntil(() -> "coupon already received".equals(Toasts.shownIn(benefits)));
        assertEquals("coupon already received", Toasts.shownIn(benefits));
        // Neither the download offer nor the open-game offer may appear after a refused receipt.
        assertNull(GamePages.dialogWith("立即"));
        assertNull(GamePages.dialogWith("打开游戏"));
        // The row keeps 领取 because the receipt was refused here and the page was not reloaded.
        assertEquals("领取", field(hot(benefits), 0, R.id.tv_receive).getText().toString());
        assertNull(shadowOf(benefits).getNextStartedActivity());

        // the page opened again lists the user's coupon, no longer the hot ones
        benefits.finish();
        // A fresh page opened directly on the coupon tab through EXTRA_TAB, so it asks the server
        // again.
        MyBenefitActivity reopened = screens.keep(org.robolectric.Robolectric.buildActivity(MyBenefitActivity.class,
                new Intent(benefits, MyBenefitActivity.class).putExtra(MyBenefitActivity.EXTRA_TAB, MyBenefitActivity.TAB_COUPON)).setup());
        // Content showing, with the empty section gone, means the page now finds a coupon the user
        // holds.
        MainLooper.idleUntil(() -> reopened.findViewById(R.id.cl_content) != null
                && reopened.findViewById(R.id.cl_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reopened.findViewById(R.id.cl_empty).getVisibility());
        assertNotNull(reopened.findViewById(R.id.fl_my_coupon));
    }
}
