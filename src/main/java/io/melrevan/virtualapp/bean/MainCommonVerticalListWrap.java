package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A further page of a common vertical section: its cards in one vertical list.
 */
public class MainCommonVerticalListWrap {

    private List<HomeGameCardBean> list;

    public MainCommonVerticalListWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
