package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The cloud-game section shown as a horizontal strip of game banners.
 */
public class MainCloudHorizonBeanWrap {

    private List<HomeGameCardBean> list;

    public MainCloudHorizonBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
