/*
 * Turns touches on the floating button into either a click or a drag. A press records the raw
 * screen point, and moves count as a tap until one axis passes 10 pixels from it. After that,
 * every move shifts the view by the delta through the helper and resets the reference point.
 * Release clicks only when no drag began, and without a helper a drag moves nothing.
 */
package com.bz.bzcloudlibrary.hover;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.bz.bzcloudlibrary.R;

/**
 * The floating button of the game screen (id image_host_enter): a tap clicks it, a drag moves it
 * through its helper.
 */
public class CloudFloatView extends AppCompatImageView {
    /**
     * Pixels a finger may travel on one axis before a press becomes a drag.
     */
    private static final int DRAG_SLOP = 10;
    private FloatTools.FloatToolsHelper helper;
    private float lastX, lastY;
    private boolean dragged;

    public CloudFloatView(Context context) {
        super(context);
        setId(R.id.image_host_enter);
        setImageResource(R.mipmap.cg_float_ball);
    }

    public void setToolsLayoutParamsHelper(FloatTools.FloatToolsHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Once dragged, moves of any size follow the finger, so a 3 px move after a 12 px
                // one is still applied.
                if (dragged || Math.abs(dx) > DRAG_SLOP || Math.abs(dy) > DRAG_SLOP) {
                    dragged = true;
                    if (helper != null) {
                        helper.moveBy(dx, dy);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }
}
