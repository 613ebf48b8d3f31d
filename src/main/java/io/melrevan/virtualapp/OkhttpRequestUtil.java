/*
 * Builds, signs and sends HTTP requests through the OkHttpUtils wrapper. Each entry point fills a
 * header map with buildHeaders and passes it, with the parameters, to SignUtil.signParams. It then
 * moves the returned "sign" entry into the headers and adds a "time-id" taken from the same
 * timestamp. GET calls put the signed parameters into the URL path as /key/value segments, while
 * POST and upload calls send them as form fields, optionally with files. Each call stamps the
 * RequestCallback with response and parameter keys, is tagged with the Context so cancelRequests
 * can stop it, and sendRequest may first deliver a cached result.
 */
package io.melrevan.virtualapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xmbz.base.okhttp.JsonUtils;
import com.xmbz.base.okhttp.RequestCallback;
import com.xmbz.base.okhttp.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import io.melrevan.virtualapp.manager.CacheManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.utils.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * @Description Okhttp网络请求
 */
public class OkhttpRequestUtil {

    /**
     * Model/action pairs, written as "model/action", that get proxy_state=1 added to their
     * parameters when the proxy/VPN setting is on and a VPN or Wi-Fi proxy is detected.
     */
    private static final ArrayList<String> cacheablePaths = new ArrayList<String>(){{
        add("game/ps");
    }};

    private OkhttpRequestUtil(){

    }

