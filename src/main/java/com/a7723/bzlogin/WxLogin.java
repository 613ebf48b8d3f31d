/*
 * Runs a WeChat OAuth login. It sends an auth request through the WeChat SDK, then trades the
 * returned code, or a stored refresh token, for an access token over HTTPS on a background thread.
 * Results come back through a main-looper Handler, a permission-guarded broadcast, a
 * ResultReceiver, a LoginListener and a LoginResultCallback. The shared instance needs init before
 * launchWeixin, sendAuthRequest or login, since those use the wxApi that init builds. login and
 * loginWithToken register a LoginReceiver, which passes the broadcast outcome to the caller's
 * ResultReceiver and then calls release. setResult takes the SDK's auth response and starts the
 * token exchange.
 */
package com.a7723.bzlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import com.bean.AccessTokenJsonbean;
import com.bean.WxUserInfoJsonbean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.WxAppConfig;

import toast.window.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class WxLogin {

    /**
     * Set by init and cleared by release. It builds the SDK handle and sends the MSG_ACCESS_TOKEN
     * broadcast and the setResult failure broadcast.
     */
    private Context context;
    /**
     * Context passed to login or loginWithToken. The LoginReceiver is registered on it, so it must
     * also be used to unregister the receiver and to send the token broadcasts.
     */
    private Context callerContext;
    private LoginListener listener;
    private LoginReceiver receiver;
    private IWXAPI wxApi;

    /**
     * These serve as Handler msg.what values and also reach listener.onStatus as status codes,
     * next to 200 and 404.
     */
    private static final int MSG_ACCESS_TOKEN = 101;
    private static final int MSG_USER_INFO = 102;
    private static final int MSG_CHECK_AUTH = 103;
    private static final int MSG_LOGIN_TOKEN = 104;
    private static final int MSG_REFRESH_TOKEN = 105;

    /**
     * Every broadcast here uses this action, and every LoginReceiver filter matches on it.
     */
    public static final String ACTION_WX_LOGIN = "mini_game_wx_login_action";

    private static WxLogin sInstance;
    /**
     * Set true when a LoginReceiver gets a broadcast; init resets it to false.
     */
    private boolean received;
    /**
     * Stored by setResult only on a successful auth. It is then called with 200 or 400 once the
     * token exchange succeeds or any fetch fails.
     */
    private LoginResultCallback callback;
    /**
     * Static, so the default socket factory is installed once per process; if initSslContext
     * throws, the flag stays false and the next fetch tries again.
     */
    private static boolean sslInitialized;

    private WxLogin() {
    }

    //请求微信接口，结果通过handler或resultReceiver返回
    private void fetchUrl(final String url, final int msgType, final ResultReceiver resultReceiver){

        if(!sslInitialized){
            initSslContext();
        }
        // Each request gets its own thread because Android forbids network I/O on the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                HttpURLConnection connection = null;
                InputStream in = null;
                ByteArrayOutputStream byteStream = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.connect();
                    // Any non-200 status skips parsing and takes the failure branch further down.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = connection.getInputStream();

                        byteStream = new ByteArrayOutputStream();

                        byte[] buf = new byte[1024];
                        int bytesRead;
                        // Copies the body in 1 KB chunks until read returns -1 at end of stream.
                        while ((bytesRead = in.read(buf)) != -1) {
                            byteStream.write(buf, 0, bytesRead);
                        }

                        String content = new String(byteStream.toByteArray(), "UTF-8");

                        JSONObject object = new JSONObject(content);
                        boolean isError = false;
                        // An error reply from WeChat carries an errcode key; any body with one is
                        // routed as an error, whatever the request type.
                        if (object.has("errcode")) {
                            isError = true;
                        } else {
                            // Only the three token requests are parsed as tokens. User-info and
                            // check-auth replies take the isError route, which still posts the raw
                            // body to the handler, and the handler runs its own errcode check.
                            if (msgType == MSG_ACCESS_TOKEN || msgType == MSG_LOGIN_TOKEN || msgType == MSG_REFRESH_TOKEN) {
                                AccessTokenJsonbean item = new Gson().fromJson(content, AccessTokenJsonbean.class);
                                // expires_in is in seconds, so it is turned into an absolute
                                // millisecond deadline: expires_in 7200 at time T gives T +
                                // 7,200,000.
                                item.setExpires_time(System.currentTimeMillis() + item.getExpires_in() * 1000);
                                content = new Gson().toJson(item);
                                // Refresh results go straight to the caller's ResultReceiver under
                                // key tokenJson with code 200; the other token types are posted to
                                // the main-thread handler.
                                if(msgType == MSG_REFRESH_TOKEN){
                                    if(resultReceiver!=null){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("tokenJson",content);
                                        resultReceiver.send(200,bundle);
                                    }
                                }else{
                                    //发送消息
                                    handler.obtainMessage(msgType,
                                            content).sendToTarget();
                                }
                            } else {
                                isError = true;
                            }
                        }
                        if (isError) {
                            // A failed refresh sends 400 with an empty bundle; other types pass
                            // the raw error JSON to the handler.
                            if(msgType==MSG_REFRESH_TOKEN){
                                if(resultReceiver!=null){
                                    Bundle bundle = new Bundle();
                                    resultReceiver.send(400,bundle);
                                }
                            }else{
                                //发送消息
                                handler.obtainMessage(msgType,
                                        content).sendToTarget();
                            }
                        }
                    } else {
                        // On an HTTP failure, the two login-token types also broadcast 199 to the
                        // registered LoginReceiver. Every type then reports to listener and
                        // callback, and a refresh also sends 400.
                        if(msgType==MSG_LOGIN_TOKEN || msgType==MSG_ACCESS_TOKEN){
                            notifyLoginTokenFailed();
                        }
                        if (listener != null) {
                            listener.onStatus(msgType, "数据异常");
                        }
                        if (callback != null) {
                            callback.onResult(400, "");
                        }
                        if(msgType==MSG_REFRESH_TOKEN){
                            if(resultReceiver!=null){
                                Bundle bundle = new Bundle();
                                resultReceiver.send(400,bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network, parse and stream exceptions all take the same failure path as a
                    // non-200 response.
                    e.printStackTrace();
                    if(msgType==MSG_LOGIN_TOKEN || msgType==MSG_ACCESS_TOKEN){
                        notifyLoginTokenFailed();
                    }
                    if (listener != null) {
                        listener.onStatus(msgType, "数据异常");
                    }
                    if (callback != null) {
                        callback.onResult(400, "");
                    }
                    if(msgType==MSG_REFRESH_TOKEN){
                        if(resultReceiver!=null){
                            Bundle bundle = new Bundle();
                            resultReceiver.send(400,bundle);
                        }
                    }
                } finally {
                    // Runs on every path, so the stream and connection are released on success and
                    // on failure.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (byteStream != null) {
                        try {
                            byteStream.flush();
                            byteStream.close();
                        } catch (Exception ex) {
                        }
                    }

                    if (connection != null)
                        connection.disconnect();
                }
            }
        };
        thread.start();
    }

    /**
     * Broadcasts code 199 to the LoginReceiver, guarded by the same permission it was registered
     * with; does nothing when no login has set callerContext.
     */
    private void notifyLoginTokenFailed(){
        if(callerContext != null){
            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction(ACTION_WX_LOGIN);
            broadCastIntent.putExtra("code", 199);
            callerContext.sendBroadcast(broadCastIntent, "com.calromex.yun.BroadcastReceiver.Auth");
        }
    }

    //检查到期
    private void checkAccessToken() {
        // Reads the stored token from WxAppConfig.tokenJson; the MSG_CHECK_AUTH reply is ignored
        // by the handler.
        AccessTokenJsonbean item = new Gson().fromJson(WxAppConfig.tokenJson, AccessTokenJsonbean.class);
        String accessToken = item.getAccess_token();
        String openId = item.getOpenid();
        String url = "https://api.weixin.qq.com/sns/auth?access_token=" + accessToken + "&openid=" + openId;
        fetchUrl(url, MSG_CHECK_AUTH, null);
    }

    private void requestAccessToken(String code) {
        // Exchanges the one-time authorization code from setResult, using the configured app id
        // and secret.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WxAppConfig.appId + "&secret=" + WxAppConfig.appSecret + "&code=" + code + "&grant_type=authorization_code";
        fetchUrl(url, MSG_ACCESS_TOKEN, null);
    }

    /**
     * Builds the instance lazily; release clears sInstance, so the next call returns a fresh
     * object with every field unset, and init must run again.
     */
    public static WxLogin getInstance() {
        if (sInstance == null) {
            sInstance = new WxLogin();
        }
        return sInstance;
    }

    private void registerWxApi() {
        // Registering the app id lets later sendReq and openWXApp calls reach WeChat.
        wxApi = WXAPIFactory.createWXAPI(context, WxAppConfig.appId, false);
        wxApi.registerApp(WxAppConfig.appId);
    }

    private void requestUserInfo(String accessToken, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        fetchUrl(url, MSG_USER_INFO, null);
    }

    //处理用户数据
    private void notifyUserInfo(WxUserInfoJsonbean item) {
        if (listener != null) {
            listener.onUserInfo(item);
        }
    }

    /**
     * Passing null key and trust managers makes SSLContext use the platform defaults; the factory
     * is set process-wide for every HttpsURLConnection.
     */
    private static void initSslContext(){
        try {
            // 使用系统默认的证书校验
            SSLContext ssl = SSLContext.getInstance("SSL");
            ssl.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            sslInitialized = true;

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        } catch (KeyManagementException e) {

            e.printStackTrace();

        }
    }

    /**
     * Bound to the main looper, so listener, callback and broadcast calls made from fetch results
     * run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ACCESS_TOKEN:
                    if(context != null){
                        Gson gson = new Gson();
                        // Failure is judged again from the body, because fetchUrl posts error JSON
                        // under the same message type.
                        boolean failed = gson.fromJson((String) msg.obj, JsonObject.class).has("errcode");
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.setAction(ACTION_WX_LOGIN);
                        // 199 signals failure and 200 success; tokenJson carries either the token
                        // JSON or the error JSON.
                        broadCastIntent.putExtra("code", failed ? 199 : 200);
                        broadCastIntent.putExtra("tokenJson", (String)msg.obj);
                        context.sendBroadcast(broadCastIntent, "com.calromex.yun.BroadcastReceiver.Auth");
                        if(callback!=null){
                            // Passes only the status; the token itself travels through the
                            // broadcast.
                            callback.onResult(failed ? 400 : 200,"");
                        }
                        if(failed && listener != null){
                            listener.onStatus(msg.what, "数据异常");
                        }

                        // When a login has registered a LoginReceiver, its ResultReceiver gets the
                        // token and user info is not fetched. Only a successful exchange with no
                        // receiver goes on to request user info.
                        if(receiver!=null || failed){
                            return;
                        }
                        AccessTokenJsonbean item = gson.fromJson((String)msg.obj, AccessTokenJsonbean.class);
                        String accessToken = item.getAccess_token();
                        requestUserInfo(accessToken, item.getOpenid());
                    }
                    break;
                case MSG_USER_INFO:
                    // A user-info reply without errcode is mapped to WxUserInfoJsonbean and passed
                    // to the listener.
                    if(new Gson().fromJson((String) msg.obj, JsonObject.class).has("errcode")){
                        if(listener != null){
                            listener.onStatus(msg.what, "数据异常");
                        }
                        break;
                    }
                    WxUserInfoJsonbean item = new Gson().fromJson((String) msg.obj, WxUserInfoJsonbean.class);
                    notifyUserInfo(item);
                    break;
                case MSG_CHECK_AUTH:
                    break;
                // Result of loginWithToken's refresh-token call.
                case MSG_LOGIN_TOKEN:
                    try{
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        // A rejected refresh token falls back to a full auth request. Its outcome
                        // comes back through setResult and MSG_ACCESS_TOKEN to the receiver that
                        // is still registered.
                        if(jsonObject.has("errcode")){
                            jsonObject.getInt("errcode");
                            sendAuthRequest();
                            return;
                        }

                        if(callerContext!=null){
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction(ACTION_WX_LOGIN);
                            // No code extra is added, so LoginReceiver's default of 200 treats
                            // this as success.
                            broadCastIntent.putExtra("tokenJson", (String)msg.obj);
                            callerContext.sendBroadcast(broadCastIntent, "com.calromex.yun.BroadcastReceiver.Auth");
                        }
                    }catch (Exception e){

                    }
                    break;
            }
        }
    };

    /**
     * Needs init first, because wxApi is created there; when WeChat is missing it reports status
     * 404 instead.
     */
    public void launchWeixin(){
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show("未安装微信");
            if(listener!=null){
                listener.onStatus(404,"未安装微信");
            }
            return;
        }

        wxApi.openWXApp();
    }

    /**
     * Returns this so calls can be chained after getInstance; it also rebuilds the SDK handle and
     * clears received.
     */
    public WxLogin init(Context context) {
        this.context = context;
        registerWxApi();
        received = false;
        return this;
    }

    /**
     * Refreshes the stored token outside the login flow. The ResultReceiver gets 200 with the new
     * token JSON, including expires_time, or 400 on any failure; WxAppConfig.tokenJson is not
     * updated here.
     */
    public void refreshToken(final Context context,final ResultReceiver resultReceiver){
        AccessTokenJsonbean item = new Gson().fromJson(WxAppConfig.tokenJson, AccessTokenJsonbean.class);

        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+WxAppConfig.appId+"&grant_type=refresh_token&refresh_token="+item.getRefresh_token();
        fetchUrl(url, MSG_REFRESH_TOKEN, resultReceiver);
    }

    /**
     * Same request as login, but without registering a receiver; the token-login fallback uses it
     * so the receiver already in place gets the result.
     */
    public void sendAuthRequest(){
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show("未安装微信");
            if(listener!=null){
                listener.onStatus(404,"未安装微信");
            }
            return;
        }

        //发起登录或者拉起授权页面
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what lets the exchanged token call the user-info endpoint
        // later.
        req.scope = "snsapi_userinfo";
        req.state = "exampleandroidclient";
        wxApi.sendReq(req);
    }

    public void login(final Context context,final ResultReceiver resultReceiver) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show("未安装微信");
            if(listener!=null){
                listener.onStatus(404,"未安装微信");
            }
            return;
        }

        //发起登录或者拉起授权页面
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "exampleandroidclient";
        wxApi.sendReq(req);
        // Only one LoginReceiver is kept, so the previous one is unregistered from the context it
        // was registered on before being replaced.
        if(callerContext != null && receiver != null){
            callerContext.unregisterReceiver(receiver);
        }
        callerContext = context;
        receiver = new LoginReceiver(resultReceiver);
        // Registering with the permission means only senders holding it can reach the receiver;
        // the receiver then forwards the outcome to resultReceiver.
        context.registerReceiver(receiver,new IntentFilter(ACTION_WX_LOGIN),"com.calromex.yun.BroadcastReceiver.Auth",null);
    }

    public void loginWithToken(final Context context, final ResultReceiver resultReceiver){

        // The receiver is registered before the fetch starts, so the success or 199 broadcast from
        // the token reply has somewhere to arrive.
        if(callerContext != null && receiver != null){
            callerContext.unregisterReceiver(receiver);
        }
        callerContext = context;
        receiver = new LoginReceiver(resultReceiver);
        context.registerReceiver(receiver,new IntentFilter(ACTION_WX_LOGIN),"com.calromex.yun.BroadcastReceiver.Auth",null);

        AccessTokenJsonbean item = new Gson().fromJson(WxAppConfig.tokenJson, AccessTokenJsonbean.class);

        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+WxAppConfig.appId+"&grant_type=refresh_token&refresh_token="+item.getRefresh_token();
        fetchUrl(url, MSG_LOGIN_TOKEN, null);
    }

    /**
     * Turns the login broadcast into a ResultReceiver result, then releases the singleton, so each
     * login delivers one result.
     */
    private class LoginReceiver extends BroadcastReceiver{

        ResultReceiver resultReceiver;
        public LoginReceiver(ResultReceiver resultReceiver){
            this.resultReceiver = resultReceiver;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            received = true;
            // A missing code counts as success, which matches the MSG_LOGIN_TOKEN broadcast that
            // sends no code.
            if(intent.getIntExtra("code",200) == 200){
                Bundle bundle = new Bundle();
                bundle.putString("tokenJson",intent.getStringExtra("tokenJson"));
                resultReceiver.send(200,bundle);
            }else{
                // Failure sends 199 with no bundle, so no token is passed.
                resultReceiver.send(199,null);
            }
            release();
        }
    }

    /**
     * Called with the SDK's auth response, which is cast to SendAuth.Resp to read the
     * authorization code. Any other errCode broadcasts 199 through context without a permission
     * argument, so init must have run.
     */
    public void setResult(BaseResp resp, LoginResultCallback callback) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            this.callback = callback;
            if(listener != null){
                listener.onStatus(200,"");
            }
            String code = ((SendAuth.Resp) resp).code;
            requestAccessToken(code);
        } else {
            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction(ACTION_WX_LOGIN);
            broadCastIntent.putExtra("code", 199);
            context.sendBroadcast(broadCastIntent);
        }
    }

    /**
     * Clears the singleton, context and listener, and unregisters the receiver only when both it
     * and callerContext are set. callback, wxApi and callerContext stay on the released object.
     */
    public void release() {
        sInstance = null;
        context = null;
        listener = null;
        if(callerContext != null && receiver != null){
            callerContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The listener gets status codes (200 on auth success, 404 when WeChat is missing, or a
     * message type on failure) and, when no receiver is registered, the user info.
     */
    public void setListener(LoginListener callBack) {
        this.listener = callBack;
    }

}
