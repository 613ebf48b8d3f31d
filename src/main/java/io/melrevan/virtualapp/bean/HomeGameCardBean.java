package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A game as the home feed's cards show it; more of its fields come with the screens that read
 * them.
 */
public class HomeGameCardBean implements Serializable {
    private String name;
    @SerializedName("ll_logo")
    private String llLogo;
    private String banner;
    /** A badge picture for the logo's corner, if any. */
    private String corner;
    @SerializedName("tag_list")
    private List<GameDetailBean.TagListBean> tagList;
    /** 1 when the first tag is shown highlighted. */
    @SerializedName("hight_tag")
    private int hightTag;
    /** 1 for a game that can only be booked yet. */
    @SerializedName("booking_game")
    private int bookingGame;
    /** 1 when the savings card's vouchers for the game can be expanded. */
    @SerializedName("can_expand")
    private int canExpand;
    @SerializedName("id")
    private int gameId;
    /** The card's place in its list. */
    private int rank;
    /** 1 when the server keeps the card in place (the day's recommendations never swap it out). */
    @SerializedName("is_lock")
    private int isLock;
    @SerializedName("apk_name")
    private String apkName;
    @SerializedName("is_app_start")
    private int appStart;
    @SerializedName("game_type")
    private int gameType;
    @SerializedName("ll_class_id")
    private int llClassId;
    private long versionCode;
    @SerializedName("is_stay_tuned")
    private int isStayTuned;
    /** The mini game's app id (QQ or WeChat mini games). */
    @SerializedName("qq_appid")
    private String qqAppid;
    /** The recommendation the mini-game service listed the game under. */
    private String recommendID;

    public String getName() {
        return name;
    }

    public String getLlLogo() {
        return llLogo;
    }

    public String getBanner() {
        return banner;
    }

    public String getCorner() {
        return corner;
    }

    public List<GameDetailBean.TagListBean> getTagList() {
        return tagList;
    }

    public int getHightTag() {
        return hightTag;
    }

    public int getBookingGame() {
        return bookingGame;
    }

    public int getCan_expand() {
        return canExpand;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int isLock() {
        return isLock;
    }

    public void setIs_lock(int isLock) {
        this.isLock = isLock;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public int getAppStart() {
        return appStart;
    }

    public void setIs_app_start(int appStart) {
        this.appStart = appStart;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGame_type(int gameType) {
        this.gameType = gameType;
    }

    public void setBookingGame(int bookingGame) {
        this.bookingGame = bookingGame;
    }

    public int getLlClassId() {
        return llClassId;
    }

    public void setLl_class_id(int llClassId) {
        this.llClassId = llClassId;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public int getIs_stay_tuned() {
        return isStayTuned;
    }

    public void setIs_stay_tuned(int isStayTuned) {
        this.isStayTuned = isStayTuned;
    }

    public String getQqAppid() {
        return qqAppid;
    }

    public String getRecommendID() {
        return recommendID;
    }

    /** Two cards are the same when they show the same game. */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof HomeGameCardBean && gameId == ((HomeGameCardBean) o).gameId;
    }

    @Override
    public int hashCode() {
        return gameId;
    }
}
