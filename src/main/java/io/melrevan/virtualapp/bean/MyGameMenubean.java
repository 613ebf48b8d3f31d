package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game list shown as a card on the simple Me tab (myGameMenu): the list module's id, which
 * CommonGameActivity opens, its name and its icon.
 */
public class MyGameMenubean implements Serializable {
    @SerializedName("lm_id")
    private String lmId;
    private String name;
    private String icon;

    public String getLmId() {
        return lmId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
