package io.melrevan.virtualapp.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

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
    /** 2 for a 64-bit game. */
    private int arch;
    /** 1 for a game that can only be booked yet. */
    @SerializedName("booking_game")
    private int bookingGame;
    /** When a game that can only be booked comes out. */
    @SerializedName("booking_time")
    private long bookingTime;
    /** 1 when the server hides the game: it is left out of the lists and has no detail page. */
    @SerializedName("is_hide")
    private int isHide;
    /** 1 when the game's pages may not be captured in screenshots. */
    @SerializedName("is_screenshot")
    private int isScreenshot;
    @SerializedName("apk_name")
    private String apkName;
    /** 300 runs on the device only; 500 an emulator (Lemuroid) game. */
    @SerializedName("ll_class_id")
    private int classType;
    /** A badge picture for the logo's corner, if any. */
    private String corner;
    /** How long the user has played the game, as the server words it. */
    @SerializedName("game_duration_text")
    private String gameDurationText;
    @SerializedName("tag_list")
    private List<GameDetailBean.TagListBean> tagList;
    /** 1 when the first tag is shown highlighted. */
    @SerializedName("hight_tag")
    private int hightTag;
    /** Ticked in a list being edited; the server never sends it. */
    private transient boolean checked;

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

    public void setGame_type(int gameType) {
        this.gameType = gameType;
    }

    public String getApkName() {
        return apkName;
    }

    public int getClassType() {
        return classType;
    }

    public boolean isLemuroidGame() {
        return classType == 500;
    }

    public String getCorner() {
        return corner;
    }

    public String getGameDurationText() {
        return gameDurationText;
    }

    public List<GameDetailBean.TagListBean> getTagList() {
        return tagList;
    }

    public int getHightTag() {
        return hightTag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getArch() {
        return arch;
    }

    public int getBookingGame() {
        return bookingGame;
    }

    public long getBookingTime() {
        return bookingTime;
    }

    public int getIsHide() {
        return isHide;
    }

    public int getIsScreenshot() {
        return isScreenshot;
    }

    /**
     * The game as the detail page, the launchers and the download take it, built from this
     * bean's fields (id, name, logo, type, package, mini-game app id, arch, tags).
     */
    public GameDetailBean getGameDetailBean() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), GameDetailBean.class);
    }

    /** What the download of the game starts from: its detail as getGameDetailBean gives it. */
    public GameDownloadBean getGameDownloadBean() {
        return new GameDownloadBean(getGameDetailBean());
    }
}
