/*
 * Holds one related-game entry read from JSON and converts it into a CorrelativeTopBean through
 * toTop. Most fields use the snake_case JSON key names as they stand. Only the logo field is
 * renamed through @SerializedName, and it is exposed through the icon accessors. toTop copies
 * values one by one through the getters, so a field added here reaches CorrelativeTopBean only if
 * toTop is extended as well.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CorrelativeItemBean {

    private long booking_time;
    private int booking_game;
    private int id;
    private String name;
    private String search_tag;
    private List<GameDetailBean.TagListBean> tag_list;
    private String score;
    private String highlight;
    /**
     * Filled from the ll_logo key. getIcon and setIcon read and write this same field, so icon and
     * ll_logo always hold one value.
     */
    @SerializedName("ll_logo")
    private String llLogo;
    private int ll_class_id;
    private int game_type;
    private int is_app_start;
    private int hight_tag;
    private int is_stay_tuned;
    private String qq_appid;

    private String game_phrase;

    public int getBookingGame() {
        return booking_game;
    }

    public long getBookingTime() {
        return booking_time;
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
        return llLogo;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored value unchanged. CorrelativeTopBean.getAppStart, by contrast, can report
     * a stored 1 as 2.
     */
    public int getIsAppStart() {
        return is_app_start;
    }

    public int getIs_stay_tuned() {
        return is_stay_tuned;
    }

    public int getLl_class_id() {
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

    public void setBookingGame(int booking_game) {
        this.booking_game = booking_game;
    }

    public void setBookingTime(long booking_time) {
        this.booking_time = booking_time;
    }

    public void setGame_phrase(String game_phrase) {
        this.game_phrase = game_phrase;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setHight_tag(int hight_tag) {
        this.hight_tag = hight_tag;
    }

    public void setIcon(String icon) {
        this.llLogo = icon;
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

    public void setName(String name) {
        this.name = name;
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

    /**
     * Builds a new CorrelativeTopBean and copies each of this bean's sixteen fields into it. The
     * tag list is passed by reference, so both beans share one list, and a change to it through
     * either bean shows in the other. is_app_start is copied raw, so the install-allowed check
     * happens only later, when the result's getAppStart is called.
     */
    public CorrelativeTopBean toTop() {
        CorrelativeTopBean bean = new CorrelativeTopBean();
        bean.setHighlight(getHighlight());
        bean.setId(getId());
        bean.setName(getName());
        bean.setTagList(getTagList());
        bean.setScore(getScore());
        bean.setIcon(getIcon());
        bean.setGameType(getGameType());
        bean.setIsAppStart(getIsAppStart());
        bean.setBookingTime(getBookingTime());
        bean.setBookingGame(getBookingGame());
        bean.setLl_class_id(getLl_class_id());
        bean.setGameType(getGameType());
        bean.setIs_stay_tuned(getIs_stay_tuned());
        bean.setQqAppid(getQqAppid());
        bean.setSearch_tag(getSearch_tag());
        bean.setHight_tag(getHightTag());
        bean.setGame_phrase(getGamePhrase());
        return bean;
    }
}
