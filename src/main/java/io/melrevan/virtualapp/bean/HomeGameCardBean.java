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
}
