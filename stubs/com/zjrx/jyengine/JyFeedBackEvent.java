/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): feedback from the game (6 cursor,
 * 4 gamepad rumble, 11 open a URL, 13 a window popped up).
 */
package com.zjrx.jyengine;

public class JyFeedBackEvent {
    public int eventID;
    public byte[] cursorIcon;
    public byte x_offset;
    public byte y_offset;
    public String url;
    public String winName;
    public String winPath;
    public GamePadRumbleEvent gamepadEvent;

    public static class GamePadRumbleEvent {
        public int index;
        public long startDelay;
        public long duration;
        public int wLeftMotor;
        public int wRightMotor;
    }
}
