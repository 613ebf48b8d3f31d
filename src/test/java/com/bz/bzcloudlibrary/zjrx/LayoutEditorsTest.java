/*
 * Drives the gamepad editor and the mouse-keyboard editor for game g1 through Robolectric. Each
 * test writes an official layout file, opens the editor, and then adds, merges, renames or deletes
 * keys with clicks and synthetic taps. Afterwards it reads the saved custom file back and searches
 * it for JSON fragments. The helpers find views by class, tag or LocationBean position, and they
 * fail with an AssertionError rather than returning null. CloudGameManager is initialised before
 * every test, without the second flag.
 */
package com.bz.bzcloudlibrary.zjrx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.bz.bzcloudlibrary.view.AllKeyboardView;
import com.bz.bzcloudlibrary.view.MiniGamePadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class LayoutEditorsTest {

    @Before
    public void setUp() {
        CloudGameManager.init(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * The editors get the game key "g1" and the openId as extras. The file names the tests use
     * match this key: g1_officialPad is read and g1_customPad is written. setup() takes the
     * activity through create, start and resume, so its views exist when this returns.
     */
    private static <T extends Activity> T open(Class<T> editor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("gameKey", "g1").putExtra("openId", "open-me");
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /**
     * A down and an up at the same instant and the same point (5, 5) make a plain tap with no
     * movement. On a layout key this opens the key's options popup.
     */
    private static void tap(View key) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Looks only at direct children of the container, not deeper, and returns the first child of
     * the requested class.
     */
    private static <T> T child(ViewGroup container, Class<T> type) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return type.cast(container.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * findViewWithTag compares tags with equals and searches the whole subtree, so the String tag
     * "81" and the Integer tag -3 are different lookups.
     */
    private static View tagged(ViewGroup container, Object tag) {
        View view = container.findViewWithTag(tag);
        if (view == null) {
            throw new AssertionError("nothing tagged " + tag);
        }
        return view;
    }

    /**
     * Matches on the position in each child's LocationBean tag, so negative positions such as -11
     * can be found as well as 0.
     */
    private static View padKey(ViewGroup container, int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (((LocationBean) container.getChildAt(i).getTag()).getPosition() == position) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no key at " + position);
    }

    /**
     * Popups are not attached to the activity's views, so the latest one is fetched from the
     * shadow application.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theGamepadEditorAddsAndMergesKeysAsksBeforeLosingThemAfterATapAndSavesThem() {
        FileUtils2.writeFile(RuntimeEnvironment.getApplication(), "g1_officialPad", Cloud.PAD_LAYOUT);
        CustomGamePadActivity editor = open(CustomGamePadActivity.class);
        ViewGroup container = editor.findViewById(R.id.fl_container);
        MiniGamePadModel picker = child(container, MiniGamePadModel.class);

        // Single mode adds one key from the picker. Multi mode collects "a" and "b", and the merge
        // button joins them into one key, which is saved below as "comb":["a","b"].
        editor.findViewById(R.id.tv_keyboard_single).performClick();
        tagged(picker, "x").performClick();
        editor.findViewById(R.id.tv_keyboard_multi).performClick();
        tagged(picker, "a").performClick();
        tagged(picker, "b").performClick();
        editor.findViewById(R.id.tv_merge_button).performClick();
        // After these edits a key must sit at position -11 with the name "X".
        assertEquals("X", ((LocationBean) padKey(container, -11).getTag()).getName());
        // A plain tap on a key opens its options and keeps the edits unsaved.
        tap(padKey(container, 0));
        latestPopup().dismiss();

        // Going back with unsaved edits must ask first. Choosing continue saves the layout,
        // finishes the editor and sets the "ischange" result to true.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_continue).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("ischange", false));
        String saved = FileUtils2.readFile(editor, "g1_customPad");
        // The saved file is searched as text, so the fragments must match the saved JSON's exact
        // key order and spacing.
        assertTrue(saved, saved.contains("\"special\":\"x\""));
        assertTrue(saved, saved.contains("\"comb\":[\"a\",\"b\"]"));
    }

    @Test
    public void aKeyDeletedInTheGamepadEditorIsSavedByTheSaveButton() {
        FileUtils2.writeFile(RuntimeEnvironment.getApplication(), "g1_officialPad", Cloud.PAD_LAYOUT);
        CustomGamePadActivity editor = open(CustomGamePadActivity.class);
        ViewGroup container = editor.findViewById(R.id.fl_container);
        tap(padKey(container, 0));
        // Deleting through the popup only changes the layout on screen. Nothing reaches
        // g1_customPad until the save button is clicked.
        latestPopup().getContentView().findViewById(R.id.tv_delete_btn).performClick();

        editor.findViewById(R.id.tv_save_case).performClick();
        String saved = FileUtils2.readFile(editor, "g1_customPad");
        assertTrue(saved, saved.contains("\"special\":\"lt\""));
        // The layout keeps its "lt" key and loses its "a" key, so the key at position 0 in
        // Cloud.PAD_LAYOUT is the "a" key.
        assertTrue(saved, !saved.contains("\"special\":\"a\""));
    }

    @Test
    public void theMouseKeyboardEditorAddsRenamesDeletesAndMergesKeysIntoARouletteAndSavesThem() {
        FileUtils2.writeFile(RuntimeEnvironment.getApplication(), "g1_official_keyboard", Cloud.KEYBOARD_LAYOUT);
        CustomMouseKeyboardActivity editor = open(CustomMouseKeyboardActivity.class);
        ViewGroup container = editor.findViewById(R.id.fl_container);
        AllKeyboardView keyboard = child(container, AllKeyboardView.class);

        editor.findViewById(R.id.tv_keyboard_single).performClick();
        // Adds a key from the keyboard picker's "81" entry. The check at the end, that no
        // "key_code":[81] is saved, shows this is the key tagged -3 that is then tapped and
        // deleted.
        tagged(keyboard, "81").performClick();
        tap(tagged(container, -3));
        latestPopup().getContentView().findViewById(R.id.tv_delete_btn).performClick();
        assertEquals(null, container.findViewWithTag(-3));

        // Renaming goes from the key's popup to a dialog. The new name "Jump" is typed into
        // edit_name and kept with continue.
        tap(tagged(container, 1));
        latestPopup().getContentView().findViewById(R.id.tv_to_modify_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("Jump");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_continue).performClick();

        // In combine mode taps select keys instead of opening popups. Merging keys 1 and 2 forms a
        // roulette whose saved buttonList starts with key 1, the "W" key.
        editor.findViewById(R.id.tv_keyboard_combin).performClick();
        tap(tagged(container, 1));
        tap(tagged(container, 2));
        editor.findViewById(R.id.tv_merge_button).performClick();
        // A plain tap afterwards keeps the edits unsaved.
        tap(tagged(container, 3));
        latestPopup().dismiss();

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_continue).performClick();
        String saved = FileUtils2.readFile(editor, "g1_custom_keyboard");
        // The Java literal \\n puts a backslash and an n into the expected JSON, so the roulette's
        // saved name contains an escaped line break.
        assertTrue(saved, saved.contains("\"style\":\"merge\",\"name\":\"我的\\n轮盘\",\"buttonList\":[{\"position\":1,\"type\":0,\"key\":\"W\",\"style\":\"2\""));
        assertTrue(saved, saved.contains("\"name\":\"Jump\""));
        assertTrue(saved, !saved.contains("\"key_code\":[81]"));
    }
}
