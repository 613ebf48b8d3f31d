/*
 * Lists the user's net-disk files and acts on each entry. Rows from the local upload table and the
 * remote list share one adapter list, and remote entries whose md5 matches a local record are
 * dropped so each file is shown once. The item menu leads to one of three paths. Launching in the
 * virtual space goes from showPluginTip to checkPluginDownload, then prepareGameSettings, then
 * startGame. Installing on the device goes through downloadGame, and downloadListener installs the
 * file when the download completes. Adding files goes through the storage-permission flow to
 * LocalGameListActivity, and onActivityResult counts the pending uploads in pendingCount so that
 * the remote list reloads once they all finish.
 */
package io.melrevan.virtualapp.ui.local;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;
import com.calromex.yunyou.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xmbz.base.okhttp.download.DownloadInfo;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.utils.ActivityResultHelper;
import com.xmbz.base.utils.LaunchRequestFactory;

import app.install.loader.AppListContract;
import frame.core.api.callback.DataCallback;
import virtualapp.main.AppListView;
import toast.window.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.NetDiskGameListDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.NetDiskGameUploadingDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HoverIpSettingBean;
import io.melrevan.virtualapp.bean.NetDiskInfoBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.db.NetdiskUploadLocalRecode;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.LocalCloneDbManager;
import io.melrevan.virtualapp.manager.GamePluginConfigManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.translate.AdManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.common.AppImportNotifier;
import io.melrevan.virtualapp.ui.wallet.OrderFilterItem;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.swaidl.UIListener;

/**
 * Lists the user's net-disk files, with local upload records from the database shown ahead of the
 * server's entries. It also receives the app-list presenter through attachPresenter and starts
 * downloads, installs and launches for each entry.
 */
public class NetDiskListFragment extends BaseLogicFragment implements AppListContract.Presenter {

    @BindView(R.id.recycler_common)
    RecyclerView recyclerView;
    /**
     * Holds a mixed list of NetdiskUploadLocalRecode and NetDiskInfoBean.ApKinfo items, and each
     * type is drawn by the delegate registered for its class. Positions in this list are the ones
     * passed to the item menu and later used for deletion.
     */
    private GeneralTypeAdapter adapter;

