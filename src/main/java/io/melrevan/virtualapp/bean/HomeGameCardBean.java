package io.melrevan.virtualapp.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A game as the home feed's cards show it; more of its fields come with the screens that read
 * them.
 */
public class HomeGameCardBean implements Serializable {
    private static final Gson GSON = new Gson();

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
    /** 1 when the server hides the game: it is left out of the lists and has no detail page. */
    @SerializedName("is_hide")
    private int isHide;
    /** 1 when the game's pages may not be captured in screenshots. */
    @SerializedName("is_screenshot")
    private int isScreenshot;
    /** The search's top card, on the result the server puts it with. */
    @SerializedName("zh_game_top")
    private SearchZhGameTopBean searchZhGameTopBean;
    /** The game's rating, as the server formats it. */
    private String score;
    /** One line about the game. */
    @SerializedName("ll_jie")
    private String llJie;
    /** The game's pictures for the today's-recommend cards. */
    @SerializedName("ll_logob")
    private List<String> llLogob;
    /** "X" shows the first picture as one wide banner; otherwise the pictures scroll in a strip. */
    private String orientation;
    private String rtitle;
    private String rdesc;
    @SerializedName("recommend_tag_list")
    private List<String> recommendTagList;
    /** 2 for a 64-bit game. */
    private int arch;
    /** When a game that can only be booked comes out. */
    @SerializedName("booking_time")
    private long bookingTime;
    /** Where the game's package is downloaded from. */
    private String downurl;
    /** How a today's-recommend card shows: 1 a video, 2 one big picture, 3 several pictures. */
    @SerializedName("style_type")
    private int styleType;
    /** The style code of the home section the card is shown in (set by the home feed). */
    @SerializedName("main_home_style")
    private int mainHomeStyle;
    /** The card's video (style type 1); its banner is the picture shown until it plays. */
    @SerializedName("video_url")
    private String videoUrl;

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

    public String getScore() {
        return score;
    }

    public String getLlJie() {
        return llJie;
    }

    public List<String> getLlLogob() {
        return llLogob;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getRtitle() {
        return rtitle;
    }

    public String getRdesc() {
        return rdesc;
    }

    public List<String> getRecommendTagList() {
        return recommendTagList;
    }

    /** This card as a today's-recommend row with one big picture. */
    public MainHomeTodayBigImageBean getMainHomeTodayBigImageBean() {
        return copyAs(MainHomeTodayBigImageBean.class);
    }

    /** This card as a today's-recommend row with up to three pictures. */
    public MainHomeTodayThreeImageBean getMainHomeTodayThreeImageBean() {
        return copyAs(MainHomeTodayThreeImageBean.class);
    }

    /**
     * The game as the detail page and the mini-game launchers take it, built from this card's
     * fields (id, name, logo, type, package, mini-game app id, tags).
     */
    public GameDetailBean getGameDetailBean() {
        return GSON.fromJson(GSON.toJson(this), GameDetailBean.class);
    }

    public int getArch() {
        return arch;
    }

    public long getBookingTime() {
        return bookingTime;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getMainHomeStyle() {
        return mainHomeStyle;
    }

    public void setMainHomeStyle(int mainHomeStyle) {
        this.mainHomeStyle = mainHomeStyle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    /** This card as a today's-recommend row with several pictures, or one wide one. */
    public MainHomeTodayMoreImageBean getMainHomeTodayMoreImageBean() {
        return copyAs(MainHomeTodayMoreImageBean.class);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** This card as a today's-recommend video row. */
    public MainHomeTodayVideoBean getMainHomeTodayVideoBean() {
        return copyAs(MainHomeTodayVideoBean.class);
    }

    /** What the download of the game starts from: its detail as getGameDetailBean gives it. */
    public GameDownloadBean getGameDownloadBean() {
        return new GameDownloadBean(getGameDetailBean());
    }

    /** A new card of the given kind with this card's fields. */
    protected <T extends HomeGameCardBean> T copyAs(Class<T> type) {
        return GSON.fromJson(GSON.toJson(this), type);
    }

    public int getIsHide() {
        return isHide;
    }

    public int getIsScreenshot() {
        return isScreenshot;
    }

    public SearchZhGameTopBean getSearchZhGameTopBean() {
        return searchZhGameTopBean;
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
