package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of a game's event timeline.
 */
public class GameEvent implements Serializable {
    @SerializedName("event_time")
    private String eventTime;
    private String content;
    /** 1 for an entry pinned at the top. */
    @SerializedName("is_top")
    private int isTop;

    public String getEventTime() {
        return eventTime;
    }

    public String getContent() {
        return content;
    }

    public int getIsTop() {
        return isTop;
    }
}
