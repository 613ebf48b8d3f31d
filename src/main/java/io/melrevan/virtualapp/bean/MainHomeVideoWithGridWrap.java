package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A style-34 section whose first card (style type 1) is shown as its video, the others as a grid
 * under it.
 */
public class MainHomeVideoWithGridWrap {
    private List<HomeGameCardBean> list;

    public MainHomeVideoWithGridWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
