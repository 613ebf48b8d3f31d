/*
 * Drives the game-form screens end to end under Robolectric against a server started for each
 * test. Each test logs a user in and sets up collected games or forms through the real HTTP
 * helpers. It then taps through the main screen, the form list, and the edit, sort and add
 * screens. Screens are chained by following the intent the previous one started (next), and a
 * finished screen's result is handed back by hand (answer). Every controller built goes into
 * `open` so tearDown can close them, and most steps idle the main looper so posted work and
 * network answers land before the asserts.
 */
package io.melrevan.virtualapp.gameform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.gamemenu.MyGameMenuActivity;
import testing.Backend;
import testing.ListRows;
import testing.MainLooper;
import testing.Start;
import testing.Toasts;

import me.drakeet.multitype.MultiTypeAdapter;

/** Game forms, from the Me tab's "my game forms" card: make one from collected games and save it. */
@RunWith(RobolectricTestRunner.class)
public class GameFormJobTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private StandInServer server;
    /**
     * Controllers of the screens this test built, in creation order; tearDown walks it from the
     * end so the newest screens close before the ones beneath them.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
    }

    @After
    public void tearDown() {
        // Reverse order: a screen is closed before the screen that started it.
        for (int i = open.size() - 1; i >= 0; i--) {
            // Start.close is called only for screens not yet destroyed.
            if (!open.get(i).get().isDestroyed()) {
                Start.close(open.get(i));
            }
        }
        server.stop();
    }

    /**
     * Takes the intent `from` last started, checks that it targets `screen`, and builds and sets
     * up that screen from the same intent, so extras such as a form id reach it.
     * getNextStartedActivity removes the intent from the recorded queue, so each started screen
     * can be followed once.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume before it is used.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        MainLooper.idleUntil(() -> true);
        return controller.get();
    }

    /** The screen's result handed back to the one that asked for it, as the system does. */
    private static void answer(Activity caller, Activity called) {
        // The request `caller` made with startActivityForResult; its intent is what receiveResult
        // pairs the answer with.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity shadow = shadowOf(called);
        // The called screen must already have finished itself, e.g. after a confirm or save tap,
        // before its result is passed on.
        assertTrue(called.isFinishing());
        // Delivers the finished screen's result code and data into the caller's onActivityResult.
        shadowOf(caller).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        MainLooper.idleUntil(() -> true);
    }

    /**
     * Depth-first search below `group` for a TextView whose text equals `text` exactly; the first
     * match in child order wins, and null means none. It finds the title bar's create action by
     * its label.
     */
    private static TextView textIn(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = textIn((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the game name of every row in adapter order; the list is laid out first so each row
     * has a view, and the result has exactly getItemCount() entries.
     */
    private static List<String> names(RecyclerView list) {
        ListRows.layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) ListRows.row(list, i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aFormMadeFromCollectedGamesIsSavedPrivateAndListed() {
        Backend.logIn("former");
        // Three games are collected through the API before the main screen starts, so the add
        // screen's collected tab has them to list.
        MyCollectGameListFragmentTest.collect(101);
        MyCollectGameListFragmentTest.collect(102);
        MyCollectGameListFragmentTest.collect(103);
        ActivityController<MainActivity> mainScreen = Start.toMainScreen();
        open.add(mainScreen);
        MainActivity main = mainScreen.get();
        tap(main, R.id.rbMine);
        tap(main, R.id.ll_card_three);
        MyGameMenuActivity myForms = next(main, MyGameMenuActivity.class);
        // The form list's own controller, kept so it can be paused and resumed once the new form
        // is saved.
        ActivityController<?> myFormsScreen = open.get(open.size() - 1);
        RecyclerView formList = myForms.findViewById(R.id.rv_me_list);

        textIn(myForms.findViewById(R.id.title_bar), "新建").performClick();
        EditOrCreateNewGameFormActivity edit = next(myForms, EditOrCreateNewGameFormActivity.class);
        tap(edit, R.id.image_add_game_more);
        GameFormGameListActivity sort = next(edit, GameFormGameListActivity.class);
        tap(sort, R.id.tv_add_action);
        AddGameToGameFormActivity add = next(sort, AddGameToGameFormActivity.class);
        tap(add, R.id.tv_tab_collect);
        RecyclerView collected = add.findViewById(R.id.fl_collect).findViewById(R.id.recyclerView);
        // The collected tab loads over the network; rows are only read once all three have
        // arrived.
        MainLooper.idleUntil(() -> collected.getAdapter() != null && collected.getAdapter().getItemCount() == 3);
        ListRows.layout(collected);
        // Newest collected first: 103, 102, 101; all three are picked.
        for (int i = 0; i < 3; i++) {
            ListRows.row(collected, i).findViewById(R.id.tv_add).performClick();
        }
        assertEquals("已选 3 款", ((TextView) add.findViewById(R.id.tv_selected_num)).getText().toString());
        tap(add, R.id.btn_confirm);
        // Confirm finished the add screen, and its three picks go back to the sort screen.
        answer(sort, add);

        RecyclerView sorted = sort.findViewById(R.id.recyclerView);
        List<String> order = names(sorted);
        assertEquals(3, order.size());
        // The last game goes to the top, then the (new) second one is deleted.
        ListRows.row(sorted, 2).findViewById(R.id.iv_zhiding).performClick();
        // Moving a row to the top changes the rows, so the list is laid out again before row 1 is
        // read.
        ListRows.layout(sorted);
        ListRows.row(sorted, 1).findViewById(R.id.iv_delete).performClick();
        List<String> kept = names(sorted);
        // Worked example: order [A, B, C]; topping row 2 gives [C, A, B]; deleting the new row 1
        // (A) leaves [C, B], which is order.get(2) then order.get(1).
        assertEquals(List.of(order.get(2), order.get(1)), kept);
        assertEquals("已添加的游戏(2)", ((TextView) sort.findViewById(R.id.tv_add_game_num)).getText().toString());
        tap(sort, R.id.btn_save);
        // Save finishes the sort screen and hands the two kept games back to the edit screen.
        answer(edit, sort);
        assertEquals("共2款", ((TextView) edit.findViewById(R.id.tv_total_game)).getText().toString());

        ((EditText) edit.findViewById(R.id.edit_form_title)).setText("周末必玩");
        // Ticking the privacy box leaves the public box unticked, which the next assert checks.
        tap(edit, R.id.check_game_form_privacy);
        assertFalse(((CheckBox) edit.findViewById(R.id.checek_game_form_public)).isChecked());
        tap(edit, R.id.btn_commit);
        // Commit sends the form; the screen finishes only after the server answers, so the result
        // and the toast are read after that.
        MainLooper.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("游戏单已发布", Toasts.shownIn(edit));

        // Back on the list, the form shows; opened again it is private, with its games in order.
        myFormsScreen.pause().resume();
        MainLooper.idleUntil(() -> formList.getAdapter().getItemCount() == 1);
        ListRows.layout(formList);
        View row = ListRows.row(formList, 0);
        assertEquals("周末必玩", ((TextView) row.findViewById(R.id.tv_row_title)).getText().toString());
        assertEquals("2款游戏", ((TextView) row.findViewById(R.id.tv_row_extra)).getText().toString());
        row.performClick();
        // Tapping a row opens the edit screen for that form; its fields fill from the server,
        // hence the wait on the title.
        EditOrCreateNewGameFormActivity again = next(myForms, EditOrCreateNewGameFormActivity.class);
        MainLooper.idleUntil(() -> "周末必玩".contentEquals(((EditText) again.findViewById(R.id.edit_form_title)).getText()));
        assertTrue(((CheckBox) again.findViewById(R.id.check_game_form_privacy)).isChecked());
        assertEquals("共2款", ((TextView) again.findViewById(R.id.tv_total_game)).getText().toString());
        tap(again, R.id.image_add_game_more);
        // The reopened form keeps the order and the deletion made before saving.
        assertEquals(kept, names(next(again, GameFormGameListActivity.class).findViewById(R.id.recyclerView)));
    }

    /**
     * Retargets `intent` at `screen`, starts it from `from` and follows it with next; an empty
     * intent opens a new form, while an "id" extra opens an existing one.
     */
    private <T extends Activity> T open(Activity from, Class<T> screen, Intent intent) {
        from.startActivity(intent.setClass(from, screen));
        return next(from, screen);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // taps come apart, as a user's do: the click listeners drop a second tap in the same frame
        MainLooper.idleUntil(() -> true);
    }

    /**
     * Adapter position of the HomeGameBean with this id, skipping items of other types, or -1.
     * Rows are looked up by id because the catalogue tab's order is not set by these tests.
     */
    private static int indexOf(RecyclerView list, int gameId) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HomeGameBean && ((HomeGameBean) items.get(i)).getId() == gameId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The add button's label for that game, read after a layout so the row exists.
     */
    private static String addText(RecyclerView list, int gameId) {
        ListRows.layout(list);
        return ((TextView) ListRows.row(list, indexOf(list, gameId)).findViewById(R.id.tv_add)).getText().toString();
    }

    @Test
    public void aFormNeedsATitleAndAGameAndPicksAgreeAcrossTheAddTabs() {
        Backend.logIn("picker");
        MyCollectGameListFragmentTest.collect(101);
        MyCollectGameListFragmentTest.collect(102);
        ActivityController<MainActivity> mainScreen = Start.toMainScreen();
        open.add(mainScreen);
        EditOrCreateNewGameFormActivity edit = open(mainScreen.get(), EditOrCreateNewGameFormActivity.class, new Intent());

        // With no title the form is refused with a toast before the game count is checked.
        tap(edit, R.id.btn_commit);
        assertEquals("请填写游戏单标题", Toasts.shownIn(edit));
        ((EditText) edit.findViewById(R.id.edit_form_title)).setText("  ");
        tap(edit, R.id.btn_commit);
        assertEquals("请填写游戏单标题", Toasts.shownIn(edit));
        ((EditText) edit.findViewById(R.id.edit_form_title)).setText("空的单子");

        tap(edit, R.id.image_add_game_more);
        GameFormGameListActivity firstSort = next(edit, GameFormGameListActivity.class);
        tap(firstSort, R.id.tv_add_action);
        AddGameToGameFormActivity add = next(firstSort, AddGameToGameFormActivity.class);
        tap(add, R.id.tv_tab_collect);
        RecyclerView collected = add.findViewById(R.id.fl_collect).findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> collected.getAdapter() != null && collected.getAdapter().getItemCount() == 2);
        // Picked and unpicked labels come from the string resources, so the asserts follow the
        // app's strings.
        String added = add.getString(R.string.game_added);
        String notAdded = add.getString(R.string.game_add);
        ListRows.layout(collected);
        ListRows.row(collected, indexOf(collected, 101)).findViewById(R.id.tv_add).performClick();
        ListRows.row(collected, indexOf(collected, 102)).findViewById(R.id.tv_add).performClick();
        // Both show picked in the catalogue; 101 taken out there shows so in the collected tab.
        tap(add, R.id.tv_tab_all);
        RecyclerView all = add.findViewById(R.id.rv_all);
        // The catalogue loads separately; the wait holds until both collected games appear in it.
        MainLooper.idleUntil(() -> all.getAdapter() != null && indexOf(all, 102) >= 0 && indexOf(all, 101) >= 0);
        assertEquals(added, addText(all, 101));
        assertEquals(added, addText(all, 102));
        // Unpicking 101 in the catalogue drops the count from two to one.
        ListRows.row(all, indexOf(all, 101)).findViewById(R.id.tv_add).performClick();
        assertEquals("已选 1 款", ((TextView) add.findViewById(R.id.tv_selected_num)).getText().toString());
        tap(add, R.id.tv_tab_collect);
        // The collected tab reflects the catalogue's change: 101 unpicked, 102 still picked, so
        // picks are shared by game id across tabs.
        assertEquals(notAdded, addText(collected, 101));
        assertEquals(added, addText(collected, 102));
        // Picking 101 again brings the selection back to two before confirming.
        ListRows.row(collected, indexOf(collected, 101)).findViewById(R.id.tv_add).performClick();
        tap(add, R.id.btn_confirm);
        answer(firstSort, add);
        assertEquals("已添加的游戏(2)", ((TextView) firstSort.findViewById(R.id.tv_add_game_num)).getText().toString());
        tap(firstSort, R.id.btn_save);
        answer(edit, firstSort);
        assertEquals("共2款", ((TextView) edit.findViewById(R.id.tv_total_game)).getText().toString());

        // Every game deleted, then back, and kept: the form has no game left.
        tap(edit, R.id.image_add_game_more);
        GameFormGameListActivity sort = next(edit, GameFormGameListActivity.class);
        RecyclerView sorted = sort.findViewById(R.id.recyclerView);
        ListRows.layout(sorted);
        // Rows are deleted bottom first, with a layout between, because each deletion shifts the
        // rows after it.
        ListRows.row(sorted, 1).findViewById(R.id.iv_delete).performClick();
        ListRows.layout(sorted);
        ListRows.row(sorted, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals("已添加的游戏(0)", ((TextView) sort.findViewById(R.id.tv_add_game_num)).getText().toString());
        // Back with changes asks whether to keep them; the sure button returns the empty selection
        // to the edit screen.
        sort.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存本次选择的游戏？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.btn_sure).performClick();
        answer(edit, sort);
        assertEquals("共0款", ((TextView) edit.findViewById(R.id.tv_total_game)).getText().toString());
        // With zero games the edit screen shows its add-game tip.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_add_game_tip).getVisibility());

        // A form with a title but no game is not sent.
        tap(edit, R.id.btn_commit);
        // With a title but no game, commit shows a toast instead of sending.
        assertEquals("请至少添加一款游戏", Toasts.shownIn(edit));
        // The screen stays open and the commit button stays enabled, so the user can add a game
        // and try again.
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.btn_commit).isEnabled());
    }

    /** A long press at (x, y) on the list, then a drag by dy, then the finger lifted. */
    private static void drag(RecyclerView list, float x, float y, float dy) {
        // Every event of the gesture shares this down time, which is how the events form one
        // gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock is advanced past the long-press timeout with the finger down, so the press
        // counts as a long press before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long now = SystemClock.uptimeMillis();
        for (int step = 1; step <= 10; step++) {
            // Ten moves 16 ms apart, each covering a tenth of dy; for dy = -120 the finger goes to
            // y - 12, y - 24, and so on to y - 120, with a layout after each so the list can
            // rearrange.
            list.dispatchTouchEvent(MotionEvent.obtain(down, now + step * 16, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
            ListRows.layout(list);
        }
        // The finger lifts at the final position, ending the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, now + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        MainLooper.idleUntil(() -> true);
        ListRows.layout(list);
    }

    /** Makes a form for the logged-in user as the edit screen sends it. */
    private static int makeForm(String title, int isPublic, int... gameIds) {
        // Each id becomes an entry with an empty recommend reason, in the order given; the games
        // go as a JSON string inside the form fields.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : gameIds) {
            list.add(Map.of("game_id", id, "recommend_reason", ""));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("intro", "");
        // 0 here gives a private form, as the privacy box checked on reopening shows.
        params.put("is_public", isPublic);
        params.put("games", new Gson().toJson(list));
        // A one-element array so the callback can hand back the new form's id.
        int[] id = new int[1];
        OkhttpRequestUtil.uploadRequest(RuntimeEnvironment.getApplication(), ServiceInterface.gameFormCreate, params, new HashMap<>(),
                new JsonResponseCallback<EditOrCreateNewGameFormActivity.GameForm>(RuntimeEnvironment.getApplication(), EditOrCreateNewGameFormActivity.GameForm.class) {
                    @Override
                    public void onSuccess(EditOrCreateNewGameFormActivity.GameForm form, int code) {
                        id[0] = form.id;
                    }
                });
        // Waits until the server answered with a nonzero id.
        MainLooper.idleUntil(() -> id[0] != 0);
        return id[0];
    }

    @Test
    public void anOwnFormIsReorderedByDragAndSavedPublicWithAReasonWhileAnotherUsersPrivateFormIsNotOpened() {
        Backend.logIn("owner");
        // A private form of games 103 and 104, owned by the logged-in user.
        int formId = makeForm("私藏", 0, 103, 104);
        ActivityController<MainActivity> mainScreen = Start.toMainScreen();
        open.add(mainScreen);
        MainActivity main = mainScreen.get();

        // With an id extra the edit screen loads that form, and its commit button reads as save
        // rather than publish.
        EditOrCreateNewGameFormActivity edit = open(main, EditOrCreateNewGameFormActivity.class, new Intent().putExtra("id", formId));
        EditText title = edit.findViewById(R.id.edit_form_title);
        MainLooper.idleUntil(() -> "私藏".contentEquals(title.getText()));
        assertTrue(((CheckBox) edit.findViewById(R.id.check_game_form_privacy)).isChecked());
        assertEquals("保存", ((TextView) edit.findViewById(R.id.btn_commit)).getText().toString());
        tap(edit, R.id.image_add_game_more);
        GameFormGameListActivity sort = next(edit, GameFormGameListActivity.class);
        RecyclerView sorted = sort.findViewById(R.id.recyclerView);
        List<String> before = names(sorted);
        // The reason is typed into row 1 before the drag; after the drag it belongs to row 0
        // together with its game.
        EditText reason = ListRows.row(sorted, 1).findViewById(R.id.edit_game_intro);
        reason.requestFocus();
        reason.setText("关卡设计很妙");
        // The second game, held and dragged up past the first, goes first.
        View second = ListRows.row(sorted, 1);
        // Pressed at the middle of row 1 and dragged up by 1.2 row heights, past the middle of row
        // 0.
        drag(sorted, second.getWidth() / 2f, (second.getTop() + second.getBottom()) / 2f, -second.getHeight() * 1.2f);
        List<String> after = List.of(before.get(1), before.get(0));
        assertEquals(after, names(sorted));
        tap(sort, R.id.btn_save);
        answer(edit, sort);
        tap(edit, R.id.checek_game_form_public);
        tap(edit, R.id.btn_commit);
        MainLooper.idleUntil(edit::isFinishing);
        assertEquals("游戏单已保存", Toasts.shownIn(edit));
        // The edit screen's result carries the saved form's id.
        assertEquals(formId, shadowOf(edit).getResultIntent().getIntExtra("id", 0));

        EditOrCreateNewGameFormActivity again = open(main, EditOrCreateNewGameFormActivity.class, new Intent().putExtra("id", formId));
        MainLooper.idleUntil(() -> "私藏".contentEquals(((EditText) again.findViewById(R.id.edit_form_title)).getText()));
        assertTrue(((CheckBox) again.findViewById(R.id.checek_game_form_public)).isChecked());
        tap(again, R.id.image_add_game_more);
        GameFormGameListActivity sortAgain = next(again, GameFormGameListActivity.class);
        RecyclerView rows = sortAgain.findViewById(R.id.recyclerView);
        assertEquals(after, names(rows));
        assertEquals("关卡设计很妙", ((EditText) ListRows.row(rows, 0).findViewById(R.id.edit_game_intro)).getText().toString());
        assertEquals("", ((EditText) ListRows.row(rows, 1).findViewById(R.id.edit_game_intro)).getText().toString());

        // Someone else's private form cannot be read, so it is not opened for editing.
        int hidden = makeForm("别人的", 0, 105);
        Backend.logIn("visitor");
        // the login's own answers (its daily reward's toast) come before the form is opened
        MainLooper.idleUntilAnswered();
        EditOrCreateNewGameFormActivity other = open(main, EditOrCreateNewGameFormActivity.class, new Intent().putExtra("id", hidden));
        // The screen finishes itself when the form cannot be loaded, and shows the load-failure
        // toast.
        MainLooper.idleUntil(other::isFinishing);
        assertEquals("游戏单加载失败，请稍后再试", Toasts.shownIn(other));
    }

    @Test
    public void theCollectedTabOfARecreatedAddScreenStillCountsItsPicks() {
        Backend.logIn("keeper");
        MyCollectGameListFragmentTest.collect(101);
        ActivityController<MainActivity> mainScreen = Start.toMainScreen();
        open.add(mainScreen);
        EditOrCreateNewGameFormActivity edit = open(mainScreen.get(), EditOrCreateNewGameFormActivity.class, new Intent());
        tap(edit, R.id.image_add_game_more);
        GameFormGameListActivity sort = next(edit, GameFormGameListActivity.class);
        tap(sort, R.id.tv_add_action);
        // The collected tab is chosen once before the recreation.
        tap(next(sort, AddGameToGameFormActivity.class), R.id.tv_tab_collect);

        // the system recreates the screen, as after a rotation
        ActivityController<?> addScreen = open.get(open.size() - 1);
        // recreate() destroys the screen and builds a new instance; the controller's get() now
        // returns that new one.
        addScreen.recreate();
        AddGameToGameFormActivity add = (AddGameToGameFormActivity) addScreen.get();
        tap(add, R.id.tv_tab_collect);
        ViewGroup page = add.findViewById(R.id.fl_collect);
        RecyclerView collected = page.findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> collected.getAdapter() != null && collected.getAdapter().getItemCount() == 1);
        // The collected page holds a single child view, so the recreated screen shows one list
        // page, not one per creation.
        assertEquals(1, page.getChildCount());
        ListRows.layout(collected);
        ListRows.row(collected, 0).findViewById(R.id.tv_add).performClick();
        // Tapping the only row on the recreated screen still updates the selected count.
        assertEquals("已选 1 款", ((TextView) add.findViewById(R.id.tv_selected_num)).getText().toString());
    }
}
