/*
 * Sends claim requests for coupons, gifts and VIP game gifts for the current user and reports each
 * outcome through a ResultCallback. Each method posts the item's id; on failure or error it shows
 * the server message as a toast and passes the unchanged bean with code 199, and on success it
 * marks the bean as received with setReceive(1) and passes it with code 200. Coupon claims also
 * record the coupon id locally, and gift claims copy the gift_code from the response onto the
 * bean.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;

import com.blankj.utilcode.util.JsonUtils;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.VipGameGiftBean;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.utils.LocalRecordUtil;

import java.util.HashMap;
import java.util.Map;

public class CouponGiftManager {

    /**
     * Lazily created shared instance; volatile for the double-checked locking in getInstance.
     */
    private static volatile CouponGiftManager instance;

    public static CouponGiftManager getInstance() {
        if (instance == null) {
            synchronized (CouponGiftManager.class) {
                if (instance == null) {
                    instance = new CouponGiftManager();
                }
            }
        }

        return instance;
    }

    /**
     * Coupon claims send the account's uid and username along with the coupon and game ids;
     * UserManager must hold a non-null user before this is called.
     */
    public void receiveCoupon(Context context, CouponInfoBean couponInfoBean, ResultCallback resultCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("voucher_id", couponInfoBean.getId());
        params.put("game_id", couponInfoBean.getGameId());
        params.put("username", UserManager.getInstance().getUser().getUsername());
        OkhttpRequestUtil.postRequest(context, ServiceInterface.couponReceive, params, new ApiCallback(context) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
                // 199 marks a failed claim and 200 a successful one; the callback receives the
                // same bean in both cases.
                resultCallback.onResult(couponInfoBean, 199);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult(couponInfoBean, 199);
            }

            @Override
            public void onSuccess(String response, int id) {
                // The base handler is called before the bean is updated and the callback fired.
                super.onSuccess(response, id);
                couponInfoBean.setReceive(1);
                // The record key ends with the account's calromex uid, so locally recorded claims
                // are kept separately for each account.
                LocalRecordUtil.addRecord("user_coupon_receive_local_record" + UserManager.getInstance().getUser().getCalromexUid(), String.valueOf(couponInfoBean.getId()));
                resultCallback.onResult(couponInfoBean, 200);
            }
        });
    }

    /**
     * Gift claims identify the user by getWwwUid rather than getUid and send the gift id as gid.
     */
    public void receiveGift(Context context, GiftInfoBean giftInfoBean, ResultCallback resultCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getWwwUid());
        params.put("gid", giftInfoBean.getId());
        OkhttpRequestUtil.postRequest(context, ServiceInterface.giftReceive, params, new ApiCallback(context) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult(giftInfoBean, 199);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult(giftInfoBean, 199);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                giftInfoBean.setReceive(1);
                // The received code is copied onto the bean so the caller can show it from the
                // bean passed to the callback.
                giftInfoBean.setGiftCode(JsonUtils.getString(response, "gift_code"));
                resultCallback.onResult(giftInfoBean, 200);
            }
        });
    }

    /**
     * Same request and endpoint as receiveGift, differing only in taking a VipGameGiftBean.
     */
    public void receiveVipGift(Context context, VipGameGiftBean vipGameGiftBean, ResultCallback resultCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getWwwUid());
        params.put("gid", vipGameGiftBean.getId());
        OkhttpRequestUtil.postRequest(context, ServiceInterface.giftReceive, params, new ApiCallback(context) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult(vipGameGiftBean, 199);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult(vipGameGiftBean, 199);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                vipGameGiftBean.setReceive(1);
                vipGameGiftBean.setGiftCode(JsonUtils.getString(response, "gift_code"));
                resultCallback.onResult(vipGameGiftBean, 200);
            }
        });
    }

}
