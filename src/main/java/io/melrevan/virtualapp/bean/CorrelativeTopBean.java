/*
 * Holds display data for a related game at the top of a list and is filled through its setters,
 * for example by CorrelativeItemBean.toTop. That method sets neither apk_name nor versionCode, and
 * this class has no setter for corner, so those fields stay null after such a conversion. Apart
 * from plain getters and setters, getAppStart consults the GameInstallListManager singleton. Its
 * answer can therefore change between calls even when this object does not.
 */
package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.manager.GameInstallListManager;

import java.util.List;

public class CorrelativeTopBean {
    private String icon;

    private int id;

    private String name;
    private String apk_name;
    private String score;

    private List<GameDetailBean.TagListBean> tag_list;

    private String highlight;
    private int booking_game;
    private long booking_time;
    private String corner;

    private int game_type;
    private int is_app_start;
    private int ll_class_id;
    private int is_stay_tuned;
    private String qq_appid;
    private String search_tag;
    private int hight_tag;
    /**
     * Stored as a String here, whereas CouponInfoBean keeps versionCode as a long.
     */
    private String versionCode;
    private String game_phrase;

    public String getApkName() {
        return apk_name;
    }

    /**
     * Reports 2 instead of a stored 1 when GameInstallListManager allows this id; any other stored
     * value, such as 0 or 2, is returned as is. Because of the && short-circuit, the manager is
     * asked only when the stored value is 1. Example: is_app_start=1 for an allowed id gives 2,
     * and for an id that is not allowed gives 1.
     */
    public int getAppStart() {
        if (is_app_start == 1 && GameInstallListManager.getInstance().isInstallAllowed(id)) {
            return 2;
        }
        return is_app_start;
    }

    public int getBookingGame() {
        return booking_game;
    }

    public long getBookingTime() {
        return booking_time;
    }

    public String getCorner() {
        return corner;
    }

    public String getGamePhrase() {
        return game_phrase;
    }

    public int getGameType() {
        return game_type;
    }

    public String getHighlight() {
        return highlight;
    }

    public int getHightTag() {
        return hight_tag;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIsStayTuned() {
        return is_stay_tuned;
    }

    public int getLlClassId() {
        return ll_class_id;
    }

    public String getName() {
        return name;
    }

    public String getQqAppid() {
        return qq_appid;
    }

    public String getScore() {
        return score;
    }

    public String getSearch_tag() {
        return search_tag;
    }

    public List<GameDetailBean.TagListBean> getTagList() {
        return tag_list;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public void setBookingGame(int booking_game) {
        this.booking_game = booking_game;
    }

    public void setBookingTime(long booking_time) {
        this.booking_time = booking_time;
    }

    public void setGameType(int game_type) {
        this.game_type = game_type;
    }

    public void setGame_phrase(String game_phrase) {
        this.game_phrase = game_phrase;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setHight_tag(int hight_tag) {
        this.hight_tag = hight_tag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAppStart(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public void setIs_stay_tuned(int is_stay_tuned) {
        this.is_stay_tuned = is_stay_tuned;
    }

    public void setLl_class_id(int ll_class_id) {
        this.ll_class_id = ll_class_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The parameter called id sets qq_appid, not the numeric id field.
     */
    public void setQqAppid(String id) {
        this.qq_appid = id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSearch_tag(String search_tag) {
        this.search_tag = search_tag;
    }

    public void setTagList(List<GameDetailBean.TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
