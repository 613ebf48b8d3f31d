/*
 * Shows the user's locally cloned games in a four-column grid above a server banner, and runs the
 * flow that starts a chosen game inside the BlackBox virtual environment. The presenter attached
 * through attachPresenter loads and installs apps and calls back into onAppsLoaded, onAppClicked
 * and the other contract methods, which keep the adapter in step with the clone database. A tap on
 * a game goes through a storage-permission check, launchGame's tip dialog, startGameFlow and
 * checkLaunchAllowed, then prepareGameLaunch and startInstalledGame. That last step either hands
 * the game to the helper path in downloadClone or asks the presenter to start it. Launch settings
 * are passed on by writing keys into MultiProcessSp before the game starts, and pendingGame
 * carries a game across the all-files-access settings round trip.
 */
package io.melrevan.virtualapp.ui.local;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.io.virtual.models.AddAppModel;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.PlaceholderModel;
import com.calromex.yunyou.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xmbz.base.okhttp.download.DownloadInfo;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ActivityResultHelper;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.LaunchRequestFactory;
import com.xmbz.base.utils.SpacingDecoration;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import toast.window.ToastUtil;
import virtualapp.main.AppListView;
import app.install.loader.AppInfoCache;
import app.install.loader.AppListContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.LocalGameCloneLaunchpadAdapter;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.BannerBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HoverIpSettingBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.db.LocalCloneGameBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GamePluginConfigManager;
import io.melrevan.virtualapp.manager.LocalCloneDbManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.translate.AdManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.common.AppImportNotifier;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import frame.core.api.callback.DataCallback;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.TextUtils;

/**
 * Receives the app-list callbacks (onAppsLoaded, onAppClicked, onAppRemoved, onLaunchStarting,
 * onLoadingDone and others) and drives the loader through the presenter field, so UI changes
 * happen here while installing and starting happen in the presenter.
 */
public class LocalGameFragment extends BaseLogicFragment implements AppListContract.Presenter{

