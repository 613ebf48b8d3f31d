/*
 * Lays each virtual gamepad view out over a fixed-size screen, touches it where a button, the
 * cross or the stick is, and compares the events its listener receives. Other tests move a pad's
 * views, save its layout under a name, read the JSON back through ViewConfigStore into a new pad
 * of the same kind and check the margins, with select and start moved to fixed places by
 * saveLayout. Every pad built through pad reports into the one events list, so each check clears
 * it or starts in a new test instance.
 */
package com.pelreno.sw.gamepad;

import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_BUTTON_B;
import static android.view.KeyEvent.KEYCODE_BUTTON_L1;
import static android.view.KeyEvent.KEYCODE_BUTTON_R1;
import static android.view.KeyEvent.KEYCODE_BUTTON_SELECT;
import static android.view.KeyEvent.KEYCODE_BUTTON_START;
import static android.view.KeyEvent.KEYCODE_BUTTON_X;
import static android.view.KeyEvent.KEYCODE_BUTTON_Y;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelreno.libretrodroid.R;
import com.pelreno.radialgamepad.library.event.Event;
import com.pelreno.sw.g.ViewConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi") // a 1920 x 1080 pixel screen
public class VirtualPadViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<Event> events = new ArrayList<>();

    /** The pad with a listener that records its events, laid out over the whole screen. */
    private <T extends FrameLayout & LemuroidHandleView> T pad(T pad) {
        pad.setOnGamePadListener(events::add);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Measuring and laying out at the screen's size gives children real sizes and positions;
        // without it getWidth and getLeft would be zero and every touch would land in the pad's
        // corner.
        pad.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return pad;
    }

    /** Touches the pad where the view with the given id is, at fractions of that view's size. */
    private static void touch(ViewGroup pad, int id, float fractionX, float fractionY, int action) {
        View target = pad.findViewById(id);
        float x = target.getWidth() * fractionX;
        float y = target.getHeight() * fractionY;
        // Adds each view's offset within its parent, climbing until the pad, so x and y end up in
        // the pad's coordinates; e.g. a view 100 px wide at left 20 inside a group at left 300
        // gives x = 50 + 20 + 300 = 370 for fraction 0.5.
        for (View view = target; view != pad; view = (View) view.getParent()) {
            x += view.getLeft();
            y += view.getTop();
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases each view (id, key code pairs) and checks the two key events it sends. */
    private void assertKeys(ViewGroup pad, int... idsAndCodes) {
        for (int i = 0; i < idsAndCodes.length; i += 2) {
            events.clear();
            touch(pad, idsAndCodes[i], 0.5f, 0.5f, ACTION_DOWN);
            // A move at the press point must add no event, so each view still sends exactly two.
            touch(pad, idsAndCodes[i], 0.5f, 0.5f, ACTION_MOVE);
            touch(pad, idsAndCodes[i], 0.5f, 0.5f, ACTION_UP);
            int code = idsAndCodes[i + 1];
            // A failure is labelled with the view's resource entry name. The press must give one
            // Button event with 0 and 2 after the key code, the release one with 1 and 1.
            assertEquals(context.getResources().getResourceEntryName(idsAndCodes[i]),
                    List.of(new Event.Button(code, 0, 2), new Event.Button(code, 1, 1)), events);
        }
    }

    private static int[] margins(ViewGroup pad, int id) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pad.findViewById(id).getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
    }

    private static void setMargins(ViewGroup pad, int id, int left, int top, int right, int bottom) {
        View view = pad.findViewById(id);
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
        // The changed margins take effect only after requestLayout and a later layout pass.
        view.requestLayout();
    }

    /**
     * Moves each view with the given ids to margins of its own, saves the pad's layout under name
     * and restores the saved JSON into a fresh pad: every view comes back with the margins it was
     * saved with. Returns that pad, laid out.
     */
    private <T extends FrameLayout & LemuroidHandleView> T saveAndRestore(T saved, T fresh, String name, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // The view at index i gets margins (i, 10i, 20i, 30i), so every view differs: the view
            // at index 4 gets 4, 40, 80, 120 and the first gets zeros.
            setMargins(saved, ids[i], i, 10 * i, 20 * i, 30 * i);
        }
        saved.saveLayout(name);

        fresh.setLemuroidViewConfig(ViewConfigStore.getConfig(context, name));
        for (int id : ids) {
            // The saved pad's margins are read after saveLayout, so any positions saveLayout
            // pinned are what the fresh pad must match, not the values set above.
            assertArrayEquals(context.getResources().getResourceEntryName(id), margins(saved, id), margins(fresh, id));
        }
        return pad(fresh);
    }

    @Test
    public void fbButtonsSendTheirKeyCodesWithAAndBAndXAndYCrossed() {
        // On this pad the A view sends KEYCODE_BUTTON_B and the B view sends A; X and Y swap the
        // same way.
        assertKeys(pad(new VirtualFbHandleView(context)),
                R.id.button_a, KEYCODE_BUTTON_B, R.id.button_b, KEYCODE_BUTTON_A,
                R.id.button_x, KEYCODE_BUTTON_Y, R.id.button_y, KEYCODE_BUTTON_X,
                R.id.start, KEYCODE_BUTTON_START, R.id.select, KEYCODE_BUTTON_SELECT);
    }

    @Test
    public void gbaFcButtonsSendTheirKeyCodesWithXAndYAsTheShoulders() {
        assertKeys(pad(new VirtualGBAFcHandleView(context)),
                R.id.button_a, KEYCODE_BUTTON_A, R.id.button_b, KEYCODE_BUTTON_B,
                R.id.button_x, KEYCODE_BUTTON_L1, R.id.button_y, KEYCODE_BUTTON_R1,
                R.id.start, KEYCODE_BUTTON_START, R.id.select, KEYCODE_BUTTON_SELECT);
    }

    @Test
    public void ndsButtonsSendTheirKeyCodesInBothPads() {
        // Both NDS pads, landscape and vertical, are checked here on the same landscape screen.
        for (FrameLayout pad : List.of(pad(new VirtualNdsHandleView(context)), pad(new VirtualNdsHandleVerticalView(context)))) {
            assertKeys(pad,
                    R.id.button_a, KEYCODE_BUTTON_A, R.id.button_b, KEYCODE_BUTTON_B,
                    R.id.button_x, KEYCODE_BUTTON_X, R.id.button_y, KEYCODE_BUTTON_Y,
                    R.id.lb, KEYCODE_BUTTON_L1, R.id.rb, KEYCODE_BUTTON_R1,
                    R.id.start, KEYCODE_BUTTON_START, R.id.select, KEYCODE_BUTTON_SELECT);
        }
    }

    @Test
    public void fbStickSendsItsOffsetAsDirectionsWithThePressEffectOnlyOnTouchDown() {
        VirtualFbHandleView pad = pad(new VirtualFbHandleView(context));

        // At 0.875 of the width the touch is 0.375 of the width right of centre, i.e. 0.75 of the
        // half width, giving x 0.75 and y 0; at (0.5, 0.75) it is half the half height down,
        // giving y 0.5. Only the down event ends in 2; the move and the release back to 0, 0 end
        // in 1.
        touch(pad, R.id.joystick_left, 0.875f, 0.5f, ACTION_DOWN);
        touch(pad, R.id.joystick_left, 0.5f, 0.75f, ACTION_MOVE);
        touch(pad, R.id.joystick_left, 0.5f, 0.75f, ACTION_UP);

        assertEquals(List.of(new Event.Direction(0, 0.75f, 0, 2), new Event.Direction(0, 0, 0.5f, 1),
                new Event.Direction(0, 0, 0, 1)), events);
    }

    @Test
    public void crossSendsEachChangeOfDirectionInEveryPadThatHasOne() {
        for (FrameLayout pad : List.of(pad(new VirtualGBAFcHandleView(context)), pad(new VirtualNdsHandleView(context)),
                pad(new VirtualNdsHandleVerticalView(context)))) {
            events.clear();
            // (0.9, 0.5) points right, giving (1, 0); the move to (0.95, 0.55) stays right and
            // sends nothing; (0.1, 0.9) points left and down, giving (-1, 1) with y growing
            // downward; the release centres it.
            touch(pad, R.id.view_cross, 0.9f, 0.5f, ACTION_DOWN);
            touch(pad, R.id.view_cross, 0.95f, 0.55f, ACTION_MOVE);
            touch(pad, R.id.view_cross, 0.1f, 0.9f, ACTION_MOVE);
            touch(pad, R.id.view_cross, 0.1f, 0.9f, ACTION_UP);

            assertEquals(List.of(new Event.Direction(0, 1, 0, 2), new Event.Direction(0, -1, 1, 2),
                    new Event.Direction(0, 0, 0, 1)), events);
        }
    }

    @Test
    public void fbSaveLayoutPinsSelectAndStartAndItsJsonRestoresEveryView() {
        VirtualFbHandleView restored = saveAndRestore(pad(new VirtualFbHandleView(context)), new VirtualFbHandleView(context),
                "fbneo", R.id.button_a, R.id.button_b, R.id.button_x, R.id.button_y, R.id.select, R.id.start, R.id.fangxiang);

        // Select was saved with (4, 40, 80, 120) and start with (5, 50, 100, 150): saveLayout
        // replaced left and top with fixed values and kept right and bottom.
        assertArrayEquals(new int[]{768, 831, 80, 120}, margins(restored, R.id.select));
        assertArrayEquals(new int[]{1017, 831, 100, 150}, margins(restored, R.id.start));
        // The view's left edge equals its left margin, so margins count from the pad's own edges.
        assertEquals(768, restored.findViewById(R.id.select).getLeft());
        assertEquals(831, restored.findViewById(R.id.start).getTop());
    }

    @Test
    public void gbaFcSaveLayoutHidesTheShouldersExceptForMgba() {
        VirtualGBAFcHandleView fc = pad(new VirtualGBAFcHandleView(context));
        VirtualGBAFcHandleView restored = saveAndRestore(fc, new VirtualGBAFcHandleView(context), "fc",
                R.id.button_a, R.id.button_b, R.id.button_x, R.id.button_y, R.id.select, R.id.start, R.id.fangxiang);
        VirtualGBAFcHandleView mgba = pad(new VirtualGBAFcHandleView(context));
        // Saving under this second name leaves X and Y visible, while the save under the first
        // name, checked on that saved pad itself, sets them to GONE.
        mgba.saveLayout("mgba");

        // The same pattern as the FB pad, with the row at top 810 instead of 831.
        assertArrayEquals(new int[]{806, 810, 80, 120}, margins(restored, R.id.select));
        assertArrayEquals(new int[]{998, 810, 100, 150}, margins(restored, R.id.start));
        assertEquals(View.GONE, fc.findViewById(R.id.button_x).getVisibility());
        assertEquals(View.GONE, fc.findViewById(R.id.button_y).getVisibility());
        assertEquals(View.VISIBLE, mgba.findViewById(R.id.button_x).getVisibility());
        assertEquals(View.VISIBLE, mgba.findViewById(R.id.button_y).getVisibility());
    }

    @Test
    public void ndsSaveLayoutPinsStartLeftOfSelectAndItsJsonRestoresTheShouldersToo() {
        VirtualNdsHandleView restored = saveAndRestore(pad(new VirtualNdsHandleView(context)), new VirtualNdsHandleView(context),
                "nds", R.id.button_a, R.id.button_b, R.id.button_x, R.id.button_y, R.id.select, R.id.start, R.id.fangxiang,
                R.id.lb, R.id.rb);

        // Start now sits at 806 and select at 998, the reverse of the FB pad, and both again keep
        // their saved right and bottom margins.
        assertArrayEquals(new int[]{806, 831, 100, 150}, margins(restored, R.id.start));
        assertArrayEquals(new int[]{998, 831, 80, 120}, margins(restored, R.id.select));
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-port-xhdpi") // a 1080 x 1920 pixel screen
    public void ndsVerticalSaveLayoutPinsOnlyTheSideMarginsOfStartAndSelect() {
        VirtualNdsHandleVerticalView restored = saveAndRestore(pad(new VirtualNdsHandleVerticalView(context)),
                new VirtualNdsHandleVerticalView(context), "nds_vertical", R.id.button_a, R.id.button_b, R.id.button_x,
                R.id.button_y, R.id.select, R.id.start, R.id.fangxiang, R.id.lb, R.id.rb);

        // On this portrait screen only start's left margin (saved as 5) and select's right margin
        // (saved as 80) become 345; tops and bottoms keep their saved values.
        assertArrayEquals(new int[]{345, 50, 100, 150}, margins(restored, R.id.start));
        assertArrayEquals(new int[]{4, 40, 345, 120}, margins(restored, R.id.select));
        // Select's right edge lies 345 px in from the right edge of the 1080 px screen.
        assertEquals(1080 - 345, restored.findViewById(R.id.select).getRight());
    }

    @Test
    public void unreadableOrPartialConfigLeavesTheViewsItLacksInPlace() {
        VirtualNdsHandleView pad = pad(new VirtualNdsHandleView(context));
        int[] buttonA = margins(pad, R.id.button_a);
        int[] rb = margins(pad, R.id.rb);

        // Text that is not JSON and an empty string are both taken without throwing and move
        // nothing.
        pad.setLemuroidViewConfig("{not json");
        pad.setLemuroidViewConfig("");
        assertArrayEquals(buttonA, margins(pad, R.id.button_a));

        // A bean with only the A button set: that button takes the new Position's margins, which
        // read back as all zeros, while rb, absent from the bean, keeps what it had.
        ViewPositionBean fbPadOnly = new ViewPositionBean();
        fbPadOnly.setaBtn(new ViewPositionBean.Position());
        pad.setLemuroidViewConfig(fbPadOnly);
        assertArrayEquals(new int[4], margins(pad, R.id.button_a));
        assertArrayEquals(rb, margins(pad, R.id.rb));
    }
}
