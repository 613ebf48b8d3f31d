package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the home feed's gold area (style 32): its icon and name, and where a tap leads
 * (jump_type 7 the savings card, 10 a game-list page by jump_id, 11 or 0 a category list).
 */
public class LemuroidGoldAreaListBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    @SerializedName("jump_type")
    private int jumpType;
    @SerializedName("jump_id")
    private int jumpId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getJump_type() {
        return jumpType;
    }

    public int getJumpId() {
        return jumpId;
    }
}
