package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One rank of the home feed's rank section (style 51): its id and name, and its games in rank
 * order.
 */
public class MainHomeRankBean implements Serializable {
    private int id;
    private String name;
    private List<HomeGameCardBean> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
