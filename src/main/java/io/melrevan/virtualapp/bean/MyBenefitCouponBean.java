package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's coupons (list), with the coupons the user can still receive (hot).
 */
public class MyBenefitCouponBean implements Serializable {
    private List<CouponInfoBean> list = new ArrayList<>();
    private List<CouponInfoBean> hot = new ArrayList<>();

    public List<CouponInfoBean> getList() {
        return list;
    }

    public List<CouponInfoBean> getHot() {
        return hot;
    }
}
