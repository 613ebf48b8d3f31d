package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A row of game tags; a tap on one opens its category list.
 */
public class HomeTabListBeanWrap {
    private List<GameDetailBean.TagListBean> list;

    public HomeTabListBeanWrap(List<GameDetailBean.TagListBean> list) {
        this.list = list;
    }

    public List<GameDetailBean.TagListBean> getList() {
        return list;
    }
}
