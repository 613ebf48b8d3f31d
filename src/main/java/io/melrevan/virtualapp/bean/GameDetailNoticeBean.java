package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notice on a game's intro tab. Its type says what a tap opens: 1 and 2 a web page (assoc_url),
 * 3 a game menu, 4 a game list, 5 another game (assoc_id each), 7 the game's events, 8 its
 * server openings.
 */
public class GameDetailNoticeBean implements Serializable {
    private int id;
    private int game_id;
    private int type;
    @SerializedName("type_name")
    private String typeName;
    private String title;
    private String icon;
    @SerializedName("assoc_id")
    private int assocId;
    @SerializedName("assoc_url")
    private String assocUrl;

    public int getId() {
        return id;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getAssocId() {
        return assocId;
    }

    public String getAssocUrl() {
        return assocUrl;
    }
}
