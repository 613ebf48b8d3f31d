/*
 * Handles WeChat mini-games of game types 7, 9, 10 and 11. It launches them from a game detail,
 * reports clicks and exposures, and looks up game info from the mini-game service. startGame runs
 * GameLaunchHelper's check, and then launchGame resolves the game's info, reports the click
 * through openWxMiniGame, saves the game record and counts the first launch per game id. Info
 * lookups go through fetchGameInfo, which answers from an in-memory cache where it can and posts
 * only the ids it still needs. reportExposures, reportExposureByQqId and getRecommendGameList all
 * feed postReport with type 0. Both JSON bodies share one device header, and every mini-game
 * service address comes from wxGameUrl.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.okhttp.JsonUtils;
import com.xmbz.base.okhttp.RequestCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CorrelativeItemBean;
import io.melrevan.virtualapp.bean.DiscoverGameStyleBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.WxGameInfoBean;
import io.melrevan.virtualapp.bean.WxGameInfoBody;
import io.melrevan.virtualapp.bean.WxGameReportBody;
import io.melrevan.virtualapp.bean.WxHeadBean;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.utils.DeviceInfoUtils;
import io.melrevan.virtualapp.utils.GameIdCache;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 微信小游戏管理类
 * 负责微信小游戏的启动记录、上报、游戏信息获取等功能
 */
public class WxGameManager {

    private static final String TAG = "WxGameManager";

    /**
     * The setting (preference) that holds the WeChat mini-game service's API root, ending in "/";
     * without it the service's own address is used.
     */
    public static final String KEY_WX_GAME_URL = "Wx_Game_Url";
    /**
     * Used when the KEY_WX_GAME_URL preference is empty. wxGameUrl appends API names straight onto
     * the root, so any root must end in "/".
     */
    private static final String DEFAULT_WX_GAME_URL = "https://wxgame.example/dlwxgame/api/";

    // 缓存已获取的微信小游戏信息，避免重复请求
    private List<WxGameInfoBean.AppInfoListBean> cachedAppInfos = new ArrayList<>();

    /**
     * Sent as the oaid field in both request headers. It stays empty unless initOaid's listener
     * receives a supplier that reports support.
     */
    private String oaid = "";

    /**
     * The constructor is private, and the holder class below creates the single instance the first
     * time getInstance runs. The JVM's class initialization makes that creation thread-safe
     * without a lock.
     */
    private WxGameManager() {
    }

    private static class InstanceHolder {

        private static final WxGameManager INSTANCE = new WxGameManager();
    }

    public static WxGameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The address of one of the mini-game service's APIs. */
    private static String wxGameUrl(String api) {
        // The stored root wins whenever it is non-empty. Example: a root ending in "/api/" plus
        // "reportclick" gives an address ending in "/api/reportclick".
        String root = PreferenceHelper.getInstance().getString(KEY_WX_GAME_URL);
        return (TextUtils.isEmpty(root) ? DEFAULT_WX_GAME_URL : root) + api;
    }

    public boolean isWxGameType(int gameType) {
        // True for game types 7, 9, 10 and 11.
        return isOtherLaunchType(gameType) || isSpecialLaunchType(gameType);
    }

    /**
     * 检查微信是否已安装，并上报小游戏的点击事件
     *
     * @param redireUrl     小游戏的 appId，为空时不上报
     * @param recommendId   推荐ID
     * @param userName      小程序的原始ID
     * @param wechatAppPath 小程序路径
     * @param extData       额外参数
     */
    public void openWxMiniGame(String redireUrl, String recommendId, String userName, String wechatAppPath, String extData) {
        // Without the WeChat package installed, a toast is shown and no click is reported.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtil.show("未安装微信, 请先安装微信App后再启动~");
            return;
        }

