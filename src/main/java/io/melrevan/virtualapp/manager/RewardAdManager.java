/*
 * Holds the reward-ad settings and display state for the whole process. applyAdConfig stores the
 * supplier and ad ids, and loadAdConfig turns the remote ad config into daily limits.
 * showAdOnLaunch and tryShowAd pick the path for supplier type 3 or 1. Those paths check the
 * limits, the on/off switch and the counters kept in PreferenceHelper, then mark the display over
 * and hand control to the one-shot close listener. closeAdAsync takes down any overlay and
 * finishes the recorded activities on the UI thread.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.AdConfigBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;
import io.melrevan.virtualapp.bean.RewordAdCondition;
import io.melrevan.virtualapp.bean.event.InfoFlowAdShowEvent;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.search.CombinedDetailActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.view.RewordAdFloatView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.niunaijun.blackbox.utils.Slog;

public class RewardAdManager {

    private boolean adLoadFlag;
    private boolean adLoaded;
    private boolean adShowEnabled;
    private static volatile RewardAdManager instance;
    public static String adTitle;
    public static int adStyle;
    private AdConfigBean adConfig;
    private int supplierType;
    private RewordAdCondition adCondition;
    private int displayTime;
    private String adCodeId;
    private RewardAdCallback closeListener;
    private boolean adOver;
    private boolean displayTimeOver = true;
    private boolean gameShowEnabled;
    private boolean sdkInitialized;
    private boolean adNotShown;
    private boolean blackStart;
    private String launchPkg;
    private String gameIcon;
    private boolean floatShown;
    private WindowManager windowManager;
    private TextView countdownView;
    private RewordAdFloatView floatView;
    private String appId;
    private String adId;
    private String scenarioId;
    private int adType;
    private List<Activity> activities = new ArrayList<>();

    private void closeFloatView() {
        if (floatView != null) {
            floatView.dismiss();
            floatView = null;
        }
    }

    private void showRewardFloat() {
        floatShown = true;
        showCountdownView();
        if (adConfig != null && adConfig.getShow_progress() == 1) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null && !GameDetailActivity.class.getName().equals(topActivity.getClass().getName())) {
                floatView = new RewordAdFloatView(topActivity);
                floatView.show(topActivity, gameIcon);
                floatView.setLaunchInfo(launchPkg, blackStart);
            }
        }
    }

    private void showCountdownView() {
        Activity topActivity = ActivityUtils.getTopActivity();
        windowManager = (WindowManager) topActivity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = DensityUtils.dp2px(60f);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        countdownView = new TextView(topActivity);
        countdownView.setTextSize(14);
        countdownView.setPadding(DensityUtils.dp2px(20f), DensityUtils.dp2px(8f), DensityUtils.dp2px(20f), DensityUtils.dp2px(8f));
        countdownView.setBackgroundResource(R.drawable.c20_fff);
        countdownView.setTextColor(0xFF333333);
        windowManager.addView(countdownView, params);

        countdownView.post(new Runnable() {
            int countdown = 5;
            @Override
            public void run() {
                if (countdownView == null) {
                    return;
                }
                if (countdown > 0) {
                    countdownView.setText(countdown + "s后支持手动关闭广告");
                    --countdown;
                    countdownView.postDelayed(this, 1000);
                } else {
                    countdownView.setText("可点击右上角手动关闭广告");
                }
            }
        });
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断条件
     * 1、是否开启
     * 2、当天播放次数未到达上线
     * 3、当天前三次启动游戏免广告
     * 4、上次播放时间（振幅）
     */
    private boolean canShowAd() {
        if (adCondition == null) {
            displayTimeOver = true;
            return false;
        }
        //游戏入口，不受滑动开关控制
        if (adNotShown) {
            return true;
        }
        if (!adShowEnabled) {
            displayTimeOver = true;
            return false;
        }

        //当天看广告的次数
        int showCount = PreferenceHelper.getInstance().getInt("show_ad_count_today");
        // A daily maximum of 0 means no limit. With a maximum of 3, a stored count of 3 still
        // passes, and only 4 or more blocks.
        if (adCondition.getMaxAdShowCountEveryday() != 0 && showCount > adCondition.getMaxAdShowCountEveryday()) {
            return false;
        }

        int startGameCount = PreferenceHelper.getInstance().getInt("start_game_count_today");
        // Example: 3 free starts means start counts 0, 1 and 2 block the ad, and count 3 lets it
        // through.
        if (startGameCount < adCondition.getAdNoShowCountEveryday()) {
            return false;
        }

        long preShowTime = PreferenceHelper.getInstance().getLong("latest_reword_ad_show_time");
        // The interval is in milliseconds. For example, 300000 blocks a new ad until five minutes
        // after the last recorded show time. An interval of 0 turns the check off.
        if (adCondition.getInternal() != 0) {
            long now = System.currentTimeMillis();
            if (now - preShowTime < adCondition.getInternal()) {
                return false;
            }
        }
        return true;
    }

    private boolean isAdLoadValid() {
        long adLoadTime = PreferenceHelper.getInstance().getLong("reword_ad_load_time");
        if (System.currentTimeMillis() - adLoadTime <= 80 * 6000 && adLoaded) {
            return true;
        } else {
            adLoadFlag = false;
            adLoaded = false;
            return false;
        }
    }

    //关闭广告
    private void closeAdVideo() {
        try {
            // The countdown view is removed only after a float was shown. Any exception from the
            // window manager is swallowed, so the rest of the cleanup still runs.
            if (floatShown && windowManager != null && countdownView != null) {
                windowManager.removeViewImmediate(countdownView);
                countdownView = null;
            }
        } catch (Exception e) {
        }

        closeFloatView();

        // Each listed activity that is not already finishing is finished. The list is then emptied
        // so no activity is finished twice.
        for (Activity activity : activities) {
            Slog.i("AdManager", "topActivity :" + activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        floatShown = false;
        Slog.i("AdManager", "closeAdVideo :");
    }

    /**
     * Non-start entry: both paths set adNotShown, so canShowAd skips the switch and the limits.
     * Supplier types other than 3 and 1 do nothing.
     */
    public void tryShowAd(Activity activity) {
        //tk广告
        if (supplierType == 3) {
            showTkAd(activity, false);
        }
        //开加广告
        else if (supplierType == 1) {
            showKaijiaAd(activity, false);
        }
    }

    public void setCloseListener(RewardAdCallback closeListener) {

        this.closeListener = closeListener;
    }

    /**
     * The code id prefers the cb id and falls back to the ad id when the cb id is empty.
     */
    public void applyAdConfig(GameDetailDynamicBean.RewordAdConfigId rewordAdData) {
        supplierType = rewordAdData.getSupplier_type();
        displayTime = rewordAdData.getDisplay_time();
        adShowEnabled = rewordAdData.getShow() == 1;
        adCodeId = TextUtils.isEmpty(rewordAdData.getCbId()) ? rewordAdData.getAdId() : rewordAdData.getCbId();
        gameShowEnabled = rewordAdData.getGameShow() == 1;
        appId = rewordAdData.getAppId();
        adId = rewordAdData.getAdId();
        scenarioId = rewordAdData.getScenarioid();
        adType = rewordAdData.getAdType();
    }

    public void setAdOver(boolean adOver) {
        this.adOver = adOver;
    }

    public void setDisplayTimeOver(boolean displayTimeOver) {
        this.displayTimeOver = displayTimeOver;
    }


    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    /**
     * The canShowAd call inside the log line is a real check and can also set displayTimeOver. A
     * CombinedDetailActivity skips the limit check but still stops when the switch is off. A start
     * call that is blocked may post an info-flow ad event instead.
     */
    public void showKaijiaAd(Activity activity, boolean isStart) {
        adNotShown = !isStart;
        Slog.i("AdManager", "showRewordAdVideo-kaijia-adid:" + adId + "--isShow:" + isStart);
        Slog.i("AdManager", "showRewordAdVideo--hasInitAdSdk:" + sdkInitialized + "--isAllowShowRewordAd:" + canShowAd());
        if (!canShowAd() && !(activity instanceof CombinedDetailActivity)) {
            if (isStart && adConfig != null && adConfig.getShow_info_flow() == 1) {
                displayTimeOver = true;
                EventBus.getDefault().post(new InfoFlowAdShowEvent());
            }
            return;
        }
        if (!adShowEnabled && activity instanceof CombinedDetailActivity) {
            return;
        }

        if (!sdkInitialized) {
            initAdSdk(activity, appId);
        }
        // These flags are cleared and then set again at once by onNoAd. That leaves the display
        // over and the ad done before the listener runs.
        displayTimeOver = false;
        adOver = false;
        onNoAd();
    }

    /**
     * Stores the package and launch mode before dispatching, so later calls can read them.
     */
    public void showAdOnLaunch(Activity activity, String launchPkg, boolean blackStart) {
        this.launchPkg = launchPkg;
        this.blackStart = blackStart;
        //tk广告
        if (supplierType == 3) {
            showTkAd(activity, true);
        }
        //开加广告
        else if (supplierType == 1) {
            showKaijiaAd(activity, true);
        }
    }

    /**
     * Same gate as the other path, but this one never initializes the SDK.
     */
    public void showTkAd(Activity activity, boolean isStart) {
        adNotShown = !isStart;
        Slog.i("AdManager", "showRewordAdVideo-tk-adid:" + adId + "--isShow:" + isStart);
        Slog.i("AdManager", "showRewordAdVideo--hasInitAdSdk:" + sdkInitialized + "--isAllowShowRewordAd:" + canShowAd());
        if (!canShowAd() && !(activity instanceof CombinedDetailActivity)) {
            if (isStart && adConfig != null && adConfig.getShow_info_flow() == 1) {
                displayTimeOver = true;
                EventBus.getDefault().post(new InfoFlowAdShowEvent());
            }
            return;
        }
        if (!adShowEnabled && activity instanceof CombinedDetailActivity) {
            return;
        }

        displayTimeOver = false;
        adOver = false;
        onNoAd();
    }

    /**
     * No ad SDK is in this build, so a requested ad never comes: its display is over at once, and
     * the action waiting for it goes on.
     */
    private void onNoAd() {
        displayTimeOver = true;
        adOver = true;
        if (closeListener != null) {
            // The listener is cleared before it is called. The callback therefore runs at most
            // once per setCloseListener, and a listener set inside the callback is kept.
            RewardAdCallback listener = closeListener;
            closeListener = null;
            listener.onAdFinished();
        }
    }

    /**
     * Passing false marks the call as non-start, so canShowAd passes without looking at the switch
     * or the limits.
     */
    public void setAdNotShown(boolean isStart) {
        this.adNotShown = !isStart;
    }

    /**
     * The condition object exists before the fetch. If the config is missing or is not an
     * AdConfigBean, the exception is caught and the condition keeps its previous values.
     */
    public void loadAdConfig() {
        if (adCondition == null) {
            adCondition = new RewordAdCondition();
        }
        try {
            adConfig = (AdConfigBean) AppConfigManager2.getInstance().getAdConfig(1035);
            //时间间隔期（ 分钟）
            int trigger_period = adConfig.getTrigger_period();
            //免广告次数
            int benefit_skip_ad = adConfig.getBenefit_skip_ad();
            //每天最多次数
            int trigger_max = adConfig.getTrigger_max();

            // The config gives the period in minutes. Example: 10 becomes 600000 ms, the unit
            // canShowAd compares against.
            adCondition.setInternal(trigger_period * 60000);
            adCondition.setAdNoShowCountEveryday(benefit_skip_ad);
            adCondition.setMaxAdShowCountEveryday(trigger_max);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Window and view removal must run on the main thread, so the close is posted there.
     */
    public void closeAdAsync() {
        ThreadUtils.runOnUiThread(this::closeAdVideo);
    }

    /**
     * Uses the same preference key that canShowAd reads for the daily maximum.
     */
    public void increaseAdShowCount() {
        int showCount = PreferenceHelper.getInstance().getInt("show_ad_count_today");
        PreferenceHelper.getInstance().putInt("show_ad_count_today", showCount + 1);
    }

    /**
     * Uses the same preference key that canShowAd compares against the free-start count.
     */
    public void increaseStartGameCount() {
        int showCount = PreferenceHelper.getInstance().getInt("start_game_count_today");
        PreferenceHelper.getInstance().putInt("start_game_count_today", showCount + 1);
    }

    //判断游戏列表页广告的条件
    public boolean getGameShowEnabled() {
        return gameShowEnabled;
    }

    public void initAdSdk(Context context, String appId) {
    }

    public String getAdId() { return adId;}

    public int getAdType() {
        return adType;
    }

    public int getSupplierType() {
        return supplierType;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public RewardAdCallback getCloseListener() {
        return closeListener;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    /**
     * Game-list ads stay off until the next applyAdConfig sets them again.
     */
    public void resetDisplayState() {
        displayTimeOver = true;
        gameShowEnabled = false;
    }

    public boolean isAdOver() {
        return adOver;
    }

    public boolean isDisplayTimeOver() {
        return displayTimeOver;
    }

    public interface RewardAdCallback {
        void onAdFinished();
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Starts the SDK only if it has not been started, and returns true in both cases.
     */
    public boolean initAdSdkIfNeeded(Context activity) {
        if (!sdkInitialized) {
            initAdSdk(activity, appId);
        }
        return true;
    }

    public boolean isAdShowEnabled() {
        return adShowEnabled;
    }
}
