package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * One row of collected game menus on the game detail page.
 */
public class GameDetailMenuWrap {
    private final List<MyGameMenuCollectBean> myGameMenuCollectBeans;

    public GameDetailMenuWrap(List<MyGameMenuCollectBean> myGameMenuCollectBeans) {
        this.myGameMenuCollectBeans = myGameMenuCollectBeans;
    }

    public List<MyGameMenuCollectBean> getMyGameMenuCollectBeans() {
        return myGameMenuCollectBeans;
    }
}
