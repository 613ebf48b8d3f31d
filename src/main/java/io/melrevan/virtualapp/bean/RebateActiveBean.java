/*
 * Read-only holder of one rebate offer. No code here sets a field, so each one keeps the value it
 * was built with, and every getter returns that value unchanged.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A game's rebate offer: what a payment gives back, when and how.
 */
public class RebateActiveBean implements Serializable {
    private int id;
    private String name;
    private String content;
    /** 0 given out automatically, else applied for. */
    private int type;
    /**
     * min_pay and date_range are kept as the strings they arrive as, so any comparison or
     * arithmetic on them needs parsing first.
     */
    private String min_pay;
    private String date_range;
    private int give_way;
    private int give_time;
    private String remark;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getMin_pay() {
        return min_pay;
    }

    public String getDate_range() {
        return date_range;
    }

    public int getGive_way() {
        return give_way;
    }

    public int getGive_time() {
        return give_time;
    }

    public String getRemark() {
        return remark;
    }
}
