/*
 * Holds one game's detail record as Gson parses it from JSON, with @SerializedName mapping the
 * keys that differ from the field names, and implements Serializable so the record can be written
 * and read back as one object. Most members are plain getters and setters, but a few derive their
 * answers. getId and getGameId fall back on each other's identifier, and getApk_name swaps in
 * qq_appid for one game type. isCloudGame combines the cloud config with booking_game, and
 * getAppStart asks the GameInstallListManager singleton before it uses is_app_start. Nested beans
 * carry bonus items, core-resource data, picture-wall images and tags; instances are mutable and
 * unsynchronized, so every holder sees whatever the setters last stored.
 */
package io.melrevan.virtualapp.bean;

import android.text.TextUtils;

import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.manager.GameInstallListManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameDetailBean implements Serializable {

    /**
     * Fixed stream identifier: Java serialization rejects a stored instance with
     * InvalidClassException when its serialVersionUID differs from the class's, so keep this value
     * unless older serialized copies should stop loading.
     */
    private static final long serialVersionUID = -4550605390826719378L;

    private int assoc_id;
    private String assoc_detail;
    private String assoc_prompt;

    private String corner;
    private String union_id;
    private int booking_extend;
    /**
     * Kept as the raw long that setBookingTime receives; getBookingTime returns it unchanged, with
     * no unit conversion in this class.
     */
    private long booking_time;
    private String booking_text_before;
    private String booking_text_after;
    private String bonus_title;
    private String bonus_desc;
    private String bonus;
    /**
     * Holds inner BonusBean objects; like every list here it is null, not empty, when the key is
     * absent, because nothing initializes it.
     */
    private List<BonusBean> bonus_item_list;
    private int is_bonus_show;
    private String is_data_free;//是否为'免流量'游戏
    private String score;
    private String size;
    @SerializedName("size_txt")
    private String sizeTxt;
    private int count_download;
    private String filings_code;
    /**
     * Starts true, not false. Gson builds this bean through the public no-arg constructor, so this
     * initializer and the others in the class survive whenever the JSON omits the key.
     */
    private boolean isBlackStart = true;

    private String back_downurl;
    private String downurl;

    private String format_update_time;
    /**
     * 推荐id
     */
    private String recommendID;

    private String qq_link_code;
    private int h5_screen;
    private int simulator_position;
    private int simulator_type;
    private String extData;
    /**
     * Defaults to 1, as download_position does. isRecord returns this raw int rather than a
     * boolean, so callers compare the number themselves.
     */
    private int is_record = 1;
    private int pkg;
    private int pkg_type;
    private String intro;

    private String sign_info;
    private String wechatAppPath;
    private int is_sound;
    private int is_screenshot;
    /** 1 when the server hides the game: it is left out of the lists and has no detail page. */
    private int is_hide;
    private int is_show_gift;
    private int is_show_comment;
    private int gift_count;
    private int is_num_search;
    private int shake_enable;
    //权限说明
    private String authorization_statement;
    // 开发者信息
    private String develop;
    private String name;
    private ArchInfoBean arch_info;
    /**
     * isIs64Bit reads this value through getArch. The 0 it holds when the key is absent makes that
     * check false, and the separate arch_info object is never consulted there.
     */
    private int arch;

    private int download_position = 1;
    private int is_app_start;

    @SerializedName("apk_name")
    private String apk_name;
    private int open_unnet_start;
    private int show_unnet_start;

    /**
     * getApk_name reads this at call time, and the value 5 makes qq_appid stand in for apk_name.
     * Calling setGameType later changes which field that getter returns.
     */
    private int game_type;

    private int savings_card_game;

    /**
     * With the default of 1, getInside_ad_gamme returns true when the key is missing.
     * setInside_ad_gamme takes the raw int, and only exactly 1 reads back as true.
     */
    private int inside_ad_gamme = 1;

    private String first_image;

    private String language;
    private int is_encypt_h5;
    /**
     * getSuitableAge returns this default "12" whenever the JSON carried no suitable_age key.
     */
    private String suitable_age = "12";
    private String suitable_age_url;

    private int strategy_show;

    /**
     * getTagList returns null rather than an empty list when no tags arrived. setTag_list stores
     * the caller's list itself, so later edits made through that reference show up here.
     */
    private List<TagListBean> tag_list;

    private String h5_link;
    private String userName;

    private int is_start_click;
    private int is_start_speed;

    @SerializedName("picture_wall")
    private PictureWallBean pictureWall;
    private int is_foreign;

    /**
     * getCoreName uses this object's own simulator_type, which is separate from this class's
     * simulator_type field; the two can hold different numbers.
     */
    private ResourceVendorCoreBean resource_vendor_core;
    private String resource_vendor_other;
    private String booking_num;
    private int is_internet;
    /**
     * Returned by getQq_appid, and also by getApk_name in place of apk_name when game_type is 5.
     */
    private String qq_appid;
    /**
     * A String defaulting to "2", unlike most flags here, which are ints. setIs_comment_pic can
     * overwrite it.
     */
    private String is_comment_pic = "2";

    private AdpluginBean plugin_info;

    private List<GameDetailGoldBean> detail_content_list;

    /**
     * A plain flag that setSamePackageNameGame writes and isSamePackageNameGame reads; nothing in
     * this class derives it from other fields.
     */
    private boolean isSamePackageNameGame;

    private String privacy_policy;

    private int is_test_tag;

    private String apk_md5;
    private String obb_md5;
    /**
     * Second identifier, read from the game_id key. getId uses it only when id is 0, while
     * getGameId prefers it over id.
     */
    @SerializedName("game_id")
    private int gameId;

    /**
     * 是否存档
     */
    private int save_support;

    /**
     * 下载总量文本
     */
    private String download_total;

    private ArrayList<GameDetailNoticeBean> mGameDetailNoticeBeans;

    @SerializedName("collection_recommend")
    private List<HomeGameMenuBean> mMyGameMenuCollectBeans;

    @SerializedName("similar_list")
    private List<HomeGameBean> similarList;

    private List<String> game_info_tag;

    public List<HomeGameMenuBean> getMyGameMenuCollectBeans() {
        return mMyGameMenuCollectBeans;
    }

    @SerializedName("share_url")
    private String shareUrl;
    private int share;

    public List<GameDetailGoldBean> getDetailContentList() {
        return detail_content_list;
    }

    public void setDetail_content_list(List<GameDetailGoldBean> detail_content_list) {
        this.detail_content_list = detail_content_list;
    }

    public String getSuitableAge() {
        return suitable_age;
    }

    public String getSuitableAgeUrl() {
        return suitable_age_url;
    }

    /**
     * Only exactly 1 maps to true. Both 0, the value when the key is absent, and any other number
     * give false.
     */
    public boolean getSaveSupport() {
        return 1 == save_support;
    }

    public String getDownloadTotal() {
        return download_total;
    }

    public int getStrategyShow() {
        return strategy_show;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public int getIs_encypt_h5() {
        return is_encypt_h5;
    }

    public int getIs_foreign() {
        return is_foreign;
    }

    public String getFirstImage() {
        return first_image;
    }

    public boolean getInside_ad_gamme() {
        return 1 == inside_ad_gamme;
    }

    public GameDetailBean() {
    }

    public int getSavings_card_game() {
        return savings_card_game;
    }

    /**
     * Goes through getArch, so a value passed to setArch changes the answer. The result is true
     * only when arch equals 2.
     */
    public boolean isIs64Bit() {
        return getArch() == 2;
    }

    public int getIsNumSearch() {
        return is_num_search;
    }

    public int getBaseDownload() {
        return baseDownload;
    }

    @SerializedName("base_download")
    private int baseDownload;

    public int getShakeEnable() {
        return shake_enable;
    }

    public void setInside_ad_gamme(int inside_ad_gamme) {
        this.inside_ad_gamme = inside_ad_gamme;
    }

    public String getCorner() {
        return corner;
    }

    public String getBonus() {
        return bonus;
    }

    /**
     * Returns the raw int flag, as isShowComment does, despite the is- prefix.
     */
    public int isShowGift() {
        return is_show_gift;
    }

    public int getGiftCount() {
        return gift_count;
    }

    public int getIsTestTag() {
        return is_test_tag;
    }

    /**
     * True only when llClassId, filled from ll_class_id or by setLlClassId, equals 500. The
     * default of 0 and every other class id give false.
     */
    public boolean isLemuroidGame() {
        return llClassId == 500;
    }

    /**
     * The comparison calls equals on the constant, so a null union_id gives false instead of
     * throwing.
     */
    public boolean isBtGame() {
        return "34".equals(union_id); // BT游戏union_id为34
    }

    public int isShowComment() {
        return is_show_comment;
    }

    public String getFilings_code() {
        return filings_code;
    }

    public int getIsBonusShow() {
        return is_bonus_show;
    }

    public String getBonusDesc() {
        return bonus_desc;
    }

    public String getVideoUrl() {
        return video_url;
    }

    private String video_url;
    @SerializedName("download_total_txt")
    private String downloadTotalTxt;

    public String getDownloadTotalTxt() {
        return downloadTotalTxt;
    }

    /**
     * Declared as a long, whereas ResourceVendorCoreBean keeps its own version_code as an int; the
     * two are unrelated values.
     */
    private long versionCode;

    public long getVersionCode() {
        return versionCode;
    }

    public String getFormatUpdateTime() {
        return format_update_time;
    }

    public String getGamePhrase() {
        return game_phrase;
    }

    public String getH5Link() {
        return h5_link;
    }

    public String getUserName() {
        return userName;
    }

    public String getApkMd5() {
        return apk_md5;
    }

    public int isRecord() {
        return is_record;
    }

    public String getObbMd5() {
        return obb_md5;
    }

    public int getPkg() {
        return pkg;
    }

    public String getAssocDetail() {
        return assoc_detail;
    }

    public int getAssocId() {
        return assoc_id;
    }

    public String getAssocPrompt() {
        return assoc_prompt;
    }


    public void setBookingTime(long booking_time) {
        this.booking_time = booking_time;
    }

    public String getIntro() {
        return intro;
    }

    public String getWechatAppPath() {
        return wechatAppPath;
    }

    public String getSignInfo() {
        return sign_info;
    }

    public String getBonus_title() {
        return bonus_title;
    }

    public List<BonusBean> getBonus_item_list() {
        return bonus_item_list;
    }

    private List<String> light_game_info_tag;

    public List<String> getGameInfoTag() {
        return game_info_tag;
    }

    public List<String> getLightGameInfoTag() {
        return light_game_info_tag;
    }

    public int getGameType() {
        return game_type;
    }

    public void setGameType(int game_type) {
        this.game_type = game_type;
    }

    public void setSave_support(int save_support) {
        this.save_support = save_support;
    }

    /**
     * Element type of bonus_item_list. With no setters, its fields are set only by deserialization
     * or reflection. As an inner class rather than a static nested one, each instance is tied to
     * an enclosing GameDetailBean.
     */
    public class BonusBean implements Serializable {
        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }

        private String title;
        private String icon;
        private String content;
    }

    /**
     * The choice follows game_type at call time. setApk_name still writes apk_name while game_type
     * is 5, and that value is then not returned. Example: with game_type 5, qq_appid "x" and
     * apk_name "y", the result is "x"; with game_type 1 it is "y".
     */
    public String getApk_name() {
        // game_type为5时以qq_appid作为包名
        if (game_type == 5) {
            return qq_appid;
        } else {
            return apk_name;
        }
    }

    public String getRecommendID() {
        return recommendID;
    }

    public String getSize() {
        return size;
    }

    public String getSizeTxt() {
        return sizeTxt;
    }

    public int getCount_download() {
        return count_download;
    }

    public int getOpen_unnet_start() {
        return open_unnet_start;
    }

    public int getHightTag() {
        return hight_tag;
    }

    public String getAuthorizationStatement() {
        return authorization_statement;
    }

    public String getDevelop() {
        return develop;
    }

    /**
     * Holds the fields of one downloadable core resource. Setters exist for name, type, arch,
     * down_url and version_code only, so file_name and simulator_type change only through
     * deserialization.
     */
    public static class ResourceVendorCoreBean implements Serializable {

        private String name;
        private int type;
        private int arch;
        private String down_url;
        private String file_name;
        private int version_code;
        private int simulator_type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getArch() {
            return arch;
        }

        public String getDownUrl() {
            return down_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setArch(int arch) {
            this.arch = arch;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getFileName() {
            return file_name;
        }

        public int getVersionCode() {
            return version_code;
        }

        public int getSimulatorType() {
            return simulator_type;
        }

        /**
         * Maps simulator_type values 1 to 5 onto fixed core names through an if chain. The value
         * 0, negatives and anything above 5 return the empty string, never null. Example:
         * simulator_type 3 returns "mgba", and 7 returns "".
         */
        public String getCoreName() {
            if (simulator_type == 1) {//FC
                return "fceumm";
            } else if (simulator_type == 2) {//街机
                return "fbneo";
            } else if (simulator_type == 3) {//GBA
                return "mgba";
            } else if (simulator_type == 4) {//PSP
                return "ppsspp";
            } else if (simulator_type == 5) {
                return "desmume";
            }
            return "";
        }
    }

    public ResourceVendorCoreBean getResourceVendorCore() {
        return resource_vendor_core;
    }

    public void setResource_vendor_core(ResourceVendorCoreBean resource_vendor_core) {
        this.resource_vendor_core = resource_vendor_core;
    }

    public String getResourceVendorOther() {
        return resource_vendor_other;
    }

    public PictureWallBean getPictureWall() {
        return pictureWall;
    }

    public void setPictureWall(PictureWallBean pictureWall) {
        this.pictureWall = pictureWall;
    }

    /**
     * Pairs an orientation string with a list of pictures. Nothing here initializes that list, so
     * it is null when the key is missing.
     */
    public static class PictureWallBean implements Serializable {
        private String orientation;
        private List<ListBean> list;
        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            @SerializedName("thumb_pic_url")
            private String thumbPicUrl;
            @SerializedName("pic_url")
            private String picUrl;
            private boolean isCheck;

            public String getThumbPicUrl() {
                return thumbPicUrl;
            }

            public void setThumbPicUrl(String thumbPicUrl) {
                this.thumbPicUrl = thumbPicUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }
        }
    }

    public String getQqLinkCode() {
        return qq_link_code;
    }

    public int getH5Screen() {
        return h5_screen;
    }

    public String getBookingNum() {
        return booking_num;
    }

    public AdpluginBean getPlugin_info() {
        return plugin_info;
    }

    public String getSecondId() {
        return secondId;
    }

    public String getQq_appid() {
        return qq_appid;
    }

    public int getIsStayTuned() {
        return is_stay_tuned;
    }

    public int getIsStartClick() {
        return is_start_click;
    }

    public ArrayList<GameDetailNoticeBean> getGameDetailNoticeBeans() {
        return mGameDetailNoticeBeans;
    }

    public void setGameDetailNoticeBeans(ArrayList<GameDetailNoticeBean> gameDetailNoticeBeans) {
        mGameDetailNoticeBeans = gameDetailNoticeBeans;
    }

    /**
     * All three conditions must hold: a cloud config object exists, its game key passes
     * TextUtils.isEmpty (which rejects both null and ""), and booking_game is not 1. The && order
     * stops before getGameKey when cloudGameConfX is null. Example: key "k" with booking_game 0
     * gives true; the same key with booking_game 1 gives false.
     */
    public boolean isCloudGame() {
        return null != cloudGameConfX && !TextUtils.isEmpty(cloudGameConfX.getGameKey()) && 1 != booking_game;
    }

    public boolean isSamePackageNameGame() {
        return isSamePackageNameGame;
    }

    public void setSamePackageNameGame(boolean samePackageNameGame) {
        isSamePackageNameGame = samePackageNameGame;
    }

    /**
     * Element type of tag_list. It carries both a String id and an int tag_id, read separately
     * through getId and getTagId, and has its own fixed serialVersionUID.
     */
    public static class TagListBean implements Serializable {

        private static final long serialVersionUID = -6318201104500210230L;
        private String id;
        private String name;
        private int tag_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTagId() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public int getSimulatorPosition() {
        return simulator_position;
    }

    public int getSimulatorType() {
        return simulator_type;
    }

    public int getIsStartSpeed() {
        return is_start_speed;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getPrivacyPolicy() {
        return privacy_policy;
    }

    private int is_stay_tuned;
    /**
     * Primary identifier. getId falls back to gameId only when this is 0, but getAppStart passes
     * this raw field, not getId(), to GameInstallListManager.
     */
    private int id;

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }


    /**
     * The ll_* keys map onto camelCase fields. isLemuroidGame compares llClassId, and getSecondId
     * returns the ll_second_id value.
     */
    @SerializedName("ll_class_id")
    private int llClassId;
    @SerializedName("ll_bbh")
    private String llBbh;
    @SerializedName("ll_jie")
    private String llJie;
    @SerializedName("ll_logo")
    private String llLogo;
    @SerializedName("ll_second_id")
    private String secondId;

    public void setLlClassId(int llClassId) {
        this.llClassId = llClassId;
    }

    private int isAutoLoadSlot;
    private int status;
    /**
     * Apart from its getter and setter, this field also blocks isCloudGame whenever it equals 1.
     */
    private int booking_game;
    private int hight_tag;
    private String game_name_tag;
    private String game_phrase;
    private String class_second_name;
    /**
     * Typed as the cloud library's BzCloudBean. isCloudGame reads its game key, and
     * setCloudGameConfX can replace the object or clear it to null.
     */
    @SerializedName("cloud_game_conf")
    private BzCloudBean cloudGameConfX;

    /**
     * Returns the raw int, not a boolean, despite the is- prefix.
     */
    public int isAutoLoadSlot() {
        return isAutoLoadSlot;
    }

    public void setAutoLoadSlot(int autoLoadSlot) {
        isAutoLoadSlot = autoLoadSlot;
    }

    public int getShow_unnet_start() {
        return show_unnet_start;
    }


    public boolean isBlackStart() {
        return isBlackStart;
    }

    public void setBlackStart(boolean blackStart) {
        isBlackStart = blackStart;
    }

    public int getBookingGame() {
        return booking_game;
    }

    public void setBookingGame(int booking_game) {
        this.booking_game = booking_game;
    }

    public int getBookingAssocId() {
        return booking_assoc_id;
    }

    public String getBackDownurl() {
        return back_downurl;
    }

    public String getBookingTextBefore() {
        return booking_text_before;
    }

    public String getBookingTextAfter() {
        return booking_text_after;
    }

    public String getClassSecondName() {
        return class_second_name;
    }

    public BzCloudBean getCloudGameConfX() {
        return cloudGameConfX;
    }

    public void setCloudGameConfX(BzCloudBean cloudGameConfX) {
        this.cloudGameConfX = cloudGameConfX;
    }

    public String getFeature() {
        return feature;
    }

    public int getLlClassId() {
        return llClassId;
    }

    public String getLlBbh() {
        return llBbh;
    }

    public String getLlJie() {
        return llJie;
    }

    public String getLlLogo() {
        return llLogo;
    }

    private String feature;
    private int booking_assoc_id;
    private GameIntroductionBenefitBean welfare;

    public void setTag_list(List<TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public List<TagListBean> getTagList() {
        return tag_list;
    }

    public int getStatus() {
        return status;
    }

    public String getScore() {
        return score;
    }

    /**
     * The manager check runs on every call, so the answer follows the manager's current state
     * rather than a cached value. When the manager says no, is_app_start is returned unchanged.
     * Example: an allowed id 10 gives 2 even when is_app_start is 0; a bean whose id is 0 but
     * whose gameId is set is checked with 0.
     */
    public int getAppStart() {
        // 在安装列表中的游戏固定返回2
        if (GameInstallListManager.getInstance().isInstallAllowed(id)) {
            return 2;
        }
        return is_app_start;
    }

    public String getName() {
        return name;
    }

    public int getArch() {
        return arch;
    }

    public int getIsSound() {
        return is_sound;
    }

    public String getIsDataFree() {
        return is_data_free;
    }

    /**
     * Example: id 0 with gameId 55 gives 55; id 7 with gameId 55 gives 7; both 0 give 0. This
     * method never calls getGameId, so the two methods cannot recurse into each other.
     */
    public int getId() {
        // id为0时退回到gameId
        int id1 = id;
        if (id1 == 0) {
            if (gameId != 0) {
                id1 = gameId;
            } else {
                id1 = 0;
            }
        }
        return id1;
    }

    /**
     * Prefers gameId. When gameId is 0 this calls getId, which then sees gameId 0 and returns id,
     * so the result is id or 0. Example: id 7 with gameId 0 gives 7 here; id 7 with gameId 9 gives
     * 9 here but 7 from getId.
     */
    public int getGameId() {
        return gameId == 0 ? getId() : gameId;
    }

    public String getIsCommentPic() {
        return is_comment_pic;
    }

    public void setIs_comment_pic(String is_comment_pic) {
        this.is_comment_pic = is_comment_pic;
    }

    public ArchInfoBean getArchInfo() {
        return arch_info;
    }

    public void setIs_stay_tuned(int is_stay_tuned) {
        this.is_stay_tuned = is_stay_tuned;
    }

    public int getBookingExtend() {
        return booking_extend;
    }

    public long getBookingTime() {
        return booking_time;
    }

    public int getDownloadPosition() {
        return download_position;
    }

    public String getExtData() {
        return extData;
    }

    public String getGameNameTag() {
        return game_name_tag;
    }

    public int getIsScreenshot() {
        return is_screenshot;
    }

    public int getIsHide() {
        return is_hide;
    }

    public int getIs_internet() {
        return is_internet;
    }

    public int getPkg_type() {
        return pkg_type;
    }

    public int getShare() {
        return share;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<HomeGameBean> getSimilarList() {
        return similarList;
    }

    public GameIntroductionBenefitBean getWelfare() {
        return welfare;
    }

    public void setApk_md5(String apk_md5) {
        this.apk_md5 = apk_md5;
    }

    public void setArch(int arch) {
        this.arch = arch;
    }

    public void setAssoc_detail(String assoc_detail) {
        this.assoc_detail = assoc_detail;
    }

    public void setAssoc_id(int assoc_id) {
        this.assoc_id = assoc_id;
    }

    public void setAssoc_prompt(String assoc_prompt) {
        this.assoc_prompt = assoc_prompt;
    }

    public void setAuthorizationStatement(String authorization_statement) {
        this.authorization_statement = authorization_statement;
    }

    public void setBack_downurl(String back_downurl) {
        this.back_downurl = back_downurl;
    }

    public void setBaseDownload(int baseDownload) {
        this.baseDownload = baseDownload;
    }

    public void setBonus_desc(String bonus_desc) {
        this.bonus_desc = bonus_desc;
    }

    public void setClass_second_name(String class_second_name) {
        this.class_second_name = class_second_name;
    }

    public void setCount_download(int count_download) {
        this.count_download = count_download;
    }

    public void setDevelop(String develop) {
        this.develop = develop;
    }

    public void setDownloadTotalTxt(String downloadTotalTxt) {
        this.downloadTotalTxt = downloadTotalTxt;
    }

    public void setDownload_position(int download_position) {
        this.download_position = download_position;
    }

    public void setDownload_total(String download_total) {
        this.download_total = download_total;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setFormat_update_time(String format_update_time) {
        this.format_update_time = format_update_time;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGame_phrase(String game_phrase) {
        this.game_phrase = game_phrase;
    }

    public void setH5_link(String h5_link) {
        this.h5_link = h5_link;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_app_start(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public void setIs_bonus_show(int is_bonus_show) {
        this.is_bonus_show = is_bonus_show;
    }

    public void setIs_data_free(String is_data_free) {
        this.is_data_free = is_data_free;
    }

    public void setIs_show_comment(int is_show_comment) {
        this.is_show_comment = is_show_comment;
    }

    public void setLlBbh(String llBbh) {
        this.llBbh = llBbh;
    }

    public void setLlJie(String llJie) {
        this.llJie = llJie;
    }

    public void setLlLogo(String llLogo) {
        this.llLogo = llLogo;
    }

    public void setMyGameMenuCollectBeans(List<HomeGameMenuBean> myGameMenuCollectBeans) {
        mMyGameMenuCollectBeans = myGameMenuCollectBeans;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObb_md5(String obb_md5) {
        this.obb_md5 = obb_md5;
    }

    public void setPkg(int pkg) {
        this.pkg = pkg;
    }

    public void setPkg_type(int type) {
        pkg_type = type;
    }

    public void setPrivacyPolicy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public void setQq_appid(String qq_appid) {
        this.qq_appid = qq_appid;
    }

    public void setRecommendID(String recommendID) {
        this.recommendID = recommendID;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSign_info(String sign_info) {
        this.sign_info = sign_info;
    }

    public void setSimilarList(List<HomeGameBean> similarList) {
        this.similarList = similarList;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizeTxt(String sizeTxt) {
        this.sizeTxt = sizeTxt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWechatAppPath(String wechatAppPath) {
        this.wechatAppPath = wechatAppPath;
    }

    public void setWelfare(GameIntroductionBenefitBean welfare) {
        this.welfare = welfare;
    }
}
