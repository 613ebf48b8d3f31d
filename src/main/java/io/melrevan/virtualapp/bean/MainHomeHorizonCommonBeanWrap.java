package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A horizontal strip of game logos. The QQ tab first shows blank cards and puts the mini games in
 * with setList once they arrive.
 */
public class MainHomeHorizonCommonBeanWrap {

    private List<HomeGameCardBean> list;

    public MainHomeHorizonCommonBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }

    public void setList(List<HomeGameCardBean> list) {
        this.list = list;
    }
}