    /**
     * Records that already got a row from upload progress. The shown code only adds to this list,
     * so a record that once reported progress never gets a second row while the fragment lives.
     */
    private List<NetdiskUploadLocalRecode> uploadRecords = new ArrayList<>();
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView defaultLoadingView;
    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. It is used only for the all-files-access
     * settings screen on Android 11 and later.
     */
    private ActivityResultLauncher<Intent> permissionLauncher
            = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result));
    /**
     * Created lazily on first use and then reused, so the isAdded check in showPluginTip can stop
     * a second copy from being shown.
     */
    private GamePluginTipDialog pluginTipDialog;
    /**
     * Set only by attachPresenter. startGame calls showAppDetails on it, so a presenter must be
     * attached before any non-plugin launch.
     */
    private AppListContract.View2 presenter;
    /**
     * Upload batch counter, where -1 means no batch is pending. Example: picking 3 apps sets it to
     * 3, each finished upload lowers it to 2, 1, then 0, and at 0 the remote list is reloaded and
     * the counter goes back to -1.
     */
    private int pendingCount = -1;
    /**
     * Kept so that onDestroy can reach its view holders and unregister their download listeners.
     */
    private NetDiskGameListDelegate gameListDelegate;
    /**
     * Created on the first onLaunchStarting and reused after that; uiListener closes it when an
     * app opens.
     */
    private Dialog progressDialog;
    /**
     * Guards the registration in onActivityResult so that repeated picks do not stack upload
     * listeners.
     */
    private boolean uploadListenerAdded;

    /**
     * Registered only once, on the first onLaunchStarting call. It closes the launch loading dialog when
     * an app opens in the virtual space.
     */
    UIListener uiListener = new UIListener() {
        // Reacts to any package opening, not only the one just launched, and does nothing while no
        // dialog has been created yet.
        @Override
        public void onAppOpen(String packageName) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void exitGameSuccess(String packageName) {

        }
    };

    public static Fragment newInstance() {
        return new NetDiskListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    /**
     * Delegates are registered before setAdapter and before loadData, so the adapter can already
     * resolve both item classes when the first rows arrive.
     */
    @Override
    protected void initView() {
        // The instance is not stored here; the presenter field is filled only through
        // attachPresenter.
        new AppListView(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralTypeAdapter();
        // Registered on the download manager, which outlives the fragment; onDestroy removes it
        // again.
        FeDownloadManager.getInstance().addListener(downloadListener);
        // Clicking a remote entry opens the action menu for that entry and its current adapter
        // position.
        gameListDelegate = new NetDiskGameListDelegate((data, position) -> showItemMenu(data, position));
        adapter.register(NetDiskInfoBean.ApKinfo.class, gameListDelegate);
        // Rows for uploads in progress take no action when clicked.
        NetDiskGameUploadingDelegate uploadingDelegate = new NetDiskGameUploadingDelegate((data, position) -> {
        });
        adapter.register(NetdiskUploadLocalRecode.class, uploadingDelegate);

        recyclerView.setAdapter(adapter);

        // The first load reads the local table before the remote request.
        loadData(true);
    }

    /**
     * Shows the no-data state. Its action button leads into the storage-permission flow, which
     * ends in the app picker.
     */
    private void showEmptyView() {
        defaultLoadingView.setVisible(View.VISIBLE);
        defaultLoadingView.showNoData();
        defaultLoadingView.setNoDataContent(R.mipmap.ic_nodata, "暂无文件，快去添加吧~");
        defaultLoadingView.setActionButton("添加应用", view -> {
            requestStoragePermission(view);
        });
    }

    /**
     * Calls resultCallback with ("", 200) once launching may go ahead. This happens at once when
     * the module directory exists or the preference flag is set. If the plugin info is missing
     * while plugins are enabled, an update check starts and the flow goes ahead without waiting
     * for it. When a plugin launch is needed, the flow goes ahead if the helper package is absent,
     * and otherwise arch info is fetched and onPluginReady decides. In every other case
     * GreenSpaceAdActivity runs first.
     */
    private void checkPluginDownload(boolean is64BitGame, ResultCallback resultCallback) {
        // 检测模块状态。如果未安装，安装插件
        if (FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH) || PreferenceHelper.getInstance().getBoolean("sw_user_download_name", false)) {
            resultCallback.onResult("", 200);
        } else {
            if (AdManager.getPluginInfo() == null && AdManager.pluginEnabled) {
                // Each callback body is empty and the result below is sent at once, so the update
                // check runs in the background and the launch does not depend on it.
                AdManager.checkPluginUpdate(mActivity, new PluginDownloadCallback() {
                    @Override
                    public void onSuccess(PluginDownloadBean data) {

                    }

                    @Override
                    public void onProgress(PluginDownloadBean data) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                resultCallback.onResult("", 200);
                return;
            }
            // 需要下载插件
            if (ArchInfoManager.getInstance().needsPluginLaunch(is64BitGame)) {
                if (!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.calromex.zhushou")) {
                    resultCallback.onResult("", 200);
                } else {
                    ArchInfoManager.getInstance().requestArchInfo(mActivity, data -> onPluginReady(resultCallback, data));
                }
            } else {
                // The flow continues only when that activity returns result code 200. Any other
                // result code ends it without a launch.
                ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class)).compose(LaunchRequestFactory.bindLifecycle(getActivity()))
                        .subscribe(result -> {
                            if (result.resultCode == 200 && resultCallback != null) {
                                resultCallback.onResult("", 200);
                            }
                        });
            }
        }
    }

    /**
     * The presenter callbacks from here down to onReloadStarting have empty bodies. The list is
     * filled only by loadData and the upload listener.
     */
    @Override
    public void onAppsLoaded(List<GameModel> appModels) {

    }

    @Override
    public void onLocalAppsLoaded(List<AppInstallInfo> appInfoLites) {

    }

    @Override
    public void onLaunch() {

    }

    @Override
    public void onAppClicked(GameModel data) {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onLoadFailed(Throwable err) {

    }

    @Override
    public void onAppUpdated(GameModel model) {

    }

    @Override
    public void onAppRemoved(GameModel model) {

    }

    @Override
    public void onCancelled() {

    }

    public void onLoadStarted() {

    }

    public void onLoadFinished() {

    }

    @Override
    public void onReloadStarting() {

    }


    @Override
    public void attachPresenter(AppListContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * isReadDBData is true only on the first load. The reload after an upload batch passes false,
     * so the rows already on screen, including those added from progress events, are kept.
     */
    private void loadData(boolean isReadDBData) {
        if (isReadDBData) {
            // Reads every stored upload record. They replace the adapter items only when at least
            // one exists, and in that case the loading view is hidden.
            List<NetdiskUploadLocalRecode> models = new com.activeandroid.query.Select().from(NetdiskUploadLocalRecode.class).execute();
            if (models != null && models.size() > 0) {
                adapter.setItems(models);
                defaultLoadingView.setVisible(View.GONE);
            }
        }

        Map<String, Object> params = new LinkedHashMap<>();
        // Assumes a logged-in user, because getUser() is dereferenced directly.
        params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        OkhttpRequestUtil.postRequest(mActivity, ServiceInterface.disk_ual, params, new JsonResponseCallback<NetDiskInfoBean>(mActivity, NetDiskInfoBean.class) {
            @Override
            public void onFailure(int errorType, String errorMsg) {
                // Only shows a toast. The loading or empty view stays as it was.
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onNoData(int errorType, String errorMsg) {
                // Shows the empty view only when no local record rows exist either.
                if (adapter.getItems().size() == 0) {
                    showEmptyView();
                } else {
                    defaultLoadingView.setVisible(View.GONE);
                }
            }

            @Override
            public void onSuccess(NetDiskInfoBean response, int id) {
                // This is the adapter's own backing list, edited in place, which is why
                // notifyDataSetChanged is called at the end.
                List<?> datas = adapter.getItems();
                // Remote entries already listed are dropped so that a reload replaces them.
                Iterator<?> itemIterator = datas.iterator();
                while (itemIterator.hasNext()) {
                    if (itemIterator.next() instanceof NetDiskInfoBean.ApKinfo) {
                        itemIterator.remove();
                    }
                }
                // For each local record, remote entries with the same md5 are removed from the
                // response. Example: a local record with md5 A and a response of [A, B] leaves
                // only B to add. getFile_md5 is called on every remote entry, so each must have a
                // value.
                List<NetDiskInfoBean.ApKinfo> list = response.getList();
                for (Object data : datas) {
                    if (data instanceof NetdiskUploadLocalRecode) {
                        NetdiskUploadLocalRecode record = (NetdiskUploadLocalRecode) data;
                        if (list != null) {
                            Iterator<NetDiskInfoBean.ApKinfo> infoIterator = list.iterator();
                            while (infoIterator.hasNext()) {
                                NetDiskInfoBean.ApKinfo apKinfo = infoIterator.next();
                                if (apKinfo.getFile_md5().equals(record.getFileMd5())) {
                                    infoIterator.remove();
                                }
                            }
                        }
                    }
                }
                defaultLoadingView.setVisible(View.GONE);
                // When local rows exist, the remote entries are appended after them, so uploads
                // stay at the top of the list.
                if (adapter.getItemCount() == 0) {
                    adapter.setItems(response.getList());
                } else {
                    adapter.addItems(response.getList());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The first call also registers uiListener with the virtual-space core. Later calls just show
     * the same dialog again, so the listener is registered only once.
     */
    @Override
    public void onLaunchStarting() {
        if (progressDialog == null) {
            BlackBoxCore.get().addlistener(uiListener);
            progressDialog = DialogHelper.showAppStartWaitDialog(mActivity);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Maps the remote entry onto a GameDetailBean, and a file type containing "xapk" selects
     * package type 4. A file already downloaded is installed at once. Otherwise a download starts
     * and downloadListener.onComplete installs the file when it finishes.
     */
    public void downloadGame(int adScenario, NetDiskInfoBean.ApKinfo data) {
        GameDetailBean gameDetailBean = new GameDetailBean();
        gameDetailBean.setBlackStart(false);
        gameDetailBean.setApk_name(data.getApk_name());
        gameDetailBean.setDownurl(data.getDown_url());
        gameDetailBean.setArch(data.getCpu_arch());
        gameDetailBean.setName(data.getApp_name());
        gameDetailBean.setLlLogo(data.getApp_icon());
        if (data.getFile_type().contains("xapk")) {
            gameDetailBean.setPkg_type(4);
        }
        GameDownloadBean downloadBean = new GameDownloadBean(gameDetailBean);
        if (isPluginInstalled(gameDetailBean)) {
            int pkgType = gameDetailBean.getPkg_type();
            // Types 3 and 4 use the xapk installer and path, and all other types use the plain APK
            // path.
            if (pkgType == 3 || pkgType == 4) {
                AppUtils.installXapk(mActivity, FileBlockDownloadTask.getLocalXapkPath(gameDetailBean.getApk_name()));
            } else {
                io.melrevan.virtualapp.utils.AppUtils.installApp(FileBlockDownloadTask.getLocalApkPath(gameDetailBean.getApk_name()));
            }
            return;
        }
        if (FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH) || PreferenceHelper.getInstance().getBoolean("sw_user_open_name", false)) {
            FeDownloadManager.getInstance().startGameDownload(downloadBean);
        } else {
            FeDownloadManager.getInstance().startGameDownload(downloadBean);
        }
    }

    /**
     * True only when the download status for this name with type 2 is 10 and the expected local
     * file exists, so a file deleted after finishing is downloaded again.
     */
    private boolean isPluginInstalled(GameDetailBean gameDetailBean) {
        int status = DownloadStatusUtils.getStatus(gameDetailBean.getApk_name(), 2);
        String filePath;
        int pkgType = gameDetailBean.getPkg_type();
        if (pkgType == 4 || pkgType == 3) {
            filePath = FileBlockDownloadTask.getLocalXapkPath(gameDetailBean.getApk_name());
        } else {
            filePath = FileBlockDownloadTask.getLocalApkPath(gameDetailBean.getApk_name());
        }
        return status == 10 && FileUtils.isFileExists(filePath);
    }

    /**
     * Below API 30 this checks WRITE_EXTERNAL_STORAGE, and from API 30 it checks all-files access.
     * With access, it opens the picker with request code 5, handled in onActivityResult. Without
     * it, a permission dialog leads to requestManageFiles.
     */
    private void requestStoragePermission(View view) {

        RxPermissions rxPermission = new RxPermissions(getActivity());
        int sdkInt = Build.VERSION.SDK_INT;
        if ((sdkInt < 30 && rxPermission.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) || (sdkInt >= 30 && Environment.isExternalStorageManager())) {
            startActivityForResult(new Intent(getContext(), LocalGameListActivity.class), 5);
        } else {
            DialogHelper.showDefaultPermissionDialog(mActivity, (data, id) -> requestManageFiles(rxPermission, data, id));
        }
    }

    /**
     * Runs after the user returns from the all-files-access settings screen and checks the
     * permission again, because the settings activity's result code does not say whether it was
     * granted.
     */
    private void onPermissionResult(ActivityResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            startActivityForResult(new Intent(getContext(), LocalGameListActivity.class), 5);
        } else {
            DialogHelper.showEmptySavePermissionDialog(mActivity, (data, id) -> {
                // Only code 200 from the denied dialog opens the app's settings.
                if (id == 200) {
                    PermissionUtils.launchAppDetailsSettings();
                }
            });
        }
    }

    /**
     * Below Android 11 this asks for the runtime permission and opens the picker once it is
     * granted. From Android 11 it opens the system all-files-access screen through
     * permissionLauncher, whose result goes to onPermissionResult.
     */
    private void requestManageFiles(RxPermissions rxPermission, Object obj, int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            rxPermission.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(LaunchRequestFactory.bindLifecycle(getActivity()))
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // When permission is refused, a dialog is shown. Its code 200 opens
                            // the app's system settings page.
                            if (permission.granted) {
                                startActivityForResult(new Intent(getContext(), LocalGameListActivity.class), 5);
                            } else {
                                DialogHelper.showEmptySavePermissionDialog(mActivity, (result, code) -> {
                                    if (code == 200) {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                });
                            }
                        }
                    });
        } else {
            Intent localIntent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
            permissionLauncher.launch(localIntent);
        }
    }

    /**
     * Routes either to the plugin launcher or to the presenter. In the second case, an app with no
     * base APK directory in the virtual space gets its version code synced from the package
     * manager. If that package cannot be found, a toast is shown and the launch stops.
     */
    private void startGame(GameModel gameModel) {
        if (ArchInfoManager.getInstance().needsPluginLaunch(gameModel.is64Bit)) {
            launchGameWithPlugin(gameModel);
        } else {
            // 更新版本号
            if (!BEnvironment.getBaseApkDir(gameModel.getPackageName()).exists()) {
                try {
                    PackageInfo packageInfo = BlackBoxCore.getPackageManager().getPackageInfo(gameModel.getPackageName(), PackageManager.GET_META_DATA);
                    if (packageInfo != null) {
                        if (packageInfo.versionCode != gameModel.versionCode) {
                            gameModel.versionCode = packageInfo.versionCode;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.show("手机上《" + gameModel.getName() + "》应用可能卸载了！");
                    return;
                }
            }
            // These cross-process flags are written before showAppDetails so that the launched
            // process can read them.
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
            // 游戏的id
            MultiProcessSp.getInstance().putString("game_plugin_id", gameModel.getPackageName().hashCode() + "");
            // The click time is stored on the model before the clone record is updated by time.
            gameModel.time = System.currentTimeMillis();// 点击时间
            LocalCloneDbManager.getInstance().removeCloneGameByTime(gameModel);
            presenter.showAppDetails(gameModel);

        }
    }

    /**
     * The storage type passed to launchGame is "local_apk" when the base APK directory exists and
     * "local_clone" otherwise. If arch info is null, the game launches only when the helper
     * package is installed, and otherwise nothing happens.
     */
    private void launchGameWithPlugin(GameModel gameModel) {
        String storageType = BEnvironment.getBaseApkDir(gameModel.getPackageName()).exists()
                ? "local_apk"
                : "local_clone";
        ArchInfoManager.getInstance().requestArchInfo(getContext(), new virtualapp.mvp.ResultCallback<ArchInfoBean>() {

            // The loading dialog is created in onSubscribe and dismissed on either completion or
            // error. On completion the downloaded file is installed as an APK instead of the game
            // being launched.
            private void startDownload(Object obj, int id) {
                ArchInfoManager.getInstance().downloadPlugin(new DownloadCallback() {
                    private Dialog loadingDialog;

                    @Override
                    public void onNext(DownloadInfo downloadInfo) {
                        super.onNext(downloadInfo);
                    }

                    @Override
                    public void onComplete() {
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
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loadingDialog = DialogHelper.createPluginLaunchWaitDialog(getContext());
                    }
                });
            }

            @Override
            public void onResult(ArchInfoBean data) {
                if (data != null) {
                    // When an update is needed, the dialog's code 199 launches with the current
                    // plugin. Any other code downloads the plugin.
                    if (ArchInfoManager.getInstance().needsPluginUpdate(data)) {
                        // The dialog action downloads and installs the plugin instead of launching
                        // the game, unless an optional update is declined (199).
                        DialogHelper.showPluginUpdateDialog(getContext(), data, (obj, id) -> {
                            if (id == 199) {
                                ArchInfoManager.getInstance().launchGame(getContext(), gameModel.getPackageName().hashCode(),
                                        gameModel.getPackageName(), storageType, "");
                                return;
                            }
                            startDownload(obj, id);
                        });
                    } else {
                        String noticeRequestCode = "";
                        ArchInfoManager.getInstance().launchGame(getContext(), gameModel.getPackageName().hashCode(),
                                gameModel.getPackageName(), storageType, noticeRequestCode);
                    }
                } else {
                    if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.calromex.zhushou")) {
                        String noticeRequestCode = "";
                        ArchInfoManager.getInstance().launchGame(getContext(), gameModel.getPackageName().hashCode(),
                                gameModel.getPackageName(), storageType, noticeRequestCode);
                    }
                }
            }
        });
    }

    /**
     * 插件安装回调
     */
    private void onPluginReady(ResultCallback resultCallback, ArchInfoBean data) {
        if (data != null) {
            if (ArchInfoManager.getInstance().needsPluginUpdate(data)) {
                resultCallback.onResult("", 200);
            } else {
                ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class)).compose(LaunchRequestFactory.bindLifecycle(getActivity()))
                        .subscribe(result -> {
                            if (result.resultCode == 200 && resultCallback != null) {
                                resultCallback.onResult("", 200);
                            }
                        });
            }
        } else {
            ActivityResultHelper.startForResult(getFragmentManager(), new Intent(mActivity, GreenSpaceAdActivity.class)).compose(LaunchRequestFactory.bindLifecycle(getActivity()))
                    .subscribe(result -> {
                        if (result.resultCode == 200 && resultCallback != null) {
                            resultCallback.onResult("", 200);
                        }
                    });
        }
    }

    /**
     * Entry point after the plugin tip dialog is confirmed: first the plugin check, then settings
     * and launch.
     */
    private void startPluginFlow(GameModel gameModel) {
        checkPluginDownload(gameModel.is64Bit, (data, id) -> launchAfterPlugin(gameModel, data, id));
    }

    /**
     * Whichever thread the checker calls back on, prepareGameSettings runs on the UI thread, and
     * the data and id it received are not used.
     */
    private void launchAfterPlugin(GameModel gameModel, Object data, int id) {
        ThreadUtils.runOnUiThread(() -> prepareGameSettings(gameModel));
    }

    /**
     * Only code 200 from the confirm dialog deletes anything. The download of type 2 is marked
     * waiting and cancelled before the files go. The local file is removed right away without
     * waiting for the server, and a file type containing "xap" selects the xapk path.
     */
    private void onDeleteConfirmed(NetDiskInfoBean.ApKinfo data, int position, Object obj, int id) {
        if (id == 200) {
            FeDownloadManager.getInstance().markWaiting(data.getApk_name(), 2);
            FeDownloadManager.getInstance().cancelDownloadTask(data.getApk_name(), 2);
            deleteRemoteFile(data, position);
            FileUtils.delete(data.getFile_type().contains("xap") ? FileBlockDownloadTask.getLocalXapkPath(data.getApk_name()) : FileBlockDownloadTask.getLocalApkPath(data.getApk_name()));
        }
    }

    /**
     * On success the row at the position captured when the menu opened is removed. When that
     * leaves the list empty, the empty view is shown.
     */
    private void deleteRemoteFile(NetDiskInfoBean.ApKinfo data, int position) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("file_id", data.getFile_id());
        params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        OkhttpRequestUtil.postRequest(mActivity, ServiceInterface.disk_df, params, new JsonResponseCallback<String>(mActivity, String.class) {
            @Override
            public void onFailure(int errorType, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onNoData(int errorType, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(String response, int id) {
                ToastUtil.show("删除成功");
                List<?> datas = adapter.getItems();
                datas.remove(position);
                adapter.notifyItemRemoved(position);
                if (datas.size() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * The clicked view in the dialog carries an OrderFilterItem tag, and onItemAction reads its
     * type.
     */
    private void showItemMenu(NetDiskInfoBean.ApKinfo data, int position) {
        new NetdiskMoreDialog(mActivity, 1, view -> onItemAction(data, position, view));
    }

    /**
     * Type 0 opens the tip dialog for an app installed in the virtual space for user 0. Type 1
     * launches the app already installed on the device, or otherwise downloads and installs it.
     * Type 2 asks before deleting.
     */
    private void onItemAction(NetDiskInfoBean.ApKinfo data, int position, View view) {
        OrderFilterItem filterItem = (OrderFilterItem) view.getTag();
        if (filterItem.getType() == 0) {
            if (BlackBoxCore.get().isInstalled(data.getApk_name(), 0)) {
                InstalledAppInfo installedAppInfo = BlackBoxCore.get().getInstalledAppInfo(data.getApk_name(), 0);
                showPluginTip(new InstalledTask(mActivity, installedAppInfo));
            } else {
                ToastUtil.show("请先添加到绿色空间再启动“" + data.getApp_name() + "“");
            }
        } else if (filterItem.getType() == 1) {
            if (com.blankj.utilcode.util.AppUtils.isAppInstalled(data.getApk_name())) {
                com.blankj.utilcode.util.AppUtils.launchApp(data.getApk_name());
            } else {
                // Marks the row as downloading and refreshes it, so the row shows the new state
                // before the download starts.
                data.setDowning(true);
                adapter.notifyItemChanged(position);
                downloadGame(3, data);
            }
        } else if (filterItem.getType() == 2) {
            DialogHelper.showTwoButtonDialog(mActivity, "删除后不可恢复，是否继续删除？", "删除", "取消", (result, code) -> onDeleteConfirmed(data, position, result, code));
        }
    }

    /**
     * Writes the per-game switches to multi-process preferences before startGame, so the game's
     * process sees them. The stored IP setting is parsed from JSON only when the string is
     * non-empty. The network settings view is shown when there is no setting or its
     * open_unnet_start is 0.
     */
    private void prepareGameSettings(GameModel gameModel) {
        String id = MultiProcessSp.getInstance().getString("ip_setting", "");
        HoverIpSettingBean hoverIpSettingBean = null;
        if (!TextUtils.isEmpty(id)) {
            hoverIpSettingBean = new Gson().fromJson(id, HoverIpSettingBean.class);
        }

        // 游戏的id
        MultiProcessSp.getInstance().putString("game_plugin_id", gameModel.getPackageName().hashCode() + "");

        MultiProcessSp.getInstance().putBoolean("speed_toggle", GamePluginConfigManager.getInstance().getSpeedState(gameModel.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("click_toggle", GamePluginConfigManager.getInstance().getSpeedState(gameModel.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("value_toggle", GamePluginConfigManager.getInstance().getValueState(gameModel.getPackageName()) == 1);
        MultiProcessSp.getInstance().putBoolean("open_plugin", true);
        MultiProcessSp.getInstance().putBoolean("game_save", false);
        //联网设置
        MultiProcessSp.getInstance().putBoolean("open_network", false);
        MultiProcessSp.getInstance().putBoolean("open_network_setting_view", hoverIpSettingBean == null || hoverIpSettingBean.open_unnet_start == 0);

        startGame(gameModel);
    }

    /**
     * Does nothing while the app is loading or while the tip dialog is already added. Confirming
     * the dialog starts startPluginFlow for this app.
     */
    private void showPluginTip(GameModel gameModel) {
        if (gameModel.isLoading()) {
            return;
        }

        MultiProcessSp.getInstance().putString("game_name", gameModel.getName());
        if (pluginTipDialog == null) {
            pluginTipDialog = new GamePluginTipDialog();
        }
        if (pluginTipDialog.isAdded()) {
            return;
        }
        pluginTipDialog.setGameIcon(gameModel.getIcon());
        GameDetailBean gameDetailBean = new GameDetailBean();
        gameDetailBean.setName(gameModel.getName());
        gameDetailBean.setLlBbh(String.valueOf(gameModel.versionCode));
        gameDetailBean.setSize(AppUtils.getAppSize(getContext(), gameModel.getPackageName()));
        gameDetailBean.setId(gameModel.getPackageName().hashCode());
        gameDetailBean.setApk_name(gameModel.getPackageName());

        pluginTipDialog.setGameInfo(gameDetailBean, () -> {

            startPluginFlow(gameModel);
        }, true, true);
        pluginTipDialog.show(getFragmentManager(), pluginTipDialog.getClass().getSimpleName());
    }

    /**
     * Of all its callbacks, only completion acts: it installs the finished file with the installer
     * that matches the package type.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(GameDownloadBean data, long downloadedLength, long totalLength) {

        }

        @Override
        public void onStart(GameDownloadBean data) {

        }

        @Override
        public void onSpeedChanged(long speed) {

        }

        @Override
        public void onComplete(GameDownloadBean gameDownloadBean, String filePath) {
            //下载完成

            int pkgType = gameDownloadBean.getGameDetailBean().getPkg_type();
            if (pkgType == 3 || pkgType == 4) {
                AppUtils.installXapk(mActivity, filePath);
            } else {
                io.melrevan.virtualapp.utils.AppUtils.installApp(filePath);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onUnzipProgress(GameDownloadBean data, int progress) {

        }

        @Override
        public void onError(int e, String error) {

        }
    };

    @Override
    public void onLoadingDone() {

    }

    /**
     * The download and upload managers outlive the fragment, so every listener this fragment or
     * its view holders registered is removed here. NetdiskUploadManager is cleared of all its
     * listeners, not only the one added here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NetdiskUploadManager.getInstance().clearListeners();
        List<DownloadListener> downloadListeners = gameListDelegate.getViewHolders();
        if (downloadListeners.size() > 0) {
            for (DownloadListener downloadListener : downloadListeners) {
                FeDownloadManager.getInstance().removeListener(downloadListener);
            }
        }
        downloadListeners.clear();
        FeDownloadManager.getInstance().removeListener(downloadListener);
    }


    /**
     * Handles the picker result for request code 5. The picked apps go to the import callback when
     * one is registered, and the loading view is shown when at least one app was picked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (data != null) {
                List selectedPackages = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
                if (selectedPackages != null) {
                    pendingCount = selectedPackages.size();
                    DataCallback<List<AppInfoLite>> listener = AppImportNotifier.getInstance().getCallback();
                    if (listener != null) {
                        listener.onData(selectedPackages);
                    }
                    if (pendingCount > 0) {
                        defaultLoadingView.setVisible(View.VISIBLE);
                        defaultLoadingView.showLoading();
                    }
                }
                // One listener is added for the fragment's lifetime; it is cleared in
                // onDestroy.
                if (!uploadListenerAdded) {
                uploadListenerAdded = true;
                NetdiskUploadManager.getInstance().addListener(new NetdiskUploadListener<NetdiskUploadLocalRecode>() {
                    @Override
                    public void onUploadFinished(NetdiskUploadLocalRecode data, String filePath) {
                        // Posted to the main thread so that pendingCount and the adapter are
                        // changed there. With no batch pending the count is -1, so it never
                        // reaches 0 and no reload happens.
                        recyclerView.post(() -> {
                            pendingCount--;
                            if (pendingCount == 0) {
                                loadData(false);
                                pendingCount = -1;
                            }
                        });
                    }

                    @Override
                    public void onProgress(NetdiskUploadLocalRecode data, long progress, long total) {
                        // Posted so the adapter is changed on the main thread.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first progress event for each record adds a row.
                                // This relies on the record's equals.
                                if (!uploadRecords.contains(data)) {
                                    uploadRecords.add(data);
                                    adapter.addItem(data);
                                    defaultLoadingView.setVisible(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(NetdiskUploadLocalRecode data, String error) {
                    }
                });
                }
            }
        }
    }

}
