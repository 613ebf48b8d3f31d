package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.ui.saveMoney.SaveMoneyCenterActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Views;

/**
 * The ad-free game list (FunctionActivity 54), from the savings card's "免广告游戏" perk: the games,
 * a keyword that narrows them, and a tap that opens each game the way its type opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcludeAdGameListFragmentTest {
    /**
     * The expected names, in the order the rows show them.
     */
    private static final List<String> AD_FREE_GAMES = Arrays.asList("星际远航", "地下城探险", "极速赛车", "糖果消消乐", "枪战英雄", "跳跃方块");

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theSavingsCardPerkOpensTheAdFreeGamesWhichSearchAndOpenByType() {
        MainActivity main = screens.keep(Start.toMainScreen());
        Backend.logIn("noads");
        Views.press(main.findViewById(R.id.rbMine));
        main.findViewById(R.id.tv_save_money).performClick();
        SaveMoneyCenterActivity card = screens.keep(GamePages.next(main, SaveMoneyCenterActivity.class));
        View perks = card.getWindow().getDecorView();
        // The perks appear after the card opens, so the test polls through shown, which lays the
        // view tree out before each search.
        MainLooper.idleUntil(() -> shown(perks, "免广告游戏") != null);
        // The text's parent is the perk item, and iv_bg_three inside it is the part that takes the
        // tap.
        View perk = (View) GamePages.viewWith(perks, "免广告游戏").getParent();
        perk.findViewById(R.id.iv_bg_three).performClick();
        // Waits until the card has started an activity before GamePages.next picks it up.
        MainLooper.idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);

        FunctionActivity page = screens.keep(GamePages.next(card, FunctionActivity.class));
        View root = page.getWindow().getDecorView();
        MainLooper.idleUntil(() -> !games(root).isEmpty());
        // Reads the page type from the "type" extra, with 0 if the extra is absent.
        assertEquals(FunctionActivity.PAGE_EXCLUDE_AD_LIST, page.getIntent().getIntExtra("type", 0));
        assertTrue(GamePages.viewWith(page.findViewById(R.id.view_title), "免广告可用游戏列表").isShown());
        assertEquals(AD_FREE_GAMES, games(root));

        // the search button sends the keyword as typed
        EditText keyword = page.findViewById(R.id.et_search);
        // Typing alone is not enough here: the narrowed list is asserted only after the search
        // button is clicked.
        keyword.setText("方块");
        page.findViewById(R.id.tv_search).performClick();
        MainLooper.idleUntil(() -> games(root).size() == 1);
        assertEquals(Collections.singletonList("跳跃方块"), games(root));
        // a mini game (type 5) opens in the mini-game screen
        Taps.tap(root, "跳跃方块");
        assertEquals(QQMiniGameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        View empty = page.findViewById(R.id.default_loading_view);
        // No name contains this keyword. Unlike the search above, no button is clicked: the
        // not-found view appears from the text change alone.
        keyword.setText("方块 赛车");
        MainLooper.idleLongUntil(() -> GamePages.viewWith(empty, "未找到您查找的游戏～") != null && GamePages.viewWith(empty, "未找到您查找的游戏～").isShown());
        assertTrue(GamePages.viewWith(empty, "未找到您查找的游戏～").isShown());

        // Emptying the keyword hides the not-found view and brings back all six names in the same
        // order.
        keyword.setText("");
        MainLooper.idleUntil(() -> empty.getVisibility() == View.GONE);
        assertEquals(AD_FREE_GAMES, games(root));
        // any other game opens its page
        Taps.tap(root, "地下城探险");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The back arrow in the search bar finishes the page.
        page.findViewById(R.id.iv_search_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The view showing the text, once laid out; null while none does. */
    private static View shown(View root, String text) {
        ListRows.layout(root);
        return GamePages.viewWith(root, text);
    }

    /**
     * Names of the rows holding tv_game_name, in view order.
     */
    private static List<String> games(View root) {
        return Views.texts(root, R.id.tv_game_name);
    }
}
