/*
 * Holds one archived game entry as Gson maps it from JSON, plus a versionCode that callers can
 * also set directly. Most members are plain accessors over the mapped fields. Three boolean checks
 * derive flags from raw integer codes, and the nested BzCloudBean config and tag list are exposed
 * read-only. Fields without @SerializedName use their own names as JSON keys, so renaming one of
 * them changes which key it reads.
 */
package io.melrevan.virtualapp.bean;

import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyArchiveListBean implements Serializable {

    private String bbh;
    private String name;
    private String corner;
    private String icon;
    private String score;
    /**
     * The JSON keys game_id and apk_name land here and are exposed as gameId and packageName.
     */
    @SerializedName("game_id")
    private int gameId;
    @SerializedName("apk_name")
    private String packageName;
    private int state;
    private int id;
    private int is_save;
    private int share;
    private int arch;
    private int ll_class_id;

    private BzCloudBean cloud_game_conf;
    private int hight_tag;
    private String share_url;

    private List<GameDetailBean.TagListBean> tag_list;
    private String versionCode;
    /**
     * True only when ll_class_id is exactly 300. isLemuroid tests the same field for 500, so at
     * most one of the two can hold, and a missing key (0) makes both false.
     */
    public boolean Is_cloud_game() {
        return ll_class_id==300;

    }

    /**
     * True only when arch equals 2; any other value, including 0 when the key is absent, gives
     * false.
     */
    public boolean is64Bit(){
        return arch==2;
    }

    public boolean isLemuroid(){
        return ll_class_id==500;
    }

    public int getHightTag() {
        return hight_tag;
    }

    public String getShare_url() {
        return share_url;
    }

    public List<GameDetailBean.TagListBean> getTagList() {
        return tag_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBbh() {
        return bbh;
    }

    public BzCloudBean getCloud_game_conf(){
        return cloud_game_conf;
    }


    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public int getIsSave() {
        return is_save;
    }

    public void setIs_save(int is_save) {
        this.is_save = is_save;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCorner() {
        return corner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setVersionCode(String versionCode){
        this.versionCode = versionCode;
    }

    public String getVersionCode(){
        return versionCode;
    }
}
