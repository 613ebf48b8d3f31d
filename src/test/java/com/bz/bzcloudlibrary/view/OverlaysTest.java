/*
 * Robolectric tests for two overlay views, a gamepad and a mouse-keyboard. Each view loads its
 * layout from a Cloud test config, is laid out at 1280 by 720, and then receives synthetic touches
 * on children picked by the position in their LocationBean tag. The tests compare what the
 * WhaleCloud singleton recorded in `sent`. Touches go straight to a child, so their coordinates
 * are local to that child.
 */
package com.bz.bzcloudlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.widget.BzJoystickView;
import com.bz.bzcloudlibrary.widget.CustomRouletteView;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    private Activity activity;
    /**
     * This is the singleton's own list, so it outlives each test and is cleared in setUp.
     */
    private final List<String> sent = WhaleCloud.getInstance().sent;

    @Before
    public void setUp() {
        CloudGameManager.init(RuntimeEnvironment.getApplication(), false);
        sent.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0; the coordinates are taken in
        // the target view's own space.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void layOut(View view, int width, int height) {
        // Measuring EXACTLY and then laying out gives the children real sizes; without this, the
        // stick and roulette widths used below would be 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static View at(ViewGroup overlay, int position) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            // Every child must carry a LocationBean tag; the background layer is found at position
            // -1.
            if (((LocationBean) overlay.getChildAt(i).getTag()).getPosition() == position) {
                return overlay.getChildAt(i);
            }
        }
        throw new AssertionError("nothing at " + position);
    }

    private String last() {
        // Assumes at least one message has been sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theGamepadSendsButtonsCombosTriggersTheDpadAndSticksAndItsBackgroundMovesTheMouse() {
        VirtualGamePadView pad = new VirtualGamePadView(activity);
        pad.loadLayout(Cloud.PAD_LAYOUT, "g1", true);
        // A second layout keeps the background layer.
        pad.loadLayout(Cloud.PAD_LAYOUT, "g1", true);
        layOut(pad, 1280, 720);

        touch(at(pad, 0), MotionEvent.ACTION_DOWN, 5, 5);
        // The assertion message is the last sent string, so a failure shows what was actually
        // sent.
        assertTrue(last(), last().startsWith("pad buttons=1000 lt=0"));
        touch(at(pad, 1), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(last(), last().startsWith("pad buttons=3000"));
        touch(at(pad, 1), MotionEvent.ACTION_UP, 5, 5);
        touch(at(pad, 7), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(last(), last().startsWith("pad buttons=0000 lt=-1"));
        touch(at(pad, 7), MotionEvent.ACTION_UP, 5, 5);
        touch(at(pad, 5).findViewById(R.id.dpad_up_left), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(last(), last().startsWith("pad buttons=0005"));
        touch(at(pad, 5).findViewById(R.id.dpad_up_left), MotionEvent.ACTION_UP, 5, 5);

        BzJoystickView stick = (BzJoystickView) at(pad, 6);
        // Pressing at the stick's right edge, centred vertically, gives a left stick fully to the
        // right, 1.00,0.00.
        touch(stick, MotionEvent.ACTION_DOWN, stick.getWidth(), stick.getHeight() / 2f);
        assertTrue(last(), last().endsWith("left=1.00,0.00 right=0.00,0.00"));

        View background = at(pad, -1);
        touch(background, MotionEvent.ACTION_DOWN, 100, 100);
        // Dragging the background from (100,100) to (150,130) sends a mouse move of x=50, y=30.
        touch(background, MotionEvent.ACTION_MOVE, 150, 130);
        assertTrue(last(), last().startsWith("mouse x=50 y=30"));
    }

    @Test
    public void theMouseKeyboardSendsKeysCombosMouseButtonsAndTheRoulettesSlice() {
        MouseKeyboardView keys = new MouseKeyboardView(activity, activity.getWindow());
        keys.loadKeyboardConfig(Cloud.KEYBOARD_LAYOUT, "g1");
        layOut(keys, 1280, 720);

        touch(at(keys, 1), MotionEvent.ACTION_DOWN, 5, 5);
        touch(at(keys, 1), MotionEvent.ACTION_UP, 5, 5);
        // A plain key sends one down on touch-down and one up on touch-up.
        assertEquals("[key 87 down, key 87 up]", sent.toString());
        sent.clear();
        touch(at(keys, 2), MotionEvent.ACTION_DOWN, 5, 5);
        // A combo key sends its whole down and up sequence on touch-down alone.
        assertEquals("[keys 17 down, keys 17 down 67 down, keys 17 down 67 up, keys 67 up 17 up]", sent.toString());
        touch(at(keys, 3), MotionEvent.ACTION_DOWN, 5, 5);
        // A mouse-button key reports the left button pressed on down and released on up.
        assertTrue(last(), last().contains("left=true"));
        touch(at(keys, 3), MotionEvent.ACTION_UP, 5, 5);
        assertTrue(last(), last().contains("left=false"));

        sent.clear();
        CustomRouletteView roulette = (CustomRouletteView) at(keys, 30);
        int size = roulette.getWidth();
        // The press starts at the centre and moves to just inside the right edge, slightly below
        // centre, which selects the slice that sends key 69 down and then up.
        touch(roulette, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        touch(roulette, MotionEvent.ACTION_MOVE, size - 2, size / 2f + 2);
        assertEquals("[key 69 down, key 69 up]", sent.toString());
    }
}
