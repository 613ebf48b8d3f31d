/*
 * Plugin-side start screen for a host/plugin pair. It receives launch settings and two binders
 * from the host in its intent, copies the settings into a multi-process store, and sends the host
 * a plugin binder so the host can push LAUNCH, CLONE and INSTALL requests back. Once storage
 * permission is in place, it either launches a cached local clone through the install presenter or
 * asks the host to start an install. Presenter callbacks turn a parsed APK into an install and an
 * install into a launch. When the virtual engine reports the app open, installed state is synced
 * to the host and the activity finishes.
 */
package io.melrevan.virtualapp.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;
import com.calromex.virtual.aidl.IHostService;
import com.calromex.yunyou.R;
import com.umeng.analytics.MobclickAgent;

import app.install.InstallContract;
import app.install.InstallPresenterImpl;
import app.install.loader.AppInfoCache;
import app.install.loader.AppListLoader;
import toast.window.ToastUtil;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.aidlserver.HostServiceClient;
import io.melrevan.virtualapp.aidlserver.PluginBinder;
import io.melrevan.virtualapp.aidlserver.PluginEventListener;
import io.melrevan.virtualapp.aidlserver.event.PluginEvent;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.AbiModeManager;
import io.melrevan.virtualapp.manager.AppStatusManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.StringUtils;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

public class PluginStartActivity extends BaseLogicActivity implements InstallContract.InstallView {

    private InstallContract.InstallPresenter presenter;
    /**
     * Static and shared with the static sendUserInfo. It is assigned only in initFromIntent, when
     * the intent carries the "sw_sender" bundle, so every host call in this class depends on that
     * having run first.
     */
    private static HostServiceClient hostService;

    private static final int STORAGE_PERMISSION_REQUEST_CODE = 17;

    private String packageName;
    private String installType;
    /**
     * Guards onAppOpen so the sync-and-finish work is scheduled at most once per activity
     * instance, even if the engine reports several opens.
     */
    private boolean syncStarted;

    /**
     * Host version from the "hoster_version" extra, 0 when absent. It is public and static, so it
     * can be read without an instance once initFromIntent has run.
     */
    public static int hosterVersion;
    private static final int PLUGIN_PERMISSION_REQUEST_CODE = 18;
    /**
     * Read from "open_plugin" with a default of true, written to the multi-process store and
     * logged when the app first opens.
     */
    private boolean openPlugin;


    /**
     * Registered with the virtual engine in initView. It forwards the game's exit and its first
     * open to the host.
     */
    final UIListener pluginListener = new UIListener() {
        @Override
        public void exitGameSuccess(String pkgName) {
            Slog.i("x64plugin", "killprocess 64位插件");
            // The listener removes itself before notifying the host, so after one registration it
            // handles exit at most once.
            BlackBoxCore.get().removelistener(pluginListener);
            hostService.notifyGameExit(pkgName);
        }

        @Override
        public void onAppOpen(String pkgName) {
            if (!syncStarted) {
                Slog.i("x64plugin", "同步安装信息");
                syncStarted = true;
                // The host calls go through the binder client, so they run on the background
                // executor rather than on the thread that delivered the callback.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Installed info is synced to the host for every install type except
                        // "local_clone". The callback is then cleared and the host is told the
                        // launch happened before this activity finishes.
                        if (!TextUtils.equals("local_clone", installType)) {
                            hostService.syncInstalledApp(pkgName);
                        }
                        hostService.setCallback(null);
                        hostService.notifyLaunched();
                        finish();
                    }
                });

