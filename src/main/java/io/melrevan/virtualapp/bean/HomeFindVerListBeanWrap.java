package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A vertical game list section of the home feed, one card per line.
 */
public class HomeFindVerListBeanWrap {

    private List<HomeGameCardBean> list;

    public HomeFindVerListBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
