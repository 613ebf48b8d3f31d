package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.WxAppConfig;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;

import java.util.HashMap;
import java.util.Map;

import toast.window.ToastUtil;

/**
 * Buying cloud VIP, play time and savings cards: the order is created on the backend, then paid
 * with the chosen method. "alipay" pays here through the Alipay SDK: once Alipay reports it paid
 * (resultStatus 9000), the order number goes to the callback with 200, for the caller to ask the
 * backend whether the order is paid; any other Alipay status goes to the callback as the code.
 * "weixin" hands WeChat Pay's parameters to the callback with 177, for the caller to pay in WeChat.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void payCloudVip(Activity activity, CloudVipBean.ProductBean product, String payType, ResultCallback callback) {
        pay(activity, "cloud_vip", product.getId(), payType, callback);
    }

    public void payCloudTime(Activity activity, CloudTimeBean.ProductBean product, String payType, ResultCallback callback) {
        pay(activity, "cloud_time", product.getId(), payType, callback);
    }

    public void paySaveMoneyCard(Activity activity, int cardId, String payType, ResultCallback callback) {
        pay(activity, "save_money_card", cardId, payType, callback);
    }

    /** Charges game coins: goodsId is one of the wallet's charge goods. */
    public void payGameCoin(Activity activity, int goodsId, String payType, ResultCallback callback) {
        pay(activity, "game_coin", goodsId, payType, callback);
    }

    private void pay(Activity activity, String goodsType, int goodsId, String payType, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("goods_type", goodsType);
        params.put("goods_id", goodsId);
        params.put("pay_type", payType);
        OkhttpRequestUtil.postRequest(activity, ServiceInterface.payCreateOrder, params, new JsonResponseCallback<Order>(activity, Order.class) {
            @Override
            public void onSuccess(Order order, int id) {
                if ("alipay".equals(payType)) {
                    aliPay(activity, order, callback);
                } else {
                    callback.onResult(order.pay_info, 177);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /** Alipay pays off the main thread; its answer comes back on it. */
    private void aliPay(Activity activity, Order order, ResultCallback callback) {
        new Thread(() -> {
            String status = new PayTask(activity).payV2(order.pay_info, true).get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    callback.onResult(order.order_no, 200);
                } else {
                    ToastUtil.show("支付未完成");
                    callback.onResult(order.order_no, Integer.parseInt(status));
                }
            });
        }).start();
    }

    /**
     * Asks the backend how the order stands. The callback hears (result, 200) with its pay status
     * (3: paid), or (null, code) when the backend refused or no answer came.
     */
    public void queryPayResult(Context context, String orderNo, io.melrevan.virtualapp.listener.ResultCallback<PayOrderResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        OkhttpRequestUtil.getRequest(context, ServiceInterface.payQueryOrder, params, new JsonResponseCallback<PayOrderResult>(context, PayOrderResult.class) {
            @Override
            public void onSuccess(PayOrderResult result, int id) {
                callback.onResult(result, 200);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(null, code);
            }

            @Override
            public void onNoData(int code, String msg) {
                callback.onResult(null, 199);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(null, 199);
            }
        });
    }

    /**
     * Pays in WeChat with the parameters the backend gave for the order (its pay_info JSON). WeChat
     * tells the app of the outcome itself; here only a failure to hand the order over is shown.
     */
    public void wxPay(String payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext2.getApplication(), WxAppConfig.appId, false);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信");
            return;
        }
        JsonObject info = JsonParser.parseString(payInfo).getAsJsonObject();
        PayReq request = new PayReq();
        request.appId = WxAppConfig.appId;
        request.partnerId = text(info, "partnerid");
        request.prepayId = text(info, "prepayid");
        request.nonceStr = text(info, "noncestr");
        request.timeStamp = text(info, "timestamp");
        request.packageValue = text(info, "package");
        request.sign = text(info, "sign");
        if (!api.sendReq(request)) {
            ToastUtil.show("支付未完成");
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /** An order the backend created: its number and what the payment method needs to pay it. */
    static class Order {
        String order_no;
        String pay_info;
    }
}
