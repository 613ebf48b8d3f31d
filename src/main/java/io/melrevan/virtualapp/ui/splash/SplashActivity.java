/*
 * Launch screen that decides where the app goes next. initView either forwards to another
 * package's launcher, or shows the protocol dialog on first run, or calls toMain directly. After
 * the dialog, loadSplashAd fetches ad settings for the channel, stores them in preferences and
 * arms an RxJava timer that ends in toMain. toMain acts only on its first call, guarded by
 * mainStarted: it opens MainActivity and finishes, or for game-launch and shortcut intents it also
 * starts the target intent, a plugin game (logging in first if needed) or an app inside
 * BlackBoxCore. Lifecycle, focus and timer callbacks can all reach toMain, and the guard turns
 * every later call into an immediate return.
 */
package io.melrevan.virtualapp.ui.splash;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.bean.ResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.LaunchRequestFactory;

import device.info.DeviceInfoApi;
import toast.window.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.SplashAdBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.db.NetdiskUploadLocalRecode;
import io.melrevan.virtualapp.dialog.UserProtocolDialog;
import io.melrevan.virtualapp.download.strategy.DownloadTaskStrategy;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.AppStatusManager;
import io.melrevan.virtualapp.manager.RewardAdManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.Slog;

public class SplashActivity extends BaseLogicActivity {
    private static final String TAG = "SplashActivityLog";
    @BindView(R.id.splash_v)
    TextView splashV;
    @BindView(R.id.splash_bt)
    FrameLayout splashBt;
    @BindView(R.id.splash_image)
    ImageView splashImage;
    @BindView(R.id.adcontainer)
    FrameLayout adcontainer;

    @BindView(R.id.splash_skip)
    TextView splashSkip;
    @BindView(R.id.fl_ad_container)
    FrameLayout flAdContainer;
    private boolean readyToJump = false;
    /**
     * resumed and hasWindowFocus must both be true before toMainIfReady jumps to main.
     */
    private boolean resumed = false;
    private boolean hasWindowFocus = false;
    private Dialog loadingDialog;
    /**
     * Time of the last focus change that was acted on; changes within 300 ms of it only update
     * hasWindowFocus.
     */
    private long lastFocusTime = 0L;

    /**
     * Main-thread handler for the delayed jump and the delayed finish; startMainActivity clears
     * every pending callback on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean adSkipped;
    private boolean adWaitFinished;
    private boolean appAvailable = true;
    /**
     * Set by the first toMain call; later calls return at once, and onKeyDown lets Back close the
     * screen from then on.
     */
    private boolean mainStarted;
    private boolean showAdEnabled;
    private String codeId;
    /**
     * Created only in initView's normal branch, which is also the only branch that shows the
     * protocol dialog whose callback uses it.
     */
    RxPermissions permissionRequester;

    /**
     * 请求删除用户设备信息
     */
    final void deleteUserDeviceInfo() {
        // Sends an empty parameter map, and the reply goes to a plain ApiCallback, so nothing in
        // this activity reacts to the outcome.
        OkhttpRequestUtil.postRequest(context, ServiceInterface.delUserDeviceInfo, new HashMap<>(), new ApiCallback(context));
    }

    /**
     * Waits 1.5 s, then jumps only if the screen is resumed and focused at that moment; otherwise
     * the posted runnable does nothing.
     */
    private void delayToMain() {
        handler.postDelayed(() -> {
            toMainIfReady();
        }, 1500);
    }

    /**
     * Requests the ad list for the current channel. With normal false it may also init the ad SDK
     * for supplier type 1, and it starts a countdown at once using the pull_time and show_time
     * saved by an earlier response. With normal true, only the timer armed in the response leads
     * to toMain.
     */
    final void loadSplashAd(boolean normal) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("channel", BaseParams.channel);
        OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.adOa, mapParams, new JsonResponseCallback<ArrayList<SplashAdBean>>
                (AppContext2.getApplication(), new TypeToken<ArrayList<SplashAdBean>>() {
                }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                // A failed request skips the ad and goes straight to main.
                toMain();
            }

