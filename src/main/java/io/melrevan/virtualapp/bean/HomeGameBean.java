package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game as the backend's game lists give it.
 */
public class HomeGameBean implements Serializable {
    private int id;
    private String name;
    @SerializedName("ll_logo")
    private String llLogo;
    private String score;
    @SerializedName("ll_jie")
    private String llJie;
    @SerializedName("recommend_reason")
    private String recommendReason;
    /** 1 once the game is added to the list being edited. */
    @SerializedName("add_status")
    private int addStatus;
    @SerializedName("game_type")
    private int gameType;
    /** The mini game's app id (QQ or WeChat mini games). */
    @SerializedName("qq_appid")
    private String qqAppid;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLlLogo() {
        return llLogo;
    }

    public String getScore() {
        return score;
    }

    public String getLlJie() {
        return llJie;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public int getAddStatus() {
        return addStatus;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public int getGameType() {
        return gameType;
    }

    public String getQqAppid() {
        return qqAppid;
    }
}
