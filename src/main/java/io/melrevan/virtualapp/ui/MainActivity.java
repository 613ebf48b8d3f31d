/*
 * Hosts the main screen, with a home list page and a personal page, and drives the app's startup
 * chain from it. initView registers the user observer, EventBus, the broadcast receivers and a
 * process lifecycle observer, then runs one-off restores and fetches. The login check continues
 * through onUserUpdate, the auth config request, onLoginResult and onLogicReady, whose update
 * check posts an UpdateDialogStateEvent; updateDialogState turns that into the home popups, the
 * teenager prompt and the home activity request. Anti-addiction state lives in preferences plus
 * the fields addictionLocked, addictionPending and teenagerModeEnabled: a minute tick feeds
 * checkDailyUsage, and onNewIntent can lock the screen to the home page. onDestroy removes what
 * initView registered, so anything registered there must also be removed there.
 */
package io.melrevan.virtualapp.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.io.virtual.models.InstalledTask;
import com.calromex.yunyou.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.umeng.analytics.MobclickAgent;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.LaunchRequestFactory;
import com.xmbz.base.utils.PermissionOperator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import toast.window.ToastUtil;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AuthConfigBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.LoginConfigure;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.bean.TeenagerModelConfigBean;
import io.melrevan.virtualapp.bean.UpdateBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.bean.event.KsDySpreadMainFloatWindowEvent;
import io.melrevan.virtualapp.bean.event.MainHomeActiveBean;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.bean.event.NewUserRegisterInviteCodeEvent;
import io.melrevan.virtualapp.bean.event.UpdateDialogStateEvent;
import io.melrevan.virtualapp.bean.event.UserAuthSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserLoginSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.boardcast.HomekeyPressBroadcastReceiver;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.UpdateApkDialog;
import io.melrevan.virtualapp.dialog.UserAuthenticationDialog;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.CombinedFileDownloadTask;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.report.AnalyticsLogger;
import io.melrevan.virtualapp.log.DebugLogger;
import io.melrevan.virtualapp.manager.SpaceClearManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.LaunchConfigManager;
import io.melrevan.virtualapp.manager.HomeActiveManager;
import io.melrevan.virtualapp.manager.DeepLinkManager;
import io.melrevan.virtualapp.manager.GameInstallListManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.ResumeTaskManager;
import io.melrevan.virtualapp.manager.AppStatusManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.AppConfigManager;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.FloatWindowManager;
import io.melrevan.virtualapp.manager.GameGimManager;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.manager.PluginListManager;
import io.melrevan.virtualapp.patch.info.BaseBuildInfo;
import io.melrevan.virtualapp.patch.info.BuildInfo;
import io.melrevan.virtualapp.translate.AdManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.home.MainHomeListFragment;
import io.melrevan.virtualapp.ui.local.LocalGameFragment;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.me.MainMeFragment;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.ui.rank.MainRankFragment;
import io.melrevan.virtualapp.ui.splash.SplashActivity;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.utils.HomePopupHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.Slog;

/**
 * Main screen activity built on BaseLogicActivity, whose initView and getLayoutId hooks it
 * overrides. It also subscribes on EventBus to tab jumps, update-dialog state and login,
 * registration and auth events.
 */
public class MainActivity extends BaseLogicActivity {

    /**
     * Public and static, so any class can read it without a MainActivity reference. onResume
     * stores the clipboard text after the first colon here before it opens the login/register
     * screen.
     */
    public static String pendingLaunchParam;

    /**
     * Set to true when an anti-addiction limit is reached but no prompt screen is opened because
     * the daily allowance is 0, or when onNewIntent locks the screen. It is cleared only when
     * teenager mode is switched off.
     */
    private boolean addictionPending;
    private ViewPager viewPager;


    private RadioGroup tabGroup;

    /**
     * While true, timeTickReceiver stops counting minutes, so the lock set in onNewIntent is not
     * followed by a new prompt every minute.
     */
    private boolean addictionLocked;
    private HomekeyPressBroadcastReceiver homeKeyReceiver;

    private UserObserver userObserver;

    /**
     * Wall-clock time of the last real move to the background. The ON_STOP handler records it, and
     * ON_START compares against it to decide whether to restart through the splash screen.
     */
    private long backgroundTimeMillis;
    private LifecycleObserver backgroundObserver;
    private RxPermissions rxPermissions;
    /**
     * Snapshot of the "teenager_model" preference. Besides enabling the anti-addiction checks, it
     * decides whether onDestroy unregisters timeTickReceiver, so it has to match whether that
     * receiver is registered.
     */
    private boolean teenagerModeEnabled;
    /**
     * While true, the adapter's getItemPosition returns POSITION_NONE, so notifyDataSetChanged
     * rebuilds every page. onNewIntent sets it for the anti-addiction sources, and onPause clears
     * it.
     */
    private boolean addictionIntentShown;
    private boolean isActive = true;

    private UserAuthenticationDialog authDialog;
    private boolean authPending;
    /**
     * 0 means no auth prompt is due, 1 follows a registration event and 2 follows a login event.
     * showAuthDialogIfNeeded reads it and always resets it to 0.
     */
    private int loginEventType;

    private RadioButton fxTab;
    private RadioButton rankTab;
    private RadioButton addTab;
    private Rect hitRect;
    /**
     * Becomes true once the update step has finished in updateDialogState; from then on every
     * onResume shows the home popups again.
     */
    private boolean needsRefresh;

    /**
     * Taken from the adapter's position 0 so handleHomeActive can push activity data into the home
     * list. The adapter reassigns it whenever it recreates that page.
     */
    private MainHomeListFragment homeListFragment;

