package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The agreement text the server may set for the first-launch consent dialog; used only when
 * is_open is 1.
 */
public class UserProtocolBean implements Serializable {
    private int is_open;
    private String content;

    public int isIs_open() {
        return is_open;
    }

    public String getContent() {
        return content;
    }
}
