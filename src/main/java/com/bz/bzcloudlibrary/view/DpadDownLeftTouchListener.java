/*
 * Handles touches on the down-left D-pad diagonal. Each event goes first to the down and left
 * arrow views through onTouchEvent, which does not run their own touch listeners. The inherited
 * listener then sends the combined key code.
 */
package com.bz.bzcloudlibrary.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DpadDownLeftTouchListener extends VirtualGamePadView.KeyTouchListener {
    final VirtualGamePadView gamepad;
    final ImageView downView;
    final ImageView leftView;

    DpadDownLeftTouchListener(VirtualGamePadView gamepad, short keyCode, boolean isConsume, ImageView downView, ImageView leftView) {
        gamepad.super(keyCode, isConsume);
        this.gamepad = gamepad;
        this.downView = downView;
        this.leftView = leftView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        downView.onTouchEvent(event);
        leftView.onTouchEvent(event);
        return super.onTouch(v, event);
    }
}
