/*
 * Event carrying an int type; setType returns this so creating the event and setting it chain in
 * one expression.
 */
package io.melrevan.virtualapp.bean.event;

public class CloseSdkAdEvent {
    public static final int RESUME_BLACK_TOP_ACTIVITY = 1;

    private int type;

    public int getType() {
        return type;
    }

    public CloseSdkAdEvent setType(int type) {
        this.type = type;
        return this;
    }
}