    private void recordTodayDate() {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!dateStr.equals(PreferenceHelper.getInstance().getString("today_time"))) {
            PreferenceHelper.getInstance().putString("today_time", dateStr);
        }
    }

    /**
     * Builds the pager and wires the tab buttons to it. It must run before anything touches
     * viewPager or the tab fields, which onNewIntent and the EventBus handlers dereference.
     */
    private void initTabs() {

        viewPager = findViewById(R.id.viewPager);
        tabGroup = findViewById(R.id.rgTab);

        // A limit of 5 is more than the page count of 2, so both pages stay attached while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(5);
        rxPermissions = new RxPermissions(this);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; the
        // other page is capped at STARTED.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


            @NonNull
            @Override
            public Fragment getItem(int i) {
                // While getCount returns 2, only positions 0 (the home list) and 1 (the personal
                // page) are requested. Position 0 also stores the new fragment for
                // handleHomeActive.
                switch (i) {
                    case 0:
                        homeListFragment = MainHomeListFragment.newInstance();
                        return homeListFragment;
                    case 1:
                        return MainMeFragment.newInstance();
                    case 2:
                        return LocalGameFragment.newInstance();
                    case 3:
                        return MainRankFragment.newInstance();
                    default:
                        return MainMeFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the state adapter destroy and recreate each page on
                // notifyDataSetChanged. onNewIntent relies on this to rebuild the screen after an
                // anti-addiction change.
                return addictionIntentShown ? POSITION_NONE : POSITION_UNCHANGED;
            }
        });




        ((RadioButton) findViewById(R.id.rbHome)).setChecked(true);

        // 切换页面
        final RadioButton homeTab = findViewById(R.id.rbHome);
        fxTab = findViewById(R.id.rbFx);
         rankTab = findViewById(R.id.rbRank);
        addTab = findViewById(R.id.rbAdd);
        final RadioButton meTab = findViewById(R.id.rbMine);
       // Only the home and me tabs stay visible, matching the two pages the adapter serves.
       addTab.setVisibility(View.GONE);
        fxTab.setVisibility(View.GONE);
        rankTab.setVisibility(View.GONE);
        // The arguments are ordered home, me, fx, rank, and the page index is used as a position
        // in that list. So page 0 emphasizes home and page 1 emphasizes me.
        updateTabStroke(0, homeTab, meTab, fxTab, rankTab);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateTabStroke(position, homeTab, meTab, fxTab, rankTab);
                // Checked states are set from the page number. The first checked tab, tested in
                // the order home, fx, rank, me, selects which click event is reported.
                homeTab.setChecked(position == 0);
                fxTab.setChecked(position == 1);
                addTab.setChecked(position == 2);
                rankTab.setChecked(position == 3);
                meTab.setChecked(position == 1);
                HashMap<String, String> eventMap = new HashMap<>();
                if (homeTab.isChecked()) {
                    Analytics.onEvent("bz_analysis_home_tab_click", eventMap);
                } else if (fxTab.isChecked()) {
                    Analytics.onEvent("bz_analysis_category_tab_click", eventMap);
                } else if (rankTab.isChecked()) {
                    Analytics.onEvent("bz_analysis_rank_tab_click", eventMap);
                } else if (meTab.isChecked()) {
                    Analytics.onEvent("bz_analysis_me_tab_click", eventMap);
                }
            }
        });

        // 触摸标签时切换到对应页面


        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            final int index = i;
            tabGroup.getChildAt(i).setOnTouchListener((view, motionEvent) ->
                    onTabTouch(index, view, motionEvent));
        }
    }

    /**
     * Registers the user observer and starts the login check, whose callback onUserUpdate begins
     * the startup chain. It then loads the local install list and the login configuration.
     */
    private void initUserObserver() {
        userObserver = new UserObserver() {
            @Override
            public void update(UserBean userBean) {
                // Runs on every user change. It refreshes bookings with the forced flag, then
                // either stores the user's switches or clears them on logout, and always ends by
                // syncing user info.
                BookingManager.getInstance().refreshBookings(MainActivity.this.mActivity,true);
                if (userBean != null) {
                    fetchLoginReward();
                    // A time value of "1" creates the flag file. onAppForeground skips the timed
                    // return through the splash screen while this file exists.
                    if ("1".equals(userBean.getTime())) {
                        FileUtils.createOrExistsFile(AppConstants.USER_FLAG_FILE);
                    } else {
                        FileUtils.delete(AppConstants.USER_FLAG_FILE);
                    }
                    // The three switches go to local preferences. "s_level" mirrors the game
                    // switch into the MultiProcessSp store as well.
                    PreferenceHelper.getInstance().putBoolean("sw_user_open_name", userBean.getOpenName());
                    PreferenceHelper.getInstance().putBoolean("sw_user_download_name", userBean.getDownloadName());
                    PreferenceHelper.getInstance().putBoolean("sw_user_game_name", userBean.getGameName());
                    MultiProcessSp.getInstance().putBoolean("s_level", userBean.getGameName());
                    // A non-null auth entry sets the cached auth config's flag to 1 without
                    // sending a new request.
                    if (userBean.getAuth() != null) {
                        AuthConfigBean authConfigBean = AppConfigManager.getInstance().getConfig();
                        if (authConfigBean != null) {
                            authConfigBean.setIsAuth(1);
                        }
                    }
                } else {
                    // On logout the flag file and all three switches are removed, so later returns
                    // from the background may again go through the splash screen.
                    FileUtils.delete(AppConstants.USER_FLAG_FILE);
                    PreferenceHelper.getInstance().remove("sw_user_open_name", "sw_user_download_name", "sw_user_game_name");
                    MultiProcessSp.getInstance().remove("s_level");
                }

                UserManager.getInstance().syncUserInfo();
            }
        };
        UserManager.getInstance().addObserver(userObserver);

        /*登录*/
        UserManager.getInstance().checkLogin(this, (int loginState, UserBean userBean) -> this.onUserUpdate(loginState, userBean));

        GameInstallListManager.getInstance().fetchLocalInstallList(this);

        fetchLoginConfigure();
    }

    /**
     * Gives every button a 0.3 stroke and the button at position target a 0.5 stroke, so that one
     * is drawn slightly bolder. Example: with target 0 the first argument gets 0.5 and the rest
     * get 0.3; invalidate redraws each button.
     */
    private void updateTabStroke(int target, RadioButton... radioButtons) {
        for (int i = 0; i < radioButtons.length; i++) {
            RadioButton radioButton = radioButtons[i];
            radioButton.getPaint().setStrokeWidth(0.3f);
            radioButton.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            if (target == i) {
                radioButton.getPaint().setStrokeWidth(0.5f);
            }
            radioButton.invalidate();
        }
    }

    /**
     * Active data is applied only on code 200. The deep link to a pending game detail is opened
     * either way, so a failed request does not block it.
     */
    private void handleHomeActive(MainHomeActiveBean bean, int requestCode) {
        if (requestCode == 200) {
            if (this.homeListFragment != null) {
                this.homeListFragment.setActiveData(bean);
            }
            MainHomeActiveBean.CenterActivityBean centerActivityBean = bean.getCenterActivity();
            if (centerActivityBean != null) {
                HomeActiveManager.getInstance().showCenterActivity(mActivity, centerActivityBean);
            }
        }
        DeepLinkManager.getInstance().openGameDetail(mActivity);
    }

    /**
     * Any touch event, whether down, move or up, switches the page. Returning false leaves the
     * event to the radio button, so its normal click handling still runs.
     */
    private boolean onTabTouch(int index, View v, MotionEvent event) {
        viewPager.setCurrentItem(index);
        return false;
    }

    /**
     * Callback of SpaceClearManager.initClearSettings. On code 200 it resumes the last unfinished
     * download, posted to the UI thread.
     */
    private void onPluginReady(Object result, int requestCode) {
        if (requestCode == 200) {
            ThreadUtils.runOnUiThread(() -> startDownloadManager());
        }
    }

    private void openUpgradeGame() {
        // Opens the detail screen of one fixed game id.
        GameDetailActivity.start(mActivity, 93967);
    }

    /**
     * Callback of the login check. Any state other than LOGIN_VALID refreshes bookings without
     * forcing. The auth config is requested in every case and its reply continues in
     * onLoginResult, so the update check runs whatever the login state.
     */
    private void onUserUpdate(int loginState, UserBean user) {
        if (loginState != UserManager.LOGIN_VALID) {
            BookingManager.getInstance().refreshBookings(this, false);
        }
        AppConfigManager.getInstance().requestAuthConfig(this, (result, requestCode) -> {
            onLoginResult(loginState, result, requestCode);
        });
        // When nobody is logged in, user info is synced here as well.
        if (loginState == UserManager.LOGIN_NONE) {

            UserManager.getInstance().syncUserInfo();

        }
    }

    /**
     * Both confirm callbacks start the game only when the dialog reports 200; any other code
     * leaves the downloaded file untouched.
     */
    private void onDownloadConfirm(GameDownloadBean bean, Object result, int conf) {
        if (conf == 200) {
            DownloadManager.getInstance().startGame(this, bean, true);
        }
    }

    private void onLocalGameConfirm(GameDownloadBean bean, Object result, int conf) {
        if (conf == 200) {
            DownloadManager.getInstance().startGame(this, bean, true);
        }
    }

    /**
     * Handles only ACTION_VIEW intents. Until the protocol has been accepted ("isOpenProtocol"),
     * it opens the splash screen and finishes this activity, dropping the link. With a gameId,
     * startApp decides whether to launch as well: "?gameId=12&startApp=1" opens game 12 and starts
     * it, and a missing startApp counts as 0.
     */
    private void handleViewIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (!PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false)) {
                ActivityLauncher.start(this, SplashActivity.class);
                finish();
                return;
            }
            if (uri != null) {
                String gameId = uri.getQueryParameter("gameId");
                if (!TextUtils.isEmpty(gameId)) {
                    AppStatusManager.getInstance().setStatus(1);
                    String startAppStr = uri.getQueryParameter("startApp");
                    if (TextUtils.isEmpty(startAppStr)) {
                        startAppStr = "0";
                    }
                    int startApp = Integer.parseInt(startAppStr);
                    GameDetailActivity.startAndLaunch(this, Integer.parseInt(gameId), startApp == 1);
                }
            }
        }
    }

    private void startDownloadManager() {
        FeDownloadManager.getInstance().resumeLastDownload(this);
    }

    /**
     * Continues the login chain. A valid login that is not yet authenticated prompts with the
     * login variant of the auth dialog (type 2), and account data carried by the launching deep
     * link is saved. onLogicReady follows in every case, so the update check and the later popups
     * never wait on a successful login.
     */
    private void onLoginResult(int loginState, Object result, int requestCode) {
        if (loginState == UserManager.LOGIN_VALID) {
            if (!AppConfigManager.getInstance().isAuthenticated()) {
                loginEventType = 2;
                showAuthDialogIfNeeded();
            }
            saveAccountInfo(getIntent());
        }
        onLogicReady();
    }

    /**
     * 启动时的登录与实名检查结束
     * The start's login and real-name check is over; the app-update step follows: a newer version
     * than this one is offered in UpdateApkDialog, and the main screen's popups follow once it is
     * closed (STATE_CLOSED), or at once when there is none or the server cannot be asked (STATE_NONE).
     */
    private void onLogicReady() {
        OkhttpRequestUtil.getRequest(this, ServiceInterface.appUpdate, new HashMap<>(), new JsonResponseCallback<UpdateBean>(this, UpdateBean.class) {
            @Override
            public void onSuccess(UpdateBean response, int id) {
                // An equal or older server version counts as no update. For example, server 120
                // against local 120 posts STATE_NONE and the popups start at once.
                if (response.getVersionCode() <= BaseParams.appVersionCode) {
                    EventBus.getDefault().post(new UpdateDialogStateEvent(UpdateDialogStateEvent.STATE_NONE));
                    return;
                }
                UpdateApkDialog dialog = new UpdateApkDialog(mActivity);
                // The listener is attached before show, so closing the dialog in any way posts
                // STATE_CLOSED and lets the popup chain continue.
                dialog.setOnDismissListener(d -> EventBus.getDefault().post(new UpdateDialogStateEvent(UpdateDialogStateEvent.STATE_CLOSED)));
                dialog.showUpdate(response);
                dialog.show();
            }

            @Override
            public void onNoData(int code, String msg) {
                EventBus.getDefault().post(new UpdateDialogStateEvent(UpdateDialogStateEvent.STATE_NONE));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures and errors are treated like an empty reply, so the chain still advances
                // when the server cannot be reached.
                onNoData(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onNoData(code, msg);
            }
        });
    }

    /**
     * Called after a return from the auth screen. If the refreshed config still reports not
     * authenticated, the dialog is shown again, with the variant taken from loginEventType.
     */
    private void onAuthResult(Object result, int requestCode) {
        if (!AppConfigManager.getInstance().isAuthenticated()) {
            showAuthDialogIfNeeded();
        }
    }

    /**
     * 恢复上一次未完成的下载
     */
    private void resumeLatestDownload() {
        // Reads the entry saved for the last download and removes it before any check, so the
        // offer is made at most once even when the checks below stop early.
        Object o = CacheDiskUtils.getInstance().getSerializable("latest_download_local_game_info");
        if (o != null) {
            CacheDiskUtils.getInstance().remove("latest_download_local_game_info");
            if (o instanceof GameDownloadBean) {
                GameDownloadBean bean = (GameDownloadBean) o;
                // Stops when the package is already installed, when the combined file is missing,
                // or when that file is not a valid APK.
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled(bean.getPackageName())) {
                    return;
                }
                String filePath = CombinedFileDownloadTask.getCombinedFilePath(bean.getPackageName());
                File f1 = new File(filePath);
                if (!f1.exists()) {
                    return;
                }

                if (!AppUtils.isValidApk(filePath)) {
                    return;
                }

                DialogHelper.showDownloadSuccessDialog(this, bean.getIcon(), bean.getName(), (result, requestCode) -> {
                    onDownloadConfirm(bean, result, requestCode);
                });
            } else if (o instanceof GameDetailBean) {
                // A detail bean is converted first and checked against the block-download APK path
                // instead of the combined-file path.
                GameDetailBean bean = (GameDetailBean) o;
                GameDownloadBean data = new GameDownloadBean(bean);
                if (com.blankj.utilcode.util.AppUtils.isAppInstalled(data.getPackageName())) {
                    return;
                }

                String filePath = FileBlockDownloadTask.getLocalApkPath(data.getPackageName());

                File f1 = new File(filePath);
                if (!f1.exists()) {
                    return;
                }

                if (!AppUtils.isValidApk(filePath)) {
                    return;
                }


                DialogHelper.showDownloadSuccessDialog(this, data.getIcon(), data.getName(), (result, requestCode) -> {
                    onLocalGameConfirm(data, result, requestCode);
                });


            }
        }
    }

    /**
     * 请求登录领取接口
     */
    private void fetchLoginReward() {
        // nextDayMidnightMillis returns one second past the coming midnight. Called at 15:00, the
        // next request is scheduled about nine hours later at 00:00:01, so the reward is asked for
        // once a day while the app runs. Each call schedules a further call; a result of 0 from
        // the exception fallback ends the chain.
        long loginRewardTime = nextDayMidnightMillis();
        if (loginRewardTime != 0) {
            long dalyTime = loginRewardTime - System.currentTimeMillis();
            ThreadUtils.runOnUiThreadDelayed(this::fetchLoginReward, dalyTime);
        }

        HashMap<String, Object> params = new HashMap<>();

        OkhttpRequestUtil.post(mActivity, ServiceInterface.loginRewordVipTime, params, new ApiCallback(mActivity) {
            @Override
            public void onSuccess(String json, int id) {
                super.onSuccess(json, id);

                // When the response has a non-empty msg, it is shown as a toast; everything else
                // in the response is left to ApiCallback.
                String msg = JsonUtils.getString(json, "msg");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 更多游戏点击才跳转详情
     */
    private void handleGameDetailExtra() {

        // Acts only when the boolean extra is set and a game detail JSON is present. A logged-in
        // user goes straight to QQMiniGameActivity, and the flag is cleared so later calls do not
        // reopen it. Otherwise login starts with request code 26214, and onActivityResult calls
        // back here after a successful login. A JSON error is printed and leaves the flag set.
        boolean clickGame = getIntent().getBooleanExtra("", false);
        String gameDetailJson = getIntent().getStringExtra("gameDetailJson");
        if (clickGame && !TextUtils.isEmpty(gameDetailJson)) {
            if (UserManager.getInstance().isLogin()) {
                try {
                    Gson gson = new Gson();
                    GameDetailBean gameDetailBean = gson.fromJson(gameDetailJson, GameDetailBean.class);
                    QQMiniGameActivity.start(mActivity, gameDetailBean);
                    getIntent().putExtra("", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UserManager.getInstance().startLogin(mActivity, 26214);
            }
        }
    }

    /**
     * 注册app生命周期
     */
    private void registerAppLifecycle() {
        //双进程的app切换到后台统计
        backgroundObserver = new LifecycleObserver() {
            // ProcessLifecycleOwner sends ON_STOP once no activity of this process is started. If
            // a process whose name contains the ":p" or ":mini" sandbox suffix is running, the app
            // still counts as in front: isInitialized becomes false and no time is stored.
            // Otherwise isInitialized becomes true, which also pauses the anti-addiction checks,
            // and the background time is recorded.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private void onAppBackground() {
                CloudGameQueueManager.getInstance().onForegroundChanged(false);
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningAppProcesses can return null. In that case nothing is recorded and
                // isInitialized keeps its previous value.
                if (activityManager.getRunningAppProcesses() == null) {
                    return;
                }
                boolean foreground = false;
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    String processName = appProcess.processName;
                    if (processName.contains("com.calromex.virtual:p")
                            || processName.contains("com.calromex.virtual:mini")) {
                        foreground = true;
                        break;
                    }
                }

                if (foreground) {
                    Slog.e("AppBackgroundObserver", "onAppForeground");
                    AppContext2.isInitialized = false;
                    return;
                }

                Slog.e("AppBackgroundObserver", "onAppBackground");
                AppContext2.isInitialized = true;
                backgroundTimeMillis = System.currentTimeMillis();
            }

            // When neither the user flag file nor the open-name switch is present, a return after
            // a real background stay longer than retryCount minutes restarts through the splash
            // screen with type "reSplash". For example, retryCount 3 gives 180000 ms: four minutes
            // away restarts, two minutes does not. isInitialized is cleared afterwards in every
            // case.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private void onAppForeground() {
                boolean openNameEnabled = PreferenceHelper.getInstance().getBoolean("sw_user_open_name", false);
                if (!FileUtils.isFileExists(AppConstants.USER_FLAG_FILE) && !openNameEnabled) {
                    if (AppContext2.isInitialized) {
                        //小于页面间隔时间则不进行冷启动
                        long dalyTime = System.currentTimeMillis() - backgroundTimeMillis;
                        if (dalyTime > AppContext2.retryCount * 60 * 1000) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "reSplash");
                            ActivityLauncher.startWithBundle(ActivityUtils.getTopActivity(), SplashActivity.class, bundle);
                        }
                    }
                }
                AppContext2.isInitialized = false;
                CloudGameQueueManager.getInstance().onForegroundChanged(true);
                Slog.e("AppBackgroundObserver", "onAppForeground");
            }

        };

        // This is a process-wide registration that holds this activity through the anonymous
        // observer, which is why onDestroy removes it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(backgroundObserver);
    }

    /**
     * 重置每日相关数据–显示次数，开始运行游戏
     */
    private void resetDailyCounters() {
        // When the stored day differs from today, the two daily counters are cleared. The date is
        // then written on every call, so a second start on the same day keeps the counters.
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!currentDate.equals(PreferenceHelper.getInstance().getString("sw_start_day_time"))) {
            PreferenceHelper.getInstance().remove("start_game_count_today", "show_ad_count_today");
        }
        PreferenceHelper.getInstance().putString("sw_start_day_time", currentDate);
    }

    /**
     * Ids 0, 998 and 54888 are ignored. The game is looked up in the local MyGameBean table, and
     * the launch wait dialog opens only when its package is also in AppInfoCache; every other case
     * opens the detail screen.
     */
    private void launchGameById(int gameId) {
        if (gameId == 0 || gameId == 998 || gameId == 54888) {
            return;
        }

        MyGameBean myGameBean = new Select().from(MyGameBean.class)
                .where("gameId=?", gameId)
                .executeSingle();
        if (myGameBean != null) {
            InstalledTask installedTask = AppInfoCache.getInstance().getApp(myGameBean.getPackageName());
            if (installedTask != null) {
                DialogHelper.showLaunchWaitDialog(mActivity, installedTask, gameId);
            } else {
                GameDetailActivity.start(mActivity, gameId);
            }
        } else {
            GameDetailActivity.start(mActivity, gameId);
        }
    }

    /**
     * 防沉迷提示
     */
    private void showAddictionPrompt(int addTime, boolean isNotifyAdapter) {
        // checkDailyUsage runs first on every call, so addTime minutes are recorded even when the
        // forbidden-hours branch decides the outcome. While in the background (isInitialized true)
        // no screen opens. Forbidden hours take priority over the daily limit, giving type 41
        // instead of 40 for FunctionActivity. With a daily allowance of 0 nothing opens and only
        // addictionPending is set.
        boolean dailyUseTime = checkDailyUsage(addTime);

        boolean forbiddenTime = isInForbiddenTime();
        int useTime = PreferenceHelper.getInstance().getInt("daily_use_times");
        if (forbiddenTime && !AppContext2.isInitialized) {
            if (useTime == 0) {
                addictionPending = true;
            } else {

                Bundle bundle = new Bundle();
                bundle.putInt("type", 41);
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } else if (dailyUseTime && !AppContext2.isInitialized) {
            if (useTime == 0) {
                addictionPending = true;
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 40);
                Intent intent = new Intent(mActivity, FunctionActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    /**
     * 判断当前是否处于禁止游戏时段
     */
    private boolean isInForbiddenTime() {
        // isSdkReady skips the whole check; onNewIntent clears it when teenager mode is switched
        // off.
        if (AppContext2.isSdkReady) {
            return false;
        }
        boolean isForbiddenTime = false;
        float fStartTime = 0, fEndTime = 0;

        // "forbid_times" is read as "HH:MM-HH:MM" and converted to fractional hours. For example,
        // "21:30-07:00" gives a start of 21.5 and an end of 7.0.
        String forbidTime = PreferenceHelper.getInstance().getString("forbid_times");
        if (TextUtils.isEmpty(forbidTime)) {
            return false;
        }
        String[] forbidTimes = forbidTime.split("-");
        String[] beginTimes = forbidTimes[0].split(":");
        String[] endTimes = forbidTimes[1].split(":");

        // If parsing fails, both bounds stay 0, and the equality branch below then treats the
        // whole day as forbidden.
        try {
            int beginHour = Integer.parseInt(beginTimes[0]);
            int beginMinutes = Integer.parseInt(beginTimes[1]);
            int endHour = Integer.parseInt(endTimes[0]);
            int endMinutes = Integer.parseInt(endTimes[1]);
            fStartTime = beginHour + (float) beginMinutes / 60;
            fEndTime = endHour + (float) endMinutes / 60;
        } catch (Exception e) {

        }
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        float fCurrentTime = t.hour + (float) t.minute / 60;


        // A start later than the end spans midnight: with 21.5 to 7.0, 23:15 (23.25) and 06:30
        // (6.5) are forbidden, while noon is not. Equal bounds forbid the whole day. Otherwise the
        // range excludes both ends, so exactly 21:30 is not yet forbidden.
        if (fStartTime > fEndTime) {
            if ((fCurrentTime > fStartTime && fCurrentTime < 24) || (0 < fCurrentTime && fCurrentTime < fEndTime)) {
                isForbiddenTime = true;
            }
        } else if (fStartTime == fEndTime) {
            isForbiddenTime = true;
        } else {
            if (fStartTime < fCurrentTime && fCurrentTime < fEndTime) {
                isForbiddenTime = true;
            }
        }

        return isForbiddenTime;
    }

    /**
     * 判断是否超过最大上号时间
     */
    private boolean checkDailyUsage(int addTime) {

        // Adds addTime minutes to "useTimes" and returns true once the day's total reaches
        // "daily_use_times". The day is keyed only by day of month: on a new day the counter
        // resets to 0 and this call's minutes are not added. Example: with an allowance of 60 and
        // 59 used, addTime 1 stores 60 and returns true, while addTime 0 only re-checks.
        Time t = new Time();
        t.setToNow();
        int date = t.monthDay;
        int allowedTime = PreferenceHelper.getInstance().getInt("daily_use_times");
        int savedMonthDay = PreferenceHelper.getInstance().getInt("monthDay");
        int usedTime = PreferenceHelper.getInstance().getInt("useTimes");
        if (date != savedMonthDay) {
            PreferenceHelper.getInstance().putInt("monthDay", date);
            PreferenceHelper.getInstance().putInt("useTimes", 0);
        } else {
            PreferenceHelper.getInstance().putInt("useTimes", usedTime + addTime);
            if (usedTime + addTime >= allowedTime) {
                return true;
            }
        }
        return false;
    }

    private void requestPhonePermission() {

        if (PreferenceHelper.getInstance().getBoolean("RxPermissionsShow", false)) {
            return;
        }
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
                rxPermissions.request("android.permission.READ_PHONE_STATE")
                        .lift(new PermissionOperator())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            PreferenceHelper.getInstance().putBoolean("RxPermissionsShow", true);
                        })
                        .compose(LaunchRequestFactory.bindLifecycle(MainActivity.this))
                        .subscribe(permission -> {
                            if (rxPermissions.isGranted("android.permission.READ_PHONE_STATE")) {
                                BaseParams.initDeviceIds(mActivity, null);
                            }
                        });
            }
        }, 1000);
    }

    /**
     * 保存账号信息
     *
     * @param data
     */
    private void saveAccountInfo(Intent data) {
        // Handles only intent data whose scheme matches the one checked here, compared
        // case-insensitively. For a logged-in user, token, account id, nickname and avatar are
        // copied into MultiProcessSp.
        Uri uri = data.getData();
        if (uri != null && "calromex".equalsIgnoreCase(uri.getScheme())) {
            if (UserManager.getInstance().isLogin()) {
                String account = UserManager.getInstance().getUser().getCalromexUid();
                String niceName = UserManager.getInstance().getUser().getNickname();
                UserManager.getInstance().getUser().getToken().getBytes(StandardCharsets.UTF_8);
                MultiProcessSp.getInstance().putString("token", UserManager.getInstance().getUser().getToken());
                MultiProcessSp.getInstance().putString("account", account);
                MultiProcessSp.getInstance().putString("niceName", niceName);
                MultiProcessSp.getInstance().putString("avatar", UserManager.getInstance().getUser().getAvatar());

            }

        }
    }

    /**
     * Requests home activity data. The reply goes to handleHomeActive, which also opens any
     * pending deep-link detail.
     */
    private void registerHomeActiveCallback() {
        HomeActiveManager.getInstance().requestHomeActive(mActivity, (bean, requestCode) -> {
            handleHomeActive(bean, requestCode);
        });
    }

    private void fetchIpSetting() {
        MultiProcessSp.getInstance().remove("ip_setting");
        HashMap<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.post(mContext, ServiceInterface.game_as, params, new JsonResponseCallback<String>(mActivity, String.class) {
            @Override
            public void onFailure(int errorType, String errorMsg) {

            }

            @Override
            public void onSuccess(String str, int id) {
                MultiProcessSp.getInstance().putString("ip_setting", str);
            }

            @Override
            public void onError(int fullResponseCode, String s) {

            }

        });
    }

    /**
     * Only the one-key login switch is taken from the response. Failures and errors leave the
     * stored value unchanged.
     */
    private void fetchLoginConfigure() {

        HashMap<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.thirduserIl, params, new JsonResponseCallback<LoginConfigure>(mActivity, LoginConfigure.class) {
            @Override
            public void onSuccess(LoginConfigure str, int id) {
                if (str != null) {
                    PreferenceHelper.getInstance().putBoolean("one_key_login", str.onelogin == 1);
                }
            }

            @Override
            public void onFailure(int errorType, String errorMsg) {

            }

            @Override
            public void onError(int fullResponseCode, String s) {

            }

        });
    }

    /**
     * Decides whether the teenager-mode prompt appears. On failure or error the prompt is shown
     * without content, unless teenager mode is already on.
     */
    private void fetchTeenagerConfig() {
        HashMap<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.sys_tng_config, params, new JsonResponseCallback<TeenagerModelConfigBean>(mContext, TeenagerModelConfigBean.class) {
            // A field of this callback instance. It marks that a prompt shown below must be
            // recorded in "hasShowTng".
            boolean shouldRecord;

            @Override
            public void onFailure(int errorType, String errorMsg) {
                if (!teenagerModeEnabled) {
                    DialogHelper.showTeenagerModeDialog(mActivity, null);
                }
            }

            @Override
            public void onError(int fullResponseCode, String s) {
                if (!teenagerModeEnabled) {
                    DialogHelper.showTeenagerModeDialog(mActivity, null);
                }
            }

            @Override
            public void onSuccess(TeenagerModelConfigBean bean, int id) {


                // Shutdown 1 switches the stored teenager mode off. teenagerModeEnabled is not
                // re-read, which is why the check below lets shutdown bypass it.
                if (bean.getShutdown() == 1) {
                    PreferenceHelper.getInstance().putBoolean("teenager_model", false);
                }
                // Skip value 2 shows the prompt at most once per day, because the flag resets when
                // the day of month changes. Value 0 shows it at most once ever. Any other value
                // shows it on every response without recording it.
                int type = bean.getPrompt().getSkip();
                if (type == 2) {
                    Time t = new Time();
                    t.setToNow();
                    int currentMonthDay = t.monthDay;
                    int lastMonthDay = PreferenceHelper.getInstance().getInt("tngMonthDay");
                    shouldRecord = true;
                    if (currentMonthDay != lastMonthDay) {
                        PreferenceHelper.getInstance().putInt("tngMonthDay", currentMonthDay);
                        PreferenceHelper.getInstance().putBoolean("hasShowTng", false);
                    } else {
                        if (PreferenceHelper.getInstance().getBoolean("hasShowTng", false)) {
                            return;
                        }
                    }
                }
                if (type == 0) {
                    shouldRecord = true;
                    if (PreferenceHelper.getInstance().getBoolean("hasShowTng", false)) {
                        return;
                    }
                }
                // With prompting enabled, the dialog stays hidden while teenager mode is on,
                // unless the server shut that mode down.
                if (bean.getPrompt().getEnable() == 1) {
                    if (teenagerModeEnabled && bean.getShutdown() != 1) {
                        return;
                    }
                    if (shouldRecord) {
                        PreferenceHelper.getInstance().putBoolean("hasShowTng", true);
                    }
                    DialogHelper.showTeenagerModeDialog(mActivity, bean.getPrompt().getPrompt_content());
                }
            }

        });
    }

    /**
     * 获取下一天0点毫秒数
     */
    private long nextDayMidnightMillis() {
        // Today's midnight plus 24 hours and one second; at 15:00 the result is 00:00:01 of the
        // next day. The extra second keeps the scheduled call past midnight, so it falls on the
        // new day.
        try {
            Calendar date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.MILLISECOND, 0);
            long time = date.getTimeInMillis();
            long midnightTime = time + 24 * 60 * 60 * 1000L + 1000;
            return midnightTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 沙盒检查插件更新
     */
    private void checkPluginUpdate() {
        AdManager.checkPluginUpdate(mActivity, new PluginDownloadCallback() {

            @Override
            public void onFailed(PluginDownloadBean pluginDownloadBean) {
                DebugLogger.d(772340001, "");
                DebugLogger.d(772340001, pluginDownloadBean.getMsg());
                AnalyticsLogger.report(772340001, pluginDownloadBean.getUrl());
            }

            @Override
            public void onSuccess(PluginDownloadBean pluginDownloadBean) {
            }

            @Override
            public void onPause() {
            }
        });
    }

    /**
     * Runs once per activity instance, and the order of steps matters. initUserObserver starts the
     * asynchronous login chain, EventBus is registered before that chain's UpdateDialogStateEvent
     * can arrive, and initTabs runs before later code that uses the pager.
     */
    @Override
    protected void initView() {
        initUserObserver();
        MultiProcessSp.getInstance().putBoolean("enable_imei",false);
        EventBus.getDefault().register(this);
        teenagerModeEnabled = PreferenceHelper.getInstance().getBoolean("teenager_model", false);

        // In teenager mode the limits are checked once with 0 minutes, and the minute receiver
        // starts counting. onDestroy unregisters it under the same flag.
        if (teenagerModeEnabled) {
            showAddictionPrompt(0, false);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(timeTickReceiver, filter);
        }

        // The home key receiver also listens for configuration changes and a custom record action;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("action_qq_game_start_record");
        homeKeyReceiver = new HomekeyPressBroadcastReceiver();
        registerReceiver(homeKeyReceiver, filter);

        setSwipeBackEnabled(false);

        initTabs();

        UserManager.getInstance().bindActivity(this, null);

        GameDatabase.getInstance().init(this);

        //获取新插件
        PluginListManager.getInstance().loadPluginList(this);
        //app生命周期
        registerAppLifecycle();

        "1".equals(AppConfigManager2.getInstance().getConfigValue(1012));

        // Loads the clear settings with onPluginReady as the callback, which resumes the last
        // download on code 200.
        SpaceClearManager.getInstance().initClearSettings(this, this::onPluginReady);


        PreferenceHelper.getInstance().putLong("app_start_timestamp", System.currentTimeMillis());

        resumeLatestDownload();

        resetDailyCounters();

        // The launching intent's deep link is handled here; intents delivered to an existing
        // instance go through onNewIntent instead.
        handleViewIntent(getIntent());

        RecordManager.getInstance().init();

        FloatWindowManager.getInstance().fetchFloatWindowFuncDes();
        LaunchConfigManager.getInstance().fetchConfig();

        AnalyticsLogger.init(getApplicationContext());

        GameGimManager.getInstance().fetchGameGim(mActivity);

        // When the extra is set, the fixed upgrade game detail opens, posted to the UI thread's
        // queue.
        if (this.getIntent().getBooleanExtra("is_jump_sw_upgrade", false)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openUpgradeGame();
                }
            });
        }

        // A report is sent only when debug entry 123654 holds text and BaseParams has no IMEI.
        if (!TextUtils.isEmpty(DebugLogger.get(123654))) {
            if (TextUtils.isEmpty(BaseParams.imei)) {
                AnalyticsLogger.report(123654, "");
            }
        }
    }

    /**
     * Shows the register variant (type 292) when the config enables register auth, or the login
     * variant (type 291) when the user is logged in and login auth is enabled. A single dialog
     * instance is reused. loginEventType is reset to 0 whatever happens, so each event prompts at
     * most once.
     */
    public void showAuthDialogIfNeeded() {
        if (loginEventType == 1) {
            if (AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().isOpenRegisterAuth()) {
                if (authDialog == null) {
                    authDialog = new UserAuthenticationDialog();
                }
                authDialog.setAuthType(292);
                authDialog.show(getSupportFragmentManager(), UserAuthenticationDialog.class.getSimpleName());
            }
        } else if (loginEventType == 2) {
            if (UserManager.getInstance().isLogin()) {
                if (AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().isOpenLoginAuth()) {
                    if (authDialog == null) {
                        authDialog = new UserAuthenticationDialog();
                    }
                    authDialog.setAuthType(291);
                    authDialog.show(getSupportFragmentManager(), UserAuthenticationDialog.class.getSimpleName());
                }
            }
        }

        loginEventType = 0;
    }

    /**
     * Builds a text report of the Tinker patch state: the load result values when a patch is
     * loaded, otherwise the manifest TINKER_ID. It is shown in a cancelable dialog with 10 dip
     * monospace text; setPadding takes pixels, so the padding is 16 px. Always returns true.
     */
    public boolean showPatchInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        Tinker tinker = Tinker.with(getApplicationContext());
        if (tinker.isTinkerLoaded()) {
            stringBuilder.append(String.format("[patch is loaded] \n"));
            stringBuilder.append(String.format("[buildConfig TINKER_ID] %s \n", BuildInfo.TINKER_ID));
            stringBuilder.append(String.format("[buildConfig BASE_TINKER_ID] %s \n", BaseBuildInfo.BASE_TINKER_ID));
            stringBuilder.append(String.format("[buildConfig MESSSAGE] %s \n", BuildInfo.MESSAGE));

            stringBuilder.append(String.format("[TINKER_ID] %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("TINKER_ID")));
            stringBuilder.append(String.format("[packageConfig patchMessage] %s \n", tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchMessage")));
            stringBuilder.append(String.format("[TINKER_ID Rom Space] %d k \n", tinker.getTinkerRomSpace()));

        } else {
            stringBuilder.append(String.format("[patch is not loaded] \n"));
            stringBuilder.append(String.format("[buildConfig TINKER_ID] %s \n", BuildInfo.TINKER_ID));
            stringBuilder.append(String.format("[buildConfig BASE_TINKER_ID] %s \n", BaseBuildInfo.BASE_TINKER_ID));
            stringBuilder.append(String.format("[buildConfig MESSSAGE] %s \n", BuildInfo.MESSAGE));
            stringBuilder.append(String.format("[TINKER_ID] %s \n", ShareTinkerInternals.getManifestTinkerID(getApplicationContext())));
        }
        stringBuilder.append(String.format("[BaseBuildInfo Message] %s \n", BaseBuildInfo.MESSAGE));

        TextView messageTextView = new TextView(context);
        messageTextView.setText(stringBuilder);
        messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        messageTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageTextView.setTextColor(0xFF000000);
        messageTextView.setTypeface(Typeface.MONOSPACE);
        int dp5 = 16;
        messageTextView.setPadding(dp5, dp5, dp5, dp5);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        alertDialog.setView(messageTextView);
        alertDialog.create().show();

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3001 refreshes the auth config when an auth prompt is still pending and the user is
        // logged in, and onAuthResult then decides on the dialog. Code 26214 is the login started
        // by handleGameDetailExtra, which is retried only after a successful login.
        if (requestCode == 3001) {
            if (loginEventType != 0 && UserManager.getInstance().isLogin()) {
                AppConfigManager.getInstance().requestAuthConfig(this, (result, requestCode1) -> {
                    onAuthResult(result, requestCode1);
                });
            }
        } else if (requestCode == 26214) {
            if (UserManager.getInstance().isLogin()) {
                handleGameDetailExtra();
            }
        }
    }

    @Override
    public void onBackPressed() {


        // ClickUtils tracks presses within 3000 ms: show displays the exit hint as a toast, and
        // dismiss performs the exit.
        ClickUtils.back2HomeFriendly(getString(R.string.main_click_next_exit), 3000, new ClickUtils.Back2HomeFriendlyListener() {
            @Override
            public void show(CharSequence text, long duration) {
                ToastUtil.show(text.toString());
            }

            @Override
            public void dismiss() {
                // The analytics agent is told about the kill first. Then the sandbox's child
                // processes are killed and this process ends, so nothing after these calls runs.
                MobclickAgent.onKillProcess(getApplicationContext());

                if (ActivityUtils.isActivityAlive(MainActivity.this)) {
                    finish();
                }
                Slog.e("VProcessManager", "：demoapp process pid  :" + Process.myPid());
                BlackBoxCore.get().killAllChildProcess();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Undoes initView's registrations. The time-tick receiver is unregistered only when
        // teenagerModeEnabled is true, matching the condition under which it was registered.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (teenagerModeEnabled) {
            unregisterReceiver(timeTickReceiver);
        }
        unregisterReceiver(homeKeyReceiver);

        if (backgroundObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(backgroundObserver);
        }

        UserManager.getInstance().removeObserver(userObserver);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /*来自防沉迷提示界面的点击*/
        String from = intent.getStringExtra("from");
        // Both limits are computed before branching. checkDailyUsage(0) adds no minutes but can
        // still reset the counter on a new day.
        boolean reacheMaxTime = checkDailyUsage(0);
        boolean inForbiddenTime = isInForbiddenTime();
        int isShowAddiction = intent.getIntExtra("isShowAddiction", 0);
        if (isShowAddiction == 1) {
            Dialog[] addictionDialog = new Dialog[1];
            // The one-element array lets the lambda dismiss the dialog that this same call
            // creates.
            addictionDialog[0] = DialogHelper.showPreventAddictionDialog(ActivityUtils.getTopActivity(), () -> addictionDialog[0].dismiss());
            addictionDialog[0].setCancelable(false);
        }
        // Return from the teenager-mode screen, which re-reads the preference. If the mode is on
        // and a limit is reached, tabs are hidden, pages are rebuilt through POSITION_NONE, the
        // home page is shown and addictionLocked stops minute counting; the minute receiver is
        // registered either way. If the mode is off, the SDK flag and pending state are cleared,
        // pages are rebuilt and the receiver is unregistered.
        if ("TeenagerModeL".equals(from)) {
            addictionIntentShown = true;
            teenagerModeEnabled = PreferenceHelper.getInstance().getBoolean("teenager_model", false);


            if (teenagerModeEnabled) {
                if (inForbiddenTime || reacheMaxTime) {
                    addictionPending = true;

                    fxTab.setVisibility(View.GONE);
                    rankTab.setVisibility(View.GONE);
                    addTab.setVisibility(View.GONE);

                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                    addictionLocked = true;
                } else {
                    addictionLocked = false;
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_TICK);
                registerReceiver(timeTickReceiver, filter);
            } else {
                addictionPending = false;
                AppContext2.isSdkReady = false;
                viewPager.getAdapter().notifyDataSetChanged();

                unregisterReceiver(timeTickReceiver);

                viewPager.setCurrentItem(0);

            }

        } else if ("PreventAddict".equals(from)) {
            // Return from the anti-addiction screen. It applies the same lock only when a limit is
            // reached and never unlocks here.
            addictionIntentShown = true;
            if (inForbiddenTime || reacheMaxTime) {
                addictionPending = true;
                addictionLocked = true;
                fxTab.setVisibility(View.GONE);
                rankTab.setVisibility(View.GONE);
                addTab.setVisibility(View.GONE);
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        }
        // Deep links and account data reaching an existing instance are handled the same way as at
        // start.
        handleViewIntent(intent);

        saveAccountInfo(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag makes later notifyDataSetChanged calls keep the existing pages.
        addictionIntentShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The clipboard checks run one second after resume, posted on the pager so they run on the
        // main thread.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Text with the checked prefix carries a game id that launchGameById opens. The
                // clipboard is then overwritten so the same text is not handled on the next
                // resume.
                String clipText = ClipboardUtils.getText().toString();
                if (!TextUtils.isEmpty(clipText) && clipText.startsWith("calromex:")) {
                    int startIndex = clipText.indexOf("") + 3;
                    String gameIdText = clipText.substring(startIndex);
                    launchGameById(Integer.valueOf(gameIdText));

                    AppUtils.copyToClipboard("");
                }


                if (!TextUtils.isEmpty(clipText) && clipText.startsWith("")) {
                    // The part after the first colon is put back on the clipboard and kept in
                    // pendingLaunchParam, and the login/register screen opens with typeid 3.
                    int startIndex = clipText.indexOf(":") + 1;
                    String clip = clipText.substring(startIndex);

                    AppUtils.copyToClipboard(clip);

                    pendingLaunchParam = clip;

                    Intent intent = new Intent(mActivity, LoginResigterActivity.class);

                    intent.putExtra("typeid", 3);
                    startActivity(intent);
                }

                // Once the update step has finished, popups are shown again on every resume.
                if (needsRefresh) {
                    HomePopupHelper.show(mActivity);
                }
            }
        }, 1000);

        // Runs at once rather than after the delay.
        ResumeTaskManager.getInstance().onAppResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSpreadBackFloatWindow(KsDySpreadMainFloatWindowEvent event) {
        DeepLinkManager.getInstance().showBackButton(mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent event) {
        // Page 291 jumps to the personal page (index 1) and 293 to home; any other value is
        // ignored.
        if (event.getPage() == 291) {
            viewPager.setCurrentItem(1);
        } else if (event.getPage() == 293) {
            viewPager.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDialogState(UpdateDialogStateEvent event) {
        // Either state ends the update step and starts the remaining popups in order: home popups,
        // teenager prompt, home activity with its deep link, then the game detail extra.
        // needsRefresh is set so later resumes show the popups too.
        if (event.getState() == 292 || event.getState() == 293) {
            needsRefresh = true;
            HomePopupHelper.show(mActivity);
            fetchTeenagerConfig();
            registerHomeActiveCallback();
            handleGameDetailExtra();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAuthSuccess(UserAuthSuccessEvent event) {
        // The dialog closes only when it is visible and the current user is authenticated. User
        // info is synced in every case.
        if (authDialog != null && authDialog.isVisible()) {
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getIs_auth() == 1) {
                if (AppConfigManager.getInstance().getConfig() != null) {
                    AppConfigManager.getInstance().getConfig().setIsAuth(1);
                }
                if (authDialog.getDialog() != null) {
                    authDialog.getDialog().dismiss();
                }
            }
        }

        UserManager.getInstance().syncUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newUserRegisterInviteCode(NewUserRegisterInviteCodeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginSuccess(UserLoginSuccessEvent event) {
        // Marks a login. showAuthDialogIfNeeded consumes it after onActivityResult refreshes the
        // auth config.
        loginEventType = 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userRegisterSuccess(UserRegisterSuccessEvent event) {
        // Marks a registration, which selects the register variant of the auth dialog.
        loginEventType = 1;
    }


    // 每分钟的时间广播，用于防沉迷计时
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        // The system sends ACTION_TIME_TICK once a minute, so each tick adds one minute of use.
        // Counting pauses while the app is in the background (isInitialized) or locked by
        // addictionLocked.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!AppContext2.isInitialized && action.equals(Intent.ACTION_TIME_TICK) && !addictionLocked) {
                showAddictionPrompt(1, true);
            }
        }
    };
}
