package com.bz.bzcloudlibrary.entity;

import com.bz.bzcloudlibrary.ActionCallback;

/**
 * One of the user's cloud archives as the app's server lists it. status: 0 or 3 under review,
 * 1 approved, 2 rejected (remark says why); is_share 1 when public.
 */
public class CloudGameArchiveBean implements Cloneable {
    /** The archive's id at the app's server. */
    private int id;
    private String title;
    private String size;
    private String save_time;
    private String save_key;
    private String latest_version;
    private String bbh;
    private String remark;
    private int is_share;
    private int status;
    private int good;
    private int down_count;
    /** Told the outcome of an edit sent with this bean (200 done, 199 failed). */
    private transient ActionCallback callback;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public String getSaveTimeFormat() {
        return save_time;
    }

    public void setSaveTimeFormat(String saveTime) {
        this.save_time = saveTime;
    }

    public String getSave_key() {
        return save_key;
    }

    public String getLatestVersion() {
        return latest_version;
    }

    public String getBbh() {
        return bbh;
    }

    public String getRemark() {
        return remark;
    }

    public int getIsShare() {
        return is_share;
    }

    public void setIsShare(int isShare) {
        this.is_share = isShare;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGood() {
        return good;
    }

    public int getDownCount() {
        return down_count;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
