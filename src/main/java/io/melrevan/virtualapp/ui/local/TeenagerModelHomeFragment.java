/*
 * Runs the teen-mode home screen: a banner carousel loaded from the server, a four-column grid of
 * locally cloned games plus an add tile, and the chain that starts a chosen game. A tap passes a
 * storage-permission check, then onGameClicked shows a tip dialog. From there checkAdAndRun may
 * require an ad screen, prepareGameSettings writes per-game flags into MultiProcessSp, and
 * launchGame starts the game through the helper app or inside BlackBoxCore. The AppListContract
 * callbacks (onAppsLoaded, onAppClicked, onAppRemoved and the launch ones) keep the grid and wait
 * dialog in step with the presenter that attachPresenter stores. At start, initData checks the ad
 * plugin APK and initView loads banners, builds the grid and starts the presenter.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.PlaceholderModel;
import com.io.virtual.models.AddAppModel;
import com.calromex.yunyou.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xmbz.base.bean.ActivityResult;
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
import app.install.loader.AppListContract;
import app.plugin.AdPluginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.LocalGameCloneLaunchpadAdapter;
import io.melrevan.virtualapp.bean.AdpluginBean;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.BannerBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HoverIpSettingBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.db.LocalCloneGameBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GamePluginConfigManager;
import io.melrevan.virtualapp.manager.LocalCloneDbManager;
import io.melrevan.virtualapp.translate.AdManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

public class TeenagerModelHomeFragment extends BaseLogicFragment implements AppListContract.Presenter {


    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.rl_title)
    RelativeLayout rlSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.banner)
    Banner banner;
    private LocalGameCloneLaunchpadAdapter adapter;
    /**
     * Assigned only in attachPresenter and used without null checks from initView onward.
     */
    private AppListContract.View2 presenter;
    /**
     * Created on the first onLaunchStarting and reused after that; uiListener dismisses it when
     * the started app reports that it has opened.
     */
    private Dialog launchingDialog;
    private RxPermissions permissions;
    @BindView(R.id.text_exit)
    TextView textExit;
    private GamePluginTipDialog pluginTipDialog;
    private boolean pluginReady;
    /**
     * Horizontal gap in pixels between grid columns, filled in by computeItemSpacing before the
     * grid decoration is built.
     */
    private int itemSpacing = 0;

    @Override
    public void onAppUpdated(GameModel data) {

    }

    @Override
    public void onReloadStarting() {

    }

    /**
     * Registered with BlackBoxCore in onLaunchStarting and removed in onDestroy; onAppOpen closes
     * the launch wait dialog once the app is up.
     */
    UIListener uiListener = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            if (launchingDialog != null) {
                launchingDialog.dismiss();
            }
        }

        @Override
        public void exitGameSuccess(String packageName) {

        }
    };

    /**
     * 用于监听下载
     */
    PluginDownloadCallback downloadListener = new PluginDownloadCallback() {

        @Override
        public void onProgress(PluginDownloadBean downloadBean) {
        }

        // The same listener is passed to the ad-plugin download in loadAdPlugin and to
        // AdManager.checkPluginUpdate; a finished download sets pluginReady.
        @Override
        public void onSuccess(PluginDownloadBean downloadBean) {
            pluginReady = true;
        }

        @Override
        public void onPause() {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teenager_model_home;
    }

    private void getGameItem(int position) {

        GameModel item = adapter.getItems().get(position);
    }

    /**
     * Deletes every stored LocalCloneGameBean row whose package name matches none of validApps.
     * Example: rows for p1 and p2 with validApps holding only p1 delete the p2 row and keep p1.
     */
    private void removeStaleClones(List<GameModel> validApps) {
        List<LocalCloneGameBean> cloneList = new Select().from(LocalCloneGameBean.class).execute();
        List<LocalCloneGameBean> toDelete = new ArrayList<>();
        for (LocalCloneGameBean clone : cloneList) {
            boolean found = false;
            for (GameModel app : validApps) {
                if (app.getPackageName().equals(clone.getPackageName())) {
                    found = true;
                }
            }
            if (!found) {
                toDelete.add(clone);
            }
        }
        for (LocalCloneGameBean clone : toDelete) {
            clone.delete();
        }
    }

    private void loadBanners() {
        HashMap<String, Object> params = new HashMap<>();
        // Position 2 is sent as the server's banner slot parameter; the reply is parsed into a
        // list of BannerBean through the TypeToken below.
        params.put("position", 2);

        Type type = new TypeToken<ArrayList<BannerBean>>() {
        }.getType();

        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.getBanner, params, new JsonResponseCallback<List<BannerBean>>(mActivity, type) {
            // Maps a banner tap to a screen: type 1 opens the game's detail page, type 2 opens
            // FunctionActivity with type 33 and the banner's colour, title and URL. Any other
            // type, an index outside the list or a null entry does nothing.
            private void handleBannerClick(List<BannerBean> list, final int position) {
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }

                BannerBean bean = list.get(position);
                if (bean == null) {
                    return;
                }
                if (bean.getType() == 1) {
                    GameDetailActivity.startActivity(TeenagerModelHomeFragment.this.mActivity, bean.getGameId());
                } else if (bean.getType() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 33);
                    bundle.putString("title_color", bean.getColor());
                    bundle.putString("content", bean.getTitle());
                    bundle.putString("url", bean.getUrl());
                    ActivityLauncher.startWithBundle(TeenagerModelHomeFragment.this.mActivity, FunctionActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess(List<BannerBean> response, int id) {
                // The banner is given the BannerBean list itself rather than image URLs, so
                // displayImage receives a BannerBean as path and loads its picture with 10dp
                // rounded corners.
                banner.setImageLoader(new ImageLoader() {
                    private static final long serialVersionUID = 6915727747993476759L;

                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        BannerBean bannerBean = (BannerBean) path;
                        ImageLoader2.loadImage(bannerBean.getPic(),
                                imageView,
                                RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(10f), 0))
                        );
                    }
                });

                //设置图片集合
                banner.setOnBannerListener(position -> {
                    // The listener closes over this response, so taps always resolve against the
                    // list the banner is showing.
                    handleBannerClick(response, position);
                });
                banner.setImages(response);
                // start comes after the loader, listener and images are set, since it renders the
                // pages with them.
                banner.start();
            }

            // Failures and errors are ignored; the banner keeps what it showed before, or stays
            // empty.
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }
    /**
     * 计算 RecyclerView item 之间的水平间距，使 4 列均匀分布。
     */
    private void computeItemSpacing() {
        StrokeTextView tv = new StrokeTextView(getContext());
        tv.setTextSize(13f);
        tv.setGravity(Gravity.CENTER);
        if (tv.getPaint() != null) {
            int gamePadding = DensityUtils.dp2px(48f);
            // The int cast applies before the multiplication, so the fraction of one label's width
            // is dropped and then taken four times. Example: a label 170.6px wide and 48dp = 144px
            // at density 3 give 170*4+144 = 824.
            int textWidth = (int) tv.getPaint().measureText("我我我我我") * 4 + gamePadding;
            int gl = ScreenUtils.getScreenWidth() - textWidth;
            // On a 1080px screen that leaves 1080-824 = 256px, which divides into gaps of 85px.
            int spacing = gl / 3; // 假设有4列，所以间距数量是列数-1
            itemSpacing = spacing;
        } else {
            // Fallback of 30dp when the text view has no paint to measure with.
            itemSpacing = DensityUtils.dp2px(30f);
        }
    }

    private void setupRecyclerView() {
        int verticalSpacing = DensityUtils.dp2px(20f);
        // Must run before the decoration is created, because itemSpacing is read only once, when
        // SpacingDecoration is built.
        computeItemSpacing();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new SpacingDecoration(itemSpacing, verticalSpacing, false, true, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new LocalGameCloneLaunchpadAdapter(mActivity);
        adapter.setActionListener(new LocalGameCloneLaunchpadAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos, GameModel data) {
                // Every tile, including the add tile, needs the storage permission first; without
                // it a permission dialog offers to request it.
                boolean hasPermission = permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermission) {
                    onGameClicked(data);
                } else {
                    DialogHelper.showDefaultPermissionDialog(mActivity, (action, code) -> requestStoragePermission(data, action, code));
                }
            }

            private void requestStoragePermission(GameModel game, Object o, int code) {
                // requestEach emits one Permission per requested permission, so accept runs once
                // for this single request; the subscription is tied to the activity's lifecycle.
                permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(LaunchRequestFactory.bindLifecycle(getActivity()))
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    onGameClicked(game);
                                } else {
                                    // If the permission is refused, a second dialog appears, and
                                    // only its code 200 opens this app's system settings page.
                                    DialogHelper.showEmptySavePermissionDialog(mActivity, (_action, _code) -> {
                                        if (_code == 200) {
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void onDeleteClick(int position, GameModel data) {
                // The confirm dialog takes a list of MyGameBean, so a one-entry list is built for
                // the tapped game with both check flags set.
                MyGameBean item = new MyGameBean();
                item.setPackageName(data.getPackageName());
                item.setGameName(data.getName());
                item.setCheckPackage(true);
                item.setCheckData(true);
                List<MyGameBean> list = new ArrayList<>();
                list.add(item);
                // 弹窗
                DialogHelper.showDeleteGameConfirmDialog(mActivity, list, (action, code) -> onDeleteConfirmed(data, action, code));
            }

            private void onDeleteConfirmed(GameModel data, Object o, int code) {
                // Only code 1 removes the game, first from the grid and then from the clone
                // database; any other code leaves both as they are.
                if (code == 1) {
                    adapter.dropItem(data);
                    LocalCloneDbManager.getInstance().removeCloneGame(data);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void prepareGameSettings(GameModel data) {
        // ip_setting holds a HoverIpSettingBean as JSON; an empty or missing value leaves the bean
        // null.
        String settingStr = MultiProcessSp.getInstance().getString("ip_setting", "");
        HoverIpSettingBean hoverIpSettingBean;
        if (!TextUtils.isEmpty(settingStr)) {
            hoverIpSettingBean = new Gson().fromJson(settingStr, HoverIpSettingBean.class);
        } else {
            hoverIpSettingBean = null;
        }
        // The plugin id is the package name's String.hashCode, the same value launchGame and
        // onGameClicked use as the game id. Example: "ab" gives 97*31+98 = 3105.
        MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(data.getPackageName().hashCode()));
        // Each toggle is true only when the stored state equals exactly 1.
        MultiProcessSp.getInstance().putBoolean("speed_toggle", GamePluginConfigManager.getInstance().getSpeedState(data.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("click_toggle", GamePluginConfigManager.getInstance().getSpeedState(data.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("value_toggle", GamePluginConfigManager.getInstance().getValueState(data.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("open_plugin", true);
        MultiProcessSp.getInstance().putBoolean("open_network", false);
        MultiProcessSp.getInstance().putBoolean("game_save", false);
        // The network-setting view flag is true when no ip_setting is stored or when its
        // open_unnet_start is 0.
        MultiProcessSp.getInstance().putBoolean("open_network_setting_view", hoverIpSettingBean == null || hoverIpSettingBean.open_unnet_start == 0);

        // All flags are written before launchGame, so they are already stored when the game
        // starts.
        launchGame(data);
    }

    private void prepareGameInBackground(GameModel game, Object o, int code) {
        // Posts prepareGameSettings to the main thread; the result object and code from
        // checkAdAndRun are not used.
        ThreadUtils.runOnUiThread(() -> {
            prepareGameSettings(game);
        });
    }


    /**
     * Handles the local game picker's result: a null result, intent or app list ends it quietly,
     * and each selected AppInfoLite goes to the presenter's showInstallResult.
     */
    private void onLocalAppSelected(ActivityResult result) throws Exception {
        if (result == null) {
            return;
        }
        Intent data = result.data;
        if (data == null) {
            return;
        }
        List<AppInfoLite> appList = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
        if (appList == null) {
            return;
        }
        for (AppInfoLite appInfo : appList) {
            presenter.showInstallResult(appInfo);
        }
    }



    private void ensureGameReady(GameModel data) {
        // is64Bit decides whether checkAdAndRun takes the helper app's route; each path that lets
        // the game proceed reports code 200, and this callback goes on to prepareGameInBackground.
        checkAdAndRun(data.is64Bit, (result, resultCode) -> {
            prepareGameInBackground(data, result, resultCode);
        });
    }

    /**
     * When the helper's arch info says an update is needed, the ad is skipped and the callback
     * runs at once. Otherwise, a null bean included, GreenSpaceAdActivity is shown and the
     * callback runs only if it returns result code 200.
     */
    private void onAdPluginChecked(ResultCallback resultCallback, ArchInfoBean bean) {
        if (bean != null && ArchInfoManager.getInstance().needsPluginUpdate(bean)) {
            resultCallback.onResult("", 200);
        } else {

            ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class)).compose(LaunchRequestFactory.bindLifecycle(getActivity())).subscribe(result -> {
                if (result.resultCode == 200 && resultCallback != null) {
                    resultCallback.onResult("", 200);
                }
            });

        }
    }


    /**
     * Starts a game by one of two routes. If needsPluginLaunch holds for its bitness,
     * ArchInfoManager launches it through the helper app, perhaps after offering a helper update.
     * Otherwise the game runs inside BlackBoxCore: it is stamped with the current time, refreshed
     * in the grid and handed to the presenter's showAppDetails.
     */
    private void launchGame(GameModel data) {
        if (ArchInfoManager.getInstance().needsPluginLaunch(data.is64Bit)) {
            // An unsupported architecture ends the launch with no message.
            if (!ArchInfoManager.getInstance().isArchSupported(data.is64Bit)) {
                return;
            }
            // local_apk is sent when a base APK directory exists for the package in the BlackBox
            // environment, local_clone otherwise.
            String localType = "local_clone";
            if (BEnvironment.getBaseApkDir(data.getPackageName()).exists()) {
                localType = "local_apk";
            }
            String finalLocalType = localType;
            ArchInfoManager.getInstance().requestArchInfo(getContext(), new virtualapp.mvp.ResultCallback<ArchInfoBean>() {
                @Override
                public void onResult(ArchInfoBean result) {
                    if (result != null) {
                        if (ArchInfoManager.getInstance().needsPluginUpdate(result)) {
                            DialogHelper.showPluginUpdateDialog(getContext(), result, (action, code) -> {
                                // 199: an optional update declined; the installed helper starts the game.
                                if (code == 199) {
                                    ArchInfoManager.getInstance().launchGame(getContext(), data.getPackageName().hashCode(), data
                                            .getPackageName(), finalLocalType, "");
                                    return;
                                }
                                // Any dialog code other than 199 goes on to download and install
                                // the helper.
                                downloadAndInstall(action, code);
                            });
                        } else {
                            // No update needed: launch right away, with the package hash as the
                            // game id.
                            ArchInfoManager.getInstance().launchGame(getContext(), data.getPackageName().hashCode(), data
                                    .getPackageName(), finalLocalType, "");
                        }
                    } else {
                        // 判断是否安装了助手应用
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.calromex.zhushou")) {
                            // Without arch info the game starts only if the helper app is
                            // installed; otherwise nothing happens.
                            ArchInfoManager.getInstance().launchGame(getContext(), data.getPackageName().hashCode(), data
                                    .getPackageName(), finalLocalType, "");
                        }
                    }
                }

                // Downloads the helper through ArchInfoManager, showing a wait dialog from
                // subscription until completion or error. On completion the downloaded file goes
                // to AppUtils.installApk; on error a toast reports the failure. The action and
                // code arguments are not used.
                private void downloadAndInstall(Object action, int code) {
                    ArchInfoManager.getInstance().downloadPlugin(new DownloadCallback() {
                        private Dialog loadingDialog;

                        @Override
                        public void onNext(DownloadInfo downloadInfo) {
                            super.onNext(downloadInfo);
                        }

                        @Override
                        public void onComplete() {
                            // loadingDialog is only set in onSubscribe, hence the null check here
                            // and in onError.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            AppUtils.installApk(new File(downloadInfo.getPath()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.show("乐游助手加载失败");
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            super.onSubscribe(d);
                            loadingDialog = DialogHelper.createPluginLaunchWaitDialog(getContext());
                        }
                    });
                }
            });
        } else {
            // Without a base APK directory, the version code is refreshed from BlackBox's package
            // manager; if the package is not found there, a toast reports it and the launch stops.
            if (!BEnvironment.getBaseApkDir(data.getPackageName()).exists()) {
                try {
                    PackageInfo pi = BlackBoxCore.getPackageManager().getPackageInfo(data.getPackageName(), PackageManager.GET_META_DATA);
                    if (pi != null) {
                        int verCode = pi.versionCode;
                        if (verCode != data.versionCode) {
                            data.versionCode = verCode;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.show("手机上《" + data.getName() + "》应用可能卸载了！");
                    return;
                }
            }
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
            MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(data.getPackageName().hashCode()));
            // The launch time goes into data.time, the field onAppsLoaded sorts by, newest first.
            data.time = System.currentTimeMillis();
            LocalCloneDbManager.getInstance().removeCloneGameByTime(data);
            // The grid item is refreshed with the new time and version code before the presenter
            // receives it.
            adapter.updateItem(data);
            presenter.showAppDetails(data);
        }
    }

    /**
     * Fetches the server's ad plugin record and keeps the local plugin APK at that version. A
     * missing file, an unreadable archive or an older version code each start a fresh download to
     * the same path, while an equal or newer version sets pluginReady at once. Failures and errors
     * change nothing.
     */
    private void loadAdPlugin() {
        HashMap<String, Object> params = new HashMap<>();

        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.getLocalGameAdPlugin, params, new JsonResponseCallback<AdpluginBean>(mActivity, AdpluginBean.class) {

            @Override
            public void onSuccess(AdpluginBean response, int id) {

                MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
                String adPluginPath = AdPluginManager.getInstance().getPluginPath(TeenagerModelHomeFragment.this.mActivity);
                if (new File(adPluginPath).exists()) {
                    PackageManager pm = TeenagerModelHomeFragment.this.mActivity.getPackageManager();
                    PackageInfo pi = pm.getPackageArchiveInfo(adPluginPath, PackageManager.GET_META_DATA);
                    if (pi != null) {
                        long pluginCode = pi.versionCode;
                        // From API 28 getLongVersionCode also carries the major version bits that
                        // the int versionCode lacks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            pluginCode = pi.getLongVersionCode();
                        }
                        // Example: local 5 against server 6 deletes the old file and downloads
                        // again; local 6 against server 6 sets pluginReady.
                        if (pluginCode < response.getVersionCode()) {
                            File file = new File(adPluginPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            PluginDownloadBean downloadBean = new PluginDownloadBean(response.getPlugin_url(), response.getPkg_name(), adPluginPath);
                            FeDownloadManager.getInstance().startPluginDownload(downloadBean, downloadListener);
                        } else {
                            pluginReady = true;
                        }
                    } else {
                        PluginDownloadBean downloadBean = new PluginDownloadBean(response.getPlugin_url(), response.getPkg_name(), adPluginPath);
                        FeDownloadManager.getInstance().startPluginDownload(downloadBean, downloadListener);
                    }
                } else {
                    PluginDownloadBean downloadBean = new PluginDownloadBean(response.getPlugin_url(), response.getPkg_name(), adPluginPath);
                    FeDownloadManager.getInstance().startPluginDownload(downloadBean, downloadListener);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }


    public static TeenagerModelHomeFragment newInstance() {
        return new TeenagerModelHomeFragment();
    }

    @Override
    protected void initData() {
        setTopContainer(rlSearch);
        loadAdPlugin();
    }

    @Override
    protected void initView() {
        super.initView();
        loadBanners();
        // Banner loading runs asynchronously; the grid and adapter must exist before
        // presenter.start, since onAppsLoaded and the other callbacks use adapter.
        setupRecyclerView();
        // AppListView receives this fragment; presenter is set only through attachPresenter and is
        // used on the next line without a null check.
        new AppListView(this);
        presenter.start();
        // permissions is created here and read on each item tap in onItemClick.
        permissions = new RxPermissions(getActivity());
    }

    /**
     * Puts a newly added game into the first placeholder slot, or appends it when there is none.
     * Example: [A, placeholder, add tile] becomes [A, data, add tile].
     */
    @Override
    public void onAppClicked(GameModel data) {
        List<GameModel> items = adapter.getItems();
        boolean noPlaceholder = true;
        for (int i = 0; i < items.size(); i++) {
            GameModel item = items.get(i);
            // 寻找占位项，找到则替换
            if (item instanceof PlaceholderModel) {
                adapter.setItem(i, data);
                noPlaceholder = false;
                break;
            }
        }
        if (noPlaceholder) {
            adapter.addItem(data);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Keeps only apps recorded as cloned and fills in their add time. It then drops clone rows for
     * apps no longer present, appends the add tile and sorts by time, newest first, before hiding
     * the loading view.
     */
    @Override
    public void onAppsLoaded(List<GameModel> models) {
        List<GameModel> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (LocalCloneDbManager.getInstance().isCloned(models.get(i).getPackageName())) {
                LocalCloneDbManager.getInstance().fillAddTime(models.get(i));
                list.add(models.get(i));
            }
        }

        // Called before the add tile is appended, so the clone rows are compared only with real
        // apps.
        removeStaleClones(list);
        list.add(new AddAppModel(mActivity));
        // Comparing o2 with o1 gives descending order. Example: times 300, 100, 200 sort to 300,
        // 200, 100; the add tile lands wherever its own time puts it.
        Collections.sort(list, (o1, o2) -> Long.compare(o2.time, o1.time));
        adapter.setItems(list);
        onLoadingDone();
    }

    @Override
    public void onRefreshDone() {

    }

    /**
     * The loading view is hidden on failure too, so it never stays on screen; the grid keeps its
     * previous items.
     */
    @Override
    public void onLoadFailed(Throwable err) {
        err.printStackTrace();
        onLoadingDone();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onLaunchStarting() {
        // uiListener is added only when the dialog is first created, so later launches reuse the
        // dialog without registering the listener again.
        if (launchingDialog == null) {
            BlackBoxCore.get().addlistener(uiListener);
            launchingDialog = DialogHelper.showAppStartWaitDialog(mActivity);
        } else {
            launchingDialog.show();
        }
    }

    @Override
    public void onLoadingDone() {
        loadingView.setVisible(View.GONE);
    }

    @Override
    public void onLaunch() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 with RESULT_OK launches the returned package in BlackBoxCore under the
        // returned user id, or -1 when that extra is absent.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            String pkg = data.getStringExtra("pkg");
            int userId = data.getIntExtra("user_id", -1);
            BlackBoxCore.get().launchApk(pkg, userId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BlackBoxCore.get().removelistener(uiListener);
    }

    /**
     * The exit text opens FunctionActivity with type 37.
     */
    @OnClick({R.id.text_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_exit:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 37);
                ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
                break;
        }
    }

    private void openLocalGameList() {
        // The picker's result goes to onLocalAppSelected; this subscription is bound to the
        // fragment's lifecycle, while the others here are bound to the activity's.
        ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, LocalGameListActivity.class))
                .compose(LaunchRequestFactory.bindLifecycle(
                        this))
                .subscribe(result -> {
                    onLocalAppSelected(result);
                });
    }

    private void onGameClicked(GameModel data) {
        // Unavailable games are ignored. The add tile opens the local game picker; any other game
        // shows the tip dialog, whose confirm action runs ensureGameReady.
        if (data.isUnavailable()) {
            return;
        }
        if (data instanceof AddAppModel) {
            openLocalGameList();
        } else {
            MultiProcessSp.getInstance().putString("game_name", data.getName());
            // One tip dialog is reused; the isAdded check keeps a second tap from showing it again
            // while it is open, which would add the same fragment twice.
            if (pluginTipDialog == null) {
                pluginTipDialog = new GamePluginTipDialog();
            }
            if (!pluginTipDialog.isAdded()) {
                pluginTipDialog.setGameIcon(data.getIconUrl());

                // The detail bean uses the package hash as its id, matching game_plugin_id in
                // prepareGameSettings.
                GameDetailBean bean = new GameDetailBean();
                bean.setName(data.getName());
                bean.setLlBbh(String.valueOf(data.versionCode));
                bean.setSize(AppUtils.getAppSize(getContext(), data.getPackageName()));
                bean.setId(data.getPackageName().hashCode());
                bean.setApk_name(data.getPackageName());
                pluginTipDialog.setup(bean,
                        () -> ensureGameReady(data),
                        true,
                        true);
                pluginTipDialog.show(getFragmentManager(), pluginTipDialog.getClass().getSimpleName());
            }
        }
    }

    /**
     * Decides whether an ad must come before the game and calls resultCallback with code 200 when
     * the game may proceed. Several cases proceed at once: an existing module directory, an ad
     * manager enabled but not yet created (which also starts its plugin update check), or a
     * helper-route game with no helper installed. An installed helper defers to onAdPluginChecked;
     * otherwise GreenSpaceAdActivity must return 200.
     */
    private void checkAdAndRun(boolean data64, ResultCallback resultCallback) {
        if (FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)) {
            resultCallback.onResult("", 200);
        } else {
            if (AdManager.getInstance() == null && AdManager.enabled) {
                AdManager.checkPluginUpdate(mActivity, downloadListener);
                resultCallback.onResult("", 200);
                return;
            }
            if (ArchInfoManager.getInstance().needsPluginLaunch(data64)) {
                boolean isInstalled = com.blankj.utilcode.util.AppUtils.isAppInstalled("com.calromex.zhushou");
                if (!isInstalled) {
                    resultCallback.onResult("", 200);
                } else {
                    ArchInfoManager.getInstance().requestArchInfo(mActivity, bean -> onAdPluginChecked(resultCallback, bean));
                }
            } else {
                ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class)).compose(LaunchRequestFactory.bindLifecycle(getActivity())).subscribe(
                        result -> {
                            if (result.resultCode == 200 && resultCallback != null) {
                                resultCallback.onResult("", 200);
                            }
                        });
            }
        }
    }

    @Override
    public void onAppRemoved(GameModel model) {
        adapter.removeItem(model);
    }

    @Override
    public void onLocalAppsLoaded(List<AppInstallInfo> appInfos) {
        // Only the first installed app is passed on, so the list must hold at least one entry.
        presenter.showInstallResult(new AppInfoLite(appInfos.get(0)));
    }

    @Override
    public void attachPresenter(AppListContract.View2 presenter) {
        this.presenter = presenter;
    }

}
