/*
 * Opens game 101's detail page as a logged-in user before each test and checks how the benefit and
 * gift tabs answer taps. Helpers find a tab's fragment, lay out its lists so that rows exist as
 * children, and tap a view and then wait for a dialog with given text. Whether the game is
 * installed is set through the shadow package manager, and login state through UserManager. The
 * last test drives the gift list's dialog on the detail page and on the separate gift page, and
 * compares what each page does.
 */
package io.melrevan.virtualapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.func.GameDetailGiftListFragment;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.me.MyBenefitActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Taps;

/**
 * Benefits of game 101 (a coupon, a gift pack and a VIP pack) received from the detail page's
 * benefit tab, the gates in front of a gift, and the gift tab's detail dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailBenefitFragmentTest {
    /**
     * Receives every controller the tests open.
     */
    @Rule
    public final Screens screens = new Screens();
    private ActivityController<GameDetailActivity> page;

    @Before
    public void setUp() throws Exception {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        // Dialogs the main screen left showing are dismissed, so the dialog lookups below only
        // meet the ones the tests raise.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        Backend.logIn("bella");
        // The login comes before the page opens, so the page loads as this user; the guest test
        // logs out afterwards.
        screens.add(page = GamePages.open(main, 101));
    }

    /** The benefit tab, selected, its lists filled and laid out. */
    private View benefitTab() {
        Taps.tab(page, "福利");
        View tab = find(GameDetailBenefitFragment.class).getView();
        RecyclerView gifts = tab.findViewById(R.id.rv_gift);
        // Two gift items are expected: the normal pack at index 0 and the VIP pack at index 1,
        // which the tests address by position.
        MainLooper.idleUntil(() -> gifts.getAdapter().getItemCount() == 2);
        // Layout turns the adapter items into child views, so that getChildAt works.
        ListRows.layout(tab);
        return tab;
    }

    /**
     * The first fragment of the given type on the page's fragment manager, or null if none.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static View row(View tab, int list, int position) {
        // Laid out again on every call, since rows may rebind after a tap.
        ListRows.layout(tab);
        return ((RecyclerView) tab.findViewById(list)).getChildAt(position);
    }

    private static TextView button(View tab, int list, int position) {
        return row(tab, list, position).findViewById(R.id.tv_receive);
    }

    /** Taps and waits for the dialog with the text; closes it, and answers what it showed. */
    private static Dialog tapFor(View view, String text) {
        view.performClick();
        MainLooper.idleUntil(() -> GamePages.dialogWith(text) != null);
        Dialog dialog = GamePages.dialogWith(text);
        assertNotNull(text, dialog);
        // Dismissed before returning, so callers only read the returned dialog's views and the
        // next tap starts with no dialog open.
        dialog.dismiss();
        return dialog;
    }

    /** The system installs game 101 on the device. */
    private static void installGame() {
        // Registers the game's package, versionCode 21, with the shadow package manager; the gift
        // gate sees the game as installed from then on.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.starvoyage";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aCouponAndAGiftReceivedOnTheBenefitTabShowOnTheUsersLists() {
        installGame();
        View tab = benefitTab();
        // A tap on the coupon row itself receives the coupon; the dialog shows its condition and
        // the button then reads 已领取.
        tapFor(row(tab, R.id.rv_coupon, 0), "满30元可用");
        assertEquals("已领取", button(tab, R.id.rv_coupon, 0).getText().toString());
        // With the game installed, the gift's code comes in a dialog with a 复制 button, and the
        // button turns to 查看.
        Dialog code = tapFor(button(tab, R.id.rv_gift, 0), "G601-7KQ2");
        assertNotNull(GamePages.viewWith(code.getWindow().getDecorView(), "复制"));
        assertEquals("查看", button(tab, R.id.rv_gift, 0).getText().toString());

        // The gift card opens the game's gift page; its action, the user's own benefits.
        Taps.tap(page.get().getWindow().getDecorView(), "游戏礼包");
        // The gift card opens FunctionActivity, and its 我的礼包 action then opens the user's benefit
        // page.
        ActivityController<FunctionActivity> gifts = GamePages.next(page.get(), FunctionActivity.class);
        screens.add(gifts);
        View giftPage = gifts.get().getWindow().getDecorView();
        MainLooper.idleUntil(() -> GamePages.viewWith(giftPage, "查看") != null);
        Taps.tap(giftPage, "我的礼包");
        ActivityController<MyBenefitActivity> mine = GamePages.next(gifts.get(), MyBenefitActivity.class);
        screens.add(mine);
        View minePage = mine.get().getWindow().getDecorView();
        MainLooper.idleUntil(() -> GamePages.viewWith(mine.get().findViewById(R.id.rv_gift), "新手礼包") != null);
        // Only the received gift is listed; the VIP pack was never received.
        assertNull(GamePages.viewWith(mine.get().findViewById(R.id.rv_gift), "会员专属礼包"));
        mine.get().findViewById(R.id.tv_coupon).performClick();
        MainLooper.idleUntil(() -> mine.get().findViewById(R.id.fl_my_coupon) != null
                && GamePages.viewWith(mine.get().findViewById(R.id.fl_my_coupon), "星际远航充值券") != null);
        ListRows.layout(minePage);
        assertNotNull(GamePages.viewWith(mine.get().findViewById(R.id.fl_my_coupon), "星际远航充值券"));
        // The received coupon shows among the user's coupons and no longer in the hot list.
        assertNull(GamePages.viewWith(mine.get().findViewById(R.id.rv_hot_coupon), "星际远航充值券"));
    }

    @Test
    public void aGiftWaitsForTheGameToBeInstalledAndAVipPackForMembership() {
        View tab = benefitTab();
        // Not installed: the user is asked to download the game, and no code is given.
        tapFor(button(tab, R.id.rv_gift, 0), "立即下载");
        assertEquals("领取", button(tab, R.id.rv_gift, 0).getText().toString());
        // Installing passes the first gate; the VIP pack then meets the membership gate.
        installGame();
        // Without membership the VIP pack offers the membership page instead.
        tapFor(button(tab, R.id.rv_gift, 1), "去看看");
        assertEquals("领取", button(tab, R.id.rv_gift, 1).getText().toString());
        // Once installed, the normal gift gives its code.
        tapFor(button(tab, R.id.rv_gift, 0), "G601-7KQ2");
    }

    @Test
    public void aGuestsTapOnACouponAsksForLoginAndReceivesNothing() {
        // Logged out before the tab loads, so the tab renders for a guest.
        UserManager.getInstance().logout();
        View tab = benefitTab();
        row(tab, R.id.rv_coupon, 0).performClick();
        MainLooper.idleUntil(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        assertEquals(LoginResigterActivity.class.getName(),
                shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        // The button still reads 领取: the guest's tap received nothing.
        assertEquals("领取", button(tab, R.id.rv_coupon, 0).getText().toString());
    }

    /** Opens the first normal pack's dialog on the gift list and taps "前往游戏" (result 199). */
    private static void goToGameFromFirstGift(GameDetailGiftListFragment giftList) {
        // Two child fragments are expected; the first holds the normal packs.
        MainLooper.idleUntil(() -> giftList.getChildFragmentManager().getFragments().size() == 2);
        Fragment normal = giftList.getChildFragmentManager().getFragments().get(0);
        ListRows.layout(giftList.getView());
        ((RecyclerView) normal.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        MainLooper.idleUntil(() -> GamePages.dialogWith("前往游戏") != null);
        Dialog dialog = GamePages.dialogWith("前往游戏");
        GamePages.viewWith(dialog.getWindow().getDecorView(), "前往游戏").performClick();
        // The condition holds at once, so this only runs the work the tap queued.
        MainLooper.idleUntil(() -> true);
        dialog.dismiss();
    }

    @Test
    public void goingToTheGameFromTheGiftTabKeepsTheDetailPageOpenAndClosesTheGiftPage() {
        Taps.tab(page, "礼包");
        goToGameFromFirstGift(find(GameDetailGiftListFragment.class));
        // On the detail page the gift dialog's answer leaves the page open.
        assertFalse(page.get().isFinishing());

        // On the gift card's own page the same answer closes that page for the detail page.
        Taps.tap(page.get().getWindow().getDecorView(), "游戏礼包");
        ActivityController<FunctionActivity> gifts = GamePages.next(page.get(), FunctionActivity.class);
        screens.add(gifts);
        goToGameFromFirstGift((GameDetailGiftListFragment) gifts.get().getSupportFragmentManager()
                .findFragmentByTag(GameDetailGiftListFragment.class.getSimpleName()));
        assertTrue(gifts.get().isFinishing());
        // The gift page finishes with RESULT_CODE_CLOSE while the detail page below it stays open.
        assertEquals(GameDetailActivity.RESULT_CODE_CLOSE, shadowOf(gifts.get()).getResultCode());
        assertFalse(page.get().isFinishing());
    }
}
