/*
 * Routes app launches for the ks and dy channels to a game list, a home tab or a game detail
 * screen. On a first start, a number at the end of the channel string can choose the target;
 * otherwise the launch URI's link_type, game_id, backurl and channel_type decide it. The chosen
 * game id, tab id, back URL and back label stay in the singleton for later calls. openGameDetail
 * fetches the stored game, getHomeTabId exposes the tab, and showBackButton floats a button that
 * opens the back URL once and then clears it.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.hjq.window.EasyWindow;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.DialogHelper;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * Deep Link 管理
 * 快手落地页，抖音落地页
 */
public class DeepLinkManager {

    /**
     * Game to open later through openGameDetail. It is set only by handleLaunchIntent, and 0 means
     * there is none.
     */
    private int gameId;
    //返回参数
    private String backUrl;
    //返回参数名字
    private String backTitle;
    //跳转Tab的id
    private int homeTabId;
    private static volatile DeepLinkManager instance;

    public static DeepLinkManager getInstance() {
        if (instance == null) {
            synchronized (DeepLinkManager.class) {
                if (instance == null) {
                    instance = new DeepLinkManager();
                }
            }
        }
        return instance;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getBackTitle() {
        return backTitle;
    }

    public int getHomeTabId() {
        return homeTabId;
    }

    public void setHomeTabId(int homeTabId) {
        this.homeTabId = homeTabId;
    }

    /**
     * Needs a non-zero gameId from handleLaunchIntent. The field is not reset here, so every call
     * requests the same game again. Failures and errors are ignored, so no dialog appears.
     */
    public void openGameDetail(Activity activity) {
        if (gameId == 0) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("params_version_code", BaseParams.appVersionCode);
        params.put("game_id", gameId);
        // Architecture flag sent to the server: 1 when the host process runs 64-bit, otherwise 2.
        params.put("arch", BlackBoxCore.is64Bit() ? 1 : 2);

        OkhttpRequestUtil.getRequest(activity, ServiceInterface.getGameDetailInfo, params, new JsonResponseCallback<GameDetailBean>(activity, GameDetailBean.class) {
            @Override
            public void onSuccess(GameDetailBean info, int id) {
                // The fetched detail is saved first, then recorded against this activity, and only
                // then offered in a dialog.
                GameDatabase.getInstance().save(info);

                GameDatabase.getInstance().startRecord(activity, info);

                // Only the dialog action 200 opens the detail screen. Every other action just
                // closes the dialog.
                DialogHelper.showKsDyHomeGameDialog(activity, info, (bean, action) -> {
                    if (action == 200) {
                        GameDetailActivity.startActivity(activity, gameId);
                    }
                });
            }

            @Override
            public void onFailure(int e, String message) {

            }

            @Override
            public void onError(int e, String message) {

            }
        });
    }

    public void initCheck(Context context) {
        BaseParams.isDy();
    }

    /**
     * Every exit that handles nothing reports code 199 with an empty string to the callback, when
     * one is given. The three branches that start a screen finish the launching activity instead
     * and do not call the callback. The tab branch on first start does both: it stores the tab and
     * reports 199.
     */
    public void handleLaunchIntent(Activity activity, Intent target, boolean isFirstStart, ResultCallback ad) {
        if (isFirstStart) {
            //抖音双包或快手双包热区游戏
            if (BaseParams.isKs() || BaseParams.isDy()) {
                // Example: a channel "abc#(123" yields 123. A channel with no trailing digits
                // yields 0, and then none of the three branches below applies.
                int gameId = parseTrailingNumber(BaseParams.channel);
                //渠道号包含#，跳转游戏列表
                if (gameId != 0 && BaseParams.channel.contains("#")) {
                    // The list mode comes from the channel's punctuation. "(" gives 1, otherwise
                    // ")" gives 2, and a channel with neither gives 3.
                    if (BaseParams.channel.contains("(")) {
                        CommonGameActivity.launch(activity, gameId, 1);
                    } else if (BaseParams.channel.contains(")")) {
                        CommonGameActivity.launch(activity, gameId, 2);
                    } else {
                        CommonGameActivity.launch(activity, gameId, 3);
                    }
                    activity.finish();
                    return;
                }
                //跳转Tab(黑)
                else if (gameId != 0 && BaseParams.channel.contains("*")) {
                    // The trailing number becomes the home tab id. The current activity is left
                    // open and the callback is told to go on.
                    homeTabId = gameId;
                    if (ad != null) {
                        ad.onResult("", 199);
                    }
                    return;
                }
                //跳转游戏详情.如果是游戏id，跳转游戏详情(黑)
                else if (gameId != 0) {
                    // A bare trailing number is taken as a game id. MainActivity starts, and
                    // openGameDetail can later use the stored id.
                    this.gameId = gameId;
                    ActivityLauncher.start(activity, MainActivity.class);
                    activity.finish();
                    return;
                }

            }
        }

        //获取返回的地址
        Uri uri = target.getData();

        if (uri == null) {
            if (ad != null) {
                ad.onResult("", 199);
            }
            return;
        }
        // A link is accepted only if its text contains "backurl=", "game_id=" and "link_type".
        // Otherwise the launch is handled like one without data.
        String url = uri.toString();
        //判断链接是否合法
        if (TextUtils.isEmpty(url) || !url.contains("backurl=") || !url.contains("game_id=") || !url.contains("link_type")) {
            if (ad != null) {
                ad.onResult("", 199);
            }
            return;
        }

        // Example: "link_type=3&more_type=2&game_id=88" opens the game list for 88 in mode 2.
        // more_type is parsed only when link_type is 3.
        int linkType;//1- 加载游戏详情 2- 加载tab列表 3- 加载游戏列表
        int moreType = 0;//详情见CommonGameActivity，如果是3-游戏列表页面才会传
        // A missing or non-numeric parameter makes parseInt throw, and the launch ends with code
        // 199.
        try {
            linkType = Integer.parseInt(uri.getQueryParameter("link_type"));
            if (linkType == 3) {
                moreType = Integer.parseInt(uri.getQueryParameter("more_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ad != null) {
                ad.onResult("", 199);
            }
            return;
        }
        int gameId;
        try {
            gameId = Integer.parseInt(uri.getQueryParameter("game_id"));
        } catch (Exception e) {
            e.printStackTrace();
            if (ad != null) {
                ad.onResult("", 199);
            }
            return;
        }

        //快手或抖音
        String channelType = uri.getQueryParameter("channel_type");
        // Set only when decoding backurl fails. Any other channel_type skips decoding and keeps
        // the backUrl and backTitle left by an earlier launch.
        boolean blockError = false;
        if ("ks".equals(channelType)) {
            try {
                backUrl = URLDecoder.decode(uri.getQueryParameter("backurl"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                blockError = true;
            }
            // The ks channel always gets a fixed label. The dy channel's label is derived from the
            // decoded back URL's scheme.
            backTitle = "返回快手";
        } else if ("dy".equals(channelType)) {
            try {
                backUrl = URLDecoder.decode(uri.getQueryParameter("backurl"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                blockError = true;
            }
            backTitle = schemeToTitle(backUrl);
        }

        if (blockError) {
            if (ad != null) {
                ad.onResult("", 199);
            }
            return;
        }

        // link_type 1 stores the game for openGameDetail. 2 reuses game_id as the home tab id. 3
        // opens the game list directly. Any other value reports 199.
        if (linkType == 1) {
            this.gameId = gameId;
            ActivityLauncher.start(activity, MainActivity.class);
            activity.finish();
        } else if (linkType == 2) {
            homeTabId = gameId;
            ActivityLauncher.start(activity, MainActivity.class);
            activity.finish();
        } else if (linkType == 3) {
            CommonGameActivity.launch(activity, gameId, moreType);
            activity.finish();
        } else if (ad != null) {
            ad.onResult("", 199);
        }
    }

    /**
     * Shows the floating button only while backUrl is non-empty. openBackApp clears it after a
     * tap, so a later call shows nothing until another deep link sets a new URL.
     */
    public void showBackButton(Activity activity) {
        if (!TextUtils.isEmpty(backUrl)) {
            // The floating window is draggable, starts at the bottom-left and is lifted 100dp. Its
            // label is the back title derived for the current link.
            EasyWindow.with(activity).setContentView(R.layout.view_ks_dy_spread_back).setDraggable().setGravity(Gravity.START | Gravity.BOTTOM).setYOffset(DensityUtils.dp2px(100f))
                    .setText(R.id.tv, DeepLinkManager.getInstance().getBackTitle())
                    .setOnClickListener(R.id.tv, (popup, view) -> {
                        openBackApp(activity, popup, view);
                    }).show();
        }
    }

    /**
     * Only the ks channel sets up the TurboAgent library. The init call comes before the
     * activation report, which relies on the config passed to it.
     */
    public void initAnalytics(Context context) {
        //移动广告接入
        if (BaseParams.isKs()) {
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId("YOUR_TURBO_APP_ID")
                    .setAppName("kuaishou_1")
                    .setAppChannel(BaseParams.channel)
                    .setEnableDebug(false)
                    .build();
            TurboAgent.init(turboConfig);
            //激活
            TurboAgent.onAppActive();
        } else if (BaseParams.isDy()) {

        }
    }

    //抖音原生事件
    public void reportOriginEvent(int originEvent) {
        // Nothing is reported unless a deep link stored a game id.
        if (gameId == 0) {
            return;
        }
        //抖音
        if (gameId == originEvent && BaseParams.isDy()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("origin_event", originEvent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A game's download finished: for the game the deep link brought the user to, that is the
     * conversion the link's channel is told of, as its origin event.
     */
    public void recordDownload(int downloadedGameId) {
        reportOriginEvent(downloadedGameId);
    }

    public void reportPayment(String productName, String productId, String payWay, String money) {
        //抖音
        if (BaseParams.isDy()) {
            try {
                Math.ceil(Double.parseDouble(money));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the stored back URL as a browsable, new-task intent. With component and selector
     * cleared, the system resolves the target from the URI and category alone.
     */
    private void openBackApp(Activity activity, EasyWindow<?> popup, View view) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(DeepLinkManager.getInstance().getBackUrl()));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // An explicit component or selector would override resolution by data, so both are
            // nulled.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run even when startActivity throws, so the button is shown at most once per back
        // URL. recycleAll also closes any other EasyWindow that is still open.
        backUrl = "";
        popup.cancel();
        EasyWindow.recycleAll();
    }

    /**
     * Checks a fixed set of app schemes in order and returns the label of the first one the URL
     * contains. An empty URL or an unknown scheme gives an empty label.
     */
    private String schemeToTitle(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return "";
        }
        if (scheme.contains("snssdk143://")) {
            return "返回今日头条";
        }
        if (scheme.contains("snssdk35://")) {
            return "返回今日头条lite";
        }
        if (scheme.contains("snssdk32://")) {
            return "返回西瓜视频";
        }
        if (scheme.contains("snssdk1128://")) {
            return "返回抖音";
        }
        if (scheme.contains("snssdk2329://")) {
            return "返回抖音lite";
        }
        if (scheme.contains("snssdk1112://")) {
            return "返回火山小视频";
        }
        return "";
    }

    /**
     * Returns the digits at the very end of the string, so "chan42" gives 42. It gives 0 when the
     * string does not end in a digit, or when the digits overflow an int and parseInt throws.
     */
    private int parseTrailingNumber(String str) {
        int result = 0;
        Pattern pattern = Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            try {
                result = Integer.parseInt(matcher.group());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
