package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * One page of a keyword search: the games found and the game menus that match.
 */
public class GameSearchListBean2 {
    private List<HomeGameCardBean> list;
    private List<HomeGameMenuBean> collection_list;

    public List<HomeGameCardBean> getList() {
        return list;
    }

    public List<HomeGameMenuBean> getCollection_list() {
        return collection_list;
    }
}
