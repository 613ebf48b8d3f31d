/*
 * Serializable holder for a cloud game session's settings, read through getters whose names do not
 * always match the fields. Fields with no setter, such as manufacturer, title or op_type, are
 * never assigned here, so they get values only from code that writes fields directly, such as Java
 * deserialization. Setters exist for the session and queue values such as token, expire time,
 * queue grade and save data.
 */
package com.bz.bzcloudlibrary.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because it implements Serializable, every field type must serialize too, including the WaitTime
 * elements inside hang, or writing the bean fails.
 */
public class BzCloudBean implements Serializable {
    private String manufacturer;
    /**
     * getHang returns this same list, so callers that change it change the bean.
     */
    private ArrayList<WaitTime> hang;
    private boolean support_save;
    private String client_sid;
    private int time_status;
    private String token;
    private String share_url;
    private String score;
    private String save_from;
    private String title;
    /**
     * Stored as a long and returned unchanged; no unit conversion happens here.
     */
    private long expire_time;
    private int game_id;
    private int op_mode;
    private int handles_id;
    private int keyboard_id;
    private int is_switch_op;
    private int show_keyboard;
    private String channel_id;
    private String save_time;
    private int queue_grade;
    private String game_key;
    private String loadingUrl;
    private int is_show_strategy;
    private int support_op_type;
    /**
     * Read through getHandlerType, not a getter named after it; op_mode is a separate field with
     * its own getter.
     */
    private int op_type;
    private String icon;
    private String base_url;

    public String getBaseUrl() {
        return base_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getChannelId() {
        return channel_id;
    }

    public String getClientSid() {
        return client_sid;
    }

    public long getExpireTime() {
        return expire_time;
    }

    public int getGameId() {
        return game_id;
    }

    public String getGameKey() {
        return game_key;
    }

    public int getHandlerType() {
        return op_type;
    }

    public int getHandles_id() {
        return handles_id;
    }

    public ArrayList<WaitTime> getHang() {
        return hang;
    }

    public int getIs_show_strategy() {
        return is_show_strategy;
    }

    public int getIs_switch_op() {
        return is_switch_op;
    }

    public int getKeyboard_id() {
        return keyboard_id;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getOp_mode() {
        return op_mode;
    }

    public int getQueueGrade() {
        return queue_grade;
    }

    public String getSaveFrom() {
        return save_from;
    }

    public String getSaveTime() {
        return save_time;
    }

    public String getScore() {
        return score;
    }

    public String getShareUrl() {
        return share_url;
    }

    public int getShow_keyboard() {
        return show_keyboard;
    }

    public int getSupportOpType() {
        return support_op_type;
    }

    public int getTime_status() {
        return time_status;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public boolean isSupport_save() {
        return support_save;
    }

    public void setClientSid(String client_sid) {
        this.client_sid = client_sid;
    }

    public void setExpireTime(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setGameId(int game_id) {
        this.game_id = game_id;
    }

    public void setLoadingUrl(String loadingUrl) {
        this.loadingUrl = loadingUrl;
    }

    public void setQueueGrade(int queue_grade) {
        this.queue_grade = queue_grade;
    }

    public void setSaveFrom(String save_from) {
        this.save_from = save_from;
    }

    public void setSaveTime(String save_time) {
        this.save_time = save_time;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShareUrl(String share_url) {
        this.share_url = share_url;
    }

    public void setSupport_save(boolean support_save) {
        this.support_save = support_save;
    }

    public void setTime_status(int time_status) {
        this.time_status = time_status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
