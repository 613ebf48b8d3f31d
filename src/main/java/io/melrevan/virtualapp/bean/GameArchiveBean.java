package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game save: on this device, in the cloud, or both.
 */
public class GameArchiveBean implements Serializable {
    private String id;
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
    /** How many users like the save. */
    private int good;
    /** 1 for a cloud game's save, which the cloud server keeps under save_key. */
    @SerializedName("is_cloud_game")
    private int isCloudGame;
    @SerializedName("save_key")
    private String saveKey;
    /** Who made the save. */
    @SerializedName("user_id")
    private String userId;
    private String nickname;
    /** Where the save's zip is downloaded from. */
    private String url;

    public String getId() {
        return id;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public boolean Is_cloud_game() {
        return isCloudGame == 1;
    }

    public String getSave_key() {
        return saveKey;
    }

    public String getUser_id() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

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
