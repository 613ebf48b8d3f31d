/*
 * Opens three FunctionActivity pages from their entry points and checks each page's title and what
 * it loads or lists. The safe-play page's URL comes from the server settings, the mini-game page's
 * from the tapped section, and the gift list from the backend for a logged-in user. Each opened
 * screen is registered with the Screens rule through next.
 */
package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.category.FourGridCommonGameTest;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.common.CommonCategoryGameTest;
import io.melrevan.virtualapp.ui.home.MainQQFragment;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;

/** The web page (33) from the Me tab, the WeChat-game page (53) from the mini-game tab, and the VIP gift list (56) from the VIP page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesAndVipGiftListTest {
    /**
     * Holds each screen a test opens until the test ends.
     */
    @Rule
    public final Screens screens = new Screens();

    private MainActivity mainScreen() {
        return screens.keep(Start.toMainScreen());
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        return screens.keep(GamePages.next(from, type));
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.web_view);
    }

    /**
     * Asserts that the title bar holds the text, then returns it, so a missing title fails with
     * the title as the message.
     */
    private static String title(Activity page, String title) {
        TextView shown = GamePages.viewWith(page.findViewById(R.id.view_title), title);
        assertNotNull(title, shown);
        return shown.getText().toString();
    }

    @Test
    public void theMeTabsSafePlayOpensTheConfiguredPageAndBackClosesIt() {
        // The server settings supply the page URL that safe-play loads.
        Start.serverSettings();
        MainActivity main = mainScreen();
        main.findViewById(R.id.rbMine).performClick();
        MainLooper.idleUntil(() -> true);
        main.findViewById(R.id.tv_safe_play).performClick();
        FunctionActivity page = next(main, FunctionActivity.class);
        assertEquals("安心玩", title(page, "安心玩"));
        assertEquals("http://mobile.vendor.example/pages/safe/index", shadowOf(web(page)).getLastLoadedUrl());
        // with nothing to step back to, back closes the page
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // 小号回收 asks for login first
        main.findViewById(R.id.tv_safe_play1).performClick();
        assertEquals(LoginResigterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMiniGameSectionOfJumpType5OpensItsWeChatGamePage() {
        MainActivity main = mainScreen();
        View decor = main.getWindow().getDecorView();
        // Waits until the home screen's tab pager exists.
        MainLooper.idleUntil(() -> FourGridCommonGameTest.homeTabs(decor) != null);
        ViewPager tabs = FourGridCommonGameTest.homeTabs(decor);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) tabs.getAdapter();
        // Selects the tab whose page is a MainQQFragment, which holds the mini-game sections.
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getItem(i) instanceof MainQQFragment) {
                tabs.setCurrentItem(i);
            }
        }
        // Matches the section row by its bean type and its title.
        Predicate<Object> section = o -> o instanceof FindGameTitleBean && "热门小游戏".equals(((FindGameTitleBean) o).getTitle());
        MainLooper.idleUntil(() -> CommonCategoryGameTest.listWith(decor, section) != null);
        CommonCategoryGameTest.tap(CommonCategoryGameTest.listWith(decor, section), section);
        FunctionActivity page = next(main, FunctionActivity.class);
        assertEquals(FunctionActivity.PAGE_WX_GAME_WEB, page.getIntent().getIntExtra("type", 0));
        assertEquals("热门小游戏", title(page, "热门小游戏"));
        WebView web = web(page);
        assertEquals("https://minigame.example/hot", shadowOf(web).getLastLoadedUrl());

        // its web links stay in the page; a link to WeChat, without WeChat, tells the user to install it
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://minigame.example/hot/2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=minigame"));
        assertEquals("未安装微信, 请先安装微信App后再启动~", Toasts.shownIn(page));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theVipGiftPerkListsTheMembersPacksAndOffersVipToANonMember() {
        MainActivity main = mainScreen();
        Backend.logIn("giftfan");
        main.findViewById(R.id.rbMine).performClick();
        MainLooper.idleUntil(() -> false);
        main.findViewById(R.id.iv_vip_bg).performClick();
        CloudGameVipActivity vip = next(main, CloudGameVipActivity.class);
        RecyclerView perks = vip.findViewById(R.id.rv_vip_power_container);
        MainLooper.idleUntil(() -> perks.getAdapter() != null && perks.getAdapter().getItemCount() > 0);
        // Lays out the perk rows so that their text views exist to search.
        ListRows.layout(vip.getWindow().getDecorView());
        View perk = GamePages.viewWith(perks, "会员礼包");
        // Climbs from the perk label to its first clickable ancestor, because the label itself
        // does not take the tap.
        while (!perk.isClickable()) {
            perk = (View) perk.getParent();
        }
        perk.performClick();
        FunctionActivity gifts = next(vip, FunctionActivity.class);
        assertEquals("会员游戏礼包", title(gifts, "会员游戏礼包"));
        RecyclerView list = gifts.findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The backend lists one gift pack for this user.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = ListRows.row(list, 0);
        assertEquals("星际远航", ((TextView) row.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals("会员专属礼包", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());

        // not a member: no pack, the VIP page is offered
        row.findViewById(R.id.tv_receive).performClick();
        // Finds the offer dialog by its button text. Confirming it opens the VIP page.
        Dialog offer = GamePages.dialogWith("去看看");
        assertNotNull(offer);
        offer.findViewById(R.id.btn_sure).performClick();
        assertEquals(CloudGameVipActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
    }
}
