package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A home card with several pictures of the game, or one wide one.
 */
public class MainHomeTodayMoreImageBean extends HomeGameCardBean {
    /** "X" shows the first picture as one wide banner; otherwise the pictures scroll in a strip. */
    private String orientation;
    @SerializedName("ll_logob")
    private List<String> llLogob;
    private String rtitle;
    private String rdesc;
    @SerializedName("recommend_tag_list")
    private List<String> recommendTagList;

    public String getOrientation() {
        return orientation;
    }

    public List<String> getLlLogob() {
        return llLogob;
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
}
