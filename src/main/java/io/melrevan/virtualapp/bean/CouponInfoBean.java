/*
 * Represents a coupon delivered as JSON. Server keys such as name, limit_plain and money are
 * mapped onto readable field names, alongside data about the game the coupon belongs to.
 * getGameDetailBean turns that game data into a new GameDetailBean. isBlackStart derives its flag
 * from getIsAppStart, which in turn consults the GameInstallListManager singleton. Integer flags
 * are exposed as booleans by comparing them with 1, while isOpenDes has no @SerializedName and is
 * toggled through setOpenDes.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.manager.GameInstallListManager;

import java.io.Serializable;

public class CouponInfoBean implements Serializable {
    private int id;
    @SerializedName("name")
    private String couponName;
    @SerializedName("limit_plain")
    private String condition;
    @SerializedName("active_date_plain")
    private String limitTime;
    @SerializedName("money")
    private String reduceMoney;// 减免金额
    @SerializedName("game_logo")
    private String icon;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("is_draw")
    private int isReceive;// 是否领取 1是 0否
    private boolean isOpenDes;
    private int type;
    @SerializedName("size_txt")
    private String sizeTxt;// 游戏大小
    private int game_type;
    private String apk_name;
    private int game_id;
    private int is_app_start;
    private long versionCode;
    @SerializedName("ll_class_id")
    private int llClassId;
    private String h5_link;
    private int save_support;
    private int pkg;
    private int arch;

    private String instruc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApkName() {
        return apk_name;
    }

    public int getArch() {
        return arch;
    }

    public String getCondition() {
        return condition;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }


    /**
     * Copies the coupon's game data into a new GameDetailBean: icon goes to llLogo and gameName
     * goes to name. setIs_app_start receives the raw is_app_start. The black-start flag, however,
     * is computed at call time through getIsAppStart. For example, a raw 1 for an allowed game
     * gives setBlackStart(false). type, arch, instruc and the coupon's own fields are not carried
     * over.
     */
    public GameDetailBean getGameDetailBean() {
        GameDetailBean bean = new GameDetailBean();
        bean.setGameType(game_type);
        bean.setApk_name(apk_name);
        bean.setName(gameName);
        bean.setBlackStart(isBlackStart());
        bean.setGameId(game_id);
        bean.setIs_app_start(is_app_start);
        bean.setLlLogo(icon);
        bean.setVersionCode(versionCode);
        bean.setH5_link(h5_link);
        bean.setSave_support(save_support);
        bean.setLlClassId(llClassId);
        bean.setPkg(pkg);
        return bean;
    }

    public int getGameId() {
        return game_id;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGameType() {
        return game_type;
    }

    public String getH5Link() {
        return h5_link;
    }

    public String getIcon() {
        return icon;
    }

    public String getInstruc() {
        return instruc;
    }

    /**
     * A raw 1 becomes 2 when GameInstallListManager allows the coupon's game; other values pass
     * through unchanged.
     */
    public int getIsAppStart() {
        if (is_app_start == 1 && GameInstallListManager.getInstance().isInstallAllowed(game_id)) {
            return 2;
        }
        return is_app_start;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public int getLlClassId() {
        return llClassId;
    }

    public String getReduceMoney() {
        return reduceMoney;
    }

    /**
     * True only when save_support is exactly 1.
     */
    public boolean getSaveSupport() {
        return save_support == 1;
    }

    public String getSizeTxt() {
        return sizeTxt;
    }

    public int getType() {
        return type;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /**
     * True whenever getIsAppStart is not 2. A raw 0 gives true, a raw 2 gives false, and a raw 1
     * gives false only when the game is install-allowed.
     */
    public boolean isBlackStart() {
        return getIsAppStart() != 2;
    }

    public boolean isOpenDes() {
        return isOpenDes;
    }

    /**
     * Only an is_draw value of 1 counts as received. setReceive stores the raw integer, so
     * setReceive(2) makes this false.
     */
    public boolean isReceive() {
        return this.isReceive == 1;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public void setOpenDes(boolean openDes) {
        isOpenDes = openDes;
    }

    public void setReceive(int receive) {
        isReceive = receive;
    }

    public void setReduceMoney(String reduceMoney) {
        this.reduceMoney = reduceMoney;
    }
}
