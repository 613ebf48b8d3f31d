package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The game menus of a style-5 section, shown as one row.
 */
public class HomeGameMenuListBeanWrap {
    private List<HomeGameMenuBean> list;

    public HomeGameMenuListBeanWrap(List<HomeGameMenuBean> list) {
        this.list = list;
    }

    public List<HomeGameMenuBean> getList() {
        return list;
    }
}
