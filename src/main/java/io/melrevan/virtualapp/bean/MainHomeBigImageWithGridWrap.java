package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A style-34 section whose first card is shown as a big picture, the others as a grid under it.
 */
public class MainHomeBigImageWithGridWrap {
    private List<HomeGameCardBean> list;

    public MainHomeBigImageWithGridWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
