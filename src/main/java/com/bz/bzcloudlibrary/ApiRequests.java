/*
 * Sends signed HTTP calls for InterfaceApi endpoints through OkHttpUtils. Every request first
 * fills a header map with identity values from CloudGameSdk, a random nonce and a timestamp in
 * seconds. It then passes the caller's parameters and those headers to ParamSigner and moves the
 * returned "sign" entry into the headers. Next it sets the callback's response key, builds the
 * call with the Context as its tag, and executes it. postRequest issues a GET that carries its
 * parameters as URL path segments, while getRequest and uploadRequest send a form POST to the bare
 * endpoint URL, optionally with file parts.
 */
package com.bz.bzcloudlibrary;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bz.bzcloudlibrary.HttpUtils.BaseCallback;
import com.bz.bzcloudlibrary.HttpUtils.InterfaceApi;
import com.bz.bzcloudlibrary.HttpUtils.ParamSigner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final class ApiRequests {

    private ApiRequests() {
    }

    /**
     * Called once per request, so each call gets its own nonce and timestamp, with the other
     * values read from CloudGameSdk's static fields at that moment.
     */
    private static void addCommonHeaders(Map<String, String> headerMap, InterfaceApi service) {
        headerMap.put("app-id", CloudGameSdk.appId);
        headerMap.put("did", CloudGameSdk.imei);
        headerMap.put("nonce-str", generateNonce(32));
        headerMap.put("vers-code", String.valueOf(CloudGameSdk.sdkVersionCode));
        headerMap.put("version", CloudGameSdk.sdkVersion);
        // Milliseconds are divided by 1000 and truncated, e.g. 1700000000999 becomes "1700000000".
        headerMap.put("time-stamp", "" + (System.currentTimeMillis() / 1000));
        headerMap.put("client-sid", CloudGameSdk.userId);
    }

    /**
     * Both request builders tag their call with the caller's Context, so passing that same object
     * here cancels every pending call started with it.
     */
    public static void cancelRequests(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    public static RequestCall postRequest(final Context context, final InterfaceApi service, Map<String, Object> paramMap, final BaseCallback callback) {

        WeakReference<BaseCallback> callbackRef = new WeakReference<>(callback);

        Map<String, String> headerMap = new HashMap<>();
        // Headers must be filled before signing because the header map is handed to the signer
        // together with the parameters.
        addCommonHeaders(headerMap, service);
        Map<String, String> params = ParamSigner.signParams(paramMap, headerMap);
        // The signature comes back inside the parameter map; removing it keeps it out of the URL
        // and sends it only as the "sign" header.
        headerMap.put("sign", params.remove("sign"));
        // 生成响应key
        callback.responseKey = buildResponseKey(service);

        // Builds a GET: the parameters travel only in the URL path produced by buildGetUrl, never
        // in a body.
        RequestCall call = OkHttpUtils.get().headers(headerMap).url(buildGetUrl(service, params))
                .tag(context)
                .build();

        // 发起请求并回调
        call.execute(callback);
        return call;
    }

    /**
     * Trace: model "m", action "a" and params {q: "x y"} give base + "m/a/q/x%20y", where base is
     * DEV_BASE_URL when CloudConfig.isTest is set and BASE_URL otherwise.
     */
    private static String buildGetUrl(InterfaceApi service, Map<String, String> params) {

        String url;
        if (CloudConfig.isTest) {
            url = CloudConfig.DEV_BASE_URL + service.getModel() + "/" + service.getAction();
        } else {
            url = CloudConfig.BASE_URL + service.getModel() + "/" + service.getAction();
        }

        if (params == null || params.isEmpty()) {
            return url;
        }

        StringBuffer buffer = new StringBuffer();
        // Segments follow the map's iteration order, one "/key/value" pair per entry.
        for (String key : params.keySet()) {
            String value = String.valueOf(params.get(key));
            // An empty value drops the whole pair, key included, so no bare "/key/" segment is
            // ever appended.
            if (!TextUtils.isEmpty(value)) {
                buffer.append("/" + key + "/" + Uri.encode(value));
            }
        }

        url = url + buffer.toString();
        return url;

    }

    /**
     * 生成一个请求的响应key
     *
     * @return key
     */
    private static String buildResponseKey(InterfaceApi service) {
        // e.g. model "game" and action "start" give "game_start_response".
        return service.getModel() + "_" + service.getAction() + "_response";
    }

    private static String generateNonce(int length) {
        // 随机生成字符串做 nonce
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 62 is the alphabet length (26 + 26 + 10), so each index from 0 to 61 picks exactly
            // one character.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static RequestCall getRequest(final Context context, final InterfaceApi service, Map<String, Object> paramMap, final BaseCallback callback) {
        // Delegates with no files, so the parameters go in the body of a form POST to the bare
        // endpoint URL.
        return uploadRequest(context, service, paramMap, null, callback);
    }

    /**
     * 上传文件和参数
     */
    public static RequestCall uploadRequest(final Context context, final InterfaceApi service, Map<String, Object> paramMap, Map<String, File> fileMap, final BaseCallback callback) {

        WeakReference<BaseCallback> callbackRef = new WeakReference<>(callback);
        Map<String, String> headerMap = new HashMap<>();
        addCommonHeaders(headerMap, service);

        // 生成响应key
        callback.responseKey = buildResponseKey(service);

        // Signing follows the header setup, as in postRequest, and the "sign" entry leaves the
        // form parameters for the headers.
        Map<String, String> params = ParamSigner.signParams(paramMap, headerMap);
        headerMap.put("sign", params.remove("sign"));
        PostFormBuilder pb = OkHttpUtils.post().headers(headerMap)
                .url(buildUploadUrl(service)).params(params);
        // 添加文件
        if (fileMap != null && fileMap.size() > 0) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                // Null File entries are skipped; each remaining file is sent under its map key
                // with File.getName() as the file name.
                if (entry.getValue() != null) {
                    pb.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
                }
            }
        }
        RequestCall call = pb.tag(context).build();
        // 发起请求并回调
        call.execute(callback);
        return call;
    }

    /**
     * No parameter segments are added here because upload parameters travel in the form body.
     */
    private static String buildUploadUrl(InterfaceApi service) {
        String url;
        if (CloudConfig.isTest) {
            url = CloudConfig.DEV_BASE_URL + service.getModel() + "/" + service.getAction();
        } else {
            url = CloudConfig.BASE_URL + service.getModel() + "/" + service.getAction();
        }
        return url;

    }
}
