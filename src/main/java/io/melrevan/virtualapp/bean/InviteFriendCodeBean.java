package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The message shown to an old user who was invited: its text, the part of it to highlight and the
 * highlight colour (as "#RRGGBB").
 */
public class InviteFriendCodeBean implements Serializable {
    private String msg;
    private String color_text;
    private String color;

    public String getMsg() {
        return msg;
    }

    public String getColor_text() {
        return color_text;
    }

    public String getColor() {
        return color;
    }
}
