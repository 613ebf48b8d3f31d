package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A part of the backend's game data; its fields come with the screens that read them.
 * <p>
 * One gold card of a game's detail page (a shortcut to a benefit): its id (reported when tapped),
 * its type (1 gifts, 2 vouchers, 18 a page that needs login), its icon, title and second title,
 * whether it shows a count badge (show_corner 1), and where a tap goes: jump_type (1 vouchers, 2
 * gifts, 3/4 a web page at jump_assoc_url, 5 cloud VIP, 6 savings card, 7 exchange shop, 8 a game
 * list, 9 a game menu, 10 the QQ group, 11 rebates, 12 another game), with jump_assoc_id the list,
 * menu or game it names.
 */
public class GameDetailGoldBean implements Serializable {
    private int id;
    private int type;
    private int jump_type;
    private int jump_assoc_id;
    private String jump_assoc_url;
    private String title;
    private String second_title;
    private String icon;
    private int show_corner;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getJump_type() {
        return jump_type;
    }

    public int getJump_assoc_id() {
        return jump_assoc_id;
    }

    public String getJump_assoc_url() {
        return jump_assoc_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSecond_title() {
        return second_title;
    }

    public String getIcon() {
        return icon;
    }

    public int getShow_corner() {
        return show_corner;
    }
}
