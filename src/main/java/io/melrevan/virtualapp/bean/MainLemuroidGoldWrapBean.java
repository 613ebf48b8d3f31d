package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The gold area's entries (style 32), shown as one row.
 */
public class MainLemuroidGoldWrapBean {
    private List<LemuroidGoldAreaListBean> list;

    public MainLemuroidGoldWrapBean(List<LemuroidGoldAreaListBean> list) {
        this.list = list;
    }

    public List<LemuroidGoldAreaListBean> getList() {
        return list;
    }
}
