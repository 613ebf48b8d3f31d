/*
 * Holds a list of MainHomeRankBean items, set once in the constructor and returned as is.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

public class MainHomeRankWrapBean {
    private List<MainHomeRankBean> list;

    public MainHomeRankWrapBean(List<MainHomeRankBean> list) {
        this.list = list;
    }

    public List<MainHomeRankBean> getList() {
        return list;
    }
}
