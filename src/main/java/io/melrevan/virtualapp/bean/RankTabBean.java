package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A tab of the rank screen: which ranking it lists (flag; 6 is the booking list), its title and
 * the rule shown above its list.
 */
public class RankTabBean implements Serializable {
    private int flag;
    private String title;
    private String desc;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }
}
