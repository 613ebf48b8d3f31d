package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The tags a game list can be filtered by: all of them in one list, or split into the groups
 * 特色 (feature), 玩法 (play), 题材 (theme) and 画风 (painting), with the sort order the list opens
 * with (1 推荐, 2 最新, 3 最热).
 */
public class AllCategoryBean implements Serializable {
    private List<CategoryTabBean> all;
    private List<CategoryTabBean> feature;
    private List<CategoryTabBean> play;
    private List<CategoryTabBean> theme;
    private List<CategoryTabBean> painting;
    @SerializedName("list_order")
    private int listOrder = 1;

    public List<CategoryTabBean> getAll() {
        return all;
    }

    public List<CategoryTabBean> getFeature() {
        return feature;
    }

    public List<CategoryTabBean> getPlay() {
        return play;
    }

    public List<CategoryTabBean> getTheme() {
        return theme;
    }

    public List<CategoryTabBean> getPainting() {
        return painting;
    }

    public int getList_order() {
        return listOrder;
    }
}
