package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One section of a home tab as the server sends it: its id (also the module id of its "more"
 * list), title and style code (BaseMainHomeListFragment.STYLE_*), where its title leads
 * (jump_type, jump_url, jump_id, wx_command), and its content, whichever the style shows: game
 * cards, banners, groups of cards by name (recent play, category lists), gold-area entries,
 * game menus or ranks. origin_list_num is how many cards a page of the section holds;
 * display_count how many mini games the QQ tab shows in it.
 */
public class HomeBean implements Serializable {
    private int id;
    private String name;
    @SerializedName("type_id")
    private String typeId;
    private int style;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("jump_type")
    private int jumpType;
    @SerializedName("jump_url")
    private String jumpUrl;
    @SerializedName("jump_id")
    private int jumpId;
    @SerializedName("wx_command")
    private int wxCommand;
    @SerializedName("origin_list_num")
    private int originListNum;
    @SerializedName("display_count")
    private int displayCount;
    private List<HomeGameCardBean> list;
    @SerializedName("banner_list")
    private List<MainHomeBannerBean> bannerList;
    /** Card groups by their names, in the server's order. */
    @SerializedName("recent_list")
    private Map<String, List<HomeGameCardBean>> recentList;
    @SerializedName("gold_area_list")
    private List<LemuroidGoldAreaListBean> goldAreaList;
    @SerializedName("collection_list")
    private List<HomeGameMenuBean> collectionList;
    @SerializedName("ranking_list")
    private List<MainHomeRankBean> rankingList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getStyle() {
        return style;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getJump_type() {
        return jumpType;
    }

    public String getJump_url() {
        return jumpUrl;
    }

    public int getJumpId() {
        return jumpId;
    }

    public int getWxCommand() {
        return wxCommand;
    }

    public int getOriginListNum() {
        return originListNum;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }

    public void setList(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<MainHomeBannerBean> getBanner_list() {
        return bannerList;
    }

    public Map<String, List<HomeGameCardBean>> getRecentList() {
        return recentList;
    }

    public List<LemuroidGoldAreaListBean> getGoldAreaList() {
        return goldAreaList;
    }

    public List<HomeGameMenuBean> getCollectionList() {
        return collectionList;
    }

    public List<MainHomeRankBean> getRankingList() {
        return rankingList;
    }
}
