package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A newer version of the app: its code and name, what changed, where its APK is, and whether the
 * update may be put off (force 0: it may not).
 */
public class UpdateBean implements Serializable {
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("update_info")
    private String updateInfo;
    private int force;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }
}
