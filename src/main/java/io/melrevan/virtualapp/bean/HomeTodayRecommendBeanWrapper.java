package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The today's-recommend section (style 1): the cards RecommendReplaceManager picked for the day,
 * shown as one row.
 */
public class HomeTodayRecommendBeanWrapper {
    private List<HomeGameCardBean> list;

    public HomeTodayRecommendBeanWrapper(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
