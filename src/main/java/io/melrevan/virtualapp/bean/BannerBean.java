package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * One banner of a page (the local games' and the teenager home's, position 2): its picture and
 * what a tap opens: type 1 a game's detail (gameId), type 2 a web page (url, shown under title
 * with a title bar of color).
 */
public class BannerBean implements Serializable {
    private int id;
    private String pic;
    private int type;
    private int game_id;
    private String color;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public int getGameId() {
        return game_id;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
