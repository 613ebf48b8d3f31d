/*
 * Sets up the app in every process as a Tinker application delegate. onBaseContextAttached
 * installs multidex, fills the shared AppContext2 fields, attaches the BlackBox virtual
 * environment and installs Tinker. onCreate then sets up shared parameters and analytics for all
 * processes, but returns early outside the main process. In the main process it builds the OkHttp
 * client, chooses the API base URL, watches the network and creates BlackBox. It starts the
 * database, domain checks, device registration and cloud gaming only once the user-agreement
 * preference is set.
 */
package io.melrevan.virtualapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.bean.ResultListener;
import com.hsd.websocketlib.SocketConnection;
import com.calromex.yunyou.R;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import io.reactivex.plugins.RxJavaPlugins;

import app.install.loader.AppInfoCache;
import virtualapp.delegate.ComponentDelegate;
import device.info.DeviceInfoApi;
import toast.window.ToastUtil;

import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.DeepLinkManager;
import io.melrevan.virtualapp.manager.DomainStateManager;
import io.melrevan.virtualapp.tinker.TinkerManager;
import io.melrevan.virtualapp.ui.splash.SplashActivity;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.DomainSwitchHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.StartupInitHelper;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import jonathanfinerty.once.Once;

import okhttp3.OkHttpClient;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.client.ClientConfiguration;
import top.niunaijun.blackbox.utils.Slog;

public class VAppLike extends DefaultApplicationLike {

    /**
     * Set in onCreate to the BlackBox root directory, in the main process only.
     */
    public static File DownPath;

    public static String sCurrentGamePackageName;
    public static Map<String, SocketConnection> socketMap = new HashMap<>();

    /**
     * Receives the result of DeviceInfoApi.registerUser from onCreate. On success it stores the id
     * as BaseParams.oaidCache, which OkhttpRequestUtil sends as the bz-did header, and reports a
     * launch event. Errors are ignored, so oaidCache stays unset.
     */
    private ResultListener bzSdkInitListener = new ResultListener() {
        @Override
        public void onSuccess(String bzDeviceId) {
            BaseParams.oaidCache = bzDeviceId;
            DeviceInfoApi.reportEvent(getApplication(), EventEnum.launch, "", null);
        }

        @Override
        public void onError(String error) {
        }
    };


    public VAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 检测切换域名
     */
    private void domainStateCheck() {
        // The domain manager is initialized before any check. Preview mode makes no domain switch;
        // otherwise the debug_mode preference chooses between the debug check and checkDomain with
        // 0.
        DomainStateManager.getInstance().init(getApplication());
        boolean isPreview = PreferenceHelper.getInstance().getBoolean("preview_mode", false);
        if (!isPreview) { //非预览模式
            boolean isDebugTest = PreferenceHelper.getInstance().getBoolean("debug_mode", false);
            if (isDebugTest) {
                DomainSwitchHelper.getInstance().checkDebugDomain(getApplication());
            } else {
                DomainSwitchHelper.getInstance().checkDomain(getApplication(), 0);
            }
        }
    }

