package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A game menu (a list of games put together under a title): its id, title and the icons of its
 * first games.
 */
public class HomeGameMenuBean implements Serializable {
    private int id;
    private String title;
    @SerializedName("game_icons")
    private List<HomeGameCardBean> gameIcons;
    /** A line about the menu. */
    private String intro;
    /** How many games the menu holds. */
    @SerializedName("game_num")
    private int gameNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<HomeGameCardBean> getGameIcons() {
        return gameIcons;
    }

    public String getIntro() {
        return intro;
    }

    public int getGameNum() {
        return gameNum;
    }
}
