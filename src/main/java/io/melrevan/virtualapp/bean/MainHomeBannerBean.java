package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A banner of the home feed: its picture, title and where a tap leads.
 */
public class MainHomeBannerBean implements Serializable {
    private int id;
    private String title;
    /** The banner's picture. */
    private String image;
    /** 1 game detail, 2 game menu, 4/5 web page, 6 cloud game, 7 cloud VIP; others a game list. */
    private int jump_type;
    /** The game, menu or list the banner leads to. */
    private int jump_assoc_id;
    /** The title of the list page the banner opens. */
    private String jump_title;
    /** The web page the banner opens. */
    private String jump_assoc_url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getJump_type() {
        return jump_type;
    }

    public int getJump_assoc_id() {
        return jump_assoc_id;
    }

    public String getJump_title() {
        return jump_title;
    }

    public String getJump_assoc_url() {
        return jump_assoc_url;
    }
}
