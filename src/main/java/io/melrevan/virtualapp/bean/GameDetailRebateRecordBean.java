package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * One rebate the user applied for, with what came of it.
 */
public class GameDetailRebateRecordBean implements Serializable {
    private String apply_id;
    /** 0 under review, 1 given out, else rejected. */
    private int status;
    private String name;
    private String content;

    public String getApply_id() {
        return apply_id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