    /**
     * Finds this process's name by matching its pid among the running processes; it returns "" if
     * no entry matches or if any exception is thrown.
     */
    private String getProcessName(Context ctx) {
        String processName = "";
        try {
            ActivityManager am = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int myPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Chooses the API base URL that OkhttpRequestUtil.buildBaseUrl prepends. Preview mode takes
     * priority over debug, and in release a non-empty saved Base_Url preference replaces the
     * default host. onCreate calls this before fetchStaticUrl.
     */
    private void initNetEnv() {
        // 是否是预览环境
        if (PreferenceHelper.getInstance().getBoolean("preview_mode", false)) { // 预览环境
            AppConstants.currentBaseUrl = "http://api-preview.example/v3/";
        } else {
            if (AppConstants.DEBUG_ENABLED) { // debug 环境
                AppConstants.currentBaseUrl = "http://api-dev.example/v3/";
            } else { // release 环境
                String baseUrl = PreferenceHelper.getInstance().getString("Base_Url");
                if (TextUtils.isEmpty(baseUrl)) {
                    AppConstants.currentBaseUrl = "http://api.example/v3/";
                } else {
                    AppConstants.currentBaseUrl = baseUrl;
                }
            }
        }
    }

    private void initOkHttp() {
        // This is SettingsStore's mode flag, which defaults to true; when it is true the client
        // uses Proxy.NO_PROXY and ignores any system proxy, and when it is false, null leaves
        // OkHttp to its default proxy selection.
        boolean wifiConnect = SettingsStore.getInstance(getApplication()).isModeEnabled();
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        // One client is built and shared by every OkHttpUtils call, with 15-second connect and
        // read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Hostname checks are passed to the platform's default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .proxy(wifiConnect? Proxy.NO_PROXY : null)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Initializes analytics with one of two app keys, in the same way preInit in onCreate chooses
     * them. Non-main processes of any other package use the default key, the package named here
     * also enables process events, and the main process of any other package uses the regular key.
     * Every branch sets manual page collection.
     */
    private void initUm() {
        if (!ProcessUtils.isMainProcess() && !"com.calromex.zhushou".equals(getApplication().getPackageName())) {
            UMConfigure.init(getApplication(), BaseParams.defaultUmengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            return;
        } else if ("com.calromex.zhushou".equals(getApplication().getPackageName())) {
            UMConfigure.init(getApplication(), BaseParams.umengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            UMConfigure.setProcessEvent(true);
            return;
        } else {
            UMConfigure.init(getApplication(), BaseParams.umengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        }
    }

    private void setNetworkListener() {
        // Seeds the stored network type first, so readers have a value before any change event
        // arrives.
        SettingsStore.getInstance(getApplication()).setNetworkType(NetworkUtils.getNetworkType());
        NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                Slog.i("NetworkListener", "NetworkListener onDisconnected");
                SettingsStore.getInstance(getApplication()).setNetworkType(NetworkUtils.NetworkType.NETWORK_NO);
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                Slog.i("NetworkListener", "NetworkListener onDisconnected--" + networkType);
                // Reconnecting resumes paused downloads before the new network type is recorded.
                FeDownloadManager.getInstance().resumeDownloads();
                SettingsStore.getInstance(getApplication()).setNetworkType(networkType);
            }
        });
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Must come first so that classes in secondary dex files can load for the steps below.
        MultiDex.install(base);
        AppContext2.application = getApplication();
        AppContext2.preferences = base.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        // The assignment sets Slog.OPEN_LOG to DEBUG_ENABLED and passes the same value on to
        // DeviceInfoApi.
        DeviceInfoApi.setDebugMode(base, Slog.OPEN_LOG = AppConstants.DEBUG_ENABLED);
        Slog.i("Bclient", "Attached--process:" + ProcessUtils.getCurrentProcessName());
        try {
            // The host package is this app's own package and the launch activity is
            // SplashActivity; messages are ignored. Any failure here is caught, so Tinker setup
            // below still runs.
            BlackBoxCore.get().doAttachBaseContext(base, new ClientConfiguration() {
                @Override
                public String getHostPackageName() {
                    return base.getPackageName();
                }

                @Override
                public String getHostLaunchActivity() {
                    return SplashActivity.class.getName();
                }

                @Override
                public void handleMessage(Message msg) {

                }
            });
            BlackBoxCore.get().setAppLifecycleCallback(new ComponentDelegate());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TinkerManager.setApplicationLike(this);
        TinkerManager.setUpgradeRetryEnable(true);
        TinkerManager.installTinker(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Slog.i("Bclient", "onCreate--process:" + ProcessUtils.getCurrentProcessName());
        // Runs first in every process because the analytics calls below read its channel and keys.
        BaseParams.init(getApplication());
        // Uses the same choice of key as initUm: the default key for non-main processes of other
        // packages, and the regular key otherwise.
        if (!ProcessUtils.isMainProcess() && !"com.calromex.zhushou".equals(getApplication().getPackageName())) {
            UMConfigure.preInit(getApplication(), BaseParams.defaultUmengAppKey, BaseParams.channel);
        } else {
            UMConfigure.preInit(getApplication(), BaseParams.umengAppKey, BaseParams.channel);
        }
        boolean protocolOpen = PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false); //用户协议
        // Full analytics and device-id collection start only after the user-agreement flag is set,
        // except for the package named here, which always starts them. The device-id callback
        // ignores its result.
        if (protocolOpen || "com.calromex.zhushou".equals(getApplication().getPackageName())) {
            initUm();
            BaseParams.initDeviceIds(getApplication(), new ResultCallback() {
                @Override
                public void onResult(Object result, int backCode) {

                }
            });
        }

        // Processes whose name contains the host package plus ":mini" set up the toast helper
        // here, because the main-process check below returns before they reach the later
        // ToastUtil.init.
        if (getProcessName(getApplication()).contains(top.niunaijun.blackbox.BlackBoxCore.getHostPkg() + ":mini")) {
            ToastUtil.init(getApplication());
        }
        // Everything below runs only in the main process.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        String packageName = getApplication().getPackageName();
        if ("".equals(packageName)) {
        }
        DownPath = BEnvironment.getAppRootDir();
        AppContext2.dataDir = getApplication().getExternalCacheDir();
        // The shared HTTP client is installed before the base URL is chosen and before
        // fetchStaticUrl runs.
        initOkHttp();
        ToastUtil.init(getApplication());

        // 忽略未被处理的 RxJava 异常
        RxJavaPlugins.setErrorHandler(throwable -> {});
        // The base URL has to be set before fetchStaticUrl.
        initNetEnv();
        AppConfigManager2.getInstance().fetchStaticUrl(getApplication());
        setNetworkListener();
        /**
         * 黑匣子
         */
        BlackBoxCore.get().doCreate();

        Once.initialise(getApplication());
        AppInfoCache.getInstance().preloadInstalledApps();
        DeepLinkManager.getInstance().initCheck(getApplication());
        StartupInitHelper.init(getApplication());
        // Gated by the same agreement flag read above, but here the package named earlier gets no
        // exception.
        if (protocolOpen) {

            ActiveAndroid.initialize(getApplication());
            domainStateCheck();

            // The registration result arrives in bzSdkInitListener, which fills oaidCache.
            DeviceInfoApi.registerUser(getApplication(), "", BaseParams.channel, bzSdkInitListener);
            CloudGameManager.init(getApplication(), AppConstants.DEBUG_ENABLED);
            // The cloud-gaming device id comes from BaseParams.imei passed through
            // AppUtils.encodeId.
            CloudGameManager.setDeviceId(AppUtils.encodeId(BaseParams.imei));
            DeepLinkManager.getInstance().initAnalytics(getApplication());
            PreferenceHelper.getInstance().getString("taku_channel");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ActiveAndroid database, which onCreate initializes only after the user
        // agreement is accepted.
        ActiveAndroid.dispose();
    }

    /**
     * On any broadcast it shows a short toast at the bottom, centered horizontally, using the
     * content_gms_init layout; if show() fails, the error is printed instead.
     */
    private BroadcastReceiver mGmsInitializeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            View toastRoot = LayoutInflater.from(context).inflate(R.layout.content_gms_init, null);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
            try {
                toast.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
}
