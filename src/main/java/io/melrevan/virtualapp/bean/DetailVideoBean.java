/*
 * Pairs a video URL and a first image with a mutable play state. The state starts at 0 until
 * setState is called, and the class defines -1 as the pause state and -2 as the start state.
 */
package io.melrevan.virtualapp.bean;

public class DetailVideoBean {

    public static final int VIDEO_STATE_PAUSE = -1;
    public static final int VIDEO_STATE_START = -2;

    private String firstImg;
    private String url;
    private int state;

    public DetailVideoBean(String firstImg, String url) {
        this.firstImg = firstImg;
        this.url = url;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setState(int state) {
        this.state = state;
    }
}
