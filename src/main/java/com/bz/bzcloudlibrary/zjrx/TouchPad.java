/*
 * Turns touches on a full-screen layer into mouse motion and left clicks for the cloud game
 * engine. Each move sends the finger's travel since the last event, scaled by SpUtils.scaleFactor,
 * and also sends a cursor position clamped to the view. A gesture that never strays more than 20
 * pixels from its touch-down sends a press and then a release when the finger lifts.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bz.bzcloudlibrary.utils.SpUtils;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;

/**
 * A screen-wide touchpad for when the buttons are hidden: a drag moves the game's mouse by the
 * finger's travel times the sensitivity, a tap clicks its left button.
 */
public class TouchPad extends FrameLayout {
    /**
     * A finger may drift this many pixels from its touch-down and still make a tap; 21 pixels on
     * either axis makes the gesture a drag.
     */
    private static final int TAP_SLOP = 20;
    /**
     * Reused for every send, so x and y carry the cursor position from one gesture to the next.
     */
    private final MouseEvent mouseEvent = new MouseEvent();
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public TouchPad(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
                    moved = true;
                }
                mouseEvent.x_rel = (event.getX() - lastX) * SpUtils.scaleFactor;
                mouseEvent.y_rel = (event.getY() - lastY) * SpUtils.scaleFactor;
                // Clamped to the view: with a width of 1080, a cursor at 1070 moved by +30 lands
                // on 1080, not 1100.
                mouseEvent.x = Math.max(0, Math.min(getWidth(), mouseEvent.x + mouseEvent.x_rel));
                mouseEvent.y = Math.max(0, Math.min(getHeight(), mouseEvent.y + mouseEvent.y_rel));
                lastX = event.getX();
                lastY = event.getY();
                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                break;
            case MotionEvent.ACTION_UP:
                // Zeroed so that the click reports no motion.
                mouseEvent.x_rel = 0;
                mouseEvent.y_rel = 0;
                if (!moved) {
                    mouseEvent.set_leftButton(true);
                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                    mouseEvent.set_leftButton(false);
                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                }
                break;
        }
        // Consumes every event, so the moves and the lift of a gesture keep arriving after its
        // touch-down.
        return true;
    }
}