                Slog.i("x64plugin", "adEnable：" + openPlugin);
            }
        }

    };

    /**
     * Returns true when installation may start now. Returns false when a permission request or
     * dialog has taken over and will start the install itself later.
     */
    private boolean checkPluginPermissions(File apkFile) {
        if (BuildCompat.isN()) {
            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageArchiveInfo == null ? null : packageArchiveInfo.requestedPermissions;
            // Below Android N the whole check is skipped. An APK whose archive cannot be parsed,
            // or which requests no permissions, also lets the install go ahead at once.
            if (requestedPermissions == null) {
                return true;
            }
            List<String> permissionsToRequest = new ArrayList<>();
            boolean normalPermissionsGranted = true;
            for (String permission : requestedPermissions) {
                if (BuildCompat.isS()) {
                    if (Manifest.permission.BLUETOOTH_CONNECT.equals(permission) && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(permission);
                    }

                    // This check sits inside the S check, so the overlay branch only runs on S and
                    // above. Example: an APK that asks for both BLUETOOTH_CONNECT and
                    // SYSTEM_ALERT_WINDOW, with neither granted, queues Bluetooth, shows the
                    // overlay dialog and returns false. The Bluetooth request is made only after
                    // the dialog closes.
                    if (BuildCompat.isR()) {
                        // the overlay dialog continues with the remaining requests or the install once closed
                        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) && !com.lzf.easyfloat.permission.PermissionUtils.checkPermission(activity)) {
                            DialogHelper.showPermissionIllustrateDialog2(PluginStartActivity.this, new ResultCallback() {
                                @Override
                                public void onResult(Object param, int index) {
                                    if (permissionsToRequest.size() > 0) {
                                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PLUGIN_PERMISSION_REQUEST_CODE);
                                    } else {
                                        presenter.installFromFile(apkFile.getAbsolutePath());
                                    }
                                }
                            });

                            // Marks that the dialog now owns the next step, so the method must not
                            // also request permissions or report success below.
                            normalPermissionsGranted = false;
                        }
                    }
                }

            }
            // Returning false here leaves any queued permissions to the dialog callback, which
            // reads the list once the loop has filled it.
            if (!normalPermissionsGranted) {
                return false;
            }


            // With no dialog shown, the queued permissions are requested now. Install then resumes
            // in onRequestPermissionsResult under PLUGIN_PERMISSION_REQUEST_CODE.
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PLUGIN_PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the running processes and returns the name of the first one with foreground
     * importance. It returns "" when the list is null, empty, or has no foreground entry.
     */
    public static String getForegroundProcessName() {
        ActivityManager manager = (ActivityManager) AppContext2.getApplication().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null && processes.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    /**
     * Device ids and the ABI mode are set before either branch runs. A "local_clone" app found in
     * the cache is launched directly by the presenter. In every other case, including a local
     * clone missing from the cache, the host is asked to install, given the storage permission
     * name, package, install type and true.
     */
    private void launchPlugin() {
        BaseParams.initDeviceIds(this, null);
        AbiModeManager.setMode(this, BlackBoxCore.is64Bit());
        if ("local_clone".equals(installType)) {
            InstalledTask app = AppInfoCache.getInstance().getApp(packageName);
            if (app != null) {
                presenter.launchGame(app);
            } else {
                hostService.requestPluginInstall(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName, installType, true);
            }
        } else {
            hostService.requestPluginInstall(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName, installType, true);
        }
    }

    /**
     * Reads every launch setting from the intent, then builds the host binder link, then copies
     * the settings into the multi-process store. "is_ad_plugin" is first written from whether the
     * install type is "line_apk", and later written again from the "is_ad_plugin" extra (default
     * true), so the value that remains is the extra's.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        int id = intent.getIntExtra("game_id", 0);
        packageName = intent.getStringExtra("package_name");
        installType = intent.getStringExtra("install_type");
        boolean pluginAdOpen = intent.getBooleanExtra("ad_state", true);
        // The ad state is saved inverted. With no "ad_state" extra the default true is read, so
        // false is saved for this game id.
        StringUtils.saveAdState(id, !pluginAdOpen);
        if (TextUtils.equals(installType, "line_apk")) {
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", true);
        } else {
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
        }
        Slog.i("x64plugin", "PluginStartActivity installType--:" + installType);
        boolean adPlugin = intent.getBooleanExtra("is_ad_plugin", true);
        openPlugin = intent.getBooleanExtra("open_plugin", true);
        boolean pluginTranslate = intent.getBooleanExtra("isPluginTranslate", true);
        boolean gameSave = intent.getBooleanExtra("game_save", true);
        boolean translateAlive = intent.getBooleanExtra("translateAlive", false);
        String requestParams = intent.getStringExtra("request_params");
        boolean recordVideoToggle = intent.getBooleanExtra("record_video_toggle", false);
        String recordVideoActive = intent.getStringExtra("record_video_active");
        boolean speedToggle = intent.getBooleanExtra("speed_toggle", false);
        boolean clickToggle = intent.getBooleanExtra("click_toggle", false);
        boolean valueToggle = intent.getBooleanExtra("value_toggle", false);
        String ipSetting = intent.getStringExtra("ip_setting");
        boolean openNetwork = intent.getBooleanExtra("open_network", false);
        boolean openNetworkSettingView = intent.getBooleanExtra("open_network_setting_view", false);
        hosterVersion = intent.getIntExtra("hoster_version", 0);
        String game_name = intent.getStringExtra("game_name");
        String game_icon = intent.getStringExtra("game_icon");
        boolean u_level = intent.getBooleanExtra("u_level", false);
        // A "user_info" extra of another type makes the cast throw, which is swallowed and leaves
        // the user manager untouched. An absent extra passes null to setUserInfo.
        try {
            UserBean user_info = (UserBean) intent.getSerializableExtra("user_info");
            UserManager.getInstance().setUserInfo(user_info);
        } catch (Exception e) {

        }

        Bundle hostBundle = intent.getBundleExtra("sw_sender");
        if (hostBundle != null) {
            // The translate binder goes to the engine before the host client is built from the
            // "host_binder" entry.
            IBinder hostERemote = hostBundle.getBinder("translate_binder");
            BlackBoxCore.get().setOtherITranslate(hostERemote);

            IBinder binder = hostBundle.getBinder("host_binder");
            // From here on hostService talks to the host. The bundle sent next carries a
            // PluginBinder whose listener handles the host's LAUNCH, CLONE and INSTALL events.
            hostService = new HostServiceClient(IHostService.Stub.asInterface(binder));
            Bundle bundle = new Bundle();
            bundle.putString("type", "binding_plugin_binder");

            bundle.putBinder("plugin_binder", new PluginBinder(new PluginEventListener() {
                @Override
                public void onEvent(PluginEvent event) {
                    switch (event.action) {
                        case "LAUNCH":
                            Slog.i("x64plugin", "Eventbus launch:" + event.packageName);
                            // LAUNCH wraps the engine's installed record for user 0 in an
                            // InstalledTask and launches it through the presenter.
                            InstalledAppInfo app = BlackBoxCore.get().getInstalledAppInfo(event.packageName, 0);
                            InstalledTask task = new InstalledTask(context, app);
                            presenter.launchGame(task);
                            break;
                        case "CLONE":
                            Slog.i("x64plugin", "Eventbus clone:" + event.packageName);
                            // CLONE loads the package held in this activity's packageName field,
                            // then continues in onGameReady with the parsed result.
                            new AppListLoader(activity).loadPackageAsync(activity, packageName).then(PluginStartActivity.this::onGameReady);
                            break;
                        case "INSTALL":
                            Slog.i("x64plugin", "Eventbus toInstallApp:" + event.packageName);
                            // INSTALL takes the APK from the engine's base APK location for the
                            // event's package. When checkPluginPermissions returns false, a dialog
                            // or a permission result starts this same install later.
                            File apkFile = BEnvironment.getBaseApkDir(event.packageName);
                            if (checkPluginPermissions(apkFile)) {
                                presenter.installFromFile(apkFile.getAbsolutePath());
                            }

                            break;
                    }

                }
            }));
            hostService.send(bundle);
        } else {
            // Without the sender bundle there is no host link, so an error toast is shown and the
            // activity is asked to finish. The settings below are still written.
            ToastUtil.show("游戏运行异常，请重试！");
            finish();
        }
        MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(id));

        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", adPlugin);
        MultiProcessSp.getInstance().putBoolean("isPluginTranslate", pluginTranslate);
        MultiProcessSp.getInstance().putBoolean("game_save", gameSave);
        MultiProcessSp.getInstance().putBoolean("translateAlive", translateAlive);
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", recordVideoToggle);
        MultiProcessSp.getInstance().putBoolean("speed_toggle", speedToggle);
        MultiProcessSp.getInstance().putBoolean("click_toggle", clickToggle);
        MultiProcessSp.getInstance().putBoolean("value_toggle", valueToggle);
        MultiProcessSp.getInstance().putString("record_video_active", "");
        MultiProcessSp.getInstance().putString("request_params", requestParams);
        MultiProcessSp.getInstance().putString("record_video_active", recordVideoActive);
        MultiProcessSp.getInstance().putBoolean("open_plugin", openPlugin);

        MultiProcessSp.getInstance().putString("ip_setting", ipSetting);
        MultiProcessSp.getInstance().putBoolean("open_network", openNetwork);
        MultiProcessSp.getInstance().putBoolean("open_network_setting_view", openNetworkSettingView);

        MultiProcessSp.getInstance().putString("game_icon", game_icon);
        MultiProcessSp.getInstance().putString("game_name", game_name);
        MultiProcessSp.getInstance().putBoolean("u_level", u_level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_start;
    }

    @Override
    protected void initView() {
        // The presenter field is set only through attachPresenter; the instance created here is
        // not stored by this method.
        new InstallPresenterImpl(this);
        // Order matters: initFromIntent must create hostService before the engine listener and the
        // launch path below can call the host.
        initFromIntent();
        BlackBoxCore.get().addlistener(pluginListener);
        // Starts the launch chain, either after a short post or after the storage permission flow.
        checkStoragePermission();

        AppStatusManager.getInstance().setStatus(1);

        findViewById(R.id.close_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dialog callback that asks for write-storage permission. The answer arrives in
     * onRequestPermissionsResult under STORAGE_PERMISSION_REQUEST_CODE.
     */
    private void requestStoragePermission(Object object, int i) {
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, STORAGE_PERMISSION_REQUEST_CODE);
    }


    /**
     * On N and above with storage already granted, and always below N, launchPlugin is posted 150
     * ms later on the close view. On N and above without the grant, an explanation dialog leads to
     * the system request.
     */
    private void checkStoragePermission() {
        if (BuildCompat.isN()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.close_ly).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchPlugin();
                    }
                }, 150);
            } else {
                DialogHelper.showPermissionIllustrateDialog(PluginStartActivity.this,
                        "为了正常使用功能，星云盒子将通过手机系统向你申请以下权限：", "允许星云盒子访问存储空间权限", "",
                        (object, i) -> requestStoragePermission(object, i));
            }
        } else {
            findViewById(R.id.close_ly).postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchPlugin();
                }
            }, 150);
        }

    }

    /**
     * Does nothing when no user is logged in. Otherwise it sends the stored login preference
     * fields and the user object to the host as a "user_info" bundle. It relies on the static
     * hostService that initFromIntent sets.
     */
    public static void sendUserInfo() {
        UserBean user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        String third_login_type = PreferenceHelper.getInstance().getString("third_login_type");
        String passport_uname = PreferenceHelper.getInstance().getString("passport_uname");
        String passport_pwd = PreferenceHelper.getInstance().getString("passport_pwd");
        String verify_code = PreferenceHelper.getInstance().getString("verify_code");

        Bundle bundle = new Bundle();
        bundle.putString("type", "user_info");
        bundle.putString("third_login_type", third_login_type);
        bundle.putString("passport_uname", passport_uname);
        bundle.putString("passport_pwd", passport_pwd);
        bundle.putString("verify_code", verify_code);
        bundle.putSerializable("user_info", user);
        hostService.send(bundle);


    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void attachPresenter(InstallContract.InstallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void postDelayed2(Runnable runnable, long delay) {

    }

    @Override
    public void onGamesLoaded(List<GameModel> models) {

    }

    @Override
    public void onUninstallStart(GameModel model) {

    }

    /**
     * A null result means the APK could not be parsed. In that case the base APK file for
     * packageName is deleted if it exists, and nothing is installed. Otherwise the app is
     * installed and prepared through the presenter.
     */
    @Override
    public void onGameReady(AppInstallInfo info) {
        if (info == null) {
            ToastUtil.show("apk包解析失败！");
            File apkFile = BEnvironment.getBaseApkDir(packageName);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } else {
            AppInfoLite appInfoLite = new AppInfoLite(info);
            presenter.installAndPrepare(appInfoLite);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the end of the process to the analytics SDK when this activity is destroyed.
        MobclickAgent.onKillProcess(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so only the close button or the launch flow ends this screen.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onInstallSuccess(InstalledTask data) {
        // Each successful install goes straight to a launch; the engine's onAppOpen callback then
        // finishes the activity.
        presenter.launchGame(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Storage result: granted launches the plugin. Denied shows a dialog where index 200 opens
        // the app's system settings and any other choice finishes.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            // One denial among several results sets allGranted to false. An empty result array, as
            // with a cancelled request, skips the loop and counts as granted.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                launchPlugin();
            } else {
                DialogHelper.showSavePermissionRequestDialog(PluginStartActivity.this,
                        "星云盒子申请权限",
                        "当前已经禁止星云盒子应用申请“存储权限”。导致功能缺失，你可以前往系统设置中重新打开权限。",
                        new ResultCallback() {
                            @Override
                            public void onResult(Object param, int index) {
                                if (index == 200) {
                                    PermissionUtils.launchAppDetailsSettings();
                                } else {
                                    finish();
                                }
                            }
                        });
            }
        } else if (requestCode == PLUGIN_PERMISSION_REQUEST_CODE) {
            // Plugin permission result: when all are granted, the base APK is installed. When any
            // is denied, a dialog is shown; index 200 still installs and any other choice does
            // nothing.
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (!allGranted) {
                DialogHelper.showSavePermissionRequestDialog(PluginStartActivity.this,
                        "星云盒子申请权限",
                        "当前已经禁止星云盒子应用申请运行游戏所需的权限。导致功能缺失，你可以前往系统设置中重新打开权限。",
                        new ResultCallback() {
                            @Override
                            public void onResult(Object param, int index) {
                                if (index == 200) {
                                    File apkFile = BEnvironment.getBaseApkDir(packageName);
                                    presenter.installFromFile(apkFile.getAbsolutePath());
                                }
                            }
                        });
            } else {
                File apkFile = BEnvironment.getBaseApkDir(packageName);
                presenter.installFromFile(apkFile.getAbsolutePath());
            }
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every restart, for example on return from system settings. Storage is checked
        // again and launchPlugin is called again when allowed; a remaining denial shows a dialog
        // whose index 200 reopens settings and other choices finish.
        if (BuildCompat.isN()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showEmptySavePermissionDialog(PluginStartActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(Object param, int index) {
                        if (index == 200) {
                            PermissionUtils.launchAppDetailsSettings();
                        } else {
                            finish();
                        }
                    }
                });
            } else {
                launchPlugin();
            }
        } else {
            launchPlugin();
        }
    }
}
