/*
 * Runs one cloud-game session at a time on top of CloudGameManager, from the pre-start checks
 * through queueing to entering the game. enterGame passes a chain of ResultCallback steps (login,
 * Wi-Fi, remaining play time) and, on success, startCloudGame fills gameConf and calls
 * CloudGameManager.start with cloudCallback. The library then reports back through cloudCallback,
 * whose onQueueStatus moves queueState and chooses between the queue dialog, the float window, the
 * countdown dialog and the timeout dialog, posting CloudGameQueueingEvent for other screens. The
 * singleton keeps gameConf, gameId, queueRank, the dialogs and the play-time counters between
 * these calls, and several handlers read gameConf, so they depend on startCloudGame having run
 * first. Archive requests from the library go to the server, and the results are written into a
 * CloudArchiveDataViewModel scoped to the top activity.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.archive.CloudArchiveDataViewModel;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameListener;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.entity.CloudGameStrategy;
import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import org.greenrobot.eventbus.EventBus;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CloudSameTypeGameBean;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.bean.event.CloudGameQueueingEvent;
import io.melrevan.virtualapp.dialog.CloudGameQueueDialog;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.utils.GameIdCache;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.TextUtils;

/**
 * Reached only through getInstance(), so every caller and every cloudCallback method reads and
 * writes the same instance fields.
 */
public class CloudGameQueueManager {

    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully built
     * instance to other threads.
     */
    private static volatile CloudGameQueueManager instance;
    private Dialog loadingDialog;
    /**
     * Flow of queueState: reports 200/300 set START_SUCCESS, a 201 report sets ING_SUCCESS, giving
     * up the countdown sets START_GAME, entering sets START_GAME_LOADING, onGameExit and errors
     * 400/419 set RELEASED, onGameBegin returns to NONE, and QUEUE_STATE_ING is set only at the
     * top of onError.
     */
    private final int QUEUE_STATE_NONE = 0;//无排队
    private final int QUEUE_STATE_START_SUCCESS = 291;
    private final int QUEUE_STATE_ING = 292;
    private final int QUEUE_STATE_ING_SUCCESS = 293;
    private final int QUEUE_STATE_RELEASED = 294;//排队释放
    private final int QUEUE_STATE_START_GAME = 295;
    private final int QUEUE_STATE_START_GAME_LOADING = 296;//开始游戏的加载
    private int queueState = QUEUE_STATE_NONE;
    /**
     * Gate for opening a new float window from a 201 report. enterGame and a tap on the float's
     * container clear it; it is set when the user picks background waiting, taps the permission
     * prompt's positive button, or a same-type game float is created.
     */
    private boolean floatAllowed;
    /**
     * Updated only by onForegroundChanged. It decides the close-button visibility on the float,
     * the toast when the queue completes, and whether a float tap opens the detail page directly.
     */
    private boolean isForeground = true;
    private CloudGameQueueDialog queueDialog;
    private int gameId;
    /**
     * Re-entry guard for enterGame. It is set there when the pre-start flow begins and cleared at
     * the end of startCloudGame, when a check fails, or when a queued game is shown again.
     */
    private boolean loading;
    /**
     * Set by startCloudGame and by onTimeoutResult when the detail page of the queued game is on
     * top; a 201 report that finds the queue dialog hidden consumes it and shows the dialog again
     * instead of the float.
     */
    private boolean queueDialogPending;//是否将显示排队弹窗
    private Dialog successDialog;
    /**
     * Lowest queue position reported so far. enterGame and onWealthResult reset it to
     * Integer.MAX_VALUE so that the first 201 report of a new start is always taken.
     */
    private int queuePosition;
    private String queueRank;
    private Dialog tipDialog;
    private Drawable icon;
    private BzCloudBean gameConf;
    private CloudArchiveDataViewModel archiveViewModel;

