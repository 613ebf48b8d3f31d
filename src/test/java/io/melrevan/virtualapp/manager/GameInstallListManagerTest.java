/*
 * Tests GameInstallListManager's allow-list of games that install natively, and how bean getters
 * consult it. The list is fetched from the backend server; until the answer arrives only listed
 * games pass, and a device model that the answer names lets every game pass. Beans with
 * is_app_start 1 report 2 when their game is allowed and then count as not black-started.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.VipGameGiftBean;
import testing.Backend;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GameInstallListManagerTest {
    private final GameInstallListManager manager = GameInstallListManager.getInstance();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fetches the list and waits until the stand-in's answer has been read. */
    private void fetch() {
        // Clearing installedGameIds first keeps the wait below from being met by the previous
        // fetch's list.
        ReflectionHelpers.setField(manager, "installedGameIds", null);
        manager.fetchLocalInstallList(RuntimeEnvironment.getApplication());
        // Game 101 is on the list and game 1 is allowed on an allow-all device, so either one
        // passing shows the answer was read.
        MainLooper.idleUntil(() -> manager.isInstallAllowed(101) || manager.isInstallAllowed(1));
    }

    @Test
    public void onlyGamesOnTheAllowListInstallNativelyUnlessTheDeviceAllowsAll() {
        fetch();
        assertTrue(manager.isInstallAllowed(101));
        assertFalse(manager.isInstallAllowed(102));

        // These Build values name a device the server's answer allows every game on, so the second
        // fetch lets 102 through.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 8");
        fetch();
        assertTrue(manager.isInstallAllowed(102));
    }

    @Test
    public void whileAFetchIsUnansweredOnlyListedGamesAreAllowed() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 8");
        fetch();
        // With the server stopped the next fetch gets no answer, and while it is pending 102 is
        // refused despite the allow-all device.
        server.stop();

        manager.fetchLocalInstallList(RuntimeEnvironment.getApplication());

        assertFalse(manager.isInstallAllowed(102));
    }

    @Test
    public void beansTurnAnAllowedBlackStartGameIntoANativeInstall() {
        fetch();
        Gson gson = new Gson();

        GameDetailBean listed = gson.fromJson("{\"id\":103,\"is_app_start\":1}", GameDetailBean.class);
        GameDetailBean unlisted = gson.fromJson("{\"id\":102,\"is_app_start\":1}", GameDetailBean.class);
        // With is_app_start 1, the allowed game 103 reports 2 while the unlisted 102 keeps 1.
        assertEquals(2, listed.getAppStart());
        assertEquals(1, unlisted.getAppStart());

        // A coupon's install type follows its game, not the coupon's own id.
        CouponInfoBean coupon = gson.fromJson("{\"id\":501,\"game_id\":101,\"is_app_start\":1}", CouponInfoBean.class);
        CouponInfoBean otherGame = gson.fromJson("{\"id\":101,\"game_id\":102,\"is_app_start\":1}", CouponInfoBean.class);
        assertEquals(2, coupon.getIsAppStart());
        assertFalse(coupon.isBlackStart());
        assertEquals(1, otherGame.getIsAppStart());
        assertTrue(otherGame.isBlackStart());

        // An is_app_start of 0 is not black-started even for listed game 101, while 1 for unlisted
        // 102 is.
        VipGameGiftBean gift = gson.fromJson("{\"id\":1,\"game_id\":101,\"is_app_start\":0}", VipGameGiftBean.class);
        VipGameGiftBean blocked = gson.fromJson("{\"id\":2,\"game_id\":102,\"is_app_start\":1}", VipGameGiftBean.class);
        assertFalse(gift.isBlackStart());
        assertTrue(blocked.isBlackStart());
    }
}