    /**
     * Fills the map with the common headers and returns the seconds timestamp it wrote to
     * "time-stamp", so callers derive "time-id" from the same value the signature covers. It has
     * to run before SignUtil.signParams, which receives these headers. A logged-out user sends
     * token "0", and missing device ids become empty strings.
     */
    private static String buildHeaders(Map<String, String> headers, ServiceInterface serviceInterface) {
        String APP_ID = "YOUR_APP_ID";
        headers.put("app-id", APP_ID); //应用ID
        headers.put("system-version", Build.VERSION.SDK_INT + "");//系统版本

        String sToken = UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getToken() : "0";
        headers.put("token", sToken);//用户Token

        headers.put("did", BaseParams.imei == null ? "" : BaseParams.imei);//设备code

        headers.put("oaid", BaseParams.oaid == null ? "" : BaseParams.oaid); //oaid

        headers.put("version", serviceInterface.getVersion());//接口版本
        // A fresh 32-character nonce on every call, so two requests made in the same second still
        // carry different headers.
        headers.put("nonce-str", randomNonce(32)); //32位随机串
        // Integer division turns milliseconds into whole seconds; for example, 12345678 ms gives
        // "12345".
        String sTime = System.currentTimeMillis() / 1000 + "";
        headers.put("time-stamp", sTime); //时间戳
        headers.put("format", "json"); //返回数据格式
        headers.put("enable-base64", "1"); //Base64编码
        headers.put("sign-type", ""); //签名类型
        headers.put("charset", "utf8"); //编码
        // For example, model "game" and action "ps" give "game.ps".
        headers.put("method", serviceInterface.getModel() + "." + serviceInterface.getAction()); //动作名
        headers.put("vers-code", BaseParams.appVersionCode + ""); //版本code
        headers.put("agent-code", BaseParams.channel); //渠道ID
        headers.put("", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getCalromexUid() + "" : "0"); //用户ID
        headers.put("mobile-version", Build.VERSION.RELEASE); //手机版本
        headers.put("brand", Build.BRAND); //品牌
        // bz-did is sent only after the device-id listener in VAppLike has stored a non-empty
        // oaidCache.
        if (!TextUtils.isEmpty(BaseParams.oaidCache)) {
            headers.put("bz-did", BaseParams.oaidCache);
        }
        return sTime;
    }
    /**
     * The request methods use their Context as the tag, so passing that Context cancels every call
     * it started.
     */
    public static void cancelRequests(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * 签名请求
     */
    public static RequestCall getSigned(Context context, String httpUrl, final RequestCallback callback) {
        // Signs a GET to any URL using the fixed ServiceInterface.look for the headers and
        // response key; only params_version_code is signed, and only the resulting signature, not
        // the parameters, is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("params_version_code", BaseParams.appVersionCode);
        Map<String, String> headers = new HashMap<>();
        ServiceInterface serviceInterface = ServiceInterface.look;
        String sTime = buildHeaders(headers, serviceInterface);
        callback.responseKey = buildResponseKey(serviceInterface);
        Map<String, String> params_string = SignUtil.signParams(params, headers);
        headers.put("sign", params_string.remove("sign"));

        // time-id is computed from the same seconds string that was written to time-stamp.
        String timeId = AppUtils.getTimeId(sTime);
        headers.put("time-id", timeId);

        RequestCall requestCall = OkHttpUtils.get().headers(headers).url(httpUrl).tag(context).build();
        requestCall.execute(callback);
        return requestCall;
    }

    public static RequestCall getRequest(final Context context, final ServiceInterface _ServiceInterface, Map<String, Object> param, final RequestCallback callback) {
        // Plain GET: the same path as sendRequest, with cache lookup off.
        return sendRequest(context, false, _ServiceInterface, param, callback);

    }

    /**
     * 带缓存的请求
     * @param context 上下文
     * @param iscache 是否需要缓存
     * @param _ServiceInterface 接口
     * @param param 请求参数
     * @param callback 回调
     */
    public static RequestCall sendRequest(final Context context, final boolean iscache, final ServiceInterface _ServiceInterface, Map<String, Object> param, final RequestCallback callback) {

        WeakReference<RequestCallback> weakReference = new WeakReference<RequestCallback>(callback);
        // This reads the forbidProxyVpn setting, which defaults to true; only when it is on are
        // the VPN and Wi-Fi proxy checks made.
        boolean isWifiConnect = SettingsStore.getInstance(context).isForbidProxyVpn();
        if (isWifiConnect) {
            if (AppUtils.isVpnConnected(context) || AppUtils.isWifiProxy()) {
                String types = _ServiceInterface.getModel() + "/" + _ServiceInterface.getAction();
                // proxy_state is put into the caller's own map before signing, so the signature
                // and the params key both include it.
                if (cacheablePaths.contains(types)) {
                    param.put("proxy_state", 1);
                }
            }
        }

        // A params_version_code the caller supplied is kept here, whereas uploadRequest always
        // overwrites it.
        if (param.get("params_version_code") == null) {
            param.put("params_version_code", BaseParams.appVersionCode);
        }
        // Read before signing so the original page value can be copied onto the callback
        // afterwards.
        Object pageObj = param.get("page");

        Map<String, String> headers = new HashMap<>();
        String sTime = buildHeaders(headers, _ServiceInterface);
        Map<String, String> params_string = SignUtil.signParams(param, headers);

        // signParams returns the parameters together with a "sign" entry; removing it moves the
        // signature into the headers so it is not also added to the URL path.
        headers.put("sign", params_string.remove("sign"));
        String timeId = AppUtils.getTimeId(sTime);
        headers.put("time-id", timeId);
        if (pageObj != null) {
            // Only String and Integer pages are expected; Integer 2 gives "2", and any other type
            // throws ClassCastException. With no page, pageValue keeps whatever the callback
            // already held.
            callback.pageValue = pageObj instanceof String ?  (String)pageObj :  ((Integer)pageObj) + "";
        }
        callback.responseKey = buildResponseKey(_ServiceInterface);
        callback.paramsKey = SignUtil.buildParamsKey(param);

        callback.cacheEnabled = iscache;
        if (iscache) {
            // For example, response key "game_ps_response", params key K and page "2" give
            // "game_ps_response_K_2".
            String cacheKey = callback.responseKey + "_" + callback.paramsKey + "_" + callback.pageValue;
            String json = CacheManager.getInstance().get(cacheKey);
            // A cache hit is delivered at once with code 1, and the network request below is still
            // sent, so the callback can receive both results.
            if (!TextUtils.isEmpty(json)) {
                if (callback.responseType == String.class) {
                    callback.deliver(json, 1);
                } else {
                    // Non-String response types are parsed from the cached JSON; if parsing yields
                    // null, nothing is delivered from the cache.
                    Object bean = JsonUtils.fromJson(json, callback.responseType);
                    if (bean != null) {
                        callback.deliver(bean, 1);
                    }
                }
            }
        }

        // The signed parameters travel in the URL path, not in a query string.
        RequestCall requestCall = OkHttpUtils.get().headers(headers).url(buildUrlWithParams(context, _ServiceInterface, params_string)).tag(context).build();
        requestCall.execute(callback);
        return requestCall;
    }

    /**
     * getCorrelationList goes to a separate search host chosen by DEBUG_ENABLED; every other
     * interface uses AppConstants.currentBaseUrl, which VAppLike.initNetEnv sets. In both cases
     * the URL ends in model/action.
     */
    private static String buildBaseUrl(Context context, ServiceInterface serviceInterfac) {
        String baseUrl;
        if (serviceInterfac.equals(ServiceInterface.getCorrelationList)) {
            baseUrl = (AppConstants.DEBUG_ENABLED ? "https://search-dev.example/v3/" : "https://search.example/v3/") + serviceInterfac.getModel() + "/" + serviceInterfac.getAction();
        } else {
            baseUrl = AppConstants.currentBaseUrl + serviceInterfac.getModel() + "/" + serviceInterfac.getAction();
        }
        return baseUrl;
    }

    /**
     * Adds each non-empty parameter as /key/value in the map's iteration order; for example,
     * {page=2} on ".../game/ps" gives ".../game/ps/page/2".
     */
    private static String buildUrlWithParams(Context context, ServiceInterface serviceInterfac, Map<String, String> params) {
        String baseUrl = buildBaseUrl(context, serviceInterfac);
        if (!params.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String key : params.keySet()) {
                // String.valueOf turns a null value into "null", which is not empty and so is
                // still added.
                String value = String.valueOf(params.get(key));
                if (!TextUtils.isEmpty(value)) {
                    sb.append("/"+key + "/" + value);
                }
            }
            baseUrl += sb.toString();
        }
        return baseUrl;
    }

