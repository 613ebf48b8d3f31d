package io.melrevan.virtualapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The limited-time activity section: its game cards as activity games.
 */
public class MainHomeDiscountActiveWrap {

    private List<MainHomeDiscountActiveBean> list;

    /**
     * Each card is copied into an activity game; a null list gives an empty one.
     */
    public MainHomeDiscountActiveWrap(List<HomeGameCardBean> cards) {
        list = new ArrayList<>();
        if (cards != null) {
            for (HomeGameCardBean card : cards) {
                list.add(card.copyAs(MainHomeDiscountActiveBean.class));
            }
        }
    }

    public List<MainHomeDiscountActiveBean> getList() {
        return list;
    }
}
