/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): the state of one virtual gamepad,
 * sent whole: the button bits, the triggers (-1 pressed) and both sticks (-1..1).
 */
package com.zjrx.jyengine.input;

public class tController {
    public final byte index;
    public short buttons;
    public byte bLeftTrigger;
    public byte bRightTrigger;
    public float leftX, leftY, rightX, rightY;

    public tController(byte index) {
        this.index = index;
    }

    public void setButton(short bits, boolean down) {
        buttons = (short) (down ? buttons | bits : buttons & ~bits);
    }

    public void setXY(float x, float y, boolean left) {
        if (left) {
            leftX = x;
            leftY = y;
        } else {
            rightX = x;
            rightY = y;
        }
    }

    @Override
    public String toString() {
        return String.format("pad buttons=%04x lt=%d rt=%d left=%.2f,%.2f right=%.2f,%.2f",
                buttons & 0xffff, bLeftTrigger, bRightTrigger, leftX, leftY, rightX, rightY);
    }
}
