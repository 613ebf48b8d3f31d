package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's default for clearing games not played for a while: a number of days, or "-1" for
 * never.
 */
public class SpaceClearTimeBean implements Serializable {
    @SerializedName("space_clear_default")
    private String spaceClearDefault;

    public String getSpaceClearDefault() {
        return spaceClearDefault;
    }
}