    /**
     * Callback the library handed over in onArchiveCallback; notifyVipResult reports wealth data
     * back through it.
     */
    private ActionCallback resultCallback;
    private int playTimeLeft;//剩余时长（秒）
    /**
     * Reset to 0 in onPreStartResult for each new start; it grows only in onStateChanged.
     */
    private int gamePlayTime;//本次游戏已玩时长（秒）
    /**
     * The only listener passed to CloudGameManager.start in this class. Its methods run library
     * reports against the outer fields, so they share state with the public methods below.
     */
    private CloudGameListener cloudCallback = new CloudGameListener() {
        @Override
        public void onMessage(String event, String message) {

        }

        // Handles queue progress. Codes 200 and 300 mean the queue has reached the user, and 201
        // means still waiting at the given zero-based position; every other code is ignored. Being
        // synchronized on the listener, reports from different threads are handled one at a time.
        @Override
        public synchronized void onQueueStatus(int stateCode, int position) {
            // Progress is dropped, not deferred, while the object from
            // ActivityUtils.getTopActivity() is not an AppCompatActivity. A later report has to
            // bring the UI back up to date.
            if (!(ActivityUtils.getTopActivity() instanceof AppCompatActivity)) {
                return;
            }
            AppCompatActivity topActivity = (AppCompatActivity) ActivityUtils.getTopActivity();
            if (stateCode == 200 || stateCode == 300) {
                //可以进入游戏
                // After the user entered or gave up, a report still on its way (the countdown runs
                // until the start or the cancel is through) shows nothing.
                if (queueState == QUEUE_STATE_START_GAME || queueState == QUEUE_STATE_START_GAME_LOADING) {
                    return;
                }
                // Only the first completion report runs this block (event, rank cleared, tip
                // dialog and float removed). Later reports in START_SUCCESS skip straight to the
                // countdown handling below.
                if (queueState != QUEUE_STATE_START_SUCCESS) {
                    queueState = QUEUE_STATE_START_SUCCESS;
                    EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueState));
                    queueRank = "";
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                    hideFloatWindow();
                    // A 300 report ends here: the queue dialog is closed and no countdown or
                    // timeout dialog appears. The second check at 154 covers 300 reports that
                    // arrive when the state is already START_SUCCESS.
                    if (stateCode == 300) {
                        if (queueDialog != null && queueDialog.getDialog() != null) {
                            queueDialog.getDialog().dismiss();
                        }
                        return;
                    }
                    if (!isForeground) {
                        ToastUtil.show("云游戏已排队成功,请知悉！");
                    }
                }
                if (stateCode == 300) {
                    if (queueDialog != null && queueDialog.getDialog() != null) {
                        queueDialog.getDialog().dismiss();
                    }
                    return;
                }
                Slog.d("CloudGameRevicer", "-------------sendBroadcast position:" + position + "--topActivity:" + topActivity);
                // For a completed queue, position is the number of seconds left in the countdown
                // and is placed into the title. For example, reports of 30 then 29 create the
                // dialog and send the broadcast on 30, then only rewrite the text on 29.
                if (position > 0) {//显示排队判断成功倒计时弹窗
                    String title = String.format("《%s》排队成功，是否进入游戏？%s秒后自动放弃", gameConf.getTitle(), position);
                    if (successDialog == null) {
                        Slog.d("CloudGameRevicer", "-----mQueueSuccessCountDownDialog:" + successDialog);
                        // The dialog's button result goes to onSuccessCountdownResult. Creating
                        // the dialog also closes the queue dialog and sends the queue broadcast,
                        // once per dialog.
                        successDialog = DialogHelper.showCloudQueueGameDialog(topActivity, gameConf.getIcon(),title, (dialoginterface, i) -> onSuccessCountdownResult(topActivity, dialoginterface, i));


                        if (queueDialog != null && queueDialog.getDialog() != null) {
                            queueDialog.getDialog().dismiss();
                        }
                        sendQueueBroadcast(topActivity, gameConf.getTitle(), gameConf.getIcon(), position);
                    }
                    hideFloatWindow();

                    // The countdown text sits in tv_content of the dialog's layout; successDialog
                    // is non-null here because the branch above creates it when missing.
                    TextView tv_title = successDialog.findViewById(R.id.tv_content);
                    tv_title.setText(title);
                } else {
                    if (successDialog != null && successDialog.isShowing()) {
                        if (ActivityUtils.isActivityAlive(successDialog.getContext())) {
                            successDialog.dismiss();
                        }
                        successDialog = null;
                    }
                    DialogHelper.showCloudQueueTimeoutDialog(topActivity, gameConf.getIcon(), (dialoginterface, i) -> onTimeoutResult(topActivity, dialoginterface, i));
                }
            } else {//排队中
                if (stateCode == 201) {
                    // A 201 report means the queue is running, so the pre-start wait dialog is no
                    // longer needed.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The rank shown is position + 1 and is only taken when it improves or is
                    // negative, or when no rank is set yet. Example: after a reset, position 4
                    // gives "5"; a later 6 is ignored; a later 2 gives "3".
                    if (position < 0 || position < queuePosition || TextUtils.isEmpty(queueRank)) {
                        queuePosition = position;
                        queueRank = String.valueOf(position + 1);
                    }
                    // The queue UI is picked in order: build the dialog if none exists, refresh it
                    // if showing, reopen it if queueDialogPending is set, refresh a float window
                    // that is up, and else open the float window only when
                    // PermissionUtils.checkPermission(topActivity) and floatAllowed are both true.
                    if (queueDialog == null) {
                        // the first report shows the new dialog: nothing is pending after it
                        queueDialogPending = false;
                        queueDialog = new CloudGameQueueDialog();
                        queueDialog.setResultCallback((dialoginterface, i) -> onQueueDialogResult(dialoginterface, i));
                        queueDialog.setRankInfo(queueRank, "");
                        queueDialog.show(topActivity.getSupportFragmentManager(),
                                CloudGameQueueDialog.class.getSimpleName());
                    } else {
                        if (queueDialog.getDialog() != null && queueDialog.getDialog().isShowing()) {
                            queueDialog.setRankInfo(queueRank, "");
                        } else {
                            if (queueDialogPending) {
                                queueDialogPending = false;
                                queueDialog.setRankInfo(queueRank, "");
                                queueDialog.show(topActivity.getSupportFragmentManager(),
                                        CloudGameQueueDialog.class.getSimpleName());
                            } else {
                                if (EasyFloat.getFloatView() != null && EasyFloat.isShow()) {
                                    TextView tv_rank = EasyFloat.getFloatView().findViewById(R.id.tv_rank);
                                    tv_rank.setText(queueRank);
                                } else {
                                    if (PermissionUtils.checkPermission(topActivity)) {
                                        if(floatAllowed){
                                            if (EasyFloat.getFloatView() != null && EasyFloat.isShow()) {
                                                TextView tv_rank = EasyFloat.getFloatView().findViewById(R.id.tv_rank);
                                                tv_rank.setText(queueRank);
                                            } else {
                                                // 存在悬浮窗权限，显示悬浮窗
                                                showFloatWindow(topActivity);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // Every handled 201 report ends in ING_SUCCESS, the state that enterGame and
                    // getQueueGameId check to treat a game as queued.
                    queueState = QUEUE_STATE_ING_SUCCESS;
                    EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueState));
                }
            }
        }

        // Maps library errors. 400 and 419 release the queue and close the queue dialog; 2001 and
        // 2002 post the QUEUE_STATE_ING event and ask for a retry; 3001, 1001–1003 and any other
        // code only show a toast. Every path ends by closing the wait dialog.
        @Override
        public void onError(int code, String message) {
            //排队失败
            queueState = QUEUE_STATE_ING;
            if (code == 400 || code == 419) {
                queueState = QUEUE_STATE_RELEASED;
                EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueState));
                ToastUtil.show(message);
                if (queueDialog != null && queueDialog.getDialog() != null) {
                    queueDialog.getDialog().dismiss();
                }
            } else if (code == 2001 || code == 2002) {
                EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueState));
                ToastUtil.show("排队失败，请重试！");
            } else if (code == 3001) {
                ToastUtil.show("游戏链接超时，请重试！");
            } else {
                switch (code) {
                    case 1001:
                    case 1002:
                    case 1003:
                        ToastUtil.show("游戏链接失效，请重试！");
                        break;
                    default:
                        ToastUtil.show("异常：" + code + ":" + message);
                        break;
                }
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        // The game is running, so the queue is over. Clearing gameId also makes showFloatView
        // return early and getQueueGameId return 0 until the next start.
        @Override
        public void onGameBegin() {
            // The wait dialog is dismissed only while its activity is alive; otherwise the field
            // keeps the old dialog.
            if (loadingDialog != null && ActivityUtils.isActivityAlive(loadingDialog.getContext())) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            queueState = QUEUE_STATE_NONE;
            gameId = 0;
            hideFloatWindow();
        }

        @Override
        public void onGameStatus(int code) {
            // Only code 0 is handled; the toast text is decoded by Base64Utils at the time it is
            // shown.
            if (code == 0) {
                ToastUtil.show(Base64Utils.decode("5LqR546p5pe26ZW/5bey55So5a6M77yM5Y+v5Yiw5Lya5ZGY5Lit5b+D6LSt5Lmw5pe26ZW/5Y2h77yB"));
            }
        }

        @Override
        public void onGameExit() {
            // The cancel toast appears only if the user was still waiting in the queue; the state
            // then becomes RELEASED whatever it was before.
            if (queueState == QUEUE_STATE_ING_SUCCESS) {
                ToastUtil.show("已取消当前游戏排队");
            }
            queueState = QUEUE_STATE_RELEASED;
            EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueState));
            queueDialogPending = false;
            hideFloatWindow();

        }

