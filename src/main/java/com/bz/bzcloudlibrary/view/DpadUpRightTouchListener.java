/*
 * Handles touches on the up-right D-pad diagonal. Each event goes first to the up and right arrow
 * views through onTouchEvent, which does not run their own touch listeners. The inherited listener
 * then sends the combined key code.
 */
package com.bz.bzcloudlibrary.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DpadUpRightTouchListener extends VirtualGamePadView.KeyTouchListener {
    final VirtualGamePadView gamepad;
    final ImageView upView;
    final ImageView rightView;

    DpadUpRightTouchListener(VirtualGamePadView gamepad, short keyCode, boolean isConsume, ImageView upView, ImageView rightView) {
        gamepad.super(keyCode, isConsume);
        this.gamepad = gamepad;
        this.upView = upView;
        this.rightView = rightView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        upView.onTouchEvent(event);
        rightView.onTouchEvent(event);
        return super.onTouch(v, event);
    }
}
