/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): the state of the game's mouse, sent
 * whole: position, movement, buttons and wheel (1 up, -1 down).
 */
package com.zjrx.jyengine.eventbus;

public class MouseEvent {
    public float x, y, x_rel, y_rel;
    private boolean left, right, middle;
    private byte scroll;

    public void set_leftButton(boolean down) {
        left = down;
    }

    public void set_RightButton(boolean down) {
        right = down;
    }

    public void set_ScrollButton(boolean down) {
        middle = down;
    }

    public void set_scroll(byte scroll) {
        this.scroll = scroll;
    }

    @Override
    public String toString() {
        return String.format("mouse x=%.0f y=%.0f rel=%.0f,%.0f left=%b right=%b middle=%b scroll=%d",
                x, y, x_rel, y_rel, left, right, middle, scroll);
    }
}
