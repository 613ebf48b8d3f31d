package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A game's benefits for the detail page: its coupons and gift packs, the packs also split into
 * those anyone may claim and those only members may claim.
 */
public class BenefitInfoBean {
    private List<CouponInfoBean> voucher;
    private List<GiftInfoBean> gift;
    @SerializedName("normal_gift")
    private List<GiftInfoBean> normalGift;
    @SerializedName("vip_gift")
    private List<GiftInfoBean> vipGift;

    public List<CouponInfoBean> getVoucher() {
        return voucher;
    }

    public List<GiftInfoBean> getGift() {
        return gift;
    }

    public List<GiftInfoBean> getNormalGift() {
        return normalGift;
    }

    public List<GiftInfoBean> getVipGift() {
        return vipGift;
    }
}