    private static final int REQUEST_CODE_PERMISSION = 1001;


    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.rl_title)
    RelativeLayout rlSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.tv_cloud_storage)
    TextView tvCloudStorage;

    /**
     * Written only by onItemClick when file access is missing and read only by onStorageResult, so
     * it holds the last game that was waiting for access.
     */
    private GameModel pendingGame; // 保存待处理的游戏
    private RxPermissions rxPermissions;
    private LocalGameCloneLaunchpadAdapter adapter;
    /**
     * Created once in onLaunchStarting and shown again on later launches; uiListener.onAppOpen
     * dismisses it when the virtual app reports that it opened.
     */
    private Dialog openingDialog;
    /**
     * Assigned only in attachPresenter, so every presenter call here depends on the loader having
     * attached itself first.
     */
    private AppListContract.View2 presenter;
    /**
     * One dialog instance is reused for every game; launchGame checks isAdded so a second tap
     * while it is showing does nothing.
     */
    private GamePluginTipDialog pluginTipDialog;
    /**
     * Horizontal spacing in pixels for SpacingDecoration, set by computeItemWidth before the
     * decoration is created in initRecyclerView.
     */
    private int itemWidth = 0;
    private boolean pluginDownloaded;

    /**
     * Added to BlackBoxCore only the first time onLaunchStarting builds the wait dialog and
     * removed in onDestroy, so it is registered at most once per fragment.
     */
    UIListener uiListener = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            if (openingDialog != null) {
                openingDialog.dismiss();
            }
        }

        @Override
        public void exitGameSuccess(String packageName) {

        }
    };

    /**
     * registerForActivityResult has to run before the fragment is created, so the launcher is set
     * up as a field; requestFileAccess launches it and onStorageResult handles the return.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onStorageResult);

    /**
     * Passed to AdManager.checkPluginUpdate from initView and checkLaunchAllowed; only onSuccess
     * has an effect, and it just records the download in pluginDownloaded.
     */
    PluginDownloadCallback pluginListener = new PluginDownloadCallback() {
        @Override
        public void onFailed(PluginDownloadBean pluginDownloadBean) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onSuccess(PluginDownloadBean pluginDownloadBean) {
            pluginDownloaded = true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_game;
    }

    /**
     * Reads the installed app's name, version, signature and APK size on BackgroundExecutor, off
     * the UI thread, and posts them to space_gsa; every response callback is empty, so the result
     * has no effect on the UI.
     */
    private void reportAppInfo(GameModel gameModel) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                com.blankj.utilcode.util.AppUtils.AppInfo appInfo = com.blankj.utilcode.util.AppUtils.getAppInfo(gameModel.getPackageName());
                // Nothing is reported when the package is not installed on the device.
                if(appInfo == null) {
                    return;
                }
                List<String> sha1 = com.blankj.utilcode.util.AppUtils.getAppSignaturesSHA1(gameModel.getPackageName());
                // Only the first SHA-1 is kept, with colons removed and lowercased: "AB:CD:EF"
                // becomes "abcdef"; an app with no signatures sends an empty string.
                String sign = (sha1.isEmpty() ? "" : sha1.get(0)).replace(":", "").toLowerCase();
                String sourceDir = appInfo.getPackagePath();
                // An empty package path gives a size of 0 rather than a File on an empty name.
                Long size = TextUtils.isEmpty(sourceDir) ? 0 : new File(sourceDir).length();
                Map<String, Object> paramsMap = new LinkedHashMap<>();
                paramsMap.put("app_name", appInfo.getName());
                paramsMap.put("apk_name", appInfo.getPackageName());
                paramsMap.put("app_sign", sign);
                paramsMap.put("app_version", appInfo.getVersionName());
                paramsMap.put("app_size", size);
                OkhttpRequestUtil.post(mActivity, ServiceInterface.space_gsa, paramsMap, new JsonResponseCallback<String>(mActivity, String.class) {
                    @Override
                    public void onError(int code, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String response, int id) {

                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }
                });
            }
        });
    }


    /**
     * Decides whether a launch may go on and signals yes by calling resultCallback with code 200.
     * The checks run in order: a present module file or the stored flag passes at once; a missing
     * but enabled plugin starts an update and passes; a game that needs the helper passes when the
     * helper is not installed, otherwise arch info decides; every other case goes through
     * GreenSpaceAdActivity. When that activity returns any code but 200 the callback is never
     * called and the game does not start.
     */
    private void checkLaunchAllowed(boolean isBit64, ResultCallback resultCallback) {
        boolean downloadFinish = com.blankj.utilcode.util.FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH);
        boolean state = PreferenceHelper.getInstance().getBoolean("sw_user_download_name", false);
        if (downloadFinish || state) {
            resultCallback.onResult("", 200);
            return;
        }
        if (AdManager.getPlugin() == null && AdManager.pluginEnabled) {
            AdManager.checkPluginUpdate(mActivity, pluginListener);
            // The launch is allowed right away; the plugin update runs alongside it and is not
            // waited for.
            resultCallback.onResult("", 200);
        } else if (ArchInfoManager.getInstance().needsPluginLaunch(isBit64)){
            // When the helper is not installed, the launch is allowed without fetching arch info.
            if(!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.calromex.zhushou")) {
                resultCallback.onResult("", 200);
            } else {
                ArchInfoManager.getInstance().requestArchInfo(mActivity, archInfoBean -> checkArchAndProceed(resultCallback, archInfoBean));
            }
        } else {
            // Bound to the host's lifecycle, so a result that arrives after the activity is
            // destroyed is dropped.
            ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class))
                    .compose(LaunchRequestFactory.bindLifecycle((LifecycleOwner) mActivity))
                    .subscribe(result -> {
                        if (result.resultCode == 200) {
                            if (resultCallback != null) {
                                resultCallback.onResult("", 200);
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        // initRecyclerView runs before initPluginManager so the adapter exists when
        // presenter.start leads to onAppsLoaded or other callbacks that use it.
        setTopContainer(rlSearch);
        AdManager.checkPluginUpdate(mActivity, pluginListener);
        loadBanners();
        initRecyclerView();
        initPluginManager();
        tvCloudStorage.setOnClickListener(v -> onCloudStorageClicked(v));
        // Imports pushed from elsewhere go through the same filter as request code 5 in
        // onActivityResult: packages already installed in the virtual space are skipped. A .apks
        // or .xapk file is accepted only when its abiType fits the host. On a 64-bit host that
        // means abiType above 1, and on a 32-bit host abiType equal to 1. For example, an .xapk
        // with abiType 1 on a 64-bit host shows the toast and is skipped, while a plain .apk is
        // never checked for ABI.
        AppImportNotifier.getInstance().setCallback(new DataCallback<List<AppInfoLite>>() {
            @Override
            public void onData(List<AppInfoLite> appInfoLites) {
                // instanceof is false for null, so a null list is ignored.
                if (appInfoLites instanceof List) {
                    for (AppInfoLite appInfo : appInfoLites) {
                        if (!BlackBoxCore.get().isInstalled(appInfo.packageName, 0)) {
                            // split packages are only added when their ABI fits the host
                            if ((appInfo.path.endsWith(".apks") || appInfo.path.endsWith(".xapk"))
                                    && !((BlackBoxCore.is64Bit() && appInfo.abiType > 1)
                                    || (!BlackBoxCore.is64Bit() & appInfo.abiType == 1))) {
                                ToastUtil.show( "\u6dfb\u52a0\u5931\u8d25\uff0c\u5e94\u7528\u4e0d\u517c\u5bb9");
                                continue;
                            }
                        } else {
                            continue;
                        }
                        presenter.showInstallResult(appInfo);
                    }
                }
            }
        });
    }

    /**
     * The AppListView constructor must lead to attachPresenter, since presenter.start() is called
     * on the field right after it and there is no other assignment.
     */
    private void initPluginManager() {
        new AppListView(this);
        presenter.start();
        rxPermissions = new RxPermissions(getActivity());
    }

    /**
     * Requests banner position 2 and fills the banner only on success; an error or failure leaves
     * the banner empty with no message.
     */
    private void loadBanners() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("position", 2);
        Type type = new TypeToken<ArrayList<BannerBean>>() {}.getType();
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.getBanner, paramsMap, new JsonResponseCallback<List<BannerBean>>(mActivity, type) {

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(List<BannerBean> response, int id) {

                banner.setImageLoader(new ImageLoader() {
                    private static final long serialVersionUID = 6915727747993476759L;

                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Each banner item is a BannerBean; its picture is loaded with corners
                        // rounded to 10dp.
                        ImageLoader2.loadImage(((BannerBean) path).getPic(), imageView, RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(10.0F), 0)));
                    }
                });

                banner.setOnBannerListener(position -> {
                    onBannerClick(response, position);
                });
                banner.setImages(response);
                banner.start();
            }

            // Ignores a null list or an index out of range. Type 1 opens the game detail for the
            // banner's game id, type 2 opens FunctionActivity as page 33 with the banner's url,
            // title and colour, and any other type does nothing.
            private void onBannerClick(List list, int position) {
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }
                BannerBean bannerBean = (BannerBean) list.get(position);
                if (bannerBean != null) {
                    if (bannerBean.getType() == 1) {
                        GameDetailActivity.startActivity(mActivity, bannerBean.getGameId());
                    } else if (bannerBean.getType() == 2) {
                        Bundle bundle= new Bundle();
                        bundle.putInt("type", 33);
                        bundle.putString("title_color", bannerBean.getColor());
                        bundle.putString("content", bannerBean.getTitle());
                        bundle.putString("url", bannerBean.getUrl());
                        ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * The game icon opens FunctionActivity with page type 34.
     */
    @OnClick({R.id.iv_game})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_game) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 34);
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        }
    }

    private void computeItemWidth() {
        TextView textView = new StrokeTextView(getContext());
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        if (textView.getPaint() != null) {
            // The cast truncates the measured width before it is multiplied by 4. Four labels plus
            // 48dp are subtracted from the screen width and the rest is split into the 3 gaps of
            // the 4-column grid. E.g. a 80px label and 48dp = 144px give 464; a screen width of
            // 1080 then gives (1080 - 464) / 3 = 205px.
            int width = (int) textView.getPaint().measureText("\u6211\u6211\u6211\u6211\u6211") * 4 + DensityUtils.dp2px(48.0F);
            itemWidth = (ScreenUtils.getScreenWidth() - width) / 3;
        } else {
            // Used only when the paint is unavailable: a fixed 30dp gap.
            itemWidth = DensityUtils.dp2px(30.0F);
        }
    }

    /**
     * Rows are spaced 20dp apart in a fixed four-column vertical grid. The spacing must be
     * computed before the decoration is added because SpacingDecoration takes itemWidth when it is
     * built.
     */
    private void initRecyclerView() {
        int itemHeight = DensityUtils.dp2px(20.0F);
        computeItemWidth();

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SpacingDecoration(itemWidth, itemHeight, false, true, false));
        // With no item animator, replaceItem and updateItem redraw cells at once instead of
        // animating the change.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LocalGameCloneLaunchpadAdapter(mActivity);

        adapter.setOnItemListener(new LocalGameCloneLaunchpadAdapter.OnItemListener() {

            // Builds a one-item list asking for both the package and its data to be removed and
            // shows the delete confirmation; uninstallGame acts only on the confirm code.
            @Override
            public void onItemLongClick(int position, GameModel gameModel) {
                MyGameBean gameBean = new MyGameBean();
                gameBean.setPackageName(gameModel.getPackageName());
                gameBean.setGameName(gameModel.getName());
                gameBean.setCheckPackage(true);
                gameBean.setCheckData(true);
                List<MyGameBean> bkGameBeanList = new ArrayList<>();
                bkGameBeanList.add(gameBean);
                DialogHelper.showDeleteGameConfirmDialog(mActivity, bkGameBeanList, (result, code) -> {
                    uninstallGame(gameModel, result, code);
                });
            }

            @Override
            public void onItemClick(int position, GameModel gameModel) {
                // Below Android 11 the runtime WRITE_EXTERNAL_STORAGE grant is enough; from
                // Android 11 on, all-files access is required. Without it the game is saved in
                // pendingGame and an explanation dialog is shown first.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())) {
                    launchGame(gameModel);
                } else {
                    pendingGame = gameModel;
                    DialogHelper.showDefaultPermissionDialog(mActivity, (result, code) -> requestFileAccess(gameModel, result, code));
                }
            }

            // The dialog's result and code are not used; any answer starts the request. Below
            // Android 11 a denied request offers the app details settings when the user answers
            // 200. From Android 11 on, the system all-files access screen opens and
            // onStorageResult continues.
            private void requestFileAccess(GameModel gameModel, Object result, int code) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(LaunchRequestFactory.bindLifecycle(getActivity()))
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    launchGame(gameModel);
                                } else {
                                    DialogHelper.showEmptySavePermissionDialog(mActivity, (dialog, status) -> {
                                        if (status == 200) {
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    });
                                }
                            });
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    activityResultLauncher.launch(intent);
                }
            }

            // Code 1 is the confirm. The tile is removed first, then the package is uninstalled
            // from virtual user 0, dropped from AppInfoCache, its external data directory is
            // deleted if present, and its clone record is removed so onAppsLoaded no longer lists
            // it.
            private void uninstallGame(GameModel gameModel, Object result, int code) {
                if (code == 1) {
                    adapter.removeItem(gameModel);
                    BlackBoxCore.get().uninstallPackageAsUser(gameModel.getPackageName(), 0);
                    AppInfoCache.getInstance().removeApp(gameModel.getPackageName());
                    File file = BEnvironment.getExternalDataDirFilesPath(gameModel.getPackageName(), 0);
                    if (file.exists()) {
                        FileUtils.deleteDir(file);
                    }
                    LocalCloneDbManager.getInstance().removeCloneGame(gameModel);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Cloud storage needs a logged-in user: page type 69 when logged in, otherwise the login
     * screen.
     */
    private void onCloudStorageClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 69);
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        } else {
            UserManager.getInstance().startLogin(mActivity);
        }
    }

    /**
     * The returned ActivityResult is ignored; the current all-files access state decides. The
     * explanation dialog is also shown when access was granted but pendingGame is null.
     */
    private void onStorageResult(ActivityResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager() && pendingGame != null) {
            launchGame(pendingGame);
        } else {
            DialogHelper.showEmptySavePermissionDialog(mActivity, (dialog, code) -> {
                if (code == 200) {
                    PermissionUtils.launchAppDetailsSettings();
                }
            });
        }
    }

    /**
     * Writes the launch settings to MultiProcessSp so other processes can read them, then starts
     * the game. ip_setting is parsed only when non-empty. open_network_setting_view is true when
     * there is no stored setting or its open_unnet_start is 0. Plugin, network and save flags are
     * reset to fixed values on every launch.
     */
    private void prepareGameLaunch(GameModel gameModel) {
        String ipSetting = MultiProcessSp.getInstance().getString("ip_setting", "");
        HoverIpSettingBean settingBean = null;
        if (!android.text.TextUtils.isEmpty(ipSetting)) {
            // 使用 fromJson 进行解析
            settingBean = new Gson().fromJson(ipSetting, HoverIpSettingBean.class);
        }
        // The id is the package name's hashCode as text, so it may be negative, for example
        // "-123456"; the same hash is used as the id in launchGame and downloadClone.
        MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(gameModel.getPackageName().hashCode()));
        MultiProcessSp.getInstance().putBoolean("speed_toggle", GamePluginConfigManager.getInstance().getSpeedState(gameModel.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("click_toggle", GamePluginConfigManager.getInstance().getSpeedState(gameModel.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("value_toggle", GamePluginConfigManager.getInstance().getValueState(gameModel.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("open_plugin", true);
        MultiProcessSp.getInstance().putBoolean("game_save", false);
        MultiProcessSp.getInstance().putBoolean("open_network", false);
        MultiProcessSp.getInstance().putBoolean("open_network_setting_view", settingBean == null || settingBean.open_unnet_start == 0);
        startInstalledGame(gameModel);
    }

    /**
     * The check may call back from the ad activity result or the arch info request, so the launch
     * is moved to the UI thread; result and action are not used.
     */
    private void launchAfterCheck(GameModel gameModel, Object result, int action) {
        ThreadUtils.runOnUiThread(() -> prepareGameLaunch(gameModel));
    }

    private void startGameFlow(GameModel gameModel){
        checkLaunchAllowed(gameModel.is64Bit, (result, action) -> launchAfterCheck(gameModel, result, action));
    }

    private void checkArchAndProceed(ResultCallback resultCallback, ArchInfoBean archInfoBean) {
        // Proceeds directly only when arch info exists and the helper needs an update. A null bean
        // or no pending update goes through the ad activity instead.
        if(archInfoBean != null && ArchInfoManager.getInstance().needsPluginUpdate(archInfoBean)) {
            resultCallback.onResult("", 200);
        } else {
            ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class))
                    .compose(LaunchRequestFactory.bindLifecycle((LifecycleOwner) mActivity))
                    .subscribe(result -> {
                        if (result.resultCode == 200) {
                            if (resultCallback != null) {
                                resultCallback.onResult("", 200);
                            }
                        }
                    });
        }
    }

    /**
     * Games that need the helper go to downloadClone. Otherwise, when the base APK directory is
     * missing, the virtual package manager is asked for the installed version. If the package is
     * gone a toast is shown and nothing starts, and a different versionCode replaces the model's.
     * Then the plugin flags are set, the launch time is stored in the clone database, the tile is
     * refreshed and the presenter starts the game.
     */
    private void startInstalledGame(GameModel gameBean) {
        if(ArchInfoManager.getInstance().needsPluginLaunch(gameBean.is64Bit)) {
            downloadClone(gameBean);
        } else {
            if(!BEnvironment.getBaseApkDir(gameBean.getPackageName()).exists()){
                PackageInfo packageInfo = null;
                try {
                    packageInfo = BlackBoxCore.getPackageManager().getPackageInfo(gameBean.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.show("\u624b\u673a\u4e0a\u300a" + gameBean.getName() + "\u300b\u5e94\u7528\u53ef\u80fd\u5378\u8f7d\u4e86\uff01");
                    return;
                }
                if (packageInfo != null) {
                    if (packageInfo.versionCode != gameBean.versionCode) {
                        gameBean.versionCode = packageInfo.versionCode;
                    }
                }
            }
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
            MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(gameBean.getPackageName().hashCode()));
            // The launch time is saved before launching, so the newest-first sort in onAppsLoaded
            // puts this game first on the next load.
            gameBean.time = System.currentTimeMillis();
            LocalCloneDbManager.getInstance().removeCloneGameByTime(gameBean);
            // updateItem runs after time is set so the tile shows the model that was just saved.
            adapter.updateItem(gameBean);
            presenter.showAppDetails(gameBean);
        }
    }

    /**
     * cacheDirName is "local_apk" when the game's base APK directory exists and "local_clone"
     * otherwise, and is passed on to the helper launch. With arch info present, a needed update
     * shows the update dialog, otherwise the helper starts the game directly.
     */
    private void downloadClone(GameModel gameBean) {
        String cacheDirName = BEnvironment.getBaseApkDir(gameBean.getPackageName()).exists() ? "local_apk" : "local_clone";
        ArchInfoManager.getInstance().requestArchInfo(getContext(), new virtualapp.mvp.ResultCallback<ArchInfoBean>() {
            @Override
            public void onResult(ArchInfoBean archInfo) {
                if(archInfo != null) {
                    if(ArchInfoManager.getInstance().needsPluginUpdate(archInfo)) {
                        DialogHelper.showPluginUpdateDialog(getContext(), archInfo, (result, code) -> {
                            // 199: an optional update declined; the installed helper starts the game.
                            if (code == 199) {
                                ArchInfoManager.getInstance().launchGame(getContext(), gameBean.getPackageName().hashCode(), gameBean.getPackageName(), cacheDirName, "");
                                return;
                            }
                            downloadPluginFile(result, code);
                        });
                    } else {
                        ArchInfoManager.getInstance().launchGame(getContext(), gameBean.getPackageName().hashCode(), gameBean.getPackageName(), cacheDirName, "");
                    }
                } else {
                    // With no arch info and the helper not installed, nothing is launched and no
                    // message is shown.
                    if (!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.calromex.zhushou")) {
                        return;
                    }
                    ArchInfoManager.getInstance().launchGame(getContext(), gameBean.getPackageName().hashCode(), gameBean.getPackageName(), cacheDirName, "");

                }
            }

            // result and code are not used. The wait dialog is created when the download
            // subscribes and dismissed on completion or error, and a completed download is
            // installed as an APK.
            private void downloadPluginFile(Object result, int code) {
                ArchInfoManager.getInstance().downloadPlugin(new DownloadCallback() {
                    private Dialog dialog;
                    @Override
                    public void onNext(DownloadInfo info) {
                        super.onNext(info);
                    }
                    @Override
                    public void onComplete() {
                        if (dialog != null)
                            dialog.dismiss();
                        AppUtils.installApk(new File(downloadInfo.getPath()));
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null)
                            dialog.dismiss();
                        ToastUtil.show("乐游助手加载失败");
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = DialogHelper.createPluginLaunchWaitDialog(getContext());
                    }
                });
            }
        });
    }

    public static LocalGameFragment newInstance() {
        return new LocalGameFragment();
    }

    /**
     * Request code 5 is the one onActivityResult reads the picked AppInfoLite list for.
     */
    private void openLocalGameList() {
        Intent i = new Intent(getContext(), LocalGameListActivity.class);
        startActivityForResult(i, 5);
    }

    /**
     * Games still installing are ignored, and the add tile opens the app picker instead. For a
     * real game, game_name is stored and the tip dialog is filled with name, version code, size
     * and the package-name hash as id. Confirming the dialog runs startGameFlow.
     */
    private void launchGame(GameModel gameModel) {
        if (gameModel.isInstalling()) {
            return;
        }
        if (gameModel instanceof AddAppModel) {
            openLocalGameList();
        } else {
            MultiProcessSp.getInstance().putString("game_name", gameModel.getName());

            if (pluginTipDialog == null) {
                pluginTipDialog = new GamePluginTipDialog();
            }
            if (pluginTipDialog.isAdded()) {
                return;
            }
            pluginTipDialog.setIcon(gameModel.getIcon());
            GameDetailBean mGameDetailBean = new GameDetailBean();

            mGameDetailBean.setName(gameModel.getName());
            mGameDetailBean.setLlBbh(String.valueOf(gameModel.versionCode));
            mGameDetailBean.setSize(AppUtils.getAppSize(getContext(), gameModel.getPackageName()));
            mGameDetailBean.setId(gameModel.getPackageName().hashCode());
            mGameDetailBean.setApk_name(gameModel.getPackageName());
            pluginTipDialog.setData(mGameDetailBean, () -> startGameFlow(gameModel), true, true);

            pluginTipDialog.show(getFragmentManager(),  pluginTipDialog.getClass().getSimpleName());
        }
    }

    public void onLoadStarted() {

    }

    /** The presenter is about to load the games again. */
    @Override
    public void onReloadStarting() {

    }

    public void onLoadFinished() {

    }

    /**
     * Puts a newly added game in the grid: the first PlaceholderModel is replaced in place, and
     * only when there is none is the game appended with a full refresh. For example, [A,
     * Placeholder, Add] becomes [A, New, Add]. The app's details are then reported in the
     * background.
     */
    @Override
    public void onAppClicked(GameModel gameModel) {
        List<GameModel> appModels = adapter.getData();
        boolean anchorExist = false;
        for (int i = 0; i < appModels.size(); i++) {
            if (appModels.get(i) instanceof PlaceholderModel) {
                anchorExist = true;
                adapter.replaceItem(i, gameModel);
                break;
            }
        }
        if(!anchorExist) {
            adapter.addItem(gameModel);
            adapter.notifyDataSetChanged();
        }

        reportAppInfo(gameModel);
    }

    @Override
    public void onAppUpdated(GameModel gameModel) {

    }

    @Override
    public void onAppRemoved(GameModel gameModel) {
        adapter.updateItem(gameModel);
    }

    @Override
    public void onAppsLoaded(List<GameModel> data) {
        // Only packages the clone database knows are kept, and each gets its stored add time,
        // which the sort below uses.
        List<GameModel> oldAppModels = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if(LocalCloneDbManager.getInstance().isCloned(data.get(i).getPackageName())) {
                LocalCloneDbManager.getInstance().fillAddTime(data.get(i));
                oldAppModels.add(data.get(i));
            }
        }
        // Runs before the add tile is appended, so database rows are matched only against real
        // games.
        removeUninstalledGames(oldAppModels);
        oldAppModels.add(new AddAppModel(mActivity));
        // Newest time comes first. The add tile is sorted like any game, so its position follows
        // its own time (none: last).
        Collections.sort(oldAppModels, (o1, o2) -> Long.compare(o2.time, o1.time));
        adapter.setData(oldAppModels);
        onLoadingDone();
    }

    /**
     * Loads every LocalCloneGameBean row and deletes those whose package is not in the given list,
     * for example after the app was removed some other way. Rows are collected first and deleted
     * after the loop so the query's iteration is not changed while it runs. An empty list deletes
     * every row.
     */
    private void removeUninstalledGames(List<GameModel> oldAppModels) {
        Select query = new Select();
        Iterator it = query.from(LocalCloneGameBean.class).execute().iterator();
        List<LocalCloneGameBean> needRemoved = new ArrayList<>();
        while (it.hasNext()){
            LocalCloneGameBean bean = (LocalCloneGameBean) it.next();
            boolean contain = false;
            for(GameModel gameModel : oldAppModels){
                if(gameModel.getPackageName().equals(bean.getPackageName())){
                    contain = true;
                }
            }
            if (!contain) {
                needRemoved.add(bean);
            }
        }
        for (LocalCloneGameBean bean : needRemoved) {
            bean.delete();
        }
    }

    /**
     * The loading view is hidden on failure too, so it never stays on screen.
     */
    @Override
    public void onLoadFailed(Throwable e) {
        e.printStackTrace();
        onLoadingDone();
    }

    @Override
    public void onLaunch() {

    }

    @Override
    public void attachPresenter(AppListContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns the host activity field, so every getContext() call here, including computeItemWidth
     * and downloadClone, uses mActivity rather than the fragment's own context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /** The presenter is about to launch a game: the wait dialog shows until the game opens. */
    @Override
    public void onLaunchStarting() {
        // The null check ties listener registration to the first dialog, so later launches only
        // show the existing dialog again.
        if (openingDialog == null) {
            BlackBoxCore.get().addlistener(uiListener);
            openingDialog = DialogHelper.showAppStartWaitDialog(mActivity);
        } else {
            openingDialog.show();
        }
    }

    /** The games are loaded (or failed to): the loading view goes. */
    @Override
    public void onLoadingDone() {
        if (loadingView != null) {
            loadingView.setVisible(View.GONE);
        }
    }

    /**
     * Request 6 starts the returned package in the virtual space only on RESULT_OK, with user_id
     * defaulting to -1 when missing. Request 5 does not check the result code, only that data and
     * its list are present, and filters the list as the import callback in initView does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String pkg = data.getStringExtra("pkg");
                int userId = data.getIntExtra("user_id", -1);
                BlackBoxCore.get().launchApk(pkg, userId);
            }
        } else if(requestCode == 5) {
            if(data != null) {
                List<AppInfoLite> appInfoLites = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
                if(appInfoLites != null) {
                    for (AppInfoLite appInfo : appInfoLites) {
                        if (!BlackBoxCore.get().isInstalled(appInfo.packageName, 0)) {
                            // split packages are only added when their ABI fits the host
                            if ((appInfo.path.endsWith(".apks") || appInfo.path.endsWith(".xapk"))
                                    && !((BlackBoxCore.is64Bit() && appInfo.abiType > 1)
                                    || (!BlackBoxCore.is64Bit() & appInfo.abiType == 1))) {
                                ToastUtil.show( "\u6dfb\u52a0\u5931\u8d25\uff0c\u5e94\u7528\u4e0d\u517c\u5bb9");
                                continue;
                            }
                        } else {
                            continue;
                        }
                        presenter.showInstallResult(appInfo);
                    }
                }
            }
        }
    }

    /**
     * Expects a non-empty list and installs only its first entry.
     */
    @Override
    public void onLocalAppsLoaded(List<AppInstallInfo> appInfoLites) {
        presenter.showInstallResult(new AppInfoLite(appInfoLites.get(0)));
    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onCancelled() {

    }

    /**
     * Unregisters the launch listener and clears the import callback so neither keeps calling a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BlackBoxCore.get().removelistener(uiListener);
        AppImportNotifier.getInstance().setCallback(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // enable_imei is true only while this fragment is resumed.
        MultiProcessSp.getInstance().putBoolean("enable_imei", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiProcessSp.getInstance().putBoolean("enable_imei", true);
        // Returning to the list also resets the ad-plugin and video-record flags that a launch may
        // have left set.
        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", false);
    }
}
