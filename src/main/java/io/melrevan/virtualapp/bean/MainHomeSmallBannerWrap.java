package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The small-banner section (style 35): its banners, shown as one row.
 */
public class MainHomeSmallBannerWrap {
    private List<MainHomeBannerBean> list;

    public MainHomeSmallBannerWrap(List<MainHomeBannerBean> list) {
        this.list = list;
    }

    public List<MainHomeBannerBean> getList() {
        return list;
    }
}
