/*
 * Drives a game's download, install and launch controls on a detail screen: a single start button,
 * a two-button row, and a progress bar with a state text. setData binds a GameDetailBean and
 * derives labels from the stored status of one of two download records per package (key 1 when
 * isBlackStart is true, else key 2), and from the virtual and system install state. Taps pass
 * through checkAndRequestPermissions and requestPermissions to a result code, which the confirmed
 * handlers turn into a download, install or launch. FeDownloadManager callbacks arrive only while
 * the view is attached; they post UI updates and route finished downloads to
 * handleDownloadComplete.
 */
package io.melrevan.virtualapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.google.gson.Gson;
import com.io.virtual.models.GameModel;
import com.calromex.yunyou.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.xmbz.base.okhttp.download.DownloadInfo;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.LaunchRequestFactory;
import com.xmbz.base.utils.RxSchedulerTransformer;

import toast.window.ToastUtil;
import app.install.InstallContract;
import app.install.loader.AppInfoCache;

import io.reactivex.disposables.Disposable;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.anim.ProgressAnimator;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HoverConfig;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.bean.event.CloudGameQueueingEvent;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.html.H5GameActivity;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.RecommendReplaceManager;
import io.melrevan.virtualapp.manager.DeepLinkManager;
import io.melrevan.virtualapp.manager.RewardAdManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.GameLaunchHelper;
import io.melrevan.virtualapp.manager.DownloadRecordManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.GameGimManager;
import io.melrevan.virtualapp.manager.LemuroidManager;
import io.melrevan.virtualapp.translate.TranslateConfig;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.GameIdCache;
import io.melrevan.virtualapp.utils.ApkCopyHelper;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.ApkInstallTask;
import io.melrevan.virtualapp.utils.AssocGameCache;
import io.melrevan.virtualapp.utils.FormatUtils;
import io.melrevan.virtualapp.utils.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.utils.ClassUtils;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

/**
 * 自定义View
 */

public class DownloadProgressView extends FrameLayout implements DownloadListener, DownloadRecordManager.PackageListener {

    private static final String TAG = "DownloadProgressView";


    /**
     * Process-wide FeDownloadManager instance taken in initViews. The view registers as a listener
     * in onAttachedToWindow and is removed in onDetachedFromWindow, so download callbacks reach it
     * only while it is attached. The same instance starts downloads and marks them waiting.
     */
    private FeDownloadManager downloadManager;
    /**
     * The construction context. It is later cast to AppCompatActivity, Activity and
     * GameDetailActivity on different paths, so every branch runs without a ClassCastException
     * only when the view is inflated in a GameDetailActivity.
     */
    private Context context;
    /**
     * The main and left buttons set startClicked and the right button clears it;
     * checkAndRequestPermissions reads it to decide whether the same-package prompt may appear.
     * hasUpdate marks a remote version newer than the virtual install and turns start taps into a
     * fresh key-1 download. needsUpdate marks an older system install and sends taps through
     * checkSignatureAndInstall; onPackageChanged clears it.
     */
    private boolean startClicked = false, hasUpdate = false, needsUpdate = false;
    /**
     * Shows the formatted progress, "继续" after a pause, unzip progress or an error text. Tapping
     * it pauses or resumes, as a tap on the progress bar does.
     */
    public TextView downStateText;
    /**
     * startButton serves the single-button layout. leftStartButton and rightStartButton form the
     * row used when appStart is 3 or when a cloud game starts from the right button, and
     * updateButtonLayout can swap their order.
     */
    private StrokeTextView startButton, leftStartButton, rightStartButton;
    private ImageView closeButton;
    private View dividerView;
    /**
     * downStateGroup holds the two-button row; downloadGroup holds the progress bar, the state
     * text and the close button. Most state changes toggle these two groups and startButton so
     * that one mode shows at a time.
     */
    private Group downStateGroup, downloadGroup;
    private ConstraintLayout contentLayout;
    /**
     * Computed in updateStartButtonText. It is true when a cloud game's appStart is not 1, which
     * puts the cloud start and queue labels on startButton; false puts them on rightStartButton
     * and turns on the swapped layout in setData.
     */
    private boolean cloudStartOnMain;
    private GameDetailBean gameDetail;
    /**
     * Package name copied in setData. The taps for WxGameManager types and for games with a
     * getQq_appid value later overwrite gameDetail's apk name with that id, while this copy keeps
     * the first value for isSameGame and the virtual-environment file paths.
     */
    private String apkName;
    /**
     * True when downloadPosition is 2 or a cloud game starts from the right button. setData then
     * calls updateButtonLayout, and several completion paths use this flag to pick which button
     * gets the local-start background.
     */
    private boolean useLeftLayout;
    private boolean isCloudGame;
    private boolean isLemuroidGame;
    /**
     * Set to true in onStart and to false in onComplete, only for games where isLemuroidGame is
     * true.
     */
    private boolean lemuroidPending;

    /**
     * Set when the file from ArchInfoManager.downloadPlugin in onPluginStateResult is a valid APK
     * and is handed to AppUtils.installApk. It is read through getStartInstallZhoushou and can be
     * reset through its setter.
     */
    private boolean startInstallZhoushou;
    /**
     * Set to true when a downloadCore callback reports success.
     */
    private boolean coreDownloaded;
    /**
     * Set when a Lemuroid game finishes downloading while its core or plugin download for that
     * game id is still running. The success callbacks in downloadResourceCores and
     * startCoreDownloads then launch gameDetail whenever this flag is true.
     */
    private boolean pendingLaunch;
    private boolean pendingFlag;

    private boolean installRequested;

    /**
     * Any tap on a bound view sets it. Its value goes to RecommendReplaceManager.markUnoperated
     * when the view leaves the window.
     */
    private boolean hasClicked;

    /**
     * Public so callers can read or drive the bar. clickInstallIfReady performs a click on it,
     * which takes the same pause-or-resume path as a user tap.
     */
    public ProgressBar downloadProgress;
    /**
     * Built in setData by AppUtils.getRequestParams. It is passed to every
     * ArchInfoManager.launchGame call in this class, and startGameLaunch stores it in
     * MultiProcessSp as "request_params".
     */
    private String requestParams;
    /**
     * Bound to the host activity in initViews. requestPermissions checks WRITE_EXTERNAL_STORAGE
     * through it, and requestStoragePermission asks for that permission.
     */
    private RxPermissions permissions;


    /**
     * Presenter of installHelper. Each setData rebuilds both from this view's game.
     * handleDownloadComplete and installApk install through the presenter and startGameLaunch
     * launches through it, so setData must run first.
     */
    private InstallContract.InstallPresenter appInstaller;
    private ApkInstallTask installHelper;
    /**
     * Set when the user pauses through the close button or the state text. It keeps late progress
     * callbacks from overwriting "继续" and from reopening the download group. Only
     * onStart clears it.
     */
    private boolean suppressProgress;

    /**
     * Resource ids and color read in readAttributes. When an attribute is absent, the ids stay 0,
     * except the play and pause icons, which fall back to the platform media icons.
     */
    private int buttonBgRes;
    private int progressDrawableRes;
    private int playIconRes;
    private int pauseIconRes;
    private int progressColor;

    /**
     * Labels that the click handlers also compare by text equality. For example,
     * onRightStartConfirmed branches on whether rightStartButton shows openLocalText or
     * downloadGameText, so editing a value changes routing as well as display. downloadText and
     * downloadGameText hold the same string.
     */
    private final String openLocalText = "本地打开";
    private final String downloadText = "下载游戏";
    private final String downloadGameText = "下载游戏";
    private final String updateLocalText = "更新本地游戏";
    private final String queuingText = "游戏排队中";
    private final String startGameText = "启动游戏";

    /**
     * Set through setInstallStateLinstener. onComplete passes it the finished file path before any
     * UI work is posted.
     */
    private InstallStateListener installStateListener;


    /**
     * Replays a start tap in code. Game type 3 or appStart 12 goes straight to launchGame.
     * appStart 3 sends the tap to rightStartButton when useLeftLayout is true and to
     * leftStartButton otherwise, and anything else taps startButton. With no bound game nothing
     * happens.
     */
    private void performStartClick() {
        if (gameDetail != null) {
            if (gameDetail.getGameType() == 3 || gameDetail.getAppStart() == 12) {
                launchGame();
            } else if (gameDetail.getAppStart() == 3) {
                if (useLeftLayout) {
                    clickListener.onClick(rightStartButton);
                } else {
                    clickListener.onClick(leftStartButton);
                }
            } else {
                clickListener.onClick(startButton);
            }
        }
    }

    /**
     * Sends a tap on startButton through clickListener, which returns at once if no game is bound.
     */
    private void clickStartButton() {
        clickListener.onClick(startButton);
    }


    /**
     * Updates the cloud start label from a queue event; non-cloud games ignore the event. Type 293
     * shows the queueing label, and types 291, 292 and 294 restore the start label; any other type
     * changes nothing. The label goes on startButton when cloudStartOnMain is true, otherwise on
     * rightStartButton.
     */
    public void onCloudQueueEvent(CloudGameQueueingEvent event) {
        if (isCloudGame) {
            if (event.getType() == 291) {
                if (cloudStartOnMain) {
                    startButton.setText(startGameText);
                } else {
                    rightStartButton.setText(startGameText);
                }
            } else if (event.getType() == 292) {
                if (cloudStartOnMain) {
                    startButton.setText(startGameText);
                } else {
                    rightStartButton.setText(startGameText);
                }
            } else if (event.getType() == 293) {
                if (cloudStartOnMain) {
                    startButton.setText(queuingText);
                } else {
                    rightStartButton.setText(queuingText);
                }
            } else if (event.getType() == 294) {
                if (cloudStartOnMain) {
                    startButton.setText(startGameText);
                } else {
                    rightStartButton.setText(startGameText);
                }
            }
        }
    }

    /**
     * Pauses this view's game download if it is running (status 14), as a tap on the progress
     * does; otherwise nothing happens.
     */
    public void pauseDownload() {
        if (gameDetail == null) {
            return;
        }
        // Key 1 addresses the record used when isBlackStart is true and key 2 the other one. This
        // view makes the same choice wherever it reads a status or marks a download waiting.
        int key = gameDetail.isBlackStart() ? 1 : 2;
        if (DownloadStatusUtils.getStatus(gameDetail.getApk_name(), key) == 14) {
            // Same steps as the pause branch in clickListener: clear the ad-over flag, block late
            // progress text, show "继续", then mark the record waiting.
            RewardAdManager.getInstance().setAdOver(false);
            suppressProgress = true;
            downStateText.setText("继续");
            downloadManager.markWaiting(gameDetail.getApk_name(), key);
        }
    }

    /**
     * Stops download callbacks to this view. onDetachedFromWindow calls it as well, and
     * onAttachedToWindow registers the view again.
     */
    public void unregisterListener() {
        if (downloadManager != null) {
            downloadManager.removeListener(this);
        }
    }

    /**
     * Posts the replay to startButton's message queue, so it runs after work already queued on the
     * UI thread instead of inside the caller.
     */
    public void postStartClick() {
        startButton.post(() -> performStartClick());
    }

    /**
     * Same deferral as postStartClick, but it always targets startButton.
     */
    public void postClickStart() {
        startButton.post(() -> clickStartButton());
    }

    /**
     * Starts the game inside the virtual environment and skips one hard-coded package. If the base
     * APK directory exists, ArchInfoManager launches it as "line_apk". Otherwise the progress
     * layout is shown, the key-1 record is chosen and a download starts. gameDetail must already
     * be bound.
     */
    public void startLocalGame() {
        if (!"com.calromex.zhushou".equals(gameDetail.getApk_name())) {
            if (BEnvironment.getBaseApkDir(gameDetail.getApk_name()).exists()) {
                // The start time and plugin id go into MultiProcessSp before the launch, as before
                // every ArchInfoManager.launchGame call in this class.
                MultiProcessSp.getInstance()
                    .putLong("GAME_START_TIME", System.currentTimeMillis());
                MultiProcessSp.getInstance().putString("game_plugin_id",
                    String.valueOf(gameDetail.getGameId()));
                ArchInfoManager.getInstance()
                    .launchGame(context, gameDetail.getId(),
                        gameDetail.getApk_name(),
                        "line_apk",
                        requestParams);
            } else {
                startButton.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                gameDetail.setBlackStart(true);
                startDownloadFlow();
            }
        }
    }

    /**
     * Runs the pre-launch prompts before the permission check; a null callback ends the call. An
     * associated game whose id is not in AssocGameCache gets a prompt handled by onAssocConfirmed.
     * A same-package game gets the delete prompt handled by onDeleteConfirmed, but only when a
     * main or left tap set startClicked and appStart is not 2. Every route reaches
     * requestPermissions unless the associated game is opened.
     */
    public void checkAndRequestPermissions(ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (gameDetail != null && gameDetail.getAssocId() != 0
            && !AssocGameCache.contains(String.valueOf(gameDetail.getId()))) {
            DialogHelper.showCustomButtonTitleDialog(getContext(), "温馨提示", gameDetail.getAssocPrompt(), "取消", "去看看",
                (r, c) -> onAssocConfirmed(callback, r, c));
            return;
        }

        // The right button clears startClicked, so taps there never see the same-package prompt.
        if (startClicked && gameDetail != null
            && gameDetail.getAppStart() != 2) {
            if (gameDetail.isSamePackageNameGame()) {
                DialogHelper.showCustomButtonTitleDialog(context, "温馨提示",
                    context.getString(R.string.same_package_name_download_tip), "直接启动",
                    "删除并启动",
                    (r, c) -> onDeleteConfirmed(callback, r, c));
                return;
            }
        }
        requestPermissions(callback);
    }


