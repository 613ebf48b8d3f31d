package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game save: on this device, in the cloud, or both.
 */
public class GameArchiveBean implements Serializable {
    private String title;
    @SerializedName("save_time_format")
    private String saveTimeFormat;
    private String size;
    /** The game version the save was made with. */
    private String bbh;
    /** 1 once the save is public. */
    @SerializedName("is_share")
    private int isShare;
    /** True while the save is only in the cloud. */
    @SerializedName("need_download")
    private boolean needDownload;

    public String getTitle() {
        return title;
    }

    public String getSaveTimeFormat() {
        return saveTimeFormat;
    }

    public String getSize() {
        return size;
    }

    public String getBbh() {
        return bbh;
    }

    public int getIsShare() {
        return isShare;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }
}
