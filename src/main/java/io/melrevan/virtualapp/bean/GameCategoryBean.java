package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A game category: a first-level one with its second-level categories (list), or a second-level
 * one, with how many games it holds. A second-level category's games are the category game list
 * (ll_second_id).
 */
public class GameCategoryBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    @SerializedName("game_num")
    private int gameNum;
    private List<GameCategoryBean> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getGameNum() {
        return gameNum;
    }

    public List<GameCategoryBean> getList() {
        return list;
    }
}
