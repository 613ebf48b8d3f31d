/*
 * Carries a list of MainHomeBannerBean items together with an isSmallBanner flag that is fixed at
 * construction.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

public class MainHomeBannerBeanWrap {

    private List<MainHomeBannerBean> mMainHomeBannerBeans;

    private boolean isSmallBanner;

    public MainHomeBannerBeanWrap(List<MainHomeBannerBean> mainHomeBannerBeans, boolean isSmallBanner) {
        this.mMainHomeBannerBeans = mainHomeBannerBeans;
        this.isSmallBanner = isSmallBanner;
    }

    public List<MainHomeBannerBean> getMainHomeBannerBeans() {
        return mMainHomeBannerBeans;
    }

    public boolean isSmallBanner() {
        return isSmallBanner;
    }

    /**
     * Only the list can be swapped after construction; isSmallBanner has no setter, so a wrapper
     * keeps the size flag it was built with.
     */
    public void setMainHomeBannerBeans(List<MainHomeBannerBean> mainHomeBannerBeans) {
        mMainHomeBannerBeans = mainHomeBannerBeans;
    }
}