            @Override
            public void onError(int code, String msg) {
                // 清除广告
                PreferenceHelper.getInstance().putString("ad_app_id", "");
                PreferenceHelper.getInstance().putString("code_id", "");
                toMain();
            }

            @Override
            public void onSuccess(ArrayList<SplashAdBean> object, int id) {
                try {
                    Slog.i(TAG, "onSuccess");
                    // A null or empty list means there is no ad to wait for.
                    if (null == object || object.size() <= 0) {
                        toMain();
                        return;
                    }
                    // retryCount comes from the first entry's cron_time only.
                    AppContext2.retryCount = object.get(0).getCron_time();
                    // 保存本次展示广告相关信息
                    for (SplashAdBean bean : object) {
                        if (null != bean) {
                            PreferenceHelper.getInstance().putBoolean("is_show", bean.getIs_show() == 1);
                        }
                    }
                    // The default true is used only when no response has stored is_show yet.
                    showAdEnabled = PreferenceHelper.getInstance().getBoolean("is_show", true);
                    if (!showAdEnabled) {
                        toMain();
                        return;
                    }
                    // The first entry supplies the timing and supplier settings, even when the
                    // visibility flag came from a later entry.
                    SplashAdBean bean = object.get(0);
                    if (null != bean) {
                        PreferenceHelper.getInstance().putInt("pull_time", bean.getPull_time());
                        PreferenceHelper.getInstance().putInt("show_time", bean.getShow_time());
                        // Supplier type 1 inits the ad SDK only when normal is false, and
                        // initAdSdk itself may call toMain; type 3 stores its scenario and code
                        // ids; any other type only stores the two times.
                        if (bean.getSupplier_type() == 1 && !normal) {
                            // 初始化广告sdk
                            initAdSdk(bean);
                        } else if (bean.getSupplier_type() == 3) {
                            PreferenceHelper.getInstance().putString("ad_scen_id", bean.getScenarioid());
                            PreferenceHelper.getInstance().putString("code_id", bean.getCode_id());
                        }
                        // show_time is read back right after being stored and gives the seconds
                        // before toMain, so show_time 3 jumps about 3 s after the response;
                        // bindLifecycle ties the timer to the activity, and the alive check drops
                        // a tick that arrives after it is gone.
                        int adWaitTime = PreferenceHelper.getInstance().getInt("show_time");
                        Observable.timer(adWaitTime, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(LaunchRequestFactory.bindLifecycle(SplashActivity.this))
                                .subscribe(tick -> {
                                    if (!ActivityUtils.isActivityAlive(SplashActivity.this.context)) {
                                        return;
                                    }
                                    Slog.i(TAG, "startJumpCountDown showTime:" + adWaitTime);
                                    toMain();
                                });

                    } else {
                        toMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toMain();
                }
            }
        });
        // This countdown starts while the request is still in flight, so it runs on the times
        // saved by an earlier response, not by this one.
        if (!normal) {
            startJumpCountDown(PreferenceHelper.getInstance().getInt("pull_time"), PreferenceHelper.getInstance().getInt("show_time"));
        }
    }

    /**
     * 删除本地上传记录
     */
    private void deleteLocalRecords() {
        // Loads every saved upload record through ActiveAndroid and deletes them one by one; a
        // null or empty result deletes nothing.
        List<NetdiskUploadLocalRecode> recodes = new Select().from(NetdiskUploadLocalRecode.class).execute();
        if (null != recodes && recodes.size() > 0) {
            for (NetdiskUploadLocalRecode recode : recodes) {
                recode.delete();
            }
        }
    }

    /**
     * The app id and the code id must both be non-empty, or the ad is skipped through toMain;
     * codeId is kept on the activity.
     */
    private void initAdSdk(SplashAdBean bean) {
        String appId = bean.getAd_app_id();
        codeId = bean.getCode_id();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            toMain();
            return;
        }
        RewardAdManager.getInstance().initAdSdk(activity, appId);
        if (!ActivityUtils.isActivityAlive(this)) {
        }
    }

    /**
     * 开屏广告容器：没有广告填充时清空并隐藏，露出启动图
     */
    private void initContainer(FrameLayout container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * umeng统计初始化
     */
    final void initUmeng() {
        // Umeng is set up in one of three ways: under this one package name with the main key and
        // process events, in the main process with the main key, and in any other process with the
        // default key and process events.
        if ("com.calromex.zhushou".equals(getApplication().getPackageName())) {
            UMConfigure.init(getApplication(), BaseParams.umengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            UMConfigure.setProcessEvent(true);
        } else {
            if (ProcessUtils.isMainProcess()) {
                UMConfigure.init(getApplication(), BaseParams.umengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            } else {
                UMConfigure.init(getApplication(), BaseParams.defaultUmengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
                UMConfigure.setProcessEvent(true);
            }
        }
    }

    private void toMainIfReady() {
        if (resumed && hasWindowFocus) {
            Slog.i(TAG, "delay to main");
            toMain();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截所有按键; once the splash has handed on and is left waiting (a login or game start
        // given up), Back closes it.
        if (mainStarted && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning true for every key stops the default handling, so Back does nothing until
        // mainStarted is set.
        return true;
    }

    /**
     * Runs when the countdown from startJumpCountDown fires; it jumps only while the activity is
     * alive and adWaitFinished is false.
     */
    private void onAdWaitFinished(int adWaitTime, Long tick) throws Exception {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (adWaitFinished) {
            return;
        }
        Slog.i(TAG, "startJumpCountDown adWaitTime:" + adWaitTime);
        toMain();
    }

    /**
     * Login callback for the shortcut plugin path: it opens main, launches the game plugin with
     * the target package, then closes the splash.
     */
    private void startPluginAndFinish(Intent intent, String socketParams, int error, UserBean mUserBean) {
        startMainActivity(intent);
        // An empty gameId launches with 0; any other value must parse as an int.
        ArchInfoManager.getInstance().launchGame(activity, TextUtils.isEmpty(gameId) ? 0 : Integer.parseInt(gameId), targetIntent.getPackage(), "line_apk", socketParams);
        finish();
    }

    /**
     * Shows the protocol dialog while isOpenProtocol is false; each showing stores the current
     * time in whole seconds as installTime (12,345 ms stores 12).
     */
    private void showUserProtocol() {
        boolean isOpenProtocol = PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false);
        if (!isOpenProtocol) {
            // 本地保存安装APP的时间（秒）
            long installTime = System.currentTimeMillis() / 1000;
            PreferenceHelper.getInstance().putLong("installTime", installTime);

            UserProtocolDialog userProtocolDialog = new UserProtocolDialog();
            userProtocolDialog.setProtocolListener(new ProtocolDialogCallback(this, userProtocolDialog));
            userProtocolDialog.show(getSupportFragmentManager(), UserProtocolDialog.class.getSimpleName());
        } else {
            toMain();
        }
    }

    /**
     * Waits adWaitTime seconds on a lifecycle-bound timer, then calls onAdWaitFinished on the main
     * thread.
     */
    private void startJumpCountDown(int pullWaitTime, int adWaitTime) {
        Slog.i(TAG, "startJumpCountDown:" + System.currentTimeMillis());
        Observable
                .timer(adWaitTime, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LaunchRequestFactory.bindLifecycle(this))
                .subscribe(tick -> onAdWaitFinished(adWaitTime, tick));
    }

    /**
     * Removes the selector, the URI-grant flags and the clip data from an intent built from launch
     * extras, so starting it passes on no URI grants from this app and is not redirected by a
     * selector.
     */
    private static void restrictTargetIntent(Intent target) {
        target.setSelector(null);
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        target.setClipData(null);
    }

    /**
     * Passes the launch intent's extras on to MainActivity with no transition animation; clearing
     * the handler cancels a pending delayToMain or delayed finish after the hand-off.
     */
    private void startMainActivity(Intent intent) {
        ActivityLauncher.startActivity(this, MainActivity.class, intent.getExtras());
        overridePendingTransition(0, 0);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    final void toMain() {
        Slog.d(TAG, "toMain()");
        if (mainStarted) {
            return;
        }

        mainStarted = true;
        Intent intent = getIntent();

        boolean isLaunchGame = intent.getBooleanExtra("", false);
        boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
        boolean cloneGame = intent.getBooleanExtra("", false);
        String socketParams = intent.getStringExtra("socketParams");
        String hoverParams = intent.getStringExtra("hoverParams");
        String type = intent.getStringExtra("type");
        // A reSplash launch closes this screen without opening main.
        if ("reSplash".equals(type)) {
            finish();
            return;
        }

        // The target is taken from the URI string first and from the parcelable extra only when
        // that yields nothing; a malformed URI is logged and falls back the same way.
        if (isLaunchGame || isShortcut) {
            String uri = intent.getStringExtra("_BC_|_uri_");
            if (uri != null) {
                try {
                    targetIntent = Intent.parseUri(uri, 0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (targetIntent == null) {
                targetIntent  = intent.getParcelableExtra("_BC_|_intent_");
            }
            // With no target either way, the code falls through to the plain open-main-and-finish
            // path.
            if (targetIntent != null) {
                restrictTargetIntent(targetIntent);
                // socketParams is stored across processes before any target is started.
                MultiProcessSp.getInstance().putString("request_params", socketParams);
                if (isLaunchGame) {
                    startMainActivity(intent);
                    // Another app may name a screen of this app that it may not open itself.
                    ActivityInfo target = targetIntent.resolveActivityInfo(getPackageManager(), 0);
                    // Starts the target only if it resolves to nothing, is exported, or belongs to
                    // another package; a non-exported screen of this app is not opened this way.
                    if (target == null || target.exported || !getPackageName().equals(target.packageName)) {
                        startActivity(targetIntent);
                    }
                } else if (isShortcut) {
                    try {
                        // hoverParams is JSON, and each toggle is stored as true only when its
                        // value is exactly "open": {"speed_toggle":"open","click_toggle":"on"}
                        // stores true and false. Any parse or cast error is swallowed, leaving
                        // earlier stored values in place.
                        Map<String, Object> hoverParamsMap = new HashMap<>();
                        if (!TextUtils.isEmpty(hoverParams)) {
                            hoverParamsMap = new Gson().fromJson(hoverParams, HashMap.class);
                            gameId = (String) hoverParamsMap.get("game_id");
                            MultiProcessSp.getInstance().putString("game_plugin_id", gameId);
                            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", "open".equals(hoverParamsMap.get("is_ad_plugin")));
                            MultiProcessSp.getInstance().putBoolean("translateAlive", "open".equals(hoverParamsMap.get("translateAlive")));
                            MultiProcessSp.getInstance().putBoolean("isPluginTranslate", "open".equals(hoverParamsMap.get("isPluginTranslate")));
                            MultiProcessSp.getInstance().putBoolean("game_save", "open".equals(hoverParamsMap.get("game_save")));
                            MultiProcessSp.getInstance().putBoolean("record_video_toggle", "open".equals(hoverParamsMap.get("record_video_toggle")));
                            MultiProcessSp.getInstance().putBoolean("speed_toggle", "open".equals(hoverParamsMap.get("speed_toggle")));
                            MultiProcessSp.getInstance().putBoolean("click_toggle", "open".equals(hoverParamsMap.get("click_toggle")));
                            MultiProcessSp.getInstance().putBoolean("value_toggle", "open".equals(hoverParamsMap.get("value_toggle")));
                            MultiProcessSp.getInstance().putString("record_video_config", (String) hoverParamsMap.get("record_video_config"));
                            MultiProcessSp.getInstance().putBoolean("open_network", "open".equals(hoverParamsMap.get("open_network")));
                            MultiProcessSp.getInstance().putBoolean("open_network_setting_view", "open".equals(hoverParamsMap.get("open_network_setting_view")));
                        }
                    } catch (Exception e) {
                    }

                    // needsPluginLaunch picks between the plugin game path, which needs a
                    // logged-in user, and starting the target inside BlackBoxCore.
                    if (ArchInfoManager.getInstance().needsPluginLaunch(cloneGame)) {
                        if (UserManager.getInstance().isLogin()) {
                            startMainActivity(intent);
                            ArchInfoManager.getInstance().launchGame(activity, TextUtils.isEmpty(gameId) ? 0 : Integer.parseInt(gameId), targetIntent.getPackage(), "line_apk", socketParams);
                            finish();
                        } else {
                            UserManager.getInstance().requestLogin(context, (error, mUserBean) -> startPluginAndFinish(intent, socketParams, error, mUserBean));
                        }
                    } else {
                        // blackBoxListener closes the wait dialog and the splash once the app
                        // opens; userId defaults to 0.
                        startMainActivity(intent);
                        int userId = intent.getIntExtra("userId", 0);
                        BlackBoxCore.get().addlistener(blackBoxListener);
                        loadingDialog = DialogHelper.showAppStartWaitDialog(this);
                        BlackBoxCore.get().startActivity(targetIntent, userId);
                    }
                }
                // On the launch-game, login and BlackBox paths the splash is not finished here,
                // and it stays until a callback or Back closes it.
                return;
            }
        }

        startMainActivity(intent);
        finish();
    }


    /**
     * Under one package name this activity only forwards to another package's launch screen; if
     * that package has no launcher, appAvailable becomes false and onResume warns and closes.
     * Otherwise it sets up the splash: version label, permission helper, app status 1, an emptied
     * ad container, then the protocol dialog or a direct jump.
     */
    @Override
    protected void initView() {
        String calromexPkg = "com.calromex.gamespace";
        if ("com.calromex.zhushou".equals(getPackageName())) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo("", 0);
                if (null != packageInfo) {
                    calromexPkg = "";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(calromexPkg);
            if (launchIntent != null) {
                startActivity(launchIntent);
                finish();
                return;
            }
            appAvailable = false;
        } else {
            splashV.setText("" + AppUtils.getAppVersionName());
            permissionRequester = new RxPermissions(this);
            AppStatusManager.getInstance().setStatus(1);
            initContainer(adcontainer);
            showUserProtocol();
            // A full database during download setup is reported with a short toast instead of
            // ending the splash.
            try {
                DownloadTaskStrategy.init();
            } catch (SQLiteFullException e) {
                ToastUtils.showShort("");
            }
            // 删除本地上传记录
            deleteLocalRecords();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to the window.
        if ("".equals(getPackageName())) setTheme(R.style.StartAppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the BlackBox listener and closes the wait dialog so neither outlives the
        // activity.
        BlackBoxCore.get().removelistener(blackBoxListener);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Filled by toMain from the launch extras and read again by startPluginAndFinish; gameId stays
     * "0" unless hover params supply game_id.
     */
    Intent targetIntent = null;
    String gameId = "0";

    /**
     * Registered only on toMain's BlackBox path.
     */
    private UIListener blackBoxListener = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            super.onAppOpen(packageName);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the forwarded-to app is missing, a toast is shown and the screen closes after 1 s.
        if (!appAvailable) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
            ToastUtil.show("使用星游助手，需要安装《星游》应用.");
            return;
        }
        // This check runs before resumed is set, so it needs an earlier resume with no pause in
        // between.
        if (resumed && hasWindowFocus) {
            toMain();
        }
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasWindowFocus = hasFocus;
        // hasWindowFocus is updated before the 300 ms filter, so toMainIfReady sees the latest
        // focus even when this change is not acted on.
        if (System.currentTimeMillis() - lastFocusTime < 300) {
            return;
        }
        lastFocusTime = System.currentTimeMillis();
        if (hasFocus && readyToJump) {
            toMain();
        }
    }

    /**
     * Passed to DeviceInfoApi.registerUser; on success it caches the returned message as oaidCache
     * and reports a launch event.
     */
    ResultListener channelListener = new ResultListener() {
        @Override
        public void onSuccess(String msg) {
            BaseParams.oaidCache = msg;
            DeviceInfoApi.reportEvent(getApplication(), EventEnum.launch, "", null);
        }

        @Override
        public void onError(String msg) {
        }
    };
}