        // An empty app id skips the click report entirely. launchGame's non-direct branch passes
        // "" here, so those launches are never reported.
        if (!TextUtils.isEmpty(redireUrl)) {
            List<WxGameReportBody.reportBean> reportBeans = new ArrayList<>();
            WxGameReportBody.reportBean reportBean = new WxGameReportBody.reportBean();
            reportBean.setAppID(redireUrl);
            reportBean.setOperateTime(System.currentTimeMillis());
            reportBean.setRecommendID(recommendId);
            reportBeans.add(reportBean);
            // 上报点击数据
            postReport(1, reportBeans);
        }
    }

    public boolean isDirectLaunchType(int gameType) {
        // The type sets overlap: 7 is both direct and other, and 9 is both direct and special.
        return gameType == 7 || gameType == 9;
    }

    public boolean isSpecialLaunchType(int gameType) {
        return gameType == 9 || gameType == 11;
    }

    public boolean isOtherLaunchType(int gameType) {
        return gameType == 7 || gameType == 10;
    }

    /**
     * 统一的启动游戏入口
     * 先交给 GameLaunchHelper 检查，再根据结果启动游戏
     */
    public void startGame(GameDetailBean gameDetail) {
        // The top activity is captured before the check and handed to launchGame when the check
        // calls back.
        Activity activity = ActivityUtils.getTopActivity();
        GameLaunchHelper.getInstance()
                .checkLaunch(activity, gameDetail.getGameId(), gameDetail.getGameType(), isEmptyApkConfig -> {
                    launchGame(gameDetail, activity, isEmptyApkConfig);
                });
    }

    /**
     * 内部启动游戏逻辑
     */
    private void launchGame(GameDetailBean gameDetail, Activity activity, boolean isEmptyApkConfig) {
        // When the check reports an empty apk config, nothing is launched, saved or counted.
        if (!isEmptyApkConfig) {
            // Direct types (7 and 9) look up the service's info for qq_appid. If the lookup gives
            // nothing, the click report uses the detail's own fields instead.
            if (isDirectLaunchType(gameDetail.getGameType())) {
                List<String> appIds = new ArrayList<>();
                appIds.add(gameDetail.getQq_appid());
                fetchGameInfo(appIds, new ResultCallback<List<WxGameInfoBean.AppInfoListBean>>() {
                    @Override
                    public void onResult(List<WxGameInfoBean.AppInfoListBean> data, int code) {
                        if (data != null) {
                            // data.get(0) cannot hit an empty list, because fetchGameInfo passes
                            // null instead of an empty list. With one id asked for, the first
                            // entry belongs to this game.
                            WxGameInfoBean.AppInfoListBean appInfoListBean = data.get(0);
                            if (appInfoListBean != null) {
                                openWxMiniGame(appInfoListBean.getAppID(), appInfoListBean.getRecommendID(),
                                        appInfoListBean.getUserName(), appInfoListBean.getWechatAppPath(), appInfoListBean.getExtData());
                            } else {
                                openWxMiniGame(gameDetail.getQq_appid(), gameDetail.getRecommendID(),
                                        gameDetail.getUserName(), gameDetail.getWechatAppPath(), gameDetail.getExtData());
                            }
                        } else {
                            openWxMiniGame(gameDetail.getQq_appid(), gameDetail.getRecommendID(),
                                    gameDetail.getUserName(), gameDetail.getWechatAppPath(), gameDetail.getExtData());
                        }
                    }
                });
            } else {
                // For other types, config value 1036 is passed as the path and qq_appid as the
                // user name. The app id is empty, so no click is reported.
                String downloadUrl = AppConfigManager2.getInstance().getConfigValue(1036);
                openWxMiniGame("", "", gameDetail.getQq_appid(), downloadUrl, "");
            }

            // Runs at once, without waiting for the asynchronous info lookup above, so the saved
            // record carries the qq app id in apk_name.
            gameDetail.setApk_name(gameDetail.getQq_appid());

            // Game id 0 is neither saved nor recorded, though the count below can still run for
            // it.
            if (gameDetail.getGameId() != 0) {
                GameDatabase.getInstance().save(gameDetail);
                GameDatabase.getInstance().startRecord(activity, gameDetail);
            }

            // GameIdCache makes the download-count request and DeepLinkManager's record happen
            // only once per game id. The user's uid is added only when someone is logged in.
            if (!GameIdCache.contains(String.valueOf(gameDetail.getGameId()))) {
                GameIdCache.add(String.valueOf(gameDetail.getGameId()));
                Map<String, Object> mapParam = new HashMap<>();
                mapParam.put("game_id", gameDetail.getGameId());
                if (UserManager.getInstance().isLogin()) {
                    mapParam.put("uid", UserManager.getInstance().getUser().getCalromexUid());
                }
                OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.updateGameDownData, mapParam, new ApiCallback(AppContext2.getApplication()));
                DeepLinkManager.getInstance().recordDownload(gameDetail.getGameId());
            }
        }
    }

    private String buildGameInfoBody(List<String> appIds) {
        WxGameInfoBody body = new WxGameInfoBody();

        WxHeadBean headBean = new WxHeadBean();
        headBean.setBusiAppid("YOUR_BUSI_APPID");
        headBean.setAndroidId(DeviceInfoUtils.getAndroidId(AppContext2.getApplication()));
        headBean.setImei(DeviceInfoUtils.getImei(AppContext2.getApplication()));
        headBean.setOaid(oaid);
        headBean.setManufacturer(BaseParams.manufacturer);
        headBean.setMode(BaseParams.deviceModel);
        body.setHeadBean(headBean);
        WxGameInfoBody.AppIDListWrapper appIDListWrapper = new WxGameInfoBody.AppIDListWrapper(appIds);
        body.setAppIDListWrapper(appIDListWrapper);

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        return gson.toJson(body);
    }

    private void initOaid(Context context) {
        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    if (idSupplier.isSupported()) {
                        oaid = idSupplier.getOAID();
                        PreferenceHelper.getInstance().putString("wx_oaid_key1",  oaid);
                    }
                }
            });
        } catch (Exception | Error ignored) {

        }
    }

    private String readOaidCert(Context context) {
        String cert = "";
        try {
            String rootDir = context.getFilesDir() + File.separator + "oaidCer";
            FileInputStream is = new FileInputStream(rootDir + File.separator + "oaid.cert.pem");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str).append('\n');
            }
            cert = sb.toString();
        } catch (IOException ignore) {}
        return cert;
    }

    /**
     * Removes empty ids and ids already in the cache from the caller's own list, collecting the
     * cached entries in finalResult. Only the ids left over are posted. Example: for [A, "", B]
     * with A cached, the list becomes [B], B alone is requested, and the callback gets A's cached
     * entry followed by B's. The lock covers only this method body; the response callback adds to
     * cachedAppInfos later, outside it.
     */
    private synchronized void fetchGameInfo(List<String> appIds, ResultCallback<List<WxGameInfoBean.AppInfoListBean>> callback) {
        List<WxGameInfoBean.AppInfoListBean> finalResult = new ArrayList<>();

        Iterator<String> iterator = appIds.iterator();
        while (iterator.hasNext()) {
            String appId = iterator.next();
            if (TextUtils.isEmpty(appId)) {
                iterator.remove();
                continue;
            }
            for (WxGameInfoBean.AppInfoListBean cachedInfo : cachedAppInfos) {
                if (cachedInfo.getAppID().equals(appId)) {
                    finalResult.add(cachedInfo);
                    iterator.remove();
                    break;
                }
            }
        }
        // When every id was empty or cached, no request is made and the callback runs on the
        // caller's thread. It gets null rather than an empty list when nothing was found.
        if (appIds.size() == 0) {
            if (finalResult.size() <= 0) {
                callback.onResult(null, 200);
            } else {
                callback.onResult(finalResult, 200);
            }
            return;
        }

        OkHttpUtils.postString()
                .url(wxGameUrl("getgameinfolist"))
                .content(buildGameInfoBody(appIds))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new Callback<WxGameInfoBean>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Network errors give null with code 200, so callers can tell failure only
                        // from the null.
                        callback.onResult(null, 200);
                    }

                    @Override
                    public void onResponse(WxGameInfoBean response, int i) {
                        if (response != null) {
                            // An empty info list also gives null, and any cached entries gathered
                            // earlier are not passed on in that case.
                            if (response.getAppInfoList() == null || response.getAppInfoList().size() <= 0) {
                                callback.onResult(null, 200);
                            } else {
                                // The new entries are cached, so later lookups for these ids skip
                                // the network.
                                cachedAppInfos.addAll(response.getAppInfoList());
                                finalResult.addAll(response.getAppInfoList());
                                callback.onResult(finalResult, 200);
                            }
                        }
                    }

                    @Override
                    public WxGameInfoBean parseNetworkResponse(Response response, int i) throws Exception {
                        // Parses the raw body with JsonUtils on OkHttpUtils' worker thread, before
                        // onResponse runs.
                        return JsonUtils.fromJson(response.body().string(), WxGameInfoBean.class);
                    }
                });
    }

    /**
     * 上报曝光事件
     * 从不同类型的游戏列表中提取 qqAppid，去请求详情并上报
     *
     * @param gameList 游戏列表，支持 HomeGameCardBean、GameDetailBean、HomeGameBean 等类型
     */
    public <T> void reportExposures(List<T> gameList) {
        // Collects app ids from five bean types, and only for direct-launch games; elements of any
        // other type are ignored. Null or empty ids are dropped later by fetchGameInfo.
        List<String> appIds = new ArrayList<>();
        for (T t : gameList) {
            if (t instanceof HomeGameCardBean) {
                HomeGameCardBean data = (HomeGameCardBean) t;
                if (isDirectLaunchType(data.getGameType())) {
                    appIds.add(data.getQqAppid());
                }
            } else if (t instanceof GameDetailBean) {
                GameDetailBean data = (GameDetailBean) t;
                if (isDirectLaunchType(data.getGameType())) {
                    appIds.add(data.getQq_appid());
                }
            } else if (t instanceof HomeGameBean) {
                HomeGameBean data = (HomeGameBean) t;
                if (isDirectLaunchType(data.getGameType())) {
                    appIds.add(data.getQqAppid());
                }
            } else if (t instanceof CorrelativeItemBean) {
                CorrelativeItemBean data = (CorrelativeItemBean) t;
                if (isDirectLaunchType(data.getGameType())) {
                    appIds.add(data.getQqAppid());
                }
            } else if (t instanceof DiscoverGameStyleBean.ListGame) {
                DiscoverGameStyleBean.ListGame data = (DiscoverGameStyleBean.ListGame) t;
                if (isDirectLaunchType(data.getGameType())) {
                    appIds.add(data.getQqAppid());
                }
            }
        }

        // No lookup or report is made when no direct-launch game was found.
        if (appIds.size() > 0) {
            fetchAndReportExposure(appIds);
        }
    }

    /**
     * 根据 qqAppid 上报曝光
     *
     * @param qqAppid 微信小游戏的 qqAppid
     */
    public void reportExposureByQqId(String qqAppid) {
        // Looks up one id and posts one exposure for each info entry returned, stamped with the
        // time the lookup answered. Nothing is posted if the lookup gives null.
        List<String> appIds = new ArrayList<>();
        appIds.add(qqAppid);
        List<WxGameReportBody.reportBean> reportList = new ArrayList<>();
        fetchGameInfo(appIds, new ResultCallback<List<WxGameInfoBean.AppInfoListBean>>() {
            @Override
            public void onResult(List<WxGameInfoBean.AppInfoListBean> data, int code) {
                if (data != null) {
                    for (WxGameInfoBean.AppInfoListBean appInfoListBean : data) {
                        WxGameReportBody.reportBean reportBean = new WxGameReportBody.reportBean();
                        reportBean.setAppID(appInfoListBean.getAppID());
                        reportBean.setOperateTime(System.currentTimeMillis());
                        reportBean.setRecommendID(appInfoListBean.getRecommendID());
                        reportList.add(reportBean);
                    }
                }
                if (reportList.size() > 0) {
                    postReport(0, reportList);
                }
            }
        });
    }

    /**
     * Same flow as reportExposureByQqId for many ids. fetchGameInfo trims the passed list in
     * place, so it must not be shared with other code.
     */
    private void fetchAndReportExposure(List<String> appIds) {
        List<WxGameReportBody.reportBean> reportList = new ArrayList<>();
        fetchGameInfo(appIds, new ResultCallback<List<WxGameInfoBean.AppInfoListBean>>() {
            @Override
            public void onResult(List<WxGameInfoBean.AppInfoListBean> data, int code) {
                if (data != null) {
                    for (WxGameInfoBean.AppInfoListBean appInfoListBean : data) {
                        WxGameReportBody.reportBean reportBean = new WxGameReportBody.reportBean();
                        reportBean.setAppID(appInfoListBean.getAppID());
                        reportBean.setOperateTime(System.currentTimeMillis());
                        reportBean.setRecommendID(appInfoListBean.getRecommendID());
                        reportList.add(reportBean);
                    }
                }
                if (reportList.size() > 0) {
                    postReport(0, reportList);
                }
            }
        });
    }

    /**
     * 发送上报请求
     *
     * @param type            上报类型：0-曝光，1-点击
     * @param reportBeanList  上报数据列表
     */
    private void postReport(int type, List<WxGameReportBody.reportBean> reportBeanList) {
        String url;
        // Only types 0 (exposure) and 1 (click) have an API; any other type returns without
        // sending anything.
        if (type == 0) {
            url = wxGameUrl("reportexposure");
        } else if (type == 1) {
            url = wxGameUrl("reportclick");
        } else {
            return;
        }

        OkHttpUtils.postString()
                .url(url)
                .content(buildReportJson(reportBeanList))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new RequestCallback<WxGameReportBody>(WxGameReportBody.class) {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onNoData(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(WxGameReportBody response, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Wraps the report entries in the same device header as buildGameInfoBody and serializes them
     * with HTML escaping turned off.
     */
    public String buildReportJson(List<WxGameReportBody.reportBean> reportBeanList) {
        WxGameReportBody reportBody = new WxGameReportBody();

        WxHeadBean headBean = new WxHeadBean();
        headBean.setBusiAppid("YOUR_BUSI_APPID");
        headBean.setAndroidId(DeviceInfoUtils.getAndroidId(AppContext2.getApplication()));
        headBean.setImei(DeviceInfoUtils.getImei(AppContext2.getApplication()));
        headBean.setOaid(oaid);
        headBean.setManufacturer(BaseParams.manufacturer);
        headBean.setMode(BaseParams.deviceModel);
        reportBody.setHeadBean(headBean);

        WxGameReportBody.ReportAppIDListWrapper appIDListWrapper = new WxGameReportBody.ReportAppIDListWrapper(reportBeanList);
        reportBody.setAppIDListWrapper(appIDListWrapper);

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        return gson.toJson(reportBody);
    }

    /**
     * 获取微信小游戏推荐列表（分页），成功后上报曝光
     *
     * @param page     页码
     * @param rows     每页数量
     * @param type     来源
     * @param callback 结果回调
     */
    public void getRecommendGameList(int page, int rows, int type, ResultCallback<List<HomeGameCardBean>> callback) {
        // Sent as query parameters to the app's own backend, not the mini-game service. The oaid
        // value here comes from BaseParams rather than this class's field.
        Map<String, Object> params = new HashMap<>();
        params.put("busiAppid", "YOUR_BUSI_APPID");
        params.put("androidId", DeviceInfoUtils.getAndroidId(AppContext2.getApplication()));

        params.put("imei", DeviceInfoUtils.getImei(AppContext2.getApplication()));
        params.put("oaid", BaseParams.oaid);
        params.put("manufacturer", BaseParams.manufacturer);
        params.put("mode", BaseParams.deviceModel);

        params.put("page", page);
        params.put("list_rows", rows);
        params.put("from", type);

        Type listType = new TypeToken<ArrayList<HomeGameCardBean>>() {}.getType();
        OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.getWxRecommendGameList, params, new JsonResponseCallback<ArrayList<HomeGameCardBean>>(AppContext2.getApplication(), listType) {
            @Override
            public void onNoData(int errorCode, String msg) {
                // No data gives an empty list with 200, and failure gives an empty list with the
                // server's error code, so callers tell them apart by the code.
                if (null != callback) {
                    callback.onResult(new ArrayList<>(), 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (null != callback) {
                    callback.onResult(new ArrayList<>(), errorCode);
                }
            }

            @Override
            public void onSuccess(ArrayList<HomeGameCardBean> data, int id) {
                // The callback gets the cards first, and then one exposure for each card is posted
                // with its qq app id and recommend id.
                if (null != data && null != callback) {
                    callback.onResult(data, 200);

                    List<WxGameReportBody.reportBean> reportList = new ArrayList<>();
                    for (HomeGameCardBean bean : data) {
                        WxGameReportBody.reportBean reportBean = new WxGameReportBody.reportBean();
                        reportBean.setAppID(bean.getQqAppid());
                        reportBean.setOperateTime(System.currentTimeMillis());
                        reportBean.setRecommendID(bean.getRecommendID());
                        reportList.add(reportBean);
                    }
                    if (reportList.size() > 0) {
                        postReport(0, reportList);
                    }
                }
            }
        });

    }

    /**
     * 获取微信小游戏推荐列表，来源固定为 0
     */
    public void getDefaultRecommendGameList(int page, int rows, ResultCallback<List<HomeGameCardBean>> callback) {
        // Same as getRecommendGameList with source 0.
        getRecommendGameList(page, rows, 0, callback);
    }

}
