/*
 * Drives CouponGiftManager against the local backend server with a logged-in user, checking the
 * result codes its callbacks report and what it writes back into the beans and preferences. Every
 * callback appends its code to results, and awaitResult idles the main looper until the next code
 * arrives, so each receive call is followed by one awaitResult before the next call.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.VipGameGiftBean;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import testing.Backend;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CouponGiftManagerTest {
    private final CouponGiftManager manager = CouponGiftManager.getInstance();
    private final List<Integer> results = new ArrayList<>();
    private Application app;
    private StandInServer server;
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.start();
        user = Backend.logIn("gina");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the callback after the ones already recorded: with one code in results, count is
     * 2, the looper idles until a second code arrives, and results.get(1) is returned.
     */
    private int awaitResult() {
        int count = results.size() + 1;
        MainLooper.idleUntil(() -> results.size() >= count);
        return results.get(count - 1);
    }

    @Test
    public void aCouponIsReceivedOnceAndRecordedForTheUser() {
        CouponInfoBean coupon = new Gson().fromJson("{\"id\":501,\"game_id\":101}", CouponInfoBean.class);

        manager.receiveCoupon(app, coupon, (bean, code) -> results.add(code));
        assertEquals(200, awaitResult());
        assertTrue(coupon.isReceive());
        // The local record is keyed by the logged-in user's uid and holds the received coupon's
        // id.
        assertEquals("501", PreferenceHelper.getInstance().getString("user_coupon_receive_local_record" + user.getCalromexUid()));

        // A fresh bean with the same id is refused with 199, so a receipt is tracked by id rather
        // than by bean object.
        manager.receiveCoupon(app, new Gson().fromJson("{\"id\":501,\"game_id\":101}", CouponInfoBean.class), (bean, code) -> results.add(code));
        assertEquals(199, awaitResult());
    }

    @Test
    public void giftsGiveTheirCodeAndVipGiftsRefuseOrdinaryUsers() {
        VipGameGiftBean gift = new Gson().fromJson("{\"id\":601}", VipGameGiftBean.class);
        manager.receiveVipGift(app, gift, (bean, code) -> results.add(code));
        assertEquals(200, awaitResult());
        assertTrue(gift.isReceive());
        // The gift code is filled into the bean from the server's reply.
        assertEquals("G601-7KQ2", gift.getGiftCode());

        // The same id 601 sent through receiveGift as an ordinary gift still yields 200.
        GiftInfoBean same = new Gson().fromJson("{\"id\":601}", GiftInfoBean.class);
        manager.receiveGift(app, same, (bean, code) -> results.add(code));
        assertEquals(200, awaitResult());

        VipGameGiftBean vipOnly = new Gson().fromJson("{\"id\":602}", VipGameGiftBean.class);
        manager.receiveVipGift(app, vipOnly, (bean, code) -> results.add(code));
        // Gift 602 is refused for this user, and the bean is left unmarked.
        assertEquals(199, awaitResult());
        assertFalse(vipOnly.isReceive());
    }
}
