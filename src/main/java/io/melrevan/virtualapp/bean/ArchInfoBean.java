package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A part of the backend's game data; its fields come with the screens that read them.
 * <p>
 * The 32-bit helper app that runs games the engine cannot: its latest version, where to download
 * it, whether the update is forced, and the version installed on this device (-1 when none).
 */
public class ArchInfoBean implements Serializable {
    private int version_code;
    private String arch_url;
    private int is_force;
    private long inst_Version_code = -1L;

    /** The helper's latest version code. */
    public int getVersionCode() {
        return version_code;
    }

    /** Where the helper's APK is downloaded from. */
    public String getArchUrl() {
        return arch_url;
    }

    /** 1 when the update must be installed before a game can start. */
    public int getIs_force() {
        return is_force;
    }

    /** The version code of the helper installed on this device, -1 when none is installed. */
    public long getInst_Version_code() {
        return inst_Version_code;
    }

    public void setInst_Version_code(long inst_Version_code) {
        this.inst_Version_code = inst_Version_code;
    }
}
