package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The row of game menus that match a search.
 */
public class SearchZhGameMenuWrapBean {
    private final List<HomeGameMenuBean> list;

    public SearchZhGameMenuWrapBean(List<HomeGameMenuBean> list) {
        this.list = list;
    }

    public List<HomeGameMenuBean> getList() {
        return list;
    }
}