    private static String buildResponseKey(ServiceInterface serviceInterface) {
        // For example, "game_ps_response"; it is the callback's response key and the first part of
        // the cache key in sendRequest.
        return serviceInterface.getModel() +"_" + serviceInterface.getAction() + "_response";
    }

    /**
     * 生成指定长度的随机字符串nonce_str
     */
    private static String randomNonce(int count) {
        // Draws each of the count characters uniformly from the 62 letters and digits below.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String all = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < count; i++) {
            sb.append(all.charAt(random.nextInt(all.length())));
        }
        return sb.toString();
    }


    /**
     * okhttp3-post请求
     */
    public static RequestCall postRequest(final Context context, final ServiceInterface _ServiceInterface, Map<String, Object> paramMap, final RequestCallback callback) {
        // A POST without files; uploadRequest skips its file loop when files is null.
        return uploadRequest(context, _ServiceInterface, paramMap, null, callback);
    }

    /**
     * The same as postRequest.
     */
    public static RequestCall post(final Context context, final ServiceInterface _ServiceInterface, Map<String, Object> paramMap, final RequestCallback callback) {
        return postRequest(context, _ServiceInterface, paramMap, callback);
    }

    /**
     * Sends a form POST to buildBaseUrl, with no path parameters, carrying the signed parameters
     * as fields and each non-null file under its map key and file name. Unlike sendRequest, it
     * does no cache lookup and does not set pageValue.
     */
    public static RequestCall uploadRequest(final Context context, final ServiceInterface _ServiceInterface, Map<String, Object> param, Map<String, File> files, final RequestCallback callback) {

        WeakReference<RequestCallback> weakReference = new WeakReference<RequestCallback>(callback);
        boolean isWifiConnect = SettingsStore.getInstance(context).isForbidProxyVpn();
        if (isWifiConnect) {
            if (AppUtils.isVpnConnected(context) || AppUtils.isWifiProxy()) {
                String types = _ServiceInterface.getModel() + "/" + _ServiceInterface.getAction();
                if (cacheablePaths.contains(types)) {
                    param.put("proxy_state", 1);
                }
            }
        }
        // Always overwrites params_version_code, so a caller's value is replaced here.
        param.put("params_version_code", BaseParams.appVersionCode);

        Map<String, String> headers = new HashMap<>();
        String sTime = buildHeaders(headers, _ServiceInterface);

        callback.responseKey = buildResponseKey(_ServiceInterface);
        callback.paramsKey = SignUtil.buildParamsKey(param);

        Map<String, String> params_string = SignUtil.signParams(param, headers);

        headers.put("sign", params_string.remove("sign"));
        String timeId = AppUtils.getTimeId(sTime);
        headers.put("time-id", timeId);

        PostFormBuilder okHttpRequestBuilder = OkHttpUtils.post().headers(headers).url(buildBaseUrl(context, _ServiceInterface)).params(params_string);
        if (files != null && files.size() > 0) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // Entries with a null File are skipped rather than added.
                if (entry.getValue() != null) {
                    okHttpRequestBuilder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
                }
            }
        }
        RequestCall requestCall = okHttpRequestBuilder.tag(context).build();
        requestCall.execute(callback);
        return requestCall;
    }
}
