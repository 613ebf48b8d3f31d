package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The parts of a game's detail page that change often or depend on the user, fetched apart from
 * the detail itself: whether the user collected the game, the counts of its vouchers, gifts,
 * rebates and comments (and how many the user has not claimed yet), the booking extension, its
 * rank, the current download (version, addresses, checksums), its welfare and the rewarded-ad
 * settings of the page.
 */
public class GameDetailDynamicBean {
    private int is_shoucang;
    @SerializedName("voucher_count")
    private int voucherCount;
    @SerializedName("gift_count")
    private int giftCount;
    @SerializedName("rebate_count")
    private int rebateCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("unclaimed_gift_count")
    private int unclaimedGiftCount;
    @SerializedName("unclaimed_voucher_count")
    private int unclaimedVoucherCount;
    /** The text shown for the gifts the user has not claimed. */
    @SerializedName("unclaimed_gift")
    private String unclaimedGift;
    @SerializedName("unclaimed_voucher")
    private String unclaimedVoucher;
    /** 1 when the user booked the extended (upcoming) content. */
    private int booking_extend_status;
    @SerializedName("game_rank")
    private GameRankBean gameRank;
    @SerializedName("version_code")
    private long versionCode;
    private String downurl;
    private String back_downurl;
    private String apk_md5;
    private String sign_info;
    private String obb_md5;
    private int is_member_game;
    /** 0 when the game is not shown (taken off the shelves). */
    @SerializedName("is_show")
    private int isShow = 1;
    private GameIntroductionBenefitBean welfare;
    @SerializedName("ad_inspire")
    private RewordAdConfigId adInspire;

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getRebateCount() {
        return rebateCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getUnclaimedGiftCount() {
        return unclaimedGiftCount;
    }

    public int getUnclaimedVoucherCount() {
        return unclaimedVoucherCount;
    }

    public String getUnclaimedGift() {
        return unclaimedGift;
    }

    public String getUnclaimedVoucher() {
        return unclaimedVoucher;
    }

    public int getBookingExtendStatus() {
        return booking_extend_status;
    }

    public void setBooking_extend_status(int booking_extend_status) {
        this.booking_extend_status = booking_extend_status;
    }

    public GameRankBean getGameRank() {
        return gameRank;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getBack_downurl() {
        return back_downurl;
    }

    public String getApk_md5() {
        return apk_md5;
    }

    public String getSign_info() {
        return sign_info;
    }

    public String getObb_md5() {
        return obb_md5;
    }

    public int getIs_member_game() {
        return is_member_game;
    }

    public int getIsShow() {
        return isShow;
    }

    public GameIntroductionBenefitBean getWelfare() {
        return welfare;
    }

    public RewordAdConfigId getAdInspire() {
        return adInspire;
    }

    /** The game's place in a rank: type 1 a rank list (flag), 2 a category (flag its id). */
    public static class GameRankBean {
        private int type;
        private int flag;
        private String name;

        public int getType() {
            return type;
        }

        public int getFlag() {
            return flag;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The page's rewarded ad: its supplier (1 and 3 are the two ad networks), how long it shows
     * (display_time), whether it shows on the page (show 1) and in game lists (game_show 1), the
     * network's app id, the ad's id (or the callback id cb_id that replaces it), the scenario and
     * the ad type (2 at download).
     */
    public static class RewordAdConfigId {
        private int supplier_type;
        private int display_time;
        private int show;
        @SerializedName("cb_id")
        private String cbId;
        @SerializedName("ad_id")
        private String adId;
        @SerializedName("game_show")
        private int gameShow;
        @SerializedName("app_id")
        private String appId;
        private String scenarioid;
        @SerializedName("ad_type")
        private int adType;

        public int getSupplier_type() {
            return supplier_type;
        }

        public int getDisplay_time() {
            return display_time;
        }

        public int getShow() {
            return show;
        }

        public String getCbId() {
            return cbId;
        }

        public String getAdId() {
            return adId;
        }

        public int getGameShow() {
            return gameShow;
        }

        public String getAppId() {
            return appId;
        }

        public String getScenarioid() {
            return scenarioid;
        }

        public int getAdType() {
            return adType;
        }
    }
}
