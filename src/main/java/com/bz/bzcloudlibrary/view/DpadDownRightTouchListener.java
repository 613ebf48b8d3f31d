/*
 * Handles touches on the down-right D-pad diagonal. Each event is handed to the down and right
 * arrow views through onTouchEvent, which skips their own touch listeners. The inherited
 * KeyTouchListener then presses or releases the combined key code.
 */
package com.bz.bzcloudlibrary.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DpadDownRightTouchListener extends VirtualGamePadView.KeyTouchListener {
    final VirtualGamePadView gamepad;
    final ImageView downView;
    final ImageView rightView;

    DpadDownRightTouchListener(VirtualGamePadView gamepad, short keyCode, boolean isConsume, ImageView downView, ImageView rightView) {
        gamepad.super(keyCode, isConsume);
        this.gamepad = gamepad;
        this.downView = downView;
        this.rightView = rightView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        downView.onTouchEvent(event);
        rightView.onTouchEvent(event);

        return super.onTouch(v, event);
    }
}
