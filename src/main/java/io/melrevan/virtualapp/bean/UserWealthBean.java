/*
 * Holds a user's coin balance, membership, savings card and ad-switch values as Gson fills them,
 * with coin_balance and duration_text mapped to their annotated keys. Int flags become booleans by
 * comparing them with 1, and the member end time is scaled when it is read.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

public class UserWealthBean {

    @SerializedName("coin_balance")
    private int coinBalance;
    private int download_ad_status;
    private int is_auth;
    private int unlimit_status;
    private long member_endtime;
    private String member_status;
    private String member_end_time;
    private String savings_card_end_time;
    private int savings_card_status;
    private int open_ad_status;
    private int game_ad_status;
    private int mj_num;
    private int duration;

    @SerializedName("duration_text")
    private String durationText;

    public int getCoinBalance() {
        return coinBalance;
    }

    /**
     * Only a download_ad_status of exactly 1 gives true. A value of 0 or 2 gives false, and so
     * does an absent key, which leaves the default 0.
     */
    public boolean getDownloadName() {
        return this.download_ad_status == 1;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public boolean getGameName() {
        return this.game_ad_status == 1;
    }

    public boolean getIsAuth() {
        return is_auth == 1;
    }

    /**
     * Treats member_endtime as seconds and returns milliseconds, so 1700000000 gives
     * 1700000000000. The product is computed in long, so it stays within range.
     */
    public long getMemberEndTimestamp() {
        return member_endtime * 1000;
    }

    public int getMj_num() {
        return mj_num;
    }

    public boolean getOpenName() {
        return this.open_ad_status == 1;
    }

    public String getSavings_card_end_time() {
        return savings_card_end_time;
    }

    public int getSavings_card_status() {
        return savings_card_status;
    }

    public String getT() {
        return member_end_time;
    }

    public int getUnlimit_status() {
        return unlimit_status;
    }

    public String getX() {
        return member_status;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }
}
