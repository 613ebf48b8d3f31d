/*
 * Pairs a list of HomeGameBean cards with the PreNativeAdInfo ads collected for them. The
 * constructor stores the given list as is and starts an empty ad list, addAdinfo appends ads one
 * at a time, and the getters return the stored lists themselves.
 */
package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;

import java.util.ArrayList;
import java.util.List;

public class GameDetailVerListBeanWrap {

    private List<HomeGameBean> mHomeGameCardBeans;
    private List<PreNativeAdInfo> mListAd;

    public GameDetailVerListBeanWrap(List<HomeGameBean> gameCardBeans) {
        this.mListAd = new ArrayList<>();
        this.mHomeGameCardBeans = gameCardBeans;
    }

    public void addAdinfo(PreNativeAdInfo adInfo) {
        mListAd.add(adInfo);
    }

    public List<HomeGameBean> getHomeGameCardBeans() {
        return mHomeGameCardBeans;
    }

    public List<PreNativeAdInfo> getListAd() {
        return mListAd;
    }

    /**
     * Replaces only the game list; ads added earlier stay in mListAd.
     */
    public void setHomeGameCardBeans(List<HomeGameBean> homeGameCardBeans) {
        mHomeGameCardBeans = homeGameCardBeans;
    }
}
