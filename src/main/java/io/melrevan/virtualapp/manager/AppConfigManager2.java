/*
 * Keeps app-wide settings fetched from the server in preferences and answers lookups against them.
 * fetchStaticUrl stores the main settings JSON under the static_url key and also starts
 * fetchNativeInfo, which stores a second JSON under native_info. getConfigValue and getAdConfig
 * read those stored strings again on every call and pull single fields out with JsonUtils, while
 * getGameTabPosition parses its tab list once into a static cache. The integer MODE constants
 * select which field a lookup returns, and lookups made before any fetch work from whatever the
 * preferences hold for a missing key.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.okhttp.download.FileDownloader;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AdConfigBean;
import io.melrevan.virtualapp.bean.GameDetailTabBean;
import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.log.DebugLogger;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConfigManager2 {

    /**
     * Shared instance created lazily by getInstance; volatile so that a thread seeing it non-null
     * also sees it fully constructed under double-checked locking.
     */
    private static volatile AppConfigManager2 instance;
    /**
     * Preference key for the raw settings JSON written by fetchStaticUrl and read by
     * getConfigValue, getAdConfig and getGameTabPosition.
     */
    private String staticUrlKey = "static_url";

    /**
     * Preference key for the raw JSON stored by fetchNativeInfo; getAdConfig reads its search,
     * similar and search_result fields.
     */
    private String nativeInfoKey = "native_info";
    /**
     * Selector codes for getConfigValue and getAdConfig, each naming one field of the stored JSON;
     * a code neither method switches on yields an empty string or null.
     */
    public static final int MODE_PROTOCOL_URL = 1000;
    public static final int MODE_PRIVACY_URL = 1001;
    public static final int MODE_ABOUT_URL = 1002;
    public static final int MODE_USER_CANCEL_URL = 1003;
    public static final int MODE_INDEX_URL = 1004;
    public static final int MODE_INDEX_SHARE = 1005;
    public static final int MODE_GAME_SHARE = 1006;
    public static final int MODE_QQ_GROUP = 1007;
    public static final int MODE_IS_SEARCH = 1008;
    public static final int MODE_IS_ANTI_ADDICTION = 1009;
    public static final int MODE_NOT_LOGGED_PROMPT = 1010;
    public static final int MODE_START_URL = 1011;
    public static final int MODE_IS_TRANSLATE = 1012;
    public static final int MODE_MINOR_AUTH_POP_NUM = 1013;
    public static final int MODE_UNUSED_1014 = 1014;
    public static final int MODE_UNUSED_1015 = 1015;
    public static final int MODE_UNUSED_1016 = 1016;
    public static final int MODE_UNUSED_1017 = 1017;
    public static final int MODE_UNUSED_1018 = 1018;
    public static final int MODE_UNUSED_1019 = 1019;
    public static final int MODE_IS_RANDOM = 1020;
    public static final int MODE_QQ = 1021;
    public static final int MODE_QQ_GROUP_CODE = 1022;
    public static final int MODE_CUSTOMER_SERVICE_URL = 1023;
    public static final int MODE_INVITE_URL = 1024;
    public static final int MODE_INVITATION_URL = 1025;
    public static final int MODE_GAME_TIME = 1026;
    public static final int MODE_AUTH_MORE_URL = 1027;
    public static final int MODE_AUTH_TITLE_DESC = 1028;
    public static final int MODE_FILINGS_CODE = 1029;
    public static final int MODE_FILINGS_URL = 1030;
    public static final int MODE_FILINGS_SHOW = 1031;
    public static final int MODE_LANDPAGE_URL = 1032;
    public static final int MODE_STATIC_URL_JSON = 1033;
    public static final int MODE_UNUSED_1034 = 1034;
    public static final int MODE_AD_INSPIRE = 1035;
    public static final int MODE_WX_GAME_PRO = 1036;
    public static final int MODE_HOME_REFRESH_DAYS = 1037;
    public static final int MODE_HOME_MID = 1038;
    public static final int MODE_SAVINGS_CARD_SWITCH = 1039;
    public static final int MODE_SAVINGS_CARD_RULE = 1040;
    public static final int MODE_SAVINGS_CARD_TITLE = 1041;
    public static final int MODE_SEARCH_AD = 1042;
    public static final int MODE_SEARCH_RESULT_AD = 1043;
    public static final int MODE_SIMILAR_AD = 1044;
    public static final int MODE_IS_COMMENT_PIC = 1045;
    public static final int MODE_UNUSED_1046 = 1046;
    public static final int MODE_MIND_PLAY_URL = 1047;
    public static final int MODE_SMALL_ACCOUNT_BACK_URL = 1048;
    public static final int MODE_CLOUD_GAME_LOAD_PAGE = 1049;
    public static final int MODE_CLOUD_DISK_URL = 1050;
    public static final int MODE_DISK_AD_INSPIRE = 1051;

    /**
     * Static cache of game detail tabs, filled lazily by getGameTabPosition from the game_info_tab
     * field and shared by all callers.
     */
    private static List<GameDetailTabBean> gameDetailTabs;

    /**
     * The unsynchronized first check avoids locking once the instance exists, and the second check
     * inside the lock stops two threads from each creating one.
     */
    public static AppConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager2.class) {
                if (instance == null) {
                    instance = new AppConfigManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Makes sure a certificate file sits under the app's files directory, keyed by the md5 string
     * the server sends in data. If the remembered md5 equals the server's and the file exists, it
     * only sets AppContext2.isMainProcess; otherwise it deletes any old file and downloads again,
     * setting the flag and remembering the new md5 only when the download completes.
     */
    private void downloadOaidCertificate(Context context, String data) {
        String url = JsonUtils.getString(data, "oaid_certificate_url");
        String md5 = JsonUtils.getString(data, "oaid_certificate_md5");

        String localMd5 = PreferenceHelper.getInstance().getString("oaid_md5");

        String destDir = context.getFilesDir() + File.separator + "oaidCer";

        String fileName = "oaid.cert.pem";

        String destPath = destDir + File.separator + fileName;

        File oaidCer = new File(destPath);
        // The check compares the stored md5 text with the server's value and looks for the file;
        // it does not hash the file contents. An empty stored md5, as before the first download,
        // always leads to a download.
        if (!TextUtils.isEmpty(localMd5) && localMd5.equals(md5) &&
                oaidCer.exists()) {
            AppContext2.isMainProcess = true;
        } else {
            // Removes the stale file before the download writes to the same path.
            if (oaidCer.exists()) {
                //文件存在，删除文件
                oaidCer.delete();
            }
            DebugLogger.d(123654, "download OaidCertInfo");
            FileDownloader.getInstance()
                    .download(url, destPath, new DownloadCallback() {
                        @Override
                        public void onComplete() {
                            DebugLogger.d(123654, "download OaidCertInfo success");
                            AppContext2.isMainProcess = true;
                            // The md5 is saved only here, after success; on error the stored value
                            // stays old, so the next call repeats the download.
                            PreferenceHelper.getInstance().putString("oaid_md5", md5);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DebugLogger.d(123654, "download OaidCertInfo error " + e.getMessage());
                            super.onError(e);
                        }
                    });
        }

    }

    /**
     * Requests the ad settings for the current channel and stores the whole response body under
     * nativeInfoKey; failures and errors are ignored, leaving any earlier stored value in place.
     */
    private void fetchNativeInfo(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("agent_code", BaseParams.channel);
        OkhttpRequestUtil.getRequest(context, ServiceInterface.ad_gads, params, new JsonResponseCallback<String>(context, String.class) {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(String response, int id) {
                PreferenceHelper.getInstance().putString(nativeInfoKey, response);
            }
        });
    }

    /**
     * Returns the ad settings named by the mode, parsed with Gson from one field of stored JSON:
     * MODE_AD_INSPIRE and MODE_DISK_AD_INSPIRE read the static_url data as AdConfigBean, while
     * MODE_SEARCH_AD, MODE_SIMILAR_AD and MODE_SEARCH_RESULT_AD read the native_info data as
     * PreNativeAdInfo. The cast to T is unchecked, so the caller must assign to the matching type
     * or a ClassCastException occurs where the result is used.
     */
    public <T> T getAdConfig(int modeAdInspire) {
        String staticUrlInfo = PreferenceHelper.getInstance().getString(staticUrlKey);
        Gson gson;
        if (modeAdInspire == MODE_AD_INSPIRE) {
            try {
                String adInspire = JsonUtils.getString(staticUrlInfo, "ad_inspire");
                gson = new Gson();
                // Gson returns null when the field text is null or empty; a parse exception is
                // caught and printed, and control falls through to return null.
                return gson.fromJson(adInspire, (Type) AdConfigBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (modeAdInspire == MODE_SEARCH_AD) {
            try {
                String preNativeAdInfo = PreferenceHelper.getInstance()
                        .getString(nativeInfoKey);
                String search = JsonUtils.getString(preNativeAdInfo, "search");
                gson = new Gson();
                return gson.fromJson(search, (Type) PreNativeAdInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (modeAdInspire == MODE_SIMILAR_AD) {
            try {
                String preNativeAdInfo = PreferenceHelper.getInstance()
                        .getString(nativeInfoKey);
                String similar = JsonUtils.getString(preNativeAdInfo, "similar");
                gson = new Gson();
                return gson.fromJson(similar, (Type) PreNativeAdInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (modeAdInspire == MODE_SEARCH_RESULT_AD) {
            try {
                String preNativeAdInfo = PreferenceHelper.getInstance()
                        .getString(nativeInfoKey);
                String searchResult = JsonUtils.getString(preNativeAdInfo, "search_result");
                gson = new Gson();
                return gson.fromJson(searchResult, (Type) PreNativeAdInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (modeAdInspire == MODE_DISK_AD_INSPIRE) {
            try {
                String diskAdInspire = JsonUtils.getString(staticUrlInfo, "disk_ad_inspire");
                gson = new Gson();
                return gson.fromJson(diskAdInspire, (Type) AdConfigBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for any other mode and after any caught exception.
        return null;
    }

    /**
     * Returns the position of the tab whose key equals the given key, or 0 when no tab matches. A
     * call that finds the cache null or empty parses the game_info_tab array from the stored
     * settings; once tabs are cached, settings stored later by fetchStaticUrl are not read again
     * here. Example: with cached tabs [{key "a", position 2}], key "a" gives 2 and key "b" gives
     * 0.
     */
    public int getGameTabPosition(String key) {
        if (gameDetailTabs != null && gameDetailTabs.size() > 0) {
            for (int i = 0; i < gameDetailTabs.size(); i++) {
                if (gameDetailTabs.get(i).getKey().equals(key)) {
                    return gameDetailTabs.get(i).getPosition();
                }
            }
            return 0;
        } else {
            // An empty list is set before parsing so that, if game_info_tab is missing or fails to
            // parse, the loop below runs over zero tabs and returns 0; an empty list also makes
            // the next call try parsing again.
            gameDetailTabs = new ArrayList<>();
            try {
                String staticUrlInfo = PreferenceHelper.getInstance().getString(staticUrlKey);
                Gson gson = new Gson();
                String gameInfoTab = JsonUtils.getString(staticUrlInfo, "game_info_tab");
                if (!TextUtils.isEmpty(gameInfoTab)) {
                    gameDetailTabs = gson.fromJson(gameInfoTab, new TypeToken<List<GameDetailTabBean>>() {
                    }.getType());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same search as above, run over the freshly parsed list.
        for (int i = 0; i < gameDetailTabs.size(); i++) {
            if (gameDetailTabs.get(i).getKey().equals(key)) {
                return gameDetailTabs.get(i).getPosition();
            }
        }

        return 0;
    }

    /**
     * Returns the text of the settings field chosen by mode from the static_url JSON, read again
     * from preferences on each call; modes with no case, such as the MODE_UNUSED codes and the ad
     * modes, return an empty string.
     */
    public String getConfigValue(int mode) throws JsonIOException {
        String staticUrlInfo = PreferenceHelper.getInstance().getString(staticUrlKey);

        switch (mode) {
            case MODE_GAME_TIME:
                String gameTime = JsonUtils.getString(staticUrlInfo, "game_time");
                // A missing or empty game_time is reported as "0" rather than as empty text.
                return TextUtils.isEmpty(gameTime) ? "0" : gameTime;
            case MODE_INVITATION_URL:
                return JsonUtils.getString(staticUrlInfo, "invitation_url");
            case MODE_INDEX_SHARE:
                return JsonUtils.getString(staticUrlInfo, "index_share");
            case MODE_GAME_SHARE:
                return JsonUtils.getString(staticUrlInfo, "game_share");
            case MODE_QQ_GROUP:
                return JsonUtils.getString(staticUrlInfo, "qq_group");
            case MODE_PROTOCOL_URL:
                return JsonUtils.getString(staticUrlInfo, "protocol_url");
            case MODE_PRIVACY_URL:
                return JsonUtils.getString(staticUrlInfo, "privacy_url");
            case MODE_ABOUT_URL:
                return JsonUtils.getString(staticUrlInfo, "about_url");
            case MODE_USER_CANCEL_URL:
                return JsonUtils.getString(staticUrlInfo, "usercancle_url");
            case MODE_INDEX_URL:
                return JsonUtils.getString(staticUrlInfo, "index_url");
            case MODE_IS_SEARCH:
                return JsonUtils.getString(staticUrlInfo, "is_search");
            case MODE_IS_ANTI_ADDICTION:
                return JsonUtils.getString(staticUrlInfo, "is_anti_addiction");
            case MODE_NOT_LOGGED_PROMPT:
                // not_logged_prompt sits inside the nested anti_addiction object, so that object's
                // JSON is taken out first and then read.
                return JsonUtils.getString(JsonUtils.getString(staticUrlInfo, "anti_addiction"), "not_logged_prompt");
            case MODE_START_URL:
                return JsonUtils.getString(staticUrlInfo, "start_url");
            case MODE_IS_TRANSLATE:
                return JsonUtils.getString(staticUrlInfo, "is_translate");
            case MODE_MINOR_AUTH_POP_NUM:
                return JsonUtils.getString(staticUrlInfo, "minor_auth_pop_num");
            case MODE_IS_RANDOM:
                return JsonUtils.getString(staticUrlInfo, "is_random");
            case MODE_QQ:
                return JsonUtils.getString(staticUrlInfo, "qq");
            case MODE_QQ_GROUP_CODE:
                return JsonUtils.getString(staticUrlInfo, "qq_group_code");
            case MODE_CUSTOMER_SERVICE_URL:
                return JsonUtils.getString(staticUrlInfo, "customer_service_url");
            case MODE_INVITE_URL:
                return JsonUtils.getString(staticUrlInfo, "invite_url");
            case MODE_AUTH_MORE_URL:
                return JsonUtils.getString(staticUrlInfo, "auth_more_url");
            case MODE_AUTH_TITLE_DESC:
                return JsonUtils.getString(staticUrlInfo, "auth_title_desc");
            case MODE_FILINGS_CODE:
                return JsonUtils.getString(staticUrlInfo, "filings_code");
            case MODE_FILINGS_URL:
                return JsonUtils.getString(staticUrlInfo, "filings_url");
            case MODE_FILINGS_SHOW:
                // The only case read through JsonUtils.getInt; the result is turned into text with
                // String.valueOf.
                return String.valueOf(JsonUtils.getInt(staticUrlInfo, "filings_show"));
            case MODE_LANDPAGE_URL:
                return JsonUtils.getString(staticUrlInfo, "landpage_url");
            case MODE_STATIC_URL_JSON:
                // Returns the whole stored JSON unparsed.
                return staticUrlInfo;
            case MODE_WX_GAME_PRO:
                return JsonUtils.getString(staticUrlInfo, "wx_game_pro");
                case MODE_HOME_REFRESH_DAYS:
                return JsonUtils.getString(staticUrlInfo, "home_refresh_days");
            case MODE_HOME_MID:
                return JsonUtils.getString(staticUrlInfo, "home_mid");
            case MODE_SAVINGS_CARD_SWITCH:
                return JsonUtils.getString(staticUrlInfo, "savings_card_switch");
            case MODE_SAVINGS_CARD_RULE:
                return JsonUtils.getString(staticUrlInfo, "savings_card_rule");
            case MODE_SAVINGS_CARD_TITLE:
                return JsonUtils.getString(staticUrlInfo, "savings_card_title");
            case MODE_IS_COMMENT_PIC:
                return JsonUtils.getString(staticUrlInfo, "is_comment_pic");
            case MODE_MIND_PLAY_URL:
                return JsonUtils.getString(staticUrlInfo, "mind_play_url");
            case MODE_SMALL_ACCOUNT_BACK_URL:
                return JsonUtils.getString(staticUrlInfo, "small_account_back_url");
            case MODE_CLOUD_GAME_LOAD_PAGE:
                return JsonUtils.getString(staticUrlInfo, "cloud_game_load_page");
            case MODE_CLOUD_DISK_URL:
                return JsonUtils.getString(staticUrlInfo, "cloud_disk_url");
        }

        return "";
    }

    /**
     * Requests the main settings and also starts fetchNativeInfo without waiting for that reply.
     * On success the body replaces the stored settings before RewardAdManager.loadAdConfig is
     * called; on failure loadAdConfig still runs if an earlier copy is stored; onError does
     * neither.
     */
    public void fetchStaticUrl(Context context) {
        OkhttpRequestUtil.getRequest(context, ServiceInterface.getStaticUrl, new HashMap<>(), new JsonResponseCallback<String>(context, String.class) {
            @Override
            public void onSuccess(String data, int id) {
                PreferenceHelper.getInstance().putString(staticUrlKey, data);

                RewardAdManager.getInstance().loadAdConfig();

            }

            @Override
            public void onFailure(int code, String msg) {

                // Falls back to the previously stored settings, so the ad config can still load
                // from them after a failed request.
                if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString(staticUrlKey))) {
                    RewardAdManager.getInstance().loadAdConfig();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        // Called outside the callbacks, so it runs whatever the outcome of the settings request.
        fetchNativeInfo(context);

    }
}
