package com.bz.bzcloudlibrary.entity.zjrx;

import com.google.gson.annotations.SerializedName;

/** A started game: its session id (the rest of the answer is the engine's token). */
public class GamePlayBean {
    @SerializedName("sc_id")
    public int scId;
}
