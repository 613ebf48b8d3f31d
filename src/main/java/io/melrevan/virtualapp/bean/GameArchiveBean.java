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
    /** When the save was made, as "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("save_time")
    private String saveTime;
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("package_name")
    private String packageName;
    private String version;
    /** 1 for an emulator (Lemuroid) game's save. */
    @SerializedName("archive_type")
    private int archiveType;
    /** The emulator game's save folder on this device. */
    private transient String lemuroidArchiveDir;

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

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getArchiveType() {
        return archiveType;
    }

    public void setArchiveType(int archiveType) {
        this.archiveType = archiveType;
    }

    public String getLemuroidArchiveDir() {
        return lemuroidArchiveDir;
    }

    public void setLemuroidArchiveDir(String lemuroidArchiveDir) {
        this.lemuroidArchiveDir = lemuroidArchiveDir;
    }
}