    public DownloadProgressView(@NonNull Context context) {
        this(context, null);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Shared constructor that the two shorter constructors delegate to.
     */
    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflation because initViews applies progressDrawableRes to
        // the progress bar.
        readAttributes(attrs);
        initViews(context);
        // The view stays hidden until setData binds a non-null game.
        setVisibility(GONE);
    }

    /**
     * Replaces any earlier listener, including with null.
     */
    public void setInstallStateLinstener(InstallStateListener installStateLinstener) {
        installStateListener = installStateLinstener;
    }

    public void setStartInstallZhoushou(boolean startInstallZhoushou) {
        this.startInstallZhoushou = startInstallZhoushou;
    }


    /**
     * Reads the DownloadProgressView styleable by index: 4 is the button background, 3 the
     * progress drawable, 0 the play icon, 1 the pause icon and 2 the progress color. A missing
     * resource reads as -1 and leaves the field at its default, and the color falls back to the
     * constant given. The array is recycled after the last read.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getResources()
            .obtainAttributes(attrs, com.calromex.virtual.R.styleable.DownloadProgressView);
        int id = array.getResourceId(4, -1);
        if (id != -1) {
            buttonBgRes = id;
        }

        int id1 = array.getResourceId(3, -1);
        if (id1 != -1) {
            progressDrawableRes = id1;
        }

        playIconRes = android.R.drawable.ic_media_play;
        int id2 = array.getResourceId(0, -1);
        if (id2 != -1) {
            playIconRes = id2;
        }

        pauseIconRes = android.R.drawable.ic_media_pause;
        int id3 = array.getResourceId(1, -1);
        if (id3 != -1) {
            pauseIconRes = id3;
        }

        progressColor = array.getColor(2, 0xFFFEDA43);
        array.recycle();
    }

    /**
     * Inflates the layout into this view and caches its children. All six clickable children get
     * the one shared clickListener, which switches on view id. The close button starts hidden, and
     * the RxPermissions cast requires an AppCompatActivity context.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context)
            .inflate(R.layout.game_detail_download_progress_view, this);
        downStateText = rootView.findViewById(R.id.tv_down_state);
        startButton = rootView.findViewById(R.id.tv_start);
        leftStartButton = rootView.findViewById(R.id.tv_start_game_left);
        downloadProgress = rootView.findViewById(R.id.progressBar);
        downStateGroup = rootView.findViewById(R.id.down_state_group);
        downloadGroup = rootView.findViewById(R.id.down_load_group);
        rightStartButton = rootView.findViewById(R.id.tv_start_game_right);
        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setVisibility(View.GONE);
        dividerView = rootView.findViewById(R.id.view_divider);
        contentLayout = rootView.findViewById(R.id.cl_content);

        startButton.setClickable(true);
        downloadProgress.setOnClickListener(clickListener);
        leftStartButton.setOnClickListener(clickListener);
        rightStartButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        downStateText.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);

        // Uses progressDrawableRes from readAttributes, which is why the constructor reads
        // attributes first.
        downloadProgress.setProgressDrawable(context.getDrawable(progressDrawableRes));
        downloadManager = FeDownloadManager.getInstance();
        permissions = new RxPermissions((AppCompatActivity) this.context);
    }

    /**
     * Stores the game's name, icon and inside-ad flag in MultiProcessSp. When the "open_plugin"
     * flag is on or the game supports saves, the hover config file is written on
     * BackgroundExecutor instead of the calling thread. A null bean writes nothing.
     */
    private void saveGamePrefs(GameDetailBean bean) {
        if (bean == null) {
            return;
        }
        boolean isXp = MultiProcessSp.getInstance()
            .getBoolean("open_plugin", false);

        MultiProcessSp.getInstance()
            .putString("game_name", bean.getName());
        MultiProcessSp.getInstance()
            .putString("game_icon", bean.getLlLogo());
        MultiProcessSp.getInstance()
            .putBoolean("googl_ad_game", bean.getInside_ad_gamme());

        if (isXp || bean.getSaveSupport()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    writeHoverConfig(bean);
                }
            });
        }
    }

    /**
     * Serializes a freshly set HoverConfig with Gson and writes it as UTF-8 to the per-game file
     * from BEnvironment, creating the parent folders first. Every exception is printed and
     * swallowed, so the caller never sees a failed write.
     */
    private void writeHoverConfig(GameDetailBean bean) {
        HoverConfig hoverConfig = new HoverConfig();
        hoverConfig.setConfig();
        String json = new Gson().toJson(hoverConfig);
        try {
            File file = BEnvironment.getHoverConfigFile(bean.getGameId());
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on a finished download. It stores the save flag and drops the cached
     * "last_game_download_info". It then either shows the success dialog and defers to
     * onInstallDialogResult, or decides at once. Lemuroid games launch unless their core or plugin
     * is still downloading. Otherwise the system or the virtual environment installs the file, or
     * it is launched in plugin mode.
     */
    private void handleDownloadComplete(String path, GameDetailBean bean, boolean useDialog) {
        MultiProcessSp.getInstance().putBoolean("game_save", bean.getSaveSupport());
        CacheDiskUtils.getInstance().remove("last_game_download_info");
        if (useDialog) {
            DialogHelper
                .showDownloadSuccessDialog(context, bean.getLlLogo(), bean.getName(),
                    (r, c) -> onInstallDialogResult(bean, path, r, c));
        } else {
            if (bean.isLemuroidGame()) {
                // Resets the key-1 record for the package before the core check.
                DownloadStatusUtils.resetStatus(bean.getApk_name(), 1);
                // Plugin downloads are tracked by ids built from a prefix and the game id. For
                // example, "lemuroid_core_" with game id 42 gives "lemuroid_core_42".
                if (FeDownloadManager.getInstance().isPluginDownloading("lemuroid_core_" + bean.getGameId())
                    || FeDownloadManager.getInstance().isPluginDownloading("lemuroid_plugin_" + bean.getGameId())) {
                    ToastUtil.show("游戏核心文件下载解压中 请稍后再试");
                    // Only the game this view shows is marked. The success callbacks check
                    // pendingLaunch and launch gameDetail, not this bean.
                    if (apkName.equals(bean.getApk_name())) {
                        pendingLaunch = true;
                    }
                } else {
                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, bean, true);
                }
                return;
            }
            // && binds tighter than ||, so appStart 2 always takes the system path and appStart 3
            // takes it only when isBlackStart is false. For example, appStart 3 with isBlackStart
            // true falls to the virtual path in the else branch.
            if (bean.getAppStart() == 2
                || bean.getAppStart() == 3 && !bean.isBlackStart()) {
                installOrOpenGame(path, bean);
            } else {
                // needsPluginLaunch decides from the game's 64-bit flag whether the plugin
                // launcher runs it. Otherwise pkg types 3 and 4 use the ad-gated installApk, and
                // every other type goes straight to the presenter built in setData. saveGamePrefs
                // runs after any of the three.
                if (ArchInfoManager.getInstance().needsPluginLaunch(bean.isIs64Bit())) {
                    launchLineApk(bean);
                } else if (bean.getPkg_type() == 4 || bean.getPkg_type() == 3) {
                    installApk(path);
                } else {
                    appInstaller.installFromFile(path);
                }
                saveGamePrefs(bean);
            }
        }
    }


    /**
     * Starts the Lemuroid downloads for a tap, but only when the core has a name and a URL. With
     * non-empty vendor data, simulator type 4 calls downloadKedamaResource and type 2 calls
     * downloadResource; other types fetch no resource. The core is always requested inside this
     * check, and each success callback launches gameDetail if pendingLaunch was set in the
     * meantime.
     */
    private void downloadResourceCores() {
        GameDetailBean.ResourceVendorCoreBean core = gameDetail.getResourceVendorCore();
        if (core != null && !TextUtils.isEmpty(core.getCoreName()) && !TextUtils
            .isEmpty(core.getDownUrl())) {
            String bios = gameDetail.getResourceVendorOther();
            if (!TextUtils.isEmpty(bios)) {
                if (4 == core.getSimulatorType()) {
                    LemuroidManager.getInstance().downloadKedamaResource(bios, gameDetail.getGameId(), core,
                        new PluginDownloadCallback() {
                            @Override
                            public void onProgress(PluginDownloadBean data) {

                            }

                            @Override
                            public void onSuccess(PluginDownloadBean data) {
                                if (pendingLaunch) {
                                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, gameDetail, true);
                                }
                            }

                            @Override
                            public void onPause() {

                            }
                        });
                } else if (2 == core.getSimulatorType()) {
                    LemuroidManager.getInstance().downloadResource(bios, gameDetail.getGameId(), core,
                        new PluginDownloadCallback() {
                            @Override
                            public void onProgress(PluginDownloadBean data) {

                            }

                            @Override
                            public void onSuccess(PluginDownloadBean data) {
                                if (pendingLaunch) {
                                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, gameDetail, true);
                                }
                            }

                            @Override
                            public void onPause() {

                            }
                        });
                }
            }
            // Requested even when the vendor data is empty, as long as the name and URL checks
            // above passed. Success also sets coreDownloaded.
            LemuroidManager.getInstance().downloadCore(gameDetail.getGameId(), core, new PluginDownloadCallback() {
                @Override
                public void onProgress(PluginDownloadBean data) {

                }

                @Override
                public void onSuccess(PluginDownloadBean data) {
                    coreDownloaded = true;
                    if (pendingLaunch) {
                        LemuroidManager.getInstance().launchGame((AppCompatActivity) context, gameDetail, true);
                    }
                }

                @Override
                public void onPause() {

                }
            });
        }
    }

    /**
     * Prefetch that setData runs for Lemuroid games with a core bean. Simulator type 2 requests
     * the core and the regular resource, type 4 requests only the downloadKedamaResource data, and
     * other types request nothing. Every success callback applies the same pendingLaunch rule as
     * in downloadResourceCores.
     */
    private void startCoreDownloads() {
        if (isLemuroidGame) {
            GameDetailBean.ResourceVendorCoreBean core = gameDetail.getResourceVendorCore();
            if (core != null) {
                String bios = gameDetail.getResourceVendorOther();
                if (gameDetail.getSimulatorType() == 2) {
                    LemuroidManager.getInstance().downloadCore(gameDetail.getGameId(), core,
                        new PluginDownloadCallback() {
                            @Override
                            public void onSuccess(PluginDownloadBean data) {
                                coreDownloaded = true;
                                if (pendingLaunch) {
                                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, gameDetail, true);
                                }
                            }

                            @Override
                            public void onProgress(PluginDownloadBean data) {

                            }

                            @Override
                            public void onPause() {

                            }
                        });
                    LemuroidManager.getInstance().downloadResource(bios, gameDetail.getGameId(), core,
                        new PluginDownloadCallback() {
                            @Override
                            public void onSuccess(PluginDownloadBean data) {
                                if (pendingLaunch) {
                                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, gameDetail, true);
                                }
                            }

                            @Override
                            public void onProgress(PluginDownloadBean data) {

                            }

                            @Override
                            public void onPause() {

                            }
                        });
                } else if (gameDetail.getSimulatorType() == 4) {
                    LemuroidManager.getInstance().downloadKedamaResource(bios, gameDetail.getGameId(), core,
                        new PluginDownloadCallback() {
                            @Override
                            public void onSuccess(PluginDownloadBean data) {
                                if (pendingLaunch) {
                                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, gameDetail, true);
                                }
                            }

                            @Override
                            public void onProgress(PluginDownloadBean data) {

                            }

                            @Override
                            public void onPause() {

                            }
                        });
                }
            }
        }
    }

    /**
     * Starts the download for gameDetail on the key that the caller chose through isBlackStart.
     * Pkg types 3 and 4 need storage access when BuildCompat.isR or ClassUtils.isHarmonyOs is true
     * and isBlackStart is false. Without access, the OBB access request starts and nothing
     * downloads. Other types check the host's dynamic bean for an OBB checksum before choosing
     * between a full and a head download, and the reward-ad state is prepared afterwards.
     */
    private void startDownloadFlow() {
        if (gameDetail.getPkg_type() == 4 || gameDetail.getPkg_type() == 3) {
            if ((BuildCompat.isR()
                || ClassUtils.isHarmonyOs())
                && !gameDetail.isBlackStart()) {
                if (!AppUtils.hasStorageAccess()) {
                    downloadManager.getObbPermissionHelper().requestAccess(gameDetail.getName());
                    return;
                }
            }
            downloadManager.startGameDownload(new GameDownloadBean(gameDetail));
        } else {
            // The cast to GameDetailActivity means this branch runs only inside that activity.
            // Only a non-empty OBB checksum triggers the storage checks.
            if (((GameDetailActivity) context).getGameDynamicBean() != null && !TextUtils
                .isEmpty(((GameDetailActivity) context).getGameDynamicBean().getObb_md5())) {
                if (BuildCompat.isR() || ClassUtils.isHarmonyOs()) {
                    if (!AppUtils.hasStorageAccess()) {
                        downloadManager.getObbPermissionHelper().requestAccess(gameDetail.getName());
                        return;
                    } else {
                        // This is the sibling OBB folder for the game's package. For example, if
                        // getObbDir() is .../Android/obb/<host package>, the path becomes
                        // .../Android/obb/com.example.game. If createOrExistsDir returns false or
                        // throws, the restart dialog is shown and no download starts.
                        String path = BlackBoxCore.getContext().getObbDir().getParentFile()
                            + File.separator + apkName;
                        boolean hasObb = false;
                        try {
                            hasObb = FileUtils.createOrExistsDir(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!hasObb) {
                            DialogHelper.showMenuResultTipNoCancelDialog(context, "查看未获取到您的安装权限, 请您重启乐游后重新下载。",
                                (r, c) -> onKillConfirmed(r, c));
                            return;
                        }
                    }
                }
            }

            // Lemuroid games and games with an H5 link get a full game download. Every other
            // non-XAPK game starts with startHeadDownload.
            if (isLemuroidGame) {
                downloadManager.startGameDownload(new GameDownloadBean(gameDetail));
            } else if (!TextUtils.isEmpty(gameDetail.getH5Link())) {
                downloadManager.startGameDownload(new GameDownloadBean(gameDetail));
            } else {
                downloadManager.startHeadDownload(new GameDownloadBean(gameDetail));
            }
        }
        // Preload runs on every start. The display flag is cleared before a scenario is chosen.
        // Both scenarios act only when the AppConstants.MODULE_DIR_PATH check through
        // FileUtils.isFileExists and the "sw_user_download_name" preference are both false.
        // Otherwise, scenario 2 only marks a pending reward.
        RewardAdManager.getInstance().initAdSdkIfNeeded(context);
        if (RewardAdManager.getInstance().isAdShowEnabled()) {
            RewardAdManager.getInstance().setAdNotShown(false);
            if (RewardAdManager.getInstance().getAdType() == 1 && !FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)
                && !PreferenceHelper.getInstance()
                .getBoolean("sw_user_download_name", false)) {
                // onAdScenarioChanged has an empty body in this class, so scenario 1 does nothing
                // more here unless a subclass overrides it.
                onAdScenarioChanged(1);
            } else if (RewardAdManager.getInstance().getAdType() == 2) {
                if (!FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)
                    && !PreferenceHelper.getInstance()
                    .getBoolean("sw_user_download_name", false)) {
                    RewardAdManager.getInstance().showAdOnLaunch((AppCompatActivity) context, gameDetail.getApk_name(),
                        gameDetail.isBlackStart());
                } else {
                    RewardAdManager.getInstance().setDisplayTimeOver(true);
                }
            }
        }
    }

    /**
     * Checks the installed system copy's signature before a system install. Either the MD5 or the
     * SHA1 digest of the first signature may equal signInfo; for example, a differing MD5 with a
     * SHA1 equal to signInfo still matches. A mismatch on an installed app shows the uninstall
     * prompt, except for one hard-coded package. In every other case the file is installed or a
     * download starts.
     */
    private void checkSignatureAndInstall() {
        Signature[] signatures = com.blankj.utilcode.util.AppUtils.getAppSignatures(gameDetail.getApk_name());
        boolean signMatched;
        if (signatures != null && signatures.length > 0) {
            String md5 = AppUtils.getSignatureDigest(signatures[0], "MD5");
            String sha1 = AppUtils.getSignatureDigest(signatures[0], "SHA1");
            signMatched = !TextUtils.isEmpty(md5) && md5.equals(gameDetail.getSignInfo());
            if (!TextUtils.isEmpty(sha1) && sha1.equals(gameDetail.getSignInfo())) {
                signMatched = true;
            }
        } else {
            signMatched = false;
        }
        // An empty sign info or a game that is not installed locally needs no signature match
        boolean canInstall = TextUtils.isEmpty(gameDetail.getSignInfo())
            || !com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name()) || signMatched;
        if (!canInstall && !"com.calromex.virtual".equals(gameDetail.getApk_name())) {
            DialogHelper.showCustomButtonTitleDialog(getContext(), "温馨提示",
                "检测已安装应用签名不一致, 需卸载已安装版本才能覆盖安装新版本, 卸载重装可能会导致游戏存档数据丢失, 请谨慎操作",
                "取消", "卸载", (r, c) -> onUninstallConfirmed(r, c));
        } else {
            String path = FileBlockDownloadTask.getLocalApkPath(gameDetail.getApk_name());
            // Installing without downloading needs status 10 on the key-2 record plus a valid APK
            // whose archive versionCode equals the remote one. A wrong version resets the record
            // and downloads again.
            if (DownloadStatusUtils.getStatus(gameDetail.getApk_name(), 2) == 10) {
                if (AppUtils.isValidApk(path)
                    && context.getPackageManager().getPackageArchiveInfo(path, 128).versionCode
                    == gameDetail.getVersionCode()) {
                    // When a game gim exists and its install way is 292, ApkCopyHelper copies the
                    // APK under the game id instead of handing it to the system installer.
                    if (GameGimManager.getInstance().getGameGim() != null
                        && GameGimManager.getInstance().getInstallWay() == 292) {
                        ApkCopyHelper.copyApk(new File(path), String.valueOf(gameDetail.getGameId()));
                    } else {
                        AppUtils.installApp(path);
                    }
                    // The install hand-offs in this class are followed by
                    // onForegroundChanged(false) on the cloud queue manager.
                    CloudGameQueueManager.getInstance().onForegroundChanged(false);
                } else {
                    DownloadStatusUtils.resetStatus(gameDetail.getApk_name(), 2);
                    startButton.setVisibility(View.GONE);
                    downloadGroup.setVisibility(View.VISIBLE);
                    gameDetail.setBlackStart(false);
                    startDownloadFlow();
                }
            } else {
                startDownloadFlow();
            }
            // The non-prompt path always hides startButton and saves the game, including the
            // install-only case.
            startButton.setVisibility(View.GONE);
            GameDatabase.getInstance().save(gameDetail);
        }
    }

    /**
     * Only code 200 uninstalls. Nothing restarts afterwards, so the user must tap again once the
     * old copy is gone.
     */
    private void onUninstallConfirmed(Object r, int c) {
        if (c == 200) {
            com.blankj.utilcode.util.AppUtils.uninstallApp(gameDetail.getApk_name());
        }
    }

    /**
     * Binds a game and rebuilds the view from it; order matters. apkName, the install presenter
     * and the cloud and Lemuroid flags are set before updateStartButtonText reads them, and
     * useLeftLayout comes after because it needs cloudStartOnMain. For example, a cloud game with
     * appStart 1 gets cloudStartOnMain false, so useLeftLayout is true. A null game leaves the
     * view hidden.
     */
    public void setData(GameDetailBean gameDetail) {
        if (gameDetail == null) {
            return;
        }
        this.gameDetail = gameDetail;
        this.apkName = gameDetail.getApk_name();
        installHelper = new ApkInstallTask((Activity) context, new GameDownloadBean(gameDetail));
        appInstaller = installHelper.getPresenter();
        this.isCloudGame = gameDetail.isCloudGame();
        this.isLemuroidGame = gameDetail.isLemuroidGame();

        updateStartButtonText();

        this.requestParams = AppUtils.getRequestParams(gameDetail);

        useLeftLayout =
            gameDetail.getDownloadPosition() == 2 || (isCloudGame && !cloudStartOnMain);
        if (useLeftLayout) {
            updateButtonLayout();
        }
        setVisibility(View.VISIBLE);

        // The Lemuroid prefetch starts as soon as the game is bound, before any tap.
        startCoreDownloads();
    }

    /**
     * Derives the labels and visible groups from the game and its stored state. Cloud games only
     * set the start or queueing label. Other games first settle isBlackStart, then handle booking,
     * the direct-start types, an active or paused download, the two-button mode of appStart 3, the
     * system-install mode of appStart 2, and finally a virtual install with or without an update.
     */
    private void updateStartButtonText() {
        if (isCloudGame) {
            if (gameDetail.getAppStart() != 1) {
                cloudStartOnMain = true;
                startButton.setText(startGameText);
                // The queueing label replaces the start label when CloudGameQueueManager is
                // queueing this game id.
                if (gameDetail.getId() == CloudGameQueueManager.getInstance().getQueueGameId()) {
                    startButton.setText(queuingText);
                }
            } else {
                cloudStartOnMain = false;
                rightStartButton.setText(startGameText);
                if (gameDetail.getId() == CloudGameQueueManager.getInstance().getQueueGameId()) {
                    rightStartButton.setText(queuingText);
                }
                // The row is switched in only while no download is showing.
                if (downloadGroup.getVisibility() == View.GONE) {
                    dividerView.setVisibility(View.VISIBLE);
                    downStateGroup.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
            }
        } else {
            // Every game except appStart 2 defaults to the key-1 record.
            gameDetail.setBlackStart(gameDetail.getAppStart() != 2);
            if (gameDetail.getAppStart() == 3) {
                // For appStart 3, an existing task decides the key. A key-1 task selects key 1,
                // but a key-2 task overrides that unless the key-1 status is 14. For example,
                // tasks on both keys with a key-1 status of 13 leave isBlackStart false.
                boolean hasBlackTask = DownloadStatusUtils.hasTask(gameDetail.getApk_name(), 1);
                int blackStatus = DownloadStatusUtils.getStatus(gameDetail.getApk_name(), 1);
                if (hasBlackTask) {
                    gameDetail.setBlackStart(true);
                }
                if (DownloadStatusUtils.hasTask(gameDetail.getApk_name(), 2) && blackStatus != 14) {
                    gameDetail.setBlackStart(false);
                }
            }
            // Booking games show only the reservation label and style and skip every download
            // state.
            if (gameDetail.getBookingGame() == 1) {
                if (BookingManager.getInstance().isBooked(gameDetail.getId())) {
                    startButton.setText("已预约");
                    setAlreadyReservationStyle(true);
                } else {
                    startButton.setText("预约游戏");
                    setAlreadyReservationStyle(false);
                }
                return;
            }
            // Parsed as type 3, or type 12, or appStart 1 with the same package, or
            // cloudStartOnMain. Any of these shows the start label and skips the status checks
            // below.
            if (gameDetail.getGameType() == 3 || gameDetail.getGameType() == 12
                || gameDetail.getAppStart() == 1 && gameDetail.isSamePackageNameGame() || cloudStartOnMain) {
                startButton.setText(startGameText);
                return;
            }
            // Status and progress come from the record chosen above. progress[0] is the amount
            // already downloaded and progress[1] the total, in the order ProgressAnimator takes
            // them. info is the cached virtual install and is null when the game is not installed
            // there.
            int status = DownloadStatusUtils.getStatus(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
            InstalledAppInfo info = AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name());
            long[] progress = DownloadStatusUtils.getProgress(gameDetail.getApk_name(),
                gameDetail.isBlackStart() ? 1 : 2);
            // With no virtual install, status 14 shows the stored progress and its formatted text.
            if (info == null && status == 14) {
                startButton.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                ProgressAnimator.setProgress(downloadProgress, progress[0], progress[1]);
                String progressText = FormatUtils.formatProgress(progress[0], progress[1]);
                downStateText.setText(progressText);
            } else if (info == null && status == 13) {
                startButton.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                ProgressAnimator.setProgress(downloadProgress, progress[0], progress[1]);
                downStateText.setText("继续");
                if (gameDetail.getAppStart() == 3) {
                    rightStartButton.setText(downloadGameText);
                    closeButton.setVisibility(View.VISIBLE);
                }
            } else if (gameDetail.getAppStart() == 3 && gameDetail.getGameType() != 3) {
                dividerView.setVisibility(View.VISIBLE);
                downStateGroup.setVisibility(View.VISIBLE);
                downloadGroup.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                // Example: a remote versionCode of 12 against an installed 10 turns the left
                // button into the update label and sets hasUpdate.
                if (info != null && gameDetail.getVersionCode() > info.versionCode) {
                    leftStartButton.setText("更新游戏");
                    leftStartButton.setBackgroundResource(R.drawable.bg_game_detail_start_left_all_mode);
                    hasUpdate = true;
                }
                // A system install of the package turns the right button into local open. If the
                // system copy is older, the label becomes local update and needsUpdate is set.
                boolean isLocalInstalled = com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name());
                if (isLocalInstalled) {
                    dividerView.setVisibility(View.GONE);
                    rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                    rightStartButton.setText(openLocalText);
                    if (com.blankj.utilcode.util.AppUtils.getAppVersionCode(gameDetail.getApk_name()) < gameDetail.getVersionCode()) {
                        rightStartButton.setText(updateLocalText);
                        rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                        needsUpdate = true;
                    }
                } else {
                    // Without a system install, the right background depends on whether a virtual
                    // install exists, and the divider hides when it does.
                    rightStartButton.setBackgroundResource(info == null
                        ? R.drawable.bg_game_detail_start_right_all_mode
                        : R.drawable.bg_game_detail_local_start_all_mode);
                    rightStartButton.setText(downloadGameText);
                    if (info != null) {
                        dividerView.setVisibility(View.GONE);
                    }
                }
            } else if (gameDetail.getAppStart() == 2 && gameDetail.getGameType() != 3) {
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name())) {
                    if (com.blankj.utilcode.util.AppUtils.getAppVersionCode(gameDetail.getApk_name()) < gameDetail.getVersionCode()) {
                        needsUpdate = true;
                        startButton.setText("更新游戏");
                        startButton.setBackgroundResource(R.drawable.shape_download_progress_update);
                    } else {
                        startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
                        dividerView.setVisibility(View.GONE);
                        startButton.setText(openLocalText);
                    }
                } else {
                    startButton.setText(downloadGameText);
                }
            } else if (info != null) {
                // A virtual install with a newer remote version shows update and sets hasUpdate,
                // which later routes start taps into a fresh key-1 download.
                if (gameDetail.getVersionCode() > info.versionCode) {
                    startButton.setText("更新游戏");
                    hasUpdate = true;
                    startButton.setBackgroundResource(R.drawable.shape_download_progress_update);
                } else {
                    startButton.setText(startGameText);
                }
            } else {
                // No install and no matching record state: only the single start button shows.
                startButton.setText(startGameText);
                downStateGroup.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean getStartInstallZhoushou() {
        return startInstallZhoushou;
    }

    /**
     * Handles the plugin update dialog. Code 199 starts the game from the virtual base APK if it
     * is valid, or downloads it on the key-1 record. Any other code runs
     * ArchInfoManager.downloadPlugin with a wait dialog, created on subscribe and dismissed on
     * completion or error. A valid result is passed to the system installer and sets
     * startInstallZhoushou.
     */
    private void onPluginStateResult(Object r, int c) {
        if (c == 199) {
            if (BEnvironment.getBaseApkDir(gameDetail.getApk_name()).exists() && AppUtils
                .isValidApk(BEnvironment.getBaseApkDir(gameDetail.getApk_name()).getAbsolutePath())) {
                MultiProcessSp.getInstance()
                    .putLong("GAME_START_TIME", System.currentTimeMillis());
                MultiProcessSp.getInstance().putString("game_plugin_id",
                    String.valueOf(gameDetail.getGameId()));
                ArchInfoManager.getInstance()
                    .launchGame(context, gameDetail.getId(),
                        gameDetail.getApk_name(),
                        "line_apk", requestParams);
            } else {
                gameDetail.setBlackStart(true);
                startDownloadFlow();
            }
        } else {
            ArchInfoManager.getInstance().downloadPlugin(new DownloadCallback() {
                private Dialog loadingDialog;

                @Override
                public void onNext(DownloadInfo downloadInfo) {
                    super.onNext(downloadInfo);
                }

                @Override
                public void onComplete() {
                    // downloadInfo is inherited from DownloadCallback. When it is null, completion
                    // only closes the dialog.
                    if (downloadInfo != null) {
                        if (AppUtils.isValidApk(downloadInfo.getPath())) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            startInstallZhoushou = true;
                            AppUtils.installApk(new File(downloadInfo.getPath()));
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show("乐游助手加载失败");
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    loadingDialog = DialogHelper.createPluginLaunchWaitDialog(context);
                }
            });
        }
    }

    /**
     * True when a download callback belongs to this view: the package must equal apkName and
     * isBlackStart must match, so the key-1 and key-2 downloads of one package stay apart. For
     * example, a key-1 event is ignored while this view has isBlackStart false. A bean without a
     * detail bean never matches.
     */
    private boolean isSameGame(GameDownloadBean bean) {
        return bean.getPackageName().equals(apkName) && bean.getGameDetailBean() != null
            && bean.getGameDetailBean().isBlackStart() == gameDetail.isBlackStart();
    }

    /**
     * Starts an installed game. It stores whether the translate process is alive, the save flag
     * and the request params in MultiProcessSp, and copies the 64-bit flag onto the cached
     * GameModel. Plugin-launched games may first get the update dialog, then run from a valid
     * virtual base APK or download it. Other games launch through the presenter, or download on
     * key 1 when no cached model exists. The game is then saved, added to recents and its prefs
     * stored.
     */
    private void startGameLaunch() {
        GameModel gameModel = AppInfoCache.getInstance().getApp(gameDetail.getApk_name());
        boolean isAlive = BlackBoxCore.get()
            .isProcessAlive(TranslateConfig.PROCESS_NAME, 0);
        MultiProcessSp.getInstance().putBoolean("translateAlive", isAlive);
        MultiProcessSp.getInstance().putBoolean("game_save", gameDetail.getSaveSupport());
        MultiProcessSp.getInstance().putString("request_params", requestParams);

        if (gameModel != null) {
            gameModel.is64Bit = gameDetail.isIs64Bit();
        }

        if (ArchInfoManager.getInstance().needsPluginLaunch(gameDetail.isIs64Bit())) {
            if (ArchInfoManager.getInstance().needsPluginUpdate(gameDetail.getArchInfo())) {
                DialogHelper.showPluginUpdateDialog(context, ArchInfoManager.getInstance().getArchInfo(),
                    (r, c) -> onPluginStateResult(r, c));
            } else if (gameDetail.getPkg_type() != 3 && gameDetail.getPkg_type() != 4) {
                if (BEnvironment.getBaseApkDir(gameDetail.getApk_name()).exists() && AppUtils
                    .isValidApk(BEnvironment.getBaseApkDir(gameDetail.getApk_name()).getAbsolutePath())) {
                    MultiProcessSp.getInstance()
                        .putLong("GAME_START_TIME", System.currentTimeMillis());
                    MultiProcessSp.getInstance().putString("game_plugin_id",
                        String.valueOf(gameDetail.getGameId()));
                    ArchInfoManager.getInstance()
                        .launchGame(context, gameDetail.getId(),
                            gameDetail.getApk_name(),
                            "line_apk",
                            requestParams);
                } else {
                    gameDetail.setBlackStart(true);
                    startDownloadFlow();
                }
            }
        } else {
            if (gameModel != null) {
                appInstaller.launchGame(gameModel);
            } else {
                gameDetail.setBlackStart(true);
                startDownloadFlow();
            }
        }
        GameDatabase.getInstance().save(gameDetail);
        GameDatabase.getInstance().addRecent((Activity) context, gameDetail);
        saveGamePrefs(gameDetail);
    }

    /**
     * H5 entry. Pkg 1 games start without login; other games need a logged-in user, or the login
     * screen opens. The key-1 flag is set, and the game is saved and added to recents before
     * openH5Game runs.
     */
    private void launchGame() {
        if (gameDetail.getPkg() == 1 || UserManager.getInstance().isLogin()) {
            gameDetail.setBlackStart(true);
            GameDatabase.getInstance().save(gameDetail);
            GameDatabase.getInstance().addRecent((Activity) context, gameDetail);

            openH5Game();
        } else {
            ActivityLauncher.start(ActivityUtils.getTopActivity(),
                LoginResigterActivity.class);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening starts at attachment, not at setData, so events before attachment are never
        // seen.
        downloadManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also records, for this game id, whether any tap happened while the view was shown.
        unregisterListener();
        if (gameDetail != null) {
            RecommendReplaceManager.getInstance()
                .markUnoperated(gameDetail.getGameId(), hasClicked);
        }
    }

    /**
     * Handles every finished download, not only this view's. With a listener set, it reports the
     * path and posts the UI work. In the background, the matching game's buttons are reset, then
     * an install prompt shows if this activity is on top; if no GameDetailActivity is on top, the
     * file is handled directly. In the foreground, the matching game shows 100% and is handled at
     * once, and another game is offered in a dialog.
     */
    @Override
    public void onComplete(GameDownloadBean bean, String apkPath) {
        if (installStateListener != null) {
            installStateListener.notifyInstall(apkPath);
            if (isLemuroidGame) {
                lemuroidPending = false;
            }

            postToUi(new Runnable() {
                @Override
                public void run() {
                    // Callbacks without a detail bean stop here, before the controls are
                    // re-enabled.
                    if (bean.getGameDetailBean() == null) {
                        return;
                    }
                    // Undoes onUnzipProgress, which disabled these controls during unpacking.
                    downStateText.setEnabled(true);
                    downloadProgress.setEnabled(true);
                    closeButton.setEnabled(true);
                    // Restores the normal text color in case the reservation style had dimmed it.
                    startButton.setTextColor(getResources()
                        .getColor(R.color.color_333));
                    // isAtLeast(STARTED) is false while the activity is stopped or not yet
                    // started, so this branch is the background case.
                    if (!((AppCompatActivity) context).getLifecycle().getCurrentState()
                        .isAtLeast(Lifecycle.State.STARTED)) {
                        if (ActivityUtils.isActivityAlive(context) && isSameGame(bean)) {
                            if (bean.getGameDetailBean()
                                .getAppStart() == 3) {
                                dividerView.setVisibility(View.GONE);
                                downloadGroup.setVisibility(View.GONE);
                                closeButton.setVisibility(View.GONE);
                                downStateGroup.setVisibility(View.VISIBLE);

                                rightStartButton.setText(downloadGameText);
                                // When a file exists at the virtual base APK path, one button of
                                // the row gets the local-start background, and useLeftLayout picks
                                // which one.
                                if (FileUtils
                                    .isFileExists(BEnvironment.getBaseApkDir(apkName))) {
                                    if (useLeftLayout) {
                                        leftStartButton.setBackgroundResource(
                                            R.drawable.bg_game_detail_local_start_all_mode);
                                    } else {
                                        rightStartButton.setBackgroundResource(
                                            R.drawable.bg_game_detail_local_start_all_mode);
                                    }
                                }
                            } else if (bean.getGameDetailBean()
                                .getAppStart() == 2
                                && bean.getGameDetailBean()
                                .getGameType() != 3) {
                                startButton.setText(downloadGameText);
                                startButton.setVisibility(View.VISIBLE);
                                startButton.setBackgroundResource(
                                    R.drawable.shape_download_progress_start_game);

                            } else {
                                startButton.setText(startGameText);
                                startButton.setVisibility(View.VISIBLE);
                                startButton.setBackgroundResource(
                                    R.drawable.shape_download_progress_start_game);
                            }
                            // Cloud games that start from the right button always end in the
                            // two-button row, whatever the branch above did.
                            if (isCloudGame && !cloudStartOnMain) {
                                downloadGroup.setVisibility(View.GONE);
                                dividerView.setVisibility(View.VISIBLE);
                                downStateGroup.setVisibility(View.VISIBLE);
                                startButton.setVisibility(View.GONE);
                            }
                        }

                        // The prompt asks for a system install when appStart is 2, or 3 without
                        // isBlackStart, the same rule handleDownloadComplete uses.
                        if (context.equals(ActivityUtils.getTopActivity())) {
                            FeDownloadManager.getInstance().showInstallPrompt(
                                (AppCompatActivity) ActivityUtils.getTopActivity(), apkPath,
                                bean,
                                bean.getGameDetailBean()
                                    .getAppStart() == 2 || (
                                    bean.getGameDetailBean().getAppStart()
                                        == 3
                                        && !bean.getGameDetailBean().isBlackStart()));

                        } else if (!(ActivityUtils.getTopActivity() instanceof GameDetailActivity)) {
                            GameDetailBean detailBean = bean.getGameDetailBean();
                            if (detailBean == null) {
                                return;
                            }
                            handleDownloadComplete(apkPath, detailBean,
                                false);
                        }
                    } else {
                        // Foreground branch: the cached last download info is dropped for every
                        // finished game.
                        CacheDiskUtils.getInstance().remove("last_game_download_info");
                        if (isSameGame(bean)) {
                            downStateText.setText("100%");
                            if (bean.getGameDetailBean()
                                .getAppStart() == 3) {
                                downloadGroup.setVisibility(View.GONE);
                                closeButton.setVisibility(View.GONE);
                                downStateGroup.setVisibility(View.VISIBLE);
                                if (FileUtils
                                    .isFileExists(BEnvironment.getBaseApkDir(apkName))) {
                                    if (useLeftLayout) {
                                        rightStartButton.setBackgroundResource(
                                            R.drawable.bg_game_detail_start_left_all_mode);
                                        leftStartButton.setBackgroundResource(
                                            R.drawable.bg_game_detail_local_start_all_mode);
                                    } else {
                                        rightStartButton.setBackgroundResource(
                                            R.drawable.bg_game_detail_local_start_all_mode);
                                    }
                                    dividerView.setVisibility(View.GONE);
                                }
                                if (rightStartButton.getText().equals(downloadGameText)) {
                                    if (!bean.getGameDetailBean().isBlackStart()
                                        || (FileUtils
                                        .isFileExists(BEnvironment.getBaseApkDir(apkName))
                                        && Build.VERSION.SDK_INT != Build.VERSION_CODES.M)) {
                                        rightStartButton.setText(downloadGameText);
                                    }
                                }
                                // After an update download the left button returns to the start
                                // label. hasUpdate is cleared just below, and only for key-1
                                // downloads.
                                if (hasUpdate) {
                                    leftStartButton.setText(startGameText);
                                }
                            } else {
                                // Single-button label: local open when appStart 2 finds a system
                                // install, download when the key-2 record finished, otherwise
                                // start.
                                startButton.setVisibility(View.VISIBLE);
                                if (bean.getGameDetailBean()
                                    .getAppStart() == 2
                                    && com.blankj.utilcode.util.AppUtils.isAppInstalled(apkName)) {
                                    startButton.setText(openLocalText);
                                } else if (!bean.getGameDetailBean().isBlackStart()) {
                                    startButton.setText(downloadText);
                                } else {
                                    startButton.setText(startGameText);
                                }
                                startButton.setBackgroundResource(
                                    R.drawable.shape_download_progress_start_game);
                            }
                            if (bean.getGameDetailBean().isBlackStart()) {
                                hasUpdate = false;
                            }
                            if (isCloudGame && !cloudStartOnMain) {
                                downloadGroup.setVisibility(View.GONE);
                                dividerView.setVisibility(View.VISIBLE);
                                downStateGroup.setVisibility(View.VISIBLE);
                                startButton.setVisibility(View.GONE);
                            }
                            // Uses this view's gameDetail. Downloads for other games go to the
                            // dialog branch below, and only when this activity is on top and is a
                            // BaseLogicActivity.
                            handleDownloadComplete(apkPath, gameDetail, false);
                        } else {
                            Activity topActivity = ActivityUtils.getTopActivity();
                            if (context.equals(topActivity) && topActivity instanceof BaseLogicActivity) {
                                handleDownloadComplete(apkPath, bean.getGameDetailBean(), true);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onProgress(GameDownloadBean bean, long downloaded, long length) {
        // Updates only for this view's game. The bar is set directly from the callback, while the
        // text is posted and skipped while suppressProgress is set, so a pause is not overwritten
        // by late progress. A hidden download group reappears with the first progress shown.
        if (isSameGame(bean)) {
            ProgressAnimator.setProgress(downloadProgress, downloaded, length);
            postToUi(new Runnable() {
                @Override
                public void run() {
                    String progress = FormatUtils
                        .formatProgress(downloaded, length);
                    if (!suppressProgress) {
                        downStateText.setText(progress);
                        if (downloadGroup.getVisibility() == GONE) {
                            downloadGroup.setVisibility(VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * View.post queues the task on the UI thread's message queue; every posted UI update in this
     * class goes through here.
     */
    private void postToUi(Runnable task) {
        post(task);
    }

    /**
     * Unzip progress is a percentage, so it is scaled against 100. Pause, resume and close are
     * disabled until onComplete or onError re-enables them.
     */
    @Override
    public void onUnzipProgress(GameDownloadBean bean, int progress) {
        if (isSameGame(bean)) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    // Example: a progress of 37 is formatted and drawn as 37 of 100.
                    String progressLength = FormatUtils.formatProgress(progress, 100L);
                    downStateText.setText("解压中 " + progressLength);
                    ProgressAnimator
                        .setProgress(downloadProgress, progress, 100L);
                    startButton.setVisibility(View.GONE);
                    downStateText.setEnabled(false);
                    downloadProgress.setEnabled(false);
                    closeButton.setEnabled(false);
                    downloadGroup.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onStart(GameDownloadBean downloadBean) {
        // A new start of this game lifts the pause block and rebuilds the buttons from the stored
        // status, on the UI thread.
        if (isSameGame(downloadBean)) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    suppressProgress = false;
                    refreshButtonState();
                }
            });
            if (isLemuroidGame) {
                lemuroidPending = true;
            }
        }
    }

    /**
     * Errors carry no game, so every attached view shows them. Codes 9004 and 9007 change the
     * state text; 9006, 9008 and 9009 keep the default text and add a toast or dialog. 9006 and
     * 9009 offer the restart dialog when the message contains "Permission" and storage access is
     * already granted. Unlisted codes show the default text.
     */
    @Override
    public void onError(int code, String errMessage) {
        Slog.e("Download", "code：" + code + "--msg:" + errMessage);
        postToUi(new Runnable() {
            @Override
            public void run() {
                String errorMsg = "失败请重试";
                switch (code) {
                    case 9004:
                        errorMsg = "文件格式不对";
                        break;
                    case 9006:
                        if (errMessage.contains("Permission")
                            && AppUtils
                            .hasStorageAccess()) {
                            DialogHelper.showMenuResultTipNoCancelDialog(context, "查看未获取到您的安装权限, 请您重启乐游后重新下载。",
                                (r, c) -> onKillAppConfirmedRetry(r, c));
                        } else {
                            ToastUtil.show("读取失败");
                        }
                        break;
                    case 9007:
                        errorMsg = errMessage;
                        // no block was made, so the state text stays hidden: a toast tells the user
                        ToastUtil.show(errMessage);
                        break;
                    case 9008:
                        ToastUtil.show("网络异常");
                        break;
                    case 9009:
                        ToastUtil.show("解压失败：" + errMessage);
                        if (errMessage.contains("Permission")
                            && AppUtils
                            .hasStorageAccess()) {
                            DialogHelper.showMenuResultTipNoCancelDialog(context, "查看未获取到您的安装权限, 请您重启乐游后重新下载。",
                                (r, c) -> onKillAppConfirmed(r, c));
                        }
                        break;
                }
                downStateText.setText(errorMsg);
            }

            // Code 200 reports the kill to analytics and then ends this process, so the user has
            // to restart the app.
            private void onKillAppConfirmed(Object r, int c) {
                if (c == 200) {
                    MobclickAgent.onKillProcess(context);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }

            // Same steps as onKillAppConfirmed; this one serves code 9006.
            private void onKillAppConfirmedRetry(Object r, int c) {
                if (c == 200) {
                    MobclickAgent.onKillProcess(context);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
        // These run at once on the calling thread, not posted. They re-enable the controls that
        // unzipping disabled and reset the ad display state.
        downStateText.setEnabled(true);
        downloadProgress.setEnabled(true);
        closeButton.setEnabled(true);
        RewardAdManager.getInstance().resetDisplayState();
    }

    @Override
    public void onPause() {
        // Pause events carry no game, so the view rebuilds from its own game's stored status
        // whichever download paused.
        postToUi(new Runnable() {
            @Override
            public void run() {
                refreshButtonState();
            }
        });
    }

    /**
     * Reacts to system package events for this game. Only an added or replaced package whose
     * installed versionCode equals the remote one counts. needsUpdate is then cleared and the
     * visible button, right first, shows local open. Any other version leaves the labels as they
     * were.
     */
    @Override
    public void onPackageChanged(String packageName, String action) {
        if (gameDetail != null && packageName.equals(gameDetail.getApk_name())) {
            int versionCode = com.blankj.utilcode.util.AppUtils.getAppVersionCode(gameDetail.getApk_name());
            if (versionCode == gameDetail.getVersionCode() && (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action))) {
                needsUpdate = false;
                if (rightStartButton.getVisibility() == View.VISIBLE) {
                    rightStartButton.setText(openLocalText);
                    dividerView.setVisibility(View.GONE);
                    if (useLeftLayout) {
                        leftStartButton.setBackgroundResource(
                            R.drawable.bg_game_detail_local_start_all_mode);
                    } else {
                        rightStartButton.setBackgroundResource(
                            R.drawable.bg_game_detail_local_start_all_mode);
                    }
                } else if (startButton.getVisibility() == View.VISIBLE) {
                    startButton.setText(openLocalText);
                    startButton.setBackgroundResource(
                        R.drawable.shape_download_progress_start_game);
                }
            }
        }
    }

    /**
     * Hook that startDownloadFlow calls for ad type 1; the body is empty.
     */
    public void onAdScenarioChanged(int adScenario) {

    }

    /**
     * Speed updates are ignored.
     */
    @Override
    public void onSpeedChanged(long speed) {

    }

    /**
     * One listener serves all six clickable children and switches on view id. Taps before setData
     * are ignored, and every tap after that sets hasClicked.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        // Used by the close button and by the progress and state taps. A tap within 500 ms of the
        // last accepted one is dropped. For example, taps at 1000 and 1300 ms keep only the first,
        // while one at 1600 ms is accepted.
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            if (gameDetail == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            hasClicked = true;
            switch (v.getId()) {
                case R.id.iv_close:
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = currentTime;
                    // Close pauses in the same way as a progress tap, then returns to the idle
                    // layout: the button row for appStart 3, the single button otherwise.
                    suppressProgress = true;
                    downloadManager
                        .markWaiting(gameDetail.getApk_name(),
                            gameDetail.isBlackStart() ? 1 : 2);
                    if (gameDetail.getAppStart() == 3) {
                        // The divider returns only when the right button shows the download or
                        // local-update label.
                        if (rightStartButton.getText().equals(downloadGameText)
                            || rightStartButton.getText()
                            .equals(updateLocalText)) {
                            dividerView.setVisibility(View.VISIBLE);
                        }
                        downStateGroup.setVisibility(View.VISIBLE);
                    } else {
                        startButton.setVisibility(View.VISIBLE);
                    }
                    downloadGroup.setVisibility(GONE);
                    closeButton.setVisibility(View.GONE);
                    break;
                case R.id.progressBar:
                case R.id.tv_down_state:
                    if (currentTime - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = currentTime;
                    int status = DownloadStatusUtils
                        .getStatus(gameDetail.getApk_name(),
                            gameDetail.isBlackStart() ? 1 : 2);
                    Slog.e("7777777", "status:" + status + "----" + (status == 14));
                    // Status 14 pauses. Every other status saves the game and starts the download
                    // again through startDownloadFlow.
                    if (status == 14) {
                        RewardAdManager.getInstance().setAdOver(false);
                        suppressProgress = true;
                        downStateText.setText("继续");
                        downloadManager
                            .markWaiting(gameDetail.getApk_name(),
                                gameDetail.isBlackStart() ? 1 : 2);
                    } else {
                        GameDatabase.getInstance().save(gameDetail);
                        startDownloadFlow();
                    }
                    break;
                case R.id.tv_start:
                    startClicked = true;
                    // One hard-coded package cannot be opened on its own once installed at the
                    // remote version or newer; a toast says so.
                    if ("com.calromex.zhushou"
                        .equals(gameDetail.getApk_name())
                        && com.blankj.utilcode.util.AppUtils.getAppVersionCode(gameDetail.getApk_name())
                        >= gameDetail.getVersionCode()) {
                        ToastUtil.show("乐游助手用于运行游戏，无法单独打开");
                        return;
                    }

                    // Booking games toggle the reservation through BookingManager. The label
                    // changes only when the callback returns 200.
                    if (gameDetail.getBookingGame() == 1) {
                        if (BookingManager.getInstance()
                            .isBooked(gameDetail.getId())) {
                            BookingManager.getInstance()
                                .cancelBooking((AppCompatActivity) context,
                                    String.valueOf(gameDetail.getId()),
                                    (r, c) -> onUnreserveConfirmed(r, c));
                        } else {
                            BookingManager.getInstance().book((AppCompatActivity) context,
                                String.valueOf(gameDetail.getId()),
                                gameDetail.getBookingTime(),
                                (r, c) -> onReserveConfirmed(r, c));
                        }
                    } else if (WxGameManager.getInstance()
                        .isWxGameType(gameDetail.getGameType())) {
                        // Game types that WxGameManager accepts replace the apk name with the
                        // getQq_appid value before starting, while apkName keeps the old value.
                        gameDetail
                            .setApk_name(gameDetail.getQq_appid());

                        WxGameManager.getInstance().startGame(gameDetail);
                        // GameIdCache limits the download-count report to the first start of each
                        // game id. The uid is added only for a logged-in user.
                        if (!GameIdCache
                            .contains(String.valueOf(gameDetail.getGameId()))) {
                            GameIdCache
                                .add(String.valueOf(gameDetail.getGameId()));
                            Map<String, Object> param = new HashMap<>();
                            param.put("game_id", gameDetail.getGameId());
                            if (UserManager.getInstance().isLogin()) {
                                param.put("uid",
                                    UserManager.getInstance()
                                        .getUser()
                                        .getCalromexUid());
                            }
                            OkhttpRequestUtil
                                .post(context,
                                    ServiceInterface.updateGameDownData,
                                    param, new ApiCallback(context));
                            DeepLinkManager.getInstance()
                                .recordDownload(gameDetail.getGameId());
                        }
                    } else if (!TextUtils
                        .isEmpty(gameDetail.getQq_appid())) {
                        // Games with a getQq_appid value need a login. The game type is set to -1
                        // before QQMiniGameActivity starts.
                        if (!UserManager.getInstance().isLogin()) {
                            UserManager.getInstance()
                                .startLogin(context);
                        } else {
                            gameDetail
                                .setApk_name(gameDetail.getQq_appid());
                            gameDetail.setGameType(-1);
                            QQMiniGameActivity
                                .start((Activity) context, gameDetail);

                            if (!GameIdCache
                                .contains(String.valueOf(gameDetail.getGameId()))) {
                                GameIdCache
                                    .add(String
                                        .valueOf(gameDetail
                                            .getGameId()));
                                Map<String, Object> param = new HashMap<>();
                                param.put("game_id",
                                    gameDetail.getGameId());
                                if (UserManager.getInstance().isLogin()) {
                                    param.put("uid",
                                        UserManager.getInstance()
                                            .getUser()
                                            .getCalromexUid());
                                }
                                OkhttpRequestUtil
                                    .post(context,
                                        ServiceInterface.updateGameDownData,
                                        param,
                                        new ApiCallback(context));
                                DeepLinkManager.getInstance()
                                    .recordDownload(gameDetail.getGameId());
                            }
                        }
                    } else {
                        // Ordinary games go through the prompts and the permission check, and
                        // onStartGameConfirmed receives the result.
                        checkAndRequestPermissions(
                            (r, c) -> onStartGameConfirmed(r, c));
                    }
                    break;
                case R.id.tv_start_game_left:
                    startClicked = true;
                    // The left button sets startClicked, so the same-package prompt can appear.
                    checkAndRequestPermissions((r, c) -> onLeftStartConfirmed(r, c));
                    break;
                case R.id.tv_start_game_right:
                    // The right button clears startClicked, which skips that prompt.
                    startClicked = false;
                    checkAndRequestPermissions((r, c) -> onRightStartConfirmed(r, c));
                    break;
            }

        }

        // Main start after the checks; only code 200 continues. requestPermissions sends 200 when
        // checkLaunch's boolean is false and 199 when it is true. Cloud games open through the
        // queue manager. Lemuroid games need a core URL and start at once when the core is ready.
        // H5 types launch, appStart 2 installs or opens the system copy, and other games
        // re-download on key 1 when hasUpdate is set, or launch.
        private void onStartGameConfirmed(Object r, int c) {
            if (c != 200) {
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("gameId", String.valueOf(gameDetail.getId()));
            map.put("name", gameDetail.getName());
            map.put("type", String.valueOf(gameDetail.getLlClassId()));
            // The click event is sent before any branch, so it counts even when a later check
            // stops the launch.
            Analytics.onEvent("bz_analysis_game_start_click_event", map);
            if (isCloudGame) {
                GameDatabase.getInstance()
                    .addRecent((Activity) context, gameDetail);
                GameDatabase.getInstance().save(gameDetail);

                // The cloud config bean from gameDetail gets save support, ids, score and share
                // URL before it opens. The icon comes from the GameDetailActivity host.
                BzCloudBean cloudBean = gameDetail.getCloudGameConfX();
                cloudBean.setSupport_save(gameDetail.getSaveSupport());
                cloudBean.setGameId(gameDetail.getGameId());
                cloudBean.setScore(gameDetail.getScore());
                cloudBean.setShareUrl(gameDetail.getShareUrl());
                CloudGameQueueManager.getInstance()
                    .openGame((AppCompatActivity) context,
                        cloudBean,
                        ((GameDetailActivity) getContext())
                            .getGameIconDrawable());
                return;
            }
            if (isLemuroidGame) {
                if (gameDetail.getResourceVendorCore() == null || TextUtils
                    .isEmpty(gameDetail.getResourceVendorCore().getDownUrl())) {
                    ToastUtil.show("缺少对应核心文件, 无法下载该游戏");
                    return;
                }
                // The downloads start even when the core is ready. A ready core launches now;
                // otherwise the tap falls through to the ordinary branches below.
                downloadResourceCores();
                if (LemuroidManager.getInstance().isCoreReady(gameDetail.getGameId())) {
                    LemuroidManager.getInstance().startGame((AppCompatActivity) context, gameDetail);
                    GameDatabase.getInstance().save(gameDetail);
                    GameDatabase.getInstance()
                        .addRecent((Activity) context, gameDetail);
                    return;
                }
            }
            if (gameDetail.getGameType() == 3
                || gameDetail.getGameType() == 12) {
                launchGame();
            } else if (gameDetail.getAppStart() == 2) {
                // needsUpdate means an older system copy. On an unsupported architecture a 32-bit
                // warning comes first, then the signature check.
                if (needsUpdate) {
                    if (!ArchInfoManager.getInstance()
                        .isArchSupported(gameDetail.isIs64Bit())) {
                        DialogHelper.showCustomButtonTitleDialog(getContext(), "温馨提示",
                            "此游戏安装包为32位，由于设备兼容性可能存在无法安装或安装后导致卡顿等问题，请知悉！",
                            "继续下载", "取消下载",
                            (data, code) -> onUpdateWarningConfirmed(data, code));
                    } else {
                        downStateGroup.setVisibility(View.GONE);
                        downloadGroup.setVisibility(View.VISIBLE);
                        gameDetail.setBlackStart(false);
                        checkSignatureAndInstall();
                    }
                } else {
                    int pkgType = gameDetail.getPkg_type();
                    // getDownloadFile receives appStart, while the status is read from the key-2
                    // record.
                    File baseFile = DownloadStatusUtils
                        .getDownloadFile(gameDetail.getApk_name(),
                            gameDetail.getAppStart());
                    int status = DownloadStatusUtils
                        .getStatus(gameDetail.getApk_name(), 2);
                    boolean isLocalInstallation = com.blankj.utilcode.util.AppUtils
                        .isAppInstalled(gameDetail.getApk_name());

                    // For types 3 and 4, an installed local copy is opened by AppUtils.launchApp, and
                    // the downloaded file plus its key-2 record are removed. A finished file is
                    // installed as XAPK; otherwise a fresh download starts after the arch check.
                    if (pkgType == 3 || pkgType == 4) {
                        if (isLocalInstallation) {
                            com.blankj.utilcode.util.AppUtils
                                .launchApp(gameDetail.getApk_name());
                            if (baseFile != null
                                && baseFile.exists()) {
                                FileUtils
                                    .delete(baseFile);
                                DownloadStatusUtils
                                    .resetStatus(gameDetail.getApk_name(),
                                        2);
                            }
                        } else if (baseFile != null
                            && baseFile.exists()
                            && status == 10) {
                            AppUtils.installXapk(context, baseFile.getAbsolutePath());
                        } else {
                            if (!ArchInfoManager.getInstance()
                                .isArchSupported(gameDetail.isIs64Bit())) {
                                DialogHelper
                                    .showCustomButtonTitleDialog(getContext(),
                                        "温馨提示",
                                        "此游戏安装包为32位，由于设备兼容性可能存在无法安装或安装后导致卡顿等问题，请知悉！",
                                        "继续下载", "取消下载",
                                        (data, code) -> onDeleteAndInstallConfirmed(data, code));
                            } else {
                                startButton.setVisibility(View.GONE);
                                downloadGroup.setVisibility(View.VISIBLE);
                                gameDetail.setBlackStart(false);
                                GameDatabase.getInstance().save(gameDetail);
                                startDownloadFlow();
                            }
                        }
                    } else {
                        // A finished, valid APK that is not installed yet is installed or copied,
                        // and the game is cached under "latest_download_local_game_info".
                        if (!isLocalInstallation && baseFile != null
                            && AppUtils.isValidApk(baseFile.getAbsolutePath())
                            && status == 10) {
                            if (GameGimManager.getInstance().getGameGim() != null
                                && GameGimManager.getInstance().getInstallWay() == 292) {
                                ApkCopyHelper
                                    .copyApk(baseFile,
                                        String.valueOf(gameDetail
                                            .getId()));
                            } else {
                                AppUtils
                                    .installApk(baseFile);
                            }
                            CloudGameQueueManager
                                .getInstance()
                                .onForegroundChanged(false);
                            CacheDiskUtils.getInstance()
                                .put("latest_download_local_game_info",
                                    gameDetail);
                        } else if (isLocalInstallation) {
                            com.blankj.utilcode.util.AppUtils
                                .launchApp(gameDetail.getApk_name());
                            if (baseFile != null
                                && baseFile.exists()) {
                                FileUtils
                                    .delete(baseFile);
                                DownloadStatusUtils
                                    .resetStatus(gameDetail.getApk_name(),
                                        2);
                            }
                        } else {
                            // A finished record with an invalid APK is reset, so the next download
                            // starts from scratch.
                            if (status == 10
                                && baseFile != null
                                && !AppUtils
                                .isValidApk(baseFile
                                    .getAbsolutePath())) {
                                DownloadStatusUtils
                                    .resetStatus(gameDetail.getApk_name(),
                                        2);
                            }
                            if (!ArchInfoManager.getInstance()
                                .isArchSupported(gameDetail.isIs64Bit())) {
                                DialogHelper
                                    .showCustomButtonTitleDialog(getContext(),
                                        "温馨提示",
                                        "此游戏安装包为32位，由于设备兼容性可能存在无法安装或安装后导致卡顿等问题，请知悉！",
                                        "继续下载", "取消下载",
                                        (data, code) -> onAbiWarningDeleteConfirmed(data, code));
                            } else {
                                startButton.setVisibility(View.GONE);
                                downloadGroup.setVisibility(View.VISIBLE);
                                gameDetail.setBlackStart(false);
                                startDownloadFlow();
                            }
                        }
                    }
                    GameDatabase.getInstance().save(gameDetail);
                }
                // Every appStart 2 tap adds the game to recents; the save just above runs only
                // when no update was needed.
                GameDatabase.getInstance()
                    .addRecent((Activity) context, gameDetail);
            } else {
                // Virtual start. With hasUpdate, the game's virtual package data is updated with 0
                // and its cached info removed, then a key-1 download starts; otherwise
                // startGameLaunch runs.
                installRequested = true;
                if (hasUpdate) {
                    downStateGroup.setVisibility(View.GONE);
                    downloadGroup.setVisibility(View.VISIBLE);
                    BlackBoxCore.get().updatePackageData(
                        gameDetail.getApk_name(), 0);
                    AppInfoCache
                        .getInstance()
                        .removeApp(gameDetail.getApk_name());
                    startButton.setVisibility(View.GONE);
                    gameDetail.setBlackStart(true);
                    GameDatabase.getInstance().save(gameDetail);
                    startDownloadFlow();
                } else {
                    startGameLaunch();
                }
            }
        }

        // Only code 200 switches to the reserved label and style.
        private void onReserveConfirmed(Object r, int c) {
            if (c == 200) {
                startButton.setText("已预约");
                setAlreadyReservationStyle(true);
            }
        }

        // Only code 200 switches back to the unreserved label and style.
        private void onUnreserveConfirmed(Object r, int c) {
            if (c == 200) {
                startButton.setText("预约游戏");
                setAlreadyReservationStyle(false);
            }
        }

        // Left button after the checks. H5 types launch. Other games use the key-1 record and
        // either re-download with the close button shown, when hasUpdate is set, or launch.
        private void onLeftStartConfirmed(Object r, int c) {
            if (c != 200) {
                return;
            }
            if (gameDetail.getGameType() == 3
                || gameDetail.getGameType() == 12) {
                launchGame();
            } else {
                installRequested = true;
                gameDetail.setBlackStart(true);
                if (hasUpdate) {
                    downStateGroup.setVisibility(View.GONE);
                    downloadGroup.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    BlackBoxCore.get().updatePackageData(
                        gameDetail.getApk_name(), 0);
                    AppInfoCache
                        .getInstance()
                        .removeApp(gameDetail.getApk_name());
                    startButton.setVisibility(View.GONE);
                    GameDatabase.getInstance().save(gameDetail);
                    startDownloadFlow();
                } else {
                    startGameLaunch();
                }
            }
        }

        // Right button after the checks, always on the key-2 record. Cloud games open through the
        // queue manager, and an older system copy goes through the warning and the signature
        // check. Otherwise an installed app launches, a local-open label opens through
        // DownloadRecordManager, and a download label installs a finished file or downloads.
        private void onRightStartConfirmed(Object r, int c) {
            if (c != 200) {
                return;
            }

            gameDetail.setBlackStart(false);
            if (isCloudGame) {
                GameDatabase.getInstance()
                    .addRecent((Activity) context, gameDetail);
                GameDatabase.getInstance().save(gameDetail);

                BzCloudBean cloudBean = gameDetail.getCloudGameConfX();
                cloudBean.setSupport_save(gameDetail.getSaveSupport());
                cloudBean.setGameId(gameDetail.getGameId());
                cloudBean.setScore(gameDetail.getScore());
                cloudBean.setShareUrl(gameDetail.getShareUrl());
                CloudGameQueueManager.getInstance()
                    .openGame((AppCompatActivity) context,
                        cloudBean,
                        ((GameDetailActivity) getContext())
                            .getGameIconDrawable());
            } else if (needsUpdate) {
                if (!ArchInfoManager.getInstance()
                    .isArchSupported(gameDetail.isIs64Bit())) {
                    DialogHelper.showCustomButtonTitleDialog(getContext(), "温馨提示",
                        "此游戏安装包为32位，由于设备兼容性可能存在无法安装或安装后导致卡顿等问题，请知悉！",
                        "继续下载", "取消下载",
                        (data, code) -> onAbiWarningUpdateConfirmed(data, code));
                } else {
                    checkSignatureAndInstall();
                }
            } else {
                // An installed local copy is opened by AppUtils.launchApp and the downloaded APK
                // is deleted. Button text then decides between opening the local game and
                // downloading.
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name())) {
                    com.blankj.utilcode.util.AppUtils
                        .launchApp(gameDetail.getApk_name());
                    FileUtils.delete(
                        FileBlockDownloadTask
                            .getLocalApkPath(
                                gameDetail.getApk_name()));
                } else if (rightStartButton.getText()
                    .equals(openLocalText)) {
                    DownloadRecordManager.getInstance()
                        .openGame(gameDetail);
                } else if (rightStartButton.getText()
                    .equals(downloadGameText)) {
                    int pkgType = gameDetail.getPkg_type();
                    if (pkgType == 3 || pkgType == 4) {
                        File baseFile = BEnvironment
                            .getBaseApkDir(apkName);
                        boolean isLocalInstallation = AppUtils
                            .isValidApk(baseFile
                                .getAbsolutePath());

                        File xapkFile = new File(
                            FileBlockDownloadTask
                                .getLocalXapkPath(
                                    gameDetail.getApk_name()));
                        int status = DownloadStatusUtils
                            .getStatus(gameDetail.getApk_name(), 2);
                        // The XAPK installs when its file exists and either the key-2 record
                        // finished or the virtual base APK is valid; otherwise a download starts.
                        if (xapkFile.exists()
                            && (status == 10 || isLocalInstallation)) {
                            // Same storage rule as in startDownloadFlow: without access the OBB
                            // request starts and the install waits.
                            if ((BuildCompat
                                .isR() || ClassUtils
                                .isHarmonyOs())
                                && !gameDetail
                                .isBlackStart()) {
                                if (!AppUtils.hasStorageAccess()) {
                                    downloadManager
                                        .getObbPermissionHelper().requestAccess(
                                            gameDetail.getName());
                                    return;
                                }
                            }
                            AppUtils.installXapk(context, xapkFile.getAbsolutePath());
                        } else {
                            startDownloadFlow();
                        }
                    } else {
                        File baseFile = BEnvironment
                            .getBaseApkDir(apkName);
                        // A valid virtual base APK whose versionCode matches the remote one is
                        // installed from the virtual copy, but only when SDK_INT is above N. If a
                        // virtual OBB folder exists, it is first copied into the shared OBB
                        // location named after the package.
                        if (AppUtils
                            .isValidApk(baseFile
                                .getAbsolutePath())
                            && context.getPackageManager()
                            .getPackageArchiveInfo(baseFile
                                    .getAbsolutePath(),
                                128
                            ).versionCode == gameDetail
                            .getVersionCode()
                            && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

                            File baseObbFile = BEnvironment
                                .getAppVirtualObbDir(
                                    apkName);
                            if (FileUtils
                                .isDir(baseObbFile)) {
                                // Same target folder as in startDownloadFlow. A folder that cannot
                                // be created shows the restart dialog and stops the install.
                                String fileDirStr =
                                    BlackBoxCore.getContext().getObbDir()
                                        .getParentFile()
                                        + File.separator
                                        + apkName;
                                if (BuildCompat
                                    .isR() || ClassUtils
                                    .isHarmonyOs()) {
                                    if (!AppUtils
                                        .hasStorageAccess()) {
                                        FeDownloadManager.getInstance()
                                            .getObbPermissionHelper().requestAccess(
                                                gameDetail
                                                    .getName());
                                        return;
                                    }
                                    boolean hasObb = false;
                                    try {
                                        hasObb = FileUtils
                                            .createOrExistsDir(
                                                fileDirStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!hasObb) {
                                        DialogHelper
                                            .showMenuResultTipNoCancelDialog(context,
                                                "查看未获取到您的安装权限, 请您重启乐游后重新下载。",
                                                (data, code) -> onStorageDeniedExit(data, code));
                                        return;
                                    }
                                }
                                // FileUtils.copy copies the virtual OBB folder into that target
                                // before the APK is handed off.
                                FileUtils
                                    .copy(
                                        baseObbFile.getAbsolutePath(),
                                        fileDirStr);
                            }
                            if (GameGimManager.getInstance().getGameGim() != null
                                && GameGimManager.getInstance().getInstallWay() == 292) {
                                ApkCopyHelper.copyApk(
                                    BEnvironment
                                        .getBaseApkDir(
                                            apkName),
                                    String.valueOf(gameDetail
                                        .getId()));
                            } else {
                                AppUtils
                                    .installApk(BEnvironment
                                        .getBaseApkDir(
                                            apkName));
                            }
                            CloudGameQueueManager.getInstance()
                                .onForegroundChanged(false);
                        } else {

                            // With no usable virtual APK, the flow falls back to the downloaded
                            // file on the key-2 record.
                            String path = FileBlockDownloadTask
                                .getLocalApkPath(
                                    gameDetail.getApk_name());
                            int status = DownloadStatusUtils
                                .getStatus(gameDetail.getApk_name(), 2);
                            // A finished record installs the file when its version matches, or is
                            // reset and downloaded again. An unfinished record downloads, after
                            // the 32-bit warning on an unsupported architecture.
                            if (status == 10) {
                                File apkFile = new File(path);
                                if (AppUtils
                                    .isValidApk(path) && context
                                    .getPackageManager()
                                    .getPackageArchiveInfo(path,
                                        128)
                                    .versionCode == gameDetail
                                    .getVersionCode()) {
                                    if (GameGimManager.getInstance().getGameGim() != null
                                        && GameGimManager.getInstance().getInstallWay() == 292) {
                                        ApkCopyHelper
                                            .copyApk(apkFile,
                                                String.valueOf(gameDetail
                                                    .getId()));
                                    } else {
                                        AppUtils
                                            .installApp(path);
                                    }
                                    CloudGameQueueManager
                                        .getInstance()
                                        .onForegroundChanged(false);
                                } else {
                                    DownloadStatusUtils
                                        .resetStatus(gameDetail.getApk_name(),
                                            2);
                                    startButton.setVisibility(View.GONE);
                                    downloadGroup.setVisibility(View.VISIBLE);
                                    gameDetail.setBlackStart(false);
                                    startDownloadFlow();
                                }
                            } else {
                                if (!ArchInfoManager.getInstance()
                                    .isArchSupported(gameDetail.isIs64Bit())) {
                                    DialogHelper
                                        .showCustomButtonTitleDialog(getContext(),
                                            "温馨提示",
                                            "此游戏安装包为32位，由于设备兼容性可能存在无法安装或安装后导致卡顿等问题，请知悉！",
                                            "继续下载", "取消下载",
                                            (data, code) -> onAbiWarningInstallConfirmed(data, code));
                                } else {
                                    startDownloadFlow();
                                }
                            }
                            GameDatabase.getInstance()
                                .addRecent((Activity) context, gameDetail);
                        }
                    }
                    // Runs after each download-label branch that did not return early.
                    GameDatabase.getInstance().save(gameDetail);
                }
            }
        }

        // Same exit as onKillConfirmed, used when the OBB folder cannot be created.
        private void onStorageDeniedExit(Object r, int c) {
            if (c == 200) {
                MobclickAgent.onKillProcess(context);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }

        // The 32-bit warning handlers continue only on code 199; 200 leaves everything as it was.
        // This one starts the download.
        private void onAbiWarningInstallConfirmed(Object r, int c) {
            if (c == 199) {
                startDownloadFlow();
            }
        }

        // Continues an update with the signature check.
        private void onAbiWarningUpdateConfirmed(Object r, int c) {
            if (c == 199) {
                checkSignatureAndInstall();
            }
        }

        // Shows the progress layout and downloads on the key-2 record.
        private void onAbiWarningDeleteConfirmed(Object r, int c) {
            if (c == 199) {
                startButton.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                gameDetail.setBlackStart(false);
                startDownloadFlow();
            }
        }

        // Same as onAbiWarningDeleteConfirmed, but it saves the game first.
        private void onDeleteAndInstallConfirmed(Object r, int c) {
            if (c == 199) {
                startButton.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                gameDetail.setBlackStart(false);
                GameDatabase.getInstance().save(gameDetail);
                startDownloadFlow();
            }
        }

        // Hides the row, shows the progress and runs the signature check on the key-2 record.
        private void onUpdateWarningConfirmed(Object r, int c) {
            if (c == 199) {
                downStateGroup.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                gameDetail.setBlackStart(false);
                checkSignatureAndInstall();
            }
        }
    };

    /**
     * Swaps the two-button row. rightStartButton is pinned to the parent start (0 is
     * ConstraintLayout's parent id) and ends at leftStartButton, which is pinned to the parent end
     * and starts after it; -1 clears the old constraints. leftStartButton gets the local-start
     * background when the game is installed in the virtual environment or on the system.
     */
    private void updateButtonLayout() {
        rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_start_left_all_mode);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rightStartButton
            .getLayoutParams();
        params.endToStart = leftStartButton.getId();
        params.startToEnd = -1;
        params.endToEnd = -1;
        params.startToStart = 0;
        params.topToTop = 0;

        if (AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name()) != null
            || com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name())) {
            leftStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
        } else {
            leftStartButton.setBackgroundResource(R.drawable.bg_game_detail_start_right_all_mode);
        }

        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) leftStartButton
            .getLayoutParams();
        params1.endToEnd = 0;
        params1.startToEnd = rightStartButton.getId();
        params1.startToStart = -1;
        params1.endToStart = -1;
        params1.topToTop = 0;
        leftStartButton.setLayoutParams(params1);

        rightStartButton.setLayoutParams(params);
    }

    /**
     * Clicks the progress bar only when the chosen record's status is 14, which clickListener
     * treats as a pause. The 500 ms click guard applies as it does to a user tap. Without a bound
     * game or a bar it does nothing.
     */
    public void clickInstallIfReady() {
        if (gameDetail == null) {
            return;
        }
        if (downloadProgress == null) {
            return;
        }
        if (DownloadStatusUtils
            .getStatus(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2) == 14) {
            downloadProgress.performClick();
        }
    }

    /**
     * Result of the success dialog; only code 200 acts. The choices match the direct branch of
     * handleDownloadComplete, but the virtual install uses a new ApkInstallTask built from the
     * dialog's bean, so a download of another game installs that game.
     */
    private void onInstallDialogResult(GameDetailBean bean, String path, Object r, int c) {
        if (c == 200) {
            if (bean.isLemuroidGame()) {
                DownloadStatusUtils.resetStatus(bean.getApk_name(), 1);
                if (FeDownloadManager.getInstance()
                    .isPluginDownloading("lemuroid_core_" + bean.getGameId())
                    || FeDownloadManager.getInstance()
                    .isPluginDownloading("lemuroid_plugin_" + bean.getGameId())) {
                    ToastUtil.show("游戏核心文件下载解压中 请稍后");
                    if (apkName.equals(bean.getApk_name())) {
                        pendingLaunch = true;
                    }
                } else {
                    LemuroidManager.getInstance().launchGame((AppCompatActivity) context, bean, true);
                }
                return;
            }
            if (bean.getAppStart() == 2
                || bean.getAppStart() == 3 && !bean.isBlackStart()) {
                installOrOpenGame(path, bean);
            } else {
                if (ArchInfoManager.getInstance().needsPluginLaunch(bean.isIs64Bit())) {
                    launchLineApk(bean);
                } else if (bean.getPkg_type() == 4 || bean.getPkg_type() == 3) {
                    installApk(path);
                } else {
                    new ApkInstallTask((Activity) context,
                        new GameDownloadBean(
                            bean))
                        .getPresenter()
                        .installFromFile(path);
                }
                saveGamePrefs(bean);
            }
        }
    }

    /**
     * Rebuilds the layout from the stored status and progress of the chosen record. Status 15
     * shows the progress group. Statuses 0 and 10 show the row for appStart 3, or the single
     * button with a download, start or cloud label. Every other status shows progress, with the
     * close button for appStart 3. gameDetail must be bound.
     */
    public void refreshButtonState() {
        int status = DownloadStatusUtils.getStatus(gameDetail.getApk_name(),
            gameDetail.isBlackStart() ? 1 : 2);
        long[] progress = DownloadStatusUtils.getProgress(gameDetail.getApk_name(),
            gameDetail.isBlackStart() ? 1 : 2);

        if (status == 0 || status == 10 || status == 15) {
            if (status == 15) {
                startButton.setVisibility(View.GONE);
                downStateGroup.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
            } else {
                if (gameDetail.getAppStart() == 3) {
                    downloadGroup.setVisibility(View.GONE);
                    downStateGroup.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                } else {
                    if (gameDetail.getAppStart() == 2) {
                        startButton.setText(downloadGameText);
                    } else {
                        startButton.setVisibility(View.VISIBLE);
                        startButton.setText(startGameText);
                    }
                    if (isCloudGame) {
                        if (cloudStartOnMain) {
                            startButton.setText(startGameText);
                        } else {
                            rightStartButton.setText(startGameText);
                        }
                    }
                    // Whatever the label, this branch ends with the single button visible and both
                    // groups hidden.
                    startButton.setVisibility(View.VISIBLE);
                    downloadGroup.setVisibility(View.GONE);
                    downStateGroup.setVisibility(View.GONE);
                }
            }
        } else {
            startButton.setVisibility(View.GONE);
            downStateGroup.setVisibility(View.GONE);
            downloadGroup.setVisibility(View.VISIBLE);
            if (gameDetail.getAppStart() == 3) {
                closeButton.setVisibility(View.VISIBLE);
            }
            // Progress is drawn only with a positive total. A record whose total is 0 or less
            // keeps the previous bar and text.
            if (progress[1] > 0) {
                ProgressAnimator.setProgress(downloadProgress, progress[0], progress[1]);
                String progressText = FormatUtils.formatProgress(progress[0], progress[1]);
                downStateText.setText(progressText);
            }
        }
    }

    /**
     * Code 200 reports to analytics and ends the process; any other code leaves the app running.
     */
    private void onKillConfirmed(Object r, int c) {
        if (c == 200) {
            MobclickAgent.onKillProcess(context);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void openH5Game() {
        if (gameDetail.getH5Link().startsWith("hap://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gameDetail.getH5Link()));
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            // A link that contains "is_back=1" adds isForceBack with value 1.
            if (gameDetail.getH5Link().contains("is_back=1")) {
                bundle.putInt("isForceBack", 1);
            }

            bundle.putString("title", gameDetail.getName());
            bundle.putString("h5Link", gameDetail.getH5Link());
            bundle.putString("icon", gameDetail.getLlLogo());
            bundle.putInt("gameId", gameDetail.getId());
            bundle.putInt("isEncyptH5", gameDetail.getIs_encypt_h5());
            bundle.putBoolean("record", gameDetail.isRecord() == 1);
            int pkg = gameDetail.getPkg();
            // launchGame calls this for a pkg other than 1 only after isLogin returned true.
            if (pkg == 2 || pkg == 3) {
                int uid = UserManager
                    .getInstance().getUser().getH5_uid();
                String h5_uname = UserManager
                    .getInstance().getUser().getH5_username();
                bundle.putInt("h5Uid", uid);
                bundle.putString("userName",
                    h5_uname);
            }
            bundle.putInt("screenOrientation",
                gameDetail.getH5Screen());
            bundle.putString("request_params",
                AppUtils.getRequestParams(gameDetail));
            ActivityLauncher.startWithBundle(
                ActivityUtils.getTopActivity(),
                H5GameActivity.class,
                bundle);
        }
        if (!GameIdCache.contains(String.valueOf(gameDetail.getId()))) {
            GameIdCache.add(String.valueOf(gameDetail.getId()));
            Map<String, Object> param = new HashMap<>();
            param.put("game_id", gameDetail.getId());
            if (UserManager.getInstance().isLogin()) {
                param.put("uid", UserManager.getInstance().getUser().getCalromexUid());
            }
            OkhttpRequestUtil
                .post(context, ServiceInterface.updateGameDownData, param,
                    new ApiCallback(context));
            DeepLinkManager.getInstance().recordDownload(gameDetail.getId());
        }
    }

    /**
     * Code 200 opens the associated game instead of this one and ends the flow; any other code
     * continues to the permission check.
     */
    private void onAssocConfirmed(ResultCallback callback, Object r, int c) {
        if (c == 200) {
            GameDetailActivity.startActivity((AppCompatActivity) context, gameDetail.getAssocId());
        } else {
            requestPermissions(callback);
        }
    }

    /**
     * Code 200 updates the virtual copy's package data with 0, drops its cached info and deletes
     * the local game-id record file, then clears the same-package flag. The permission check runs
     * either way.
     */
    private void onDeleteConfirmed(ResultCallback result, Object r, int c) {
        if (c == 200) {
            BlackBoxCore.get().updatePackageData(gameDetail.getApk_name(), 0);
            AppInfoCache.getInstance().removeApp(gameDetail.getApk_name());
            FileUtils.delete(new File(
                BEnvironment.getAppDir(gameDetail.getApk_name()),
                AppConstants.KEY_GAME_ID_LOCAL_RECORD));
            gameDetail.setSamePackageNameGame(false);
        }
        requestPermissions(result);
    }

    /**
     * Last gate before a launch; below STARTED it returns without calling back. Hosts where
     * isFromKsDy is true, cloud games and hosts that already hold storage permission go to
     * GameLaunchHelper.checkLaunch, whose boolean becomes 199 for true and 200 for false. Others
     * see a permission dialog first. Device ids are initialised when BaseParams.imei is empty.
     */
    private void requestPermissions(ResultCallback callback) {
        if (!((AppCompatActivity) context).getLifecycle().getCurrentState()
            .isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        // The isFromKsDy branch skips both the storage check and the device-id setup.
        if (((GameDetailActivity) getContext()).isFromKsDy()) {
            GameLaunchHelper.getInstance().checkLaunch(context, gameDetail.getId(), gameDetail.getGameType(), granted -> {
                callback.onResult("", granted ? 199 : 200);
            });
        } else if (gameDetail.isCloudGame()) {
            if (TextUtils.isEmpty(BaseParams.imei)) {
                BaseParams.initDeviceIds(AppContext2.getApplication(), null);
            }
            GameLaunchHelper.getInstance().checkLaunch(context, gameDetail.getId(), gameDetail.getGameType(), granted -> {
                callback.onResult("", granted ? 199 : 200);
            });
        } else if (permissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (TextUtils.isEmpty(BaseParams.imei)) {
                BaseParams.initDeviceIds(AppContext2.getApplication(), null);
            }
            GameLaunchHelper.getInstance().checkLaunch(context, gameDetail.getId(), gameDetail.getGameType(),
                granted -> {
                    callback.onResult("", granted ? 199 : 200);
                });
        } else {
            DialogHelper.showDefaultPermissionDialog(context,
                (r, c) -> requestStoragePermission(callback, r, c));
        }
    }

    /**
     * Asks for storage whatever the dialog returned. The request runs on the schedulers from
     * RxSchedulerTransformer, is tied to the activity lifecycle by
     * LaunchRequestFactory.bindLifecycle, and each result goes to onPermissionResult.
     */
    private void requestStoragePermission(ResultCallback callback, Object r, int c) {
        permissions
            .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
            .compose(new RxSchedulerTransformer<>())
            .compose(LaunchRequestFactory.bindLifecycle((AppCompatActivity) context))
            .subscribe(result -> onPermissionResult(callback, result));
    }

    /**
     * A grant runs checkLaunch as requestPermissions does. A refusal while storage is still not
     * granted shows a settings dialog and reports 199, which the start handlers treat as a stop.
     * If no branch matches, the callback is not called.
     */
    private void onPermissionResult(ResultCallback callback, Permission permission) throws Exception {
        if (permission.granted) {
            if (TextUtils.isEmpty(BaseParams.imei)) {
                BaseParams.initDeviceIds(
                    AppContext2.getApplication(), null);
            }
            GameLaunchHelper.getInstance().checkLaunch(context, gameDetail.getId(), gameDetail.getGameType(),
                granted -> {
                    callback.onResult("", granted ? 199 : 200);
                });
        } else if (!permissions
            .isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            DialogHelper.showEmptySavePermissionDialog(context,
                (result, code) -> {
                    if (code == 200) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
            callback.onResult("", 199);
        } else if (!permissions
            .isGranted("android.permission.READ_PHONE_STATE")) {
            DialogHelper.showDevicePermissionDialog(context,
                (result, code) -> {
                    if (code == 200) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
            callback.onResult("", 199);
        }
    }

    /**
     * Reserved games get the reservation background and dimmed text. The unreserved style restores
     * the start background and the normal text color, as onComplete also does.
     */
    private void setAlreadyReservationStyle(boolean isReserved) {
        if (isReserved) {
            startButton
                .setBackgroundResource(R.drawable.shape_download_progress_already_reservation);
            startButton.setTextColor(context.getResources()
                .getColor(R.color.text_666));
        } else {
            startButton
                .setBackgroundResource(R.drawable.shape_download_progress_start_game);
            startButton
                .setTextColor(context.getResources()
                    .getColor(R.color.color_333));
        }
    }

    /**
     * System install of a finished file. With ads on, it marks the ad as not shown; if the display
     * time is over it resets the ad state and installs now, otherwise it shows a toast and
     * installs when the ad closes. XAPK types 3 and 4 use installXapk, and APKs are copied or
     * installed and cached as the latest local game.
     */
    private void installOrOpenGame(String path, GameDetailBean bean) {
        if (RewardAdManager.getInstance().isAdShowEnabled()) {
            boolean displayTimeOver = RewardAdManager.getInstance().isDisplayTimeOver();
            RewardAdManager.getInstance().setAdNotShown(true);
            Slog.i("AdManager", "loaclapp--showRewordAdVideo--displayTimeOver:" +
                displayTimeOver);
            if (displayTimeOver) {
                RewardAdManager.getInstance().resetDisplayState();
            } else {
                ToastUtil.show("应用数据正在准备...");
                RewardAdManager.getInstance().setCloseListener(new RewardAdManager.RewardAdCallback() {
                    @Override
                    public void onAdFinished() {
                        Slog.i("AdManager",
                            "loaclapp--showRewordAdVideo--onAdDisplayOk:");
                        if (bean.getPkg_type() == 3
                            || bean.getPkg_type() == 4) {
                            AppUtils
                                .installXapk(context, path);
                        } else {
                            if (GameGimManager.getInstance().getGameGim() != null
                                && GameGimManager.getInstance().getInstallWay() == 292) {
                                ApkCopyHelper.copyApk(
                                    new File(path),
                                    String.valueOf(bean.getGameId()));
                            } else {

                                AppUtils.installApk(
                                    new File(
                                        path));
                            }
                            CacheDiskUtils.getInstance()
                                .put("latest_download_local_game_info",
                                    bean);
                        }
                        CloudGameQueueManager.getInstance().onForegroundChanged(false);
                    }
                });
                return;
            }
        }

        if (bean.getPkg_type() == 3 ||
            bean.getPkg_type() == 4) {
            AppUtils.installXapk(
                context, path);
        } else {
            if (GameGimManager.getInstance().getGameGim() != null
                && GameGimManager.getInstance().getInstallWay() == 292) {
                ApkCopyHelper.copyApk(new File(path),
                    String.valueOf(bean.getGameId()));
            } else {
                AppUtils.installApk(new File(path));
            }
            CacheDiskUtils.getInstance()
                .put("latest_download_local_game_info", bean);
        }
    }

    /**
     * Launches the game in plugin mode as "line_apk", storing the start time and plugin id first.
     * The same ad gating as in installOrOpenGame decides whether this happens now or after the ad
     * closes.
     */
    private void launchLineApk(GameDetailBean bean) {
        if (RewardAdManager.getInstance().isAdShowEnabled()) {
            boolean displayTimeOver = RewardAdManager.getInstance().isDisplayTimeOver();
            RewardAdManager.getInstance().setAdNotShown(true);
            Slog.i("AdManager", "loaclapp--showRewordAdVideo--displayTimeOver:" +
                displayTimeOver);
            if (displayTimeOver) {
                RewardAdManager.getInstance().resetDisplayState();
                MultiProcessSp.getInstance().putLong("GAME_START_TIME",
                    System.currentTimeMillis());
                MultiProcessSp.getInstance().putString("game_plugin_id",
                    String.valueOf(bean.getGameId()));
                ArchInfoManager.getInstance()
                    .launchGame(context, bean.getId(),
                        bean.getApk_name(),
                        "line_apk", requestParams);
            } else {
                ToastUtil.show("应用数据正在准备...");
                RewardAdManager.getInstance().setCloseListener(new RewardAdManager.RewardAdCallback() {
                    @Override
                    public void onAdFinished() {
                        Slog.i("AdManager",
                            "loaclapp--showRewordAdVideo--onAdDisplayOk:");
                        MultiProcessSp.getInstance().putLong("GAME_START_TIME",
                            System.currentTimeMillis());
                        MultiProcessSp.getInstance().putString("game_plugin_id",
                            String.valueOf(bean.getGameId()));
                        ArchInfoManager.getInstance()
                            .launchGame(context,
                                bean.getId(),
                                bean.getApk_name(),
                                "line_apk", requestParams);
                    }
                });
            }
        } else {
            MultiProcessSp.getInstance().putLong("GAME_START_TIME",
                System.currentTimeMillis());
            MultiProcessSp.getInstance().putString("game_plugin_id",
                String.valueOf(bean.getGameId()));
            ArchInfoManager.getInstance()
                .launchGame(context, bean.getId(),
                    bean.getApk_name(),
                    "line_apk", requestParams);
        }
    }

    /**
     * If no listener is set, onComplete does nothing.
     */
    public interface InstallStateListener {

        /**
         * Receives the path of a finished download before onComplete posts its UI work.
         */
        void notifyInstall(String path);
    }

    /**
     * Virtual install of a finished file through the presenter from setData, under the same
     * reward-ad rule. The install runs at once when ads are off or the display time is over,
     * otherwise after the ad closes.
     */
    private void installApk(String path) {
        if (RewardAdManager.getInstance().isAdShowEnabled()) {
            boolean displayTimeOver = RewardAdManager.getInstance().isDisplayTimeOver();
            RewardAdManager.getInstance().setAdNotShown(true);
            Slog.i("AdManager", "loaclapp--showRewordAdVideo--displayTimeOver:" +
                displayTimeOver);
            if (displayTimeOver) {
                RewardAdManager.getInstance().resetDisplayState();
            } else {
                ToastUtil.show("应用数据正在准备...");

                RewardAdManager.getInstance().setCloseListener(new RewardAdManager.RewardAdCallback() {
                    @Override
                    public void onAdFinished() {
                        Slog.i("AdManager",
                            "loaclapp--showRewordAdVideo--onAdDisplayOk:");
                        appInstaller.installFromFile(path);
                    }
                });
                return;
            }
        }

        appInstaller.installFromFile(path);
    }
}
