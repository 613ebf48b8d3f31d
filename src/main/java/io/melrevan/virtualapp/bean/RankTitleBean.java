package io.melrevan.virtualapp.bean;

/**
 * The header row of a ranked list: how the ranking is made.
 */
public class RankTitleBean {
    private final String desc;

    public RankTitleBean(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
