package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The benefits the intro tab shows of a game: one coupon and one gift pack.
 */
public class GameIntroductionBenefitBean implements Serializable {
    private CouponInfoBean voucher;
    private GiftInfoBean gift;

    public CouponInfoBean getVoucher() {
        return voucher;
    }

    public GiftInfoBean getGift() {
        return gift;
    }
}