        // After the game stops, loads the server's archive list for gameConf's game and publishes
        // it through the archive view model. Nothing happens if the top activity is not an
        // AppCompatActivity.
        @Override
        public void onGameStopped(String gameUrl) {
            Activity stoppedTopActivity = ActivityUtils.getTopActivity();
            if (!(stoppedTopActivity instanceof AppCompatActivity)) {
                return;
            }
            AppCompatActivity appCompatActivity = (AppCompatActivity) stoppedTopActivity;
            // The archive view model is scoped to the activity from
            // ActivityUtils.getTopActivity(), so the list shown is the one held by that activity's
            // instance.
            archiveViewModel = new ViewModelProvider(appCompatActivity, new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
            Map<String, Object> map = new HashMap<>();
            map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
            map.put("game_id", gameConf.getGameId());
            OkhttpRequestUtil.getRequest(AppContext2.getApplication(),
                    ServiceInterface.archiveGsl,
                    map,
                    new JsonResponseCallback<String>(AppContext2.getApplication(), String.class) {
                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failed request publishes an empty list; onError leaves the current
                            // list as it is.
                            archiveViewModel.getArchiveData().setValue(new ArrayList<>());
                        }

                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without a "list" key leaves the view model untouched;
                                // a parse error is only printed.
                                if (jsonObject.has("list")) {
                                    String list = jsonObject.getString("list");
                                    Gson gson = new Gson();
                                    List<CloudGameArchiveBean> result = gson.fromJson(list, new TypeToken<List<CloudGameArchiveBean>>() {
                                    }.getType());
                                    archiveViewModel.getArchiveData().setValue(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        // Only event code 1 is handled: it opens the VIP screen with the library's bundle as
        // extras.
        @Override
        public void onGameEvent(int eventCode, Bundle arg) {
            if (eventCode == 1) {
                ActivityLauncher.startWithBundle(ActivityUtils.getTopActivity(), CloudGameVipActivity.class, arg);
            }
        }

        @Override
        public void onGameReady() {
            // The isFromCloudGame flag tells CloudGameVipActivity that it was opened from a
            // running cloud game.
            Map<String, Object> map = new HashMap<>();
            map.put("isFromCloudGame", true);
            ActivityLauncher.startActivityWithParams(ActivityUtils.getTopActivity(), CloudGameVipActivity.class, map);
        }

        @Override
        public void onArchiveCallback(ActionCallback callback) {
            // Each call replaces the earlier callback; notifyVipResult uses whichever was stored
            // last.
            resultCallback = callback;
        }

        // Serves data requests from the library, chosen by the "switch" value. 2 fetches the
        // strategy list for gameConf's game (page 1, up to 100 rows); 3 fetches the config for the
        // given controlType and assocID. For any other value the callback is never called.
        @Override
        public void onSaveRequest(Bundle params, HttpCallback callback) {
            int switchType = params.getInt("switch");
            switch (switchType) {
                case 2://获取gs接口
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("page", 1);
                    map.put("list_rows", 100);
                    map.put("game_id", gameConf.getGameId());
                    Activity activity = ActivityUtils.getTopActivity();
                    OkhttpRequestUtil.getRequest(activity, ServiceInterface.cg_gs,
                            map,
                            new JsonResponseCallback<CloudGameStrategy>(activity, CloudGameStrategy.class) {
                                @Override
                                public void onFailure(int code, String message) {
                                    callback.onError(code, message);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    callback.onError(code, message);
                                }

                                @Override
                                public void onSuccess(CloudGameStrategy response, int id) {
                                    // Success is reported with code 200 to match the library's
                                    // success code; failure and error both pass the server code
                                    // and message through.
                                    callback.onSuccess(response, 200);
                                }
                            });
                    break;
                case 3://获取gop的接口
                    int controlType = params.getInt("controlType");
                    int assocID = params.getInt("assocID");
                    Map<String, Object> params1 = new LinkedHashMap<>();
                    params1.put("op_type", controlType);
                    params1.put("assoc_id", assocID);
                    Activity currentActivity = ActivityUtils.getTopActivity();
                    OkhttpRequestUtil.getRequest(currentActivity, ServiceInterface.cg_gop,
                            params1,
                            new JsonResponseCallback<String>(currentActivity, String.class) {
                                @Override
                                public void onFailure(int code, String message) {
                                    callback.onError(code, message);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    callback.onError(code, message);
                                }

                                @Override
                                public void onSuccess(String response, int id) {
                                    // Only the "config" string is returned. A response without it
                                    // throws JSONException, which is reported as error 199 with
                                    // the exception message.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String config = jsonObject.getString("config");
                                        Slog.i("aaaaaaaa", "---config:" + config);
                                        callback.onSuccess(config, 200);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.onError(199, e.getMessage());
                                    }
                                }
                            });
                    break;
            }
        }

        @Override
        public void onArchiveEvent(int operate, CloudGameArchiveBean archiveBean) {
            // Operate codes from the library: 1 delete, 2 share, 3 unshare, 4 restore; any other
            // code is ignored.
            switch (operate) {
                case 1://delete
                    delete(archiveBean);
                    break;
                case 2://share
                    shareArchive(archiveBean);
                    break;
                case 3://取消共享
                    unshareArchive(archiveBean);
                    break;
                case 4://复用档案
                    restoreArchive(archiveBean);
                    break;
            }
        }

        @Override
        public void onStateChanged(int remaining) {
            // The library reports the play time left (each minute); the limit counts the time
            // played in this game, from the time left when it started.
            if (remaining < playTimeLeft) {
                gamePlayTime += playTimeLeft - remaining;
            }
            playTimeLeft = remaining;
            // Users aged 18 or over have no limit; the tally above still updates for them.
            if (UserManager.getInstance().getAge() >= 18) {
                return;
            }
            String time = AppConfigManager2.getInstance().getConfigValue(1026);
            int waring = 0;
            try {
                // Config 1026 is the limit, compared directly with gamePlayTime. An empty or
                // non-numeric value leaves waring at 0, and 0 means no limit.
                waring = Integer.parseInt(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(time) || waring == 0) {
                return;
            }
            if (gamePlayTime < waring) {
                return;
            }
            // The anti-addiction dialog cannot be cancelled, and dismissing it releases the cloud
            // game session. Each later report at or above the limit reaches this line again.
            AbsDialogFragment dialogFragment = DialogHelper.showPreventAddictionFragment(ActivityUtils.getTopActivity());
            dialogFragment.setCancelable(false);
            dialogFragment.setDismissCallback(dialog -> CloudGameManager.release());
        }

        // Result of the countdown dialog. 199 means giving up: the state becomes START_GAME so
        // that completion reports still on the way are ignored, then the game is exited. 200 means
        // entering: a wait dialog is shown and the same gameConf is started again. Other results
        // leave successDialog set.
        private void onSuccessCountdownResult(AppCompatActivity topActivity, Object bundle, int result) {
            if (result == 199) {
                queueState = QUEUE_STATE_START_GAME;
                CloudGameManager.exitGame();
                successDialog = null;
            } else if (result == 200) {//进入游戏
                queueState = QUEUE_STATE_START_GAME_LOADING;
                successDialog = null;
                //展示进入游戏loading
                if (ActivityUtils.isActivityAlive(topActivity)) {
                    loadingDialog = DialogHelper.createCloudWaitDialog(topActivity);
                }
                CloudGameManager.start(gameConf, cloudCallback);
            }

        }

        // Result of the timeout dialog. Only 200 (keep waiting) acts: it shows a wait dialog,
        // marks the queue dialog as pending when the detail page of the queued game is on top, and
        // reruns the login, network and VIP checks, after which onWealthResult restarts the queue.
        private void onTimeoutResult(AppCompatActivity topActivity, Object bundle, int result) {

            if (result == 200) {//继续等待
                if (loadingDialog == null) {
                    if (ActivityUtils.isActivityAlive(topActivity)) {
                        loadingDialog = DialogHelper.createCloudWaitDialog(topActivity);
                    }
                } else {
                    // An existing wait dialog is shown again instead of creating a second one.
                    loadingDialog.show();
                }
                if (topActivity instanceof GameDetailActivity) {
                    if (gameId == ((GameDetailActivity) topActivity).getGameId()) {
                        queueDialogPending = true;
                    }
                }
                ensureLoggedIn(topActivity, (bundle1, result1) -> onWealthResult(bundle1, result1));
            }
        }

        // Result of the queue dialog. 200 sends waiting to the background: the float opens if the
        // overlay permission is granted, otherwise a prompt is shown. 199 with a
        // CloudSameTypeGameBean opens that other game while the queue keeps running in the float.
        private void onQueueDialogResult(Object bundle, int result) {
            AppCompatActivity topActivity = (AppCompatActivity) ActivityUtils.getTopActivity();
            if (result == 200) {//后台等待
                queueDialogPending = false;
                if (PermissionUtils.checkPermission(topActivity)) {
                    floatAllowed=true;
                    showFloatWindow(topActivity);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
                    builder.setMessage("使用浮窗功能，需要您授权悬浮窗权限。").setPositiveButton("去开启", (dialog, which) -> onOpenSettingsClick(topActivity, dialog, which)).setNegativeButton("取消", (dialog, which) -> {

                    }).show();
                }
            } else if (result == 199) {//立即游戏
                if (bundle instanceof CloudSameTypeGameBean) {
                    CloudSameTypeGameBean cloudSameTypeGameBean = (CloudSameTypeGameBean) bundle;
                    // The other game opens only once the float reports it was created.
                    // showFloatView does nothing, and so never calls back, while gameId is 0.
                    CloudGameQueueManager.getInstance().showFloatView(topActivity, new OnFloatCallbacks() {

                        @Override
                        public void dismiss() {

                        }

                        @Override
                        public void createdResult(boolean isShow, @Nullable String msg, @Nullable View view) {
                            if (isShow) {
                                floatAllowed=true;
                                // Game type 5 opens QQMiniGameActivity, types that WxGameManager
                                // reports as another launch type are started by it, and everything
                                // else opens the detail page.
                                if (cloudSameTypeGameBean.getGameType() == 5) {
                                    QQMiniGameActivity.start(topActivity, cloudSameTypeGameBean);
                                } else {
                                    if (WxGameManager.getInstance().isOtherLaunchType(cloudSameTypeGameBean.getGameType())) {
                                        WxGameManager.getInstance().startGame(cloudSameTypeGameBean);
                                    } else {
                                        GameDetailActivity.startActivity(topActivity, cloudSameTypeGameBean.getGameId());
                                    }
                                }
                            }
                        }

                        @Override
                        public void dragEnd(@NonNull View view) {

                        }

                        @Override
                        public void touchEvent(@NonNull View view, @NonNull MotionEvent event) {

                        }

                        @Override
                        public void drag(@NonNull View view, @NonNull MotionEvent event) {

                        }

                        @Override
                        public void hide(@NonNull View view) {

                        }
                        @Override
                        public void show(@NonNull View view) {

                        }
                    });
                }
            }
        }

        // Result of the checks rerun after a timeout. On 200 the wealth's unlimited status is
        // copied into gameConf, queuePosition is reset so that the first new 201 report sets the
        // rank, and the queue is restarted.
        private void onWealthResult(Object bundle, int result) {
            if (result == 200) {
                if (bundle instanceof UserWealthBean) {
                    gameConf.setTime_status(((UserWealthBean) bundle).getUnlimit_status());
                }
                queuePosition = Integer.MAX_VALUE;
                CloudGameManager.start(gameConf, cloudCallback);
            } else {
                // Any failed check clears the loading guard; 400 also shows the lost-login toast.
                // The wait dialog is dismissed and cleared only while its activity is alive.
                loading = false;
                if (result == 400) {
                    ToastUtil.show("当前账号登录状态已失效，可能其他设备登录了此账号。如非本人操作，请及时核实账号状态或修改密码，保障账号安全。");
                }
                if (loadingDialog != null) {
                    if (ActivityUtils.isActivityAlive(loadingDialog.getContext())) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            }
        }

        // Positive button of the overlay-permission prompt: it marks the float as allowed and
        // calls showFloatWindow without checking the permission again.
        private void onOpenSettingsClick(AppCompatActivity topActivity, DialogInterface dialog, int which) {
            floatAllowed=true;
            CloudGameQueueManager.getInstance().showFloatWindow(topActivity);
        }
    };

    /**
     * Posts status 0 for the archive. On success it sets isShare to 0 on the entry with the same
     * id in the top activity's archive list, then sets the same list again so observers are
     * notified.
     */
    private void unshareArchive(CloudGameArchiveBean archiveBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", archiveBean.getId());
        map.put("status", 0);
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        Activity activity = ActivityUtils.getTopActivity();
        OkhttpRequestUtil.post(activity,
                ServiceInterface.archiveSgs,
                map,
                new ApiCallback(activity) {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        super.onSuccess(response, id);
                        archiveViewModel = new ViewModelProvider((AppCompatActivity) ActivityUtils.getTopActivity(), new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
                        List<CloudGameArchiveBean> value = archiveViewModel.getArchiveData().getValue();
                        for (CloudGameArchiveBean bean : value) {
                            if (bean.getId() == archiveBean.getId()) {
                                bean.setIsShare(0);
                                break;
                            }
                        }
                        archiveViewModel.getArchiveData().setValue(value);
                    }
                });
    }

    /**
     * Fills gameConf for this user before starting: client id from the user, queue grade 2 when
     * the stored "u_level" flag is true and 1 otherwise, and the loading URL from config 1049.
     * gameConf and gameId are replaced here, so every later callback works on this game.
     */
    private void startCloudGame(Activity topActivity, BzCloudBean gameConfBean) {
        gameConf = gameConfBean;
        gameId = gameConfBean.getGameId();
        gameConf.setClientSid(UserManager.getInstance().getUser().getCalromexUid());
        boolean uLevel = MultiProcessSp.getInstance().getBoolean("u_level", false);
        gameConf.setQueueGrade(uLevel ? 2 : 1);
        String loadingUrl = AppConfigManager2.getInstance().getConfigValue(1049);
        gameConf.setLoadingUrl(loadingUrl);
        // Marked pending so that, if a queue dialog from an earlier game still exists but is
        // hidden, the first 201 report shows it again rather than opening the float.
        queueDialogPending = true;
        CloudGameManager.start(gameConf, cloudCallback);

        // Runs once per gameId as recorded in GameIdCache: deletes the stored control layout file
        // for handler type 1 (keyboard) or 0 (pad), records the id, reports the first open to the
        // server and to DeepLinkManager.
        if (!GameIdCache.contains(String.valueOf(gameId))) {
            if (1 == gameConfBean.getHandlerType()) {
                FileUtils2.deleteFile(topActivity, gameConfBean.getGameKey() + "_official_keyboard");
            } else if (gameConfBean.getHandlerType() == 0) {
                FileUtils2.deleteFile(topActivity, gameConfBean.getGameKey() + "_officialPad");
            }
            GameIdCache.add(String.valueOf(gameId));

            Map<String, Object> paramas = new HashMap<>();
            paramas.put("game_id", gameId);
            if (UserManager.getInstance().isLogin()) {
                paramas.put("uid", UserManager.getInstance().getUser().getCalromexUid());
            }

            OkhttpRequestUtil.post(topActivity, ServiceInterface.updateGameDownData,
                    paramas, new ApiCallback(topActivity));
            //上报首次打开游戏
            DeepLinkManager.getInstance().reportOriginEvent(gameId);
        }
        // Clears the guard that enterGame set; the queue itself goes on through cloudCallback.
        loading = false;
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static CloudGameQueueManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameQueueManager.class) {
                if (instance == null) {
                    instance = new CloudGameQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * First step of the pre-start chain: login, then network, then VIP time. A user who is not
     * logged in is sent to login and gets 199 at once, so the start is dropped rather than resumed
     * after login.
     */
    private void ensureLoggedIn(Activity topActivity, ResultCallback resultCallback) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(topActivity);
            resultCallback.onResult(null, 199);
            return;
        }
        checkNetwork(topActivity, (bundle, result) -> handleVipCheck(topActivity, resultCallback, bundle, result));
    }

    private void checkNetwork(Activity topActivity, ResultCallback resultCallback) {
        // When NetworkUtils.isWifiConnected() is false the user decides: confirming in the
        // dialog still continues with 200, anything else gives 199.
        if (!NetworkUtils.isWifiConnected()) {
            DialogHelper.showCloudGameNetTipDialog(topActivity, (dialoginterface, i) -> {
                if (i == 200) {
                    resultCallback.onResult("", 200);
                } else {
                    resultCallback.onResult("", 199);
                }
            });
        } else {
            resultCallback.onResult("", 200);
        }
    }

    /**
     * Reports 200 with the UserWealthBean when its duration is above 0, 199 when no time is left,
     * and passes any other query result code through unchanged.
     */
    private void checkVipDuration(Activity topActivity, ResultCallback resultCallback) {
        WealthManager.getInstance().queryWealth(topActivity, (bundle, result) -> {
            if (result == 200) {
                if (bundle.getDuration() > 0) {
                    resultCallback.onResult(bundle, 200);
                } else {
                    resultCallback.onResult("", 199);
                }
            } else {
                resultCallback.onResult("", result);
            }
        });
    }

    /**
     * Runs after checkNetwork: if the user declined the non-Wi-Fi prompt the chain ends with 199;
     * otherwise the VIP time is checked.
     */
    private void handleVipCheck(Activity topActivity, ResultCallback resultCallback, Object bundle, int result) {
        if (result == 200) {
            checkVipDuration(topActivity, (bundle1, result1) -> {
                if (result1 == 200) {
                    resultCallback.onResult(bundle1, 200);
                } else if (result1 == 199) {
                    // 199 is reported first, so the caller clears its loading state before the
                    // no-time dialog; accepting that dialog (200) opens the VIP screen.
                    resultCallback.onResult("", 199);
                    DialogHelper.showCloudNoTimeDialog(topActivity, (dialogInterface, i) -> {
                        if (i == 200) {
                            ActivityLauncher.start(topActivity, CloudGameVipActivity.class);
                        }
                    });
                } else {
                    resultCallback.onResult("", result1);
                }
            });
        } else {
            resultCallback.onResult("", 199);
        }
    }

    /**
     * Tap on the float window. In the background, or when the top activity is not a live
     * GameDetailActivity for the queued game, it records gameId with GameDetailActivityNumManager
     * and opens that game's detail page. On the queued game's own page it shows the queue dialog
     * again and clears floatAllowed.
     */
    private void onQueueViewClick(View v) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof GameDetailActivity && ActivityUtils.isActivityAlive(activity)) {
            if (!isForeground) {
                GameDetailActivityNumManager.getInstance().addGameId(gameId);
                GameDetailActivity.startActivity(ActivityUtils.getTopActivity(), gameId);
                return;
            }
            if (((GameDetailActivity) activity).getGameId() == gameId) {
                if (queueDialog != null) {
                    floatAllowed=false;
                    queueDialog.setRankInfo(queueRank, "");
                    queueDialog.show(((GameDetailActivity) activity).getSupportFragmentManager(),
                            CloudGameQueueDialog.class.getSimpleName());
                }
            } else {
                GameDetailActivityNumManager.getInstance().addGameId(gameId);
                GameDetailActivity.startActivity(ActivityUtils.getTopActivity(), gameId);
            }
        } else {
            GameDetailActivityNumManager.getInstance().addGameId(gameId);
            GameDetailActivity.startActivity(ActivityUtils.getTopActivity(), gameId);
        }
    }

    /**
     * Result of the leave-queue dialog opened from the float's close button. 199 closes the
     * session and so releases the queue; any other result puts back the queue dialog on the queued
     * game's detail page, or shows the float again anywhere else.
     */
    private void onLeaveConfirm(Activity topActivity, Object bundle, int result) {
        if (result == 199) {
            //释放排队
            CloudGameManager.closeSession();
        } else {
            try {
                if (topActivity instanceof GameDetailActivity) {
                    if (((GameDetailActivity) topActivity).getGameId() == gameId) {
                        if (queueDialog != null) {
                            queueDialog.setRankInfo(queueRank, "");
                            queueDialog.show(((GameDetailActivity) topActivity).getSupportFragmentManager(),
                                    CloudGameQueueDialog.class.getSimpleName());
                        }
                    } else {
                        // The float window call goes through reflection on EasyFloat, and every
                        // exception is caught and only printed.
                        Method show = EasyFloat.class.getDeclaredMethod("show"); // 获取方法
                        show.invoke(null);
                    }
                } else {
                    Method show = EasyFloat.class.getDeclaredMethod("show"); // 获取方法
                    show.invoke(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The float is hidden through reflection on EasyFloat's static "hide" before the confirm
     * dialog opens; onLeaveConfirm either releases the queue or shows the float again.
     */
    private void onCloseClick(View v) {
        try {
            Method dismiss = EasyFloat.class.getDeclaredMethod("hide"); // 获取方法
            dismiss.invoke(null);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        DialogHelper.showCloudQueueDialog(topActivity, gameConf.getIcon(), (dialoginterface, i) -> onLeaveConfirm(topActivity, dialoginterface, i));
    }

    /**
     * Binds the float layout when EasyFloat inflates it: container tap and close-button handlers,
     * the current rank, and the game icon through Glide when gameConf is set.
     */
    private void setupFloatView(View view) {
        View container = view.findViewById(com.xmbz.base.R.id.container);
        container.setOnClickListener(v -> onQueueViewClick(v));
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> onCloseClick(v));
        TextView tv_rank = view.findViewById(R.id.tv_rank);
        tv_rank.setText(queueRank);

        if (gameConf != null) {
            ImageView iv_game_icon = view.findViewById(R.id.iv_game_icon);
            Glide.with(AppContext2.getApplication())
                    .asDrawable().load(gameConf.getIcon())
                    .skipMemoryCache(false)
                    .apply(new RequestOptions())
                    .into(iv_game_icon);
        }
        // The close button is offered only while the app is in the foreground; onForegroundChanged
        // keeps this in step later.
        iv_close.setVisibility(isForeground ? View.VISIBLE : View.GONE);
    }

    /**
     * Result of the tip shown when another game is opened during a queue: 199 closes the current
     * session so that the other game can be started later.
     */
    private void onTipDismiss(Object bundle, int result) {
        tipDialog = null;
        if (result == 199) {
            CloudGameManager.closeSession();
        }
    }

    /**
     * End of the pre-start chain from enterGame. On 200 the wealth data sets the unlimited status
     * and seeds playTimeLeft, the play tally restarts at 0, and the game is started. On failure
     * the loading guard is cleared, 400 shows the lost-login toast, and the wait dialog is closed.
     */
    private void onPreStartResult(BzCloudBean bzCloudBean, Drawable icon, AppCompatActivity topActivity, Object bundle, int result) {
        if (result == 200) {
            if (bundle instanceof UserWealthBean) {
                bzCloudBean.setTime_status(((UserWealthBean) bundle).getUnlimit_status());
                playTimeLeft = ((UserWealthBean) bundle).getDuration();
            }
            gamePlayTime = 0;
            setIcon(icon);
            startCloudGame(topActivity, bzCloudBean);
        } else {
            loading = false;
            if (result == 400) {
                ToastUtil.show("当前账号登录状态已失效，可能其他设备登录了此账号。如非本人操作，请及时核实账号状态或修改密码，保障账号安全。");

            }
            if (loadingDialog != null) {
                if (ActivityUtils.isActivityAlive(loadingDialog.getContext())) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    }

    /**
     * Sends the queue result to receivers in the app's own package only: countdown position, game
     * name, icon URL, and a binder from BlackBoxCore. The binder travels in a nested Bundle
     * because Intent extras take binders only through Bundle.putBinder.
     */
    private void sendQueueBroadcast(Activity topActivity, String title, String icon, int position) {
        Intent intent = new Intent();
        intent.setAction("com.xmbz.calromex.cloudgame.queue");
        intent.setPackage(topActivity.getPackageName());
        intent.putExtra("position", position);
        intent.putExtra("gameName", title);
        intent.putExtra("imgUrl", icon);

        Bundle bundle = new Bundle();
        bundle.putBinder("swtranslate", BlackBoxCore.get().getITranslate());
        intent.putExtra("aidlBundle", bundle);
        topActivity.sendBroadcast(intent);
        Slog.d("CloudGameRevicer", "sendBroadcast");
    }

    /**
     * Shows the queue float with callbacks that do nothing; used where no follow-up is needed
     * after creation.
     */
    private void showFloatWindow(AppCompatActivity topActivity) {
        showFloatView(topActivity, new OnFloatCallbacks() {

            @Override
            public void dismiss() {

            }

            @Override
            public void createdResult(boolean isShow, @Nullable String msg, @Nullable View view) {

            }

            @Override
            public void dragEnd(@NonNull View view) {

            }

            @Override
            public void touchEvent(@NonNull View view, @NonNull MotionEvent event) {

            }

            @Override
            public void drag(@NonNull View view, @NonNull MotionEvent event) {

            }

            @Override
            public void hide(@NonNull View view) {

            }

            @Override
            public void show(@NonNull View view) {

            }
        });
    }

    /**
     * Nothing happens while gameId is 0, not even a callback. With no float view yet, EasyFloat
     * builds one that stays shown across pages, snaps to the right edge and starts 100dp down on
     * the right side, and setupFloatView binds it.
     */
    private void showFloatView(AppCompatActivity topActivity, OnFloatCallbacks onFloatCallbacks) {
        if (gameId == 0) {
            return;
        }
        View view = EasyFloat.getFloatView();
        if (view == null) {
            EasyFloat.with(topActivity)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_RIGHT)
                    .registerCallbacks(onFloatCallbacks)
                    .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0,
                            DensityUtils.dp2px(100.0F))
                    .setLayout(R.layout.view_cloud_game_flow_queue, v -> setupFloatView(v))
                    .show();
        } else {
            // An existing float view is refreshed with the current rank and icon and shown again
            // through reflection on EasyFloat's static "show". Any exception is only printed.
            try {
                ImageView iv_game_icon = view.findViewById(R.id.iv_game_icon);
                TextView tv_rank = view.findViewById(R.id.tv_rank);
                tv_rank.setText(queueRank);
                if (iv_game_icon != null && gameConf != null) {
                    Glide.with(AppContext2.getApplication())
                            .asDrawable().load(gameConf.getIcon())
                            .skipMemoryCache(false)
                            .apply(new RequestOptions())
                            .into(iv_game_icon);
                }
                Method show = EasyFloat.class.getDeclaredMethod("show"); // 获取方法
                show.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (onFloatCallbacks != null) {
                // On this path createdResult is always reported as shown, with a null view, so
                // callers such as the same-type game launch go ahead.
                onFloatCallbacks.createdResult(true, "", null);
            }
        }
    }

    /**
     * Posts a restore of the archive with its id, title and formatted save time, and reports 199
     * or 200 to the bean's own callback.
     */
    private void restoreArchive(CloudGameArchiveBean archiveBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        map.put("id", archiveBean.getId());
        map.put("title", archiveBean.getTitle());
        map.put("save_time", archiveBean.getSaveTimeFormat());
        Activity activity = ActivityUtils.getTopActivity();
        OkhttpRequestUtil.post(activity,
                ServiceInterface.archiveEs,
                map,
                new ApiCallback(activity) {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastUtil.show(message);
                        if (archiveBean.getCallback() != null) {
                            archiveBean.getCallback().onResult("", 199);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtil.show(message);
                        if (archiveBean.getCallback() != null) {
                            archiveBean.getCallback().onResult("", 199);
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        super.onSuccess(response, id);
                        archiveViewModel = new ViewModelProvider((AppCompatActivity) ActivityUtils.getTopActivity(), new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
                        List<CloudGameArchiveBean> value = archiveViewModel.getArchiveData().getValue();
                        // On success the server copy is replaced in place by the given bean with
                        // status 0. Example: a match at index 2 inserts the bean at 2, moving the
                        // old entry to 3, and then removes the old entry, so the bean ends at
                        // index 2.
                        for (int i = 0; i < value.size(); i++) {
                            CloudGameArchiveBean tmpArchive = value.get(i);
                            if (tmpArchive.getId() == archiveBean.getId()) {
                                archiveBean.setStatus(0);
                                value.add(i, archiveBean);
                                value.remove(tmpArchive);
                                break;
                            }
                        }
                        archiveViewModel.getArchiveData().setValue(value);
                        if (archiveBean.getCallback() != null) {
                            archiveBean.getCallback().onResult("", 200);
                        }
                    }
                });
    }

    /**
     * Returns the queued game's id only while waiting in the queue (ING_SUCCESS). In any other
     * state it also clears gameId and queueRank, which makes showFloatView a no-op until the next
     * start.
     */
    public int getQueueGameId() {
        if (queueState != QUEUE_STATE_ING_SUCCESS) {
            gameId = 0;
            queueRank = "";
        }
        return gameId;
    }

    /**
     * Dismisses the float only if EasyFloat reports it shown; any exception from dismissing is
     * printed and ignored.
     */
    public void hideFloatWindow() {
        if (EasyFloat.isShow()) {
            try {
                EasyFloat.dismiss();
            } catch (Exception err) {
                err.printStackTrace();
            }

        }
    }

    /**
     * Called on foreground changes. With a float showing, only the close button's visibility is
     * updated.
     */
    public void onForegroundChanged(boolean foreground) {
        isForeground = foreground;
        EasyFloat.Companion floatCompanion = EasyFloat.Companion;
        if (floatCompanion.isShow()) {
            if (floatCompanion.getFloatView() != null) {
                View iv_close = floatCompanion.getFloatView().findViewById(R.id.iv_close);
                if (iv_close != null) {
                    iv_close.setVisibility(isForeground ? View.VISIBLE : View.GONE);
                }
            }
        } else if (!foreground) {
            // Going to the background swaps an open queue dialog for the float window. When
            // PermissionUtils.checkPermission(topActivity) is false the dialog is closed and no
            // float window opens.
            if (queueDialog != null && queueDialog.getDialog() != null) {
                queueDialog.getDialog().dismiss();
                // With no float view yet, a new one is created only when the overlay permission is
                // granted; an existing but hidden float gets its close button hidden and is shown
                // again through reflection.
                if (floatCompanion.getFloatView() == null) {
                    AppCompatActivity topActivity = (AppCompatActivity) ActivityUtils.getTopActivity();
                    if (PermissionUtils.checkPermission(topActivity)) {
                        showFloatWindow(topActivity);
                    }
                } else {
                    try {
                        View iv_close = floatCompanion.getFloatView().findViewById(R.id.iv_close);
                        if (iv_close != null) {
                            iv_close.setVisibility(isForeground ? View.VISIBLE : View.GONE);
                        }
                        Method show = EasyFloat.class.getDeclaredMethod("show"); // 获取方法
                        show.invoke(null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }

    /**
     * Posts the delete. On success the entry with the same id is removed from the top activity's
     * archive list; the break right after the removal keeps the for-each from going on over a
     * changed list, and the list is set again to notify observers.
     */
    public void delete(CloudGameArchiveBean archiveBean) {
        Activity activity = ActivityUtils.getTopActivity();
        Map<String, Object> map = new HashMap<>();
        map.put("id", archiveBean.getId());
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        OkhttpRequestUtil.post(activity,
                ServiceInterface.archiveDs,
                map,
                new ApiCallback(activity) {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        super.onSuccess(response, id);
                        archiveViewModel = new ViewModelProvider((AppCompatActivity) ActivityUtils.getTopActivity(), new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
                        List<CloudGameArchiveBean> value = archiveViewModel.getArchiveData().getValue();
                        for (CloudGameArchiveBean bean : value) {
                            if (bean.getId() == archiveBean.getId()) {
                                value.remove(bean);
                                break;
                            }
                        }
                        archiveViewModel.getArchiveData().setValue(value);
                        ToastUtil.show("删除成功");
                    }
                });
    }

    /**
     * Posts status 1 for the archive. On success it sets isShare to 1 on the entry with the same
     * id and sets the same list again so observers are notified.
     */
    public void shareArchive(CloudGameArchiveBean archiveBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", archiveBean.getId());
        map.put("status", 1);
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        Activity activity = ActivityUtils.getTopActivity();
        OkhttpRequestUtil.post(activity,
                ServiceInterface.archiveSgs,
                map,
                new ApiCallback(activity) {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        super.onSuccess(response, id);
                        archiveViewModel = new ViewModelProvider((AppCompatActivity) ActivityUtils.getTopActivity(), new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
                        List<CloudGameArchiveBean> value = archiveViewModel.getArchiveData().getValue();
                        for (CloudGameArchiveBean bean : value) {
                            if (bean.getId() == archiveBean.getId()) {
                                bean.setIsShare(1);
                                break;
                            }
                        }
                        archiveViewModel.getArchiveData().setValue(value);
                    }
                });
    }

    /**
     * Passes wealth data to the library's stored callback: "isVip" is true only when getX()
     * returns exactly "1", and "duration" is copied. Nothing happens if the library never
     * registered a callback.
     */
    public void notifyVipResult(UserWealthBean userWealthBean) {
        if (resultCallback != null) {
            Bundle r = new Bundle();
            r.putBoolean("isVip", "1".equals(userWealthBean.getX()));
            r.putInt("duration", userWealthBean.getDuration());
            resultCallback.onResult(r, 200);
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Same as enterGame.
     */
    public void openGame(AppCompatActivity topActivity, BzCloudBean bzCloudBean, Drawable icon) {
        enterGame(topActivity, bzCloudBean, icon);
    }

    /**
     * Entry point for starting a cloud game. While loading it returns at once. When the game is
     * not queued and the activity is alive, it sets the loading guard, shows a wait dialog, clears
     * floatAllowed and resets queuePosition, then runs the pre-start chain, which ends in
     * onPreStartResult.
     */
    public void enterGame(AppCompatActivity topActivity, BzCloudBean bzCloudBean, Drawable icon) {
        if (loading) {
            return;
        }
        if (ActivityUtils.isActivityAlive(topActivity) && queueState != QUEUE_STATE_ING_SUCCESS && !loading) {
            loading = true;
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createCloudWaitDialog(topActivity);
            }
            floatAllowed=false;
            queuePosition = Integer.MAX_VALUE;
        }
        // While a queue is running no new start is made: the same game shows its queue dialog
        // again, and another game gets the tip dialog whose 199 result ends the current queue. The
        // loading guard is cleared before returning.
        if (queueState == QUEUE_STATE_ING_SUCCESS) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (bzCloudBean.getGameId() == gameId) {
                if (queueDialog != null) {
                    queueDialog.setRankInfo(queueRank, "");
                    queueDialog.show(topActivity.getSupportFragmentManager(),
                            CloudGameQueueDialog.class.getSimpleName());
                }
            } else {
                tipDialog = DialogHelper.showCloudQueueDialog(topActivity,
                        bzCloudBean.getIcon(),
                        (dialoginterface, i) -> onTipDismiss(dialoginterface, i));
            }
            loading = false;
            return;
        }
        ensureLoggedIn(topActivity, (data, result) -> onPreStartResult(bzCloudBean, icon, topActivity, data, result));
    }

    /**
     * Lets outside code answer the queue-completed countdown: 199 exits with state START_GAME, 200
     * starts gameConf again, and any open countdown dialog is closed. With no gameConf it opens
     * the detail page for gameId and shows a toast instead.
     */
    public void onGameStarted(int result) {
        if (gameConf != null) {
            if (result == 199) {
                //退出游戏
                queueState = QUEUE_STATE_START_GAME;
                CloudGameManager.exitGame();
            } else if (result == 200) {//进入游戏
                CloudGameManager.start(gameConf, cloudCallback);
            }

            if (successDialog != null && successDialog.isShowing()) {
                if (ActivityUtils.isActivityAlive(successDialog.getContext())) {
                    successDialog.dismiss();
                }
                successDialog = null;
            }
        } else {
            GameDetailActivity.startActivity(ActivityUtils.getTopActivity(), gameId);
            ToastUtil.show("云游戏已排队成功，超过30秒将取消排队");
        }
        Slog.d("CloudGameRevicer", "startGame backcode:" + result);
    }
}
