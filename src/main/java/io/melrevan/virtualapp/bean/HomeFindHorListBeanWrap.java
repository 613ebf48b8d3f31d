package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A horizontal game strip section of the home feed.
 */
public class HomeFindHorListBeanWrap {

    private List<HomeGameCardBean> list;

    public HomeFindHorListBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
