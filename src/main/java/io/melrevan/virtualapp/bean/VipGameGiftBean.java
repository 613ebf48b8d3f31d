/*
 * Describes one game gift entry, holding game, package, timing and gift-code fields with plain
 * getters and setters. Two methods derive state. isReceive turns the is_draw JSON value into a
 * flag. isBlackStart first asks the shared GameInstallListManager whether this game id may be
 * installed, and only then falls back to this entry's is_app_start value. Because isBlackStart
 * reads that manager, its result can change between calls without this object changing.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.manager.GameInstallListManager;

public class VipGameGiftBean {
    private String active_date_plain;
    private String apk_name;
    private int arch;
    private int assoc_source;
    private String description;
    private String end_time;
    private String g_banner;
    private int game_id;
    private String game_name;
    private String game_phrase;
    private int game_type;
    private String h5_link;
    private int id;
    private int is_app_start;
    private int ll_class_id;
    private String ll_jie;
    private String ll_logo;
    private String name;
    private int pkg;
    private String qq_appid;
    private int save_support;
    private String size_txt;
    private String start_time;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives, such as a string,
     * number, array or object. Callers must check the runtime type before casting.
     */
    private Object type;
    private String versionCode;
    /**
     * Filled from the is_draw key rather than the field name, and read through isReceive, where
     * only 1 counts as received.
     */
    @SerializedName("is_draw")
    private int isReceive;

    /**
     * Exposed as getGiftCode and setGiftCode, while the field keeps its underscore name.
     */
    private String gift_code;

    public String getActive_date_plain() {
        return active_date_plain;
    }

    public String getApk_name() {
        return apk_name;
    }

    public int getArch() {
        return arch;
    }

    public int getAssoc_source() {
        return assoc_source;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getG_banner() {
        return g_banner;
    }

    /**
     * This id is the key that isBlackStart passes to the install list manager.
     */
    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_phrase() {
        return game_phrase;
    }

    public int getGame_type() {
        return game_type;
    }

    public String getGiftCode() {
        return gift_code;
    }

    public String getH5_link() {
        return h5_link;
    }

    public int getId() {
        return id;
    }

    public int getIs_app_start() {
        return is_app_start;
    }

    public int getLl_class_id() {
        return ll_class_id;
    }

    public String getLl_jie() {
        return ll_jie;
    }

    public String getLl_logo() {
        return ll_logo;
    }

    public String getName() {
        return name;
    }

    public int getPkg() {
        return pkg;
    }

    public String getQq_appid() {
        return qq_appid;
    }

    public int getSave_support() {
        return save_support;
    }

    public String getSize_txt() {
        return size_txt;
    }

    public String getStart_time() {
        return start_time;
    }

    public Object getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Returns false whenever the manager allows install for this game id, without looking at
     * is_app_start. Otherwise any is_app_start other than 2 gives true. If install is allowed, the
     * result is false. If it is not allowed and is_app_start is 2, the result is false. If it is
     * not allowed and is_app_start is 0, the result is true.
     */
    public boolean isBlackStart() {
        if (GameInstallListManager.getInstance().isInstallAllowed(getGame_id())) {
            return false;
        }
        return is_app_start != 2;
    }

    public boolean isReceive() {
        return isReceive == 1;
    }

    public void setActive_date_plain(String active_date_plain) {
        this.active_date_plain = active_date_plain;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public void setArch(int arch) {
        this.arch = arch;
    }

    public void setAssoc_source(int assoc_source) {
        this.assoc_source = assoc_source;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setG_banner(String g_banner) {
        this.g_banner = g_banner;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_phrase(String game_phrase) {
        this.game_phrase = game_phrase;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public void setGiftCode(String gift_code) {
        this.gift_code = gift_code;
    }

    public void setH5_link(String h5_link) {
        this.h5_link = h5_link;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_app_start(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public void setLl_class_id(int ll_class_id) {
        this.ll_class_id = ll_class_id;
    }

    public void setLl_jie(String ll_jie) {
        this.ll_jie = ll_jie;
    }

    public void setLl_logo(String ll_logo) {
        this.ll_logo = ll_logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(int pkg) {
        this.pkg = pkg;
    }

    public void setQq_appid(String qq_appid) {
        this.qq_appid = qq_appid;
    }

    /**
     * Takes the raw int rather than a boolean, so passing 1 makes isReceive return true and any
     * other value makes it return false.
     */
    public void setReceive(int receive) {
        this.isReceive = receive;
    }

    public void setSave_support(int save_support) {
        this.save_support = save_support;
    }

    public void setSize_txt(String size_txt) {
        this.size_txt = size_txt;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
