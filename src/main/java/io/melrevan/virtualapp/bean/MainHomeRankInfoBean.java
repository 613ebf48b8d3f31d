package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * One tab of the home "rank more" page: a rank's id and name, taken from the home feed's rank
 * cards and passed to the page as a Serializable extra.
 */
public class MainHomeRankInfoBean implements Serializable {
    private String id;
    private String name;

    public MainHomeRankInfoBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
