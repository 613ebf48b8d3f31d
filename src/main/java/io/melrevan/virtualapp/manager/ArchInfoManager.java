package io.melrevan.virtualapp.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.okhttp.download.DownloadManager;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.aidlserver.HostService;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import toast.window.ToastUtil;
import top.niunaijun.blackbox.BlackBoxCore;

/**
 * 64位插件(乐游助手)管理
 * <p>
 * The engine runs games of the host's own bitness. A 32-bit game on a 64-bit host runs through the
 * 32-bit helper app instead ("line_apk" launches): this manager tells when the helper is needed,
 * whether it is installed and current, downloads it and hands games to it.
 */
public class ArchInfoManager {
    /** The helper app's package. */
    public static final String PLUGIN_PACKAGE = "com.calromex.zhushou";
    /** The helper's screen that takes a game to start. */
    private static final String PLUGIN_START_ACTIVITY = "io.melrevan.virtualapp.ui.splash.PluginStartActivity";

    private static volatile ArchInfoManager instance;
    private ArchInfoBean archInfo;

    public static ArchInfoManager getInstance() {
        if (instance == null) {
            synchronized (ArchInfoManager.class) {
                if (instance == null) {
                    instance = new ArchInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the device runs apps of this bitness natively: a 64-bit only device cannot install
     * or run a 32-bit package.
     */
    public boolean isArchSupported(boolean is64Bit) {
        return (is64Bit ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS).length > 0;
    }

    public boolean isArchUnsupported(boolean is64Bit) {
        return !isArchSupported(is64Bit);
    }

    /** A 32-bit game on a 64-bit host starts through the helper, not in the engine. */
    public boolean needsPluginLaunch(boolean gameIs64Bit) {
        return BlackBoxCore.is64Bit() && !gameIs64Bit;
    }

    public boolean isPluginInstalled() {
        return AppUtils.isAppInstalled(PLUGIN_PACKAGE);
    }

    /** The installed helper's version code, -1 when it is not installed. */
    public int getPluginVersionCode() {
        return isPluginInstalled() ? AppUtils.getAppVersionCode(PLUGIN_PACKAGE) : -1;
    }

    /**
     * Whether the helper must be installed or updated before the game starts. The game's helper
     * info becomes the one getArchInfo gives. An optional update (is_force 0) that the user chose
     * not to be reminded of for this version is not asked for again.
     */
    public boolean needsPluginUpdate(ArchInfoBean info) {
        if (info != null) {
            archInfo = info;
        }
        if (!isPluginInstalled()) {
            return true;
        }
        if (archInfo == null || getPluginVersionCode() >= archInfo.getVersionCode()) {
            return false;
        }
        boolean declined = !PreferenceHelper.getInstance().getBoolean(AppConstants.KEY_PLUGIN_UPDATE_SHOW, true)
                && PreferenceHelper.getInstance().getLong(AppConstants.KEY_PLUGIN_UPDATE_VERSION) == archInfo.getVersionCode();
        return archInfo.getIs_force() == 1 || !declined;
    }

    /** The latest helper info known, with the version installed now; null before any. */
    public ArchInfoBean getArchInfo() {
        if (archInfo != null) {
            archInfo.setInst_Version_code(getPluginVersionCode());
        }
        return archInfo;
    }

    /**
     * The arch check the lists make before a download: the helper info known now (see
     * getArchInfo; null before a game's detail has brought any) goes to the callback. The helper
     * itself is only asked for when the downloaded game starts (needsPluginUpdate).
     */
    public void requestArchInfo(Context context, virtualapp.mvp.ResultCallback<ArchInfoBean> callback) {
        callback.onResult(getArchInfo());
    }

    /** Downloads the helper's APK; the callback hears the progress and the saved file. */
    public void downloadPlugin(DownloadCallback callback) {
        if (archInfo == null || TextUtils.isEmpty(archInfo.getArchUrl())) {
            callback.onError(new IllegalStateException("no helper download address"));
            return;
        }
        DownloadManager.getInstance().download(archInfo.getArchUrl(), callback);
    }

    /**
     * Hands a game to the helper to start, with the host's service and translate binders
     * ("sw_sender") that the helper talks back through, the user's VIP queue grade (u_level) and
     * login (user_info), which the helper hands back to the host (PluginStartActivity.sendUserInfo).
     *
     * @param installType "line_apk" for a downloaded game, "local_apk"/"local_clone" for local ones
     */
    public void launchGame(Context context, int gameId, String packageName, String installType, String requestParams) {
        Intent intent = new Intent();
        intent.setClassName(PLUGIN_PACKAGE, PLUGIN_START_ACTIVITY);
        intent.putExtra("game_id", gameId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("install_type", installType);
        intent.putExtra("request_params", requestParams);
        intent.putExtra("u_level", MultiProcessSp.getInstance().getBoolean("u_level", false));
        intent.putExtra("user_info", UserManager.getInstance().getUser());
        Bundle sender = new Bundle();
        sender.putBinder("host_binder", HostService.getInstance());
        sender.putBinder("translate_binder", BlackBoxCore.get().getITranslate());
        intent.putExtra("sw_sender", sender);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("请先安装乐游助手");
        }
    }
}
