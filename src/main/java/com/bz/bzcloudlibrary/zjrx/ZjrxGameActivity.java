/*
 * Runs a cloud-streamed game session inside an Activity. onCreate reads the game parameters, token
 * and remaining playtime from the launching Intent, seeds the static SpUtils settings, builds the
 * views and starts the WhaleCloud engine with gameStatusListener. Engine callbacks drive the
 * loading overlays, QoS text, toasts, gamepad rumble and orientation switches, and onGameBegin
 * opens a SessionReporter whose code-200 message starts a one-second countdown that shortens
 * remaining time, warns at 15 and 5 minutes and ends idle sessions. On-screen controls are picked
 * by SpUtils.controlMode and loaded from local files or fetched through GameEventNotifier save
 * requests, while exits go through stopAndFinish and onDestroy.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameSdk;
import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.PadEventListener;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.ResultCallback;
import com.bz.bzcloudlibrary.entity.SessionHandle;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.bz.bzcloudlibrary.hover.CloudFloatView;
import com.bz.bzcloudlibrary.hover.FloatTools;
import com.bz.bzcloudlibrary.session.SessionListener;
import com.bz.bzcloudlibrary.session.SessionReporter;
import com.bz.bzcloudlibrary.utils.BitmapCallback;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.bz.bzcloudlibrary.utils.ImageLoader2;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.view.KeyboardView;
import com.bz.bzcloudlibrary.view.MouseKeyboardView;
import com.bz.bzcloudlibrary.view.VirtualGamePadView;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.handle.GameHandle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏运行界面
 */

public class ZjrxGameActivity extends AbcActivity implements View.OnClickListener {
    private static final String TAG = "CustomGameActivity";
    private String openId;
    private GamePara gamePara;
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
    /**
     * Counted in seconds: each countdown tick subtracts one and the UI shows remainingDuration /
     * 60 minutes. It is also replaced by code-201 session messages and by the setting callback,
     * and raised by renewals.
     */
    private int remainingDuration;//剩余时长
    private String scoreText;//积分
    private String iconUrl;//头像
    /**
     * Passed only to the settings dialog factory in createSettingDialog.
     */
    private int timeStatus;//时长状态
    /**
     * While false, onKeyDown swallows BACK; onCreate sets it to true once initViews has run.
     */
    public boolean backEnabled = false;
    /**
     * initViews looks up just one of videoView and legacyVideoView, chosen by
     * WhaleCloud.isLegcyView(), and the other stays null, so code touching either one branches on
     * that same check first.
     */
    JySurfaceView videoView;
    SurfaceView legacyVideoView;
    GameFrameLayOut gameLayout;
    public TextView qosText;
    VirtualGamePadView gamePadView;
    MouseKeyboardView mouseKeyboardView;
    public FrameLayout touchPadLayer;
    ImageView overlayView;
    protected CloudGameSettingDialogFragment settingDialog;
    /**
     * Always stored as long side by short side of the real display, whatever the current
     * orientation, so screen modes size the video as landscape.
     */
    int screenWidth, screenHeight;
    /**
     * Default stream size until onGameQos reports positive received dimensions; screen mode 0
     * sizes the video view to these values.
     */
    int frameWidth = 1280, frameHeight = 720;

    /**
     * The two start out different (landscape vs portrait), so the first updateLayoutSize call sees
     * a change to landscape and creates the control overlay for the current control mode.
     */
    int currentOrientation = Configuration.ORIENTATION_LANDSCAPE, lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    JySurfaceView.ScaleType scaleType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;
    int scaleOffsetX = 0, scaleOffsetY = 0;

    private View connectWaitingView;
    private View loadingLayout;
    private TextView remainingTimeView;
    private ProgressBar progressBar;
    private String loadingUrl;
    private ImageView loadingIconView;
    private ProgressBar loadingProgressBar;
    private TextView loadingProgressText;
    private View keyboardLayout;
    private KeyboardView keyboardView;
    private InputDialog chatHelper;
    /**
     * Cleared only by a code-408 session message. onDestroy sends the final report only while it
     * is true, and the renewal callback restarts the session reporter when it is false.
     */
    private boolean sessionValid = true;
    private SessionReporter sessionReporter;
    private Timer countdownTimer;
    /**
     * When false, the countdown resets idleCounter at each minute boundary instead of counting
     * toward an automatic exit.
     */
    private boolean idleCheckEnabled = true;//是否启动计时检查,默认为true
    /**
     * Minute boundaries passed without user input. Touches, clicks and key presses reset it to 0,
     * and accepting the add-time dialog sets it to -3, which buys three more boundaries before the
     * idle exit.
     */
    private int idleCounter;
    /**
     * Set by any low-time warning; warned5 is set only by a warning that happens while warned15 is
     * already true.
     */
    private boolean warned15;
    private boolean warned5;
    private InputManager inputManager;
    private Context context;
    private FloatTools.FloatToolsHelper floatToolsHelper;
    /**
     * Progress runs on a 0..1000 scale (max set in initViews), so each step of 1 is 0.1% and the
     * text shows loadingProgress / 10 as a whole percent.
     */
    int loadingProgress = 0;
    int loadingStep = 1;
    private int scId;
    /**
     * One retry budget shared by the keyboard and game pad config requests: once either request
     * has retried, later failures of both only show a toast.
     */
    private int retryCount;
    /**
     * Registered with GameEventNotifier in onCreate and cleared in onDestroy. It copies the
     * Bundle's isVip flag and duration into SpUtils and remainingDuration, and refreshes the
     * settings dialog if one exists.
     */
    private ActionCallback<Bundle> settingCallback = new ActionCallback<Bundle>() {
        @Override
        public void onResult(Bundle data, int bCode) {
            SpUtils.isVip = data.getBoolean("isVip");
            remainingDuration = data.getInt("duration");
            if (settingDialog != null) {
                settingDialog.updateRemainTime(remainingDuration);
            }
        }
    };

    /**
     * Counts surfaceChanged calls within a one-second window: the first call stamps startTime, and
     * a call arriving more than 1000 ms after the stamp resets both the count and the stamp.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        int changeCount = 0;
        long startTime = 0;

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            changeCount++;
            if (System.currentTimeMillis() - startTime > 1000) {
                changeCount = 0;
                startTime = 0;
            }
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {

        }
    };

    /**
     * Delay in ms between loading-bar steps: 80 at first, 150 once progress passes 210, and 5 as a
     * marker set when the loading layout is hidden, which tells the progress runnable to stop
     * rescheduling.
     */
    private int progressDelay = 80;
    /**
     * Engine status callbacks. UI changes made from them are posted with runOnUiThread, and bStart
     * mirrors whether a game is running so that onDestroy and the settings dialog can check it.
     */
    JyGameStatusListener gameStatusListener = new JyGameStatusListener() {
        @Override
        public void onGameBegin() {
            // Starting the session reporter and countdown is posted to the UI thread, because the
            // countdown later updates views and opens dialogs.
            ZjrxGameActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhaleCloud.getInstance().isLegcyView();
                    startSessionTimer();//启动会话定时器
                }
            });

            WhaleCloud.getInstance().bStart = true;
        }

        @Override
        public void onGameStop() {
            WhaleCloud.getInstance().bStart = false;
        }

        @Override
        public void onGameStarting() {
        }

        // Used by the code-54106 restart event to reload the official control layouts.
        private void showOfficialMouseKeyboard() {
            showMouseKeyboard(true);
        }

        private void showOfficialGamePad() {
            showGamePad(true);
        }

        private void logHandleIds() {
            GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
            String idStrs = "[" + handleList[0].getDevicedId() + "," + handleList[1].getDevicedId() +
                    "," + handleList[2].getDevicedId() + "," + handleList[2].getDevicedId();
        }

        // Dispatches feedback on eventID: 6 moves the overlay cursor icon with its hotspot
        // offsets, 7 is ignored, 4 rumbles a gamepad, 11 opens a URL, and 8 and 13 are only
        // logged.
        @Override
        public void onGameFeedBack(final JyFeedBackEvent event) {
            int eventId = event.eventID;
            if (eventId == 6) {
                if (mouseKeyboardView != null) {
                    mouseKeyboardView.setCursorIcon(event.cursorIcon, event.x_offset, event.y_offset);
                }
            } else if (eventId != 7) {
                if (eventId == 4) {
                    // 手柄震动：延迟后开始，持续指定时长后停止
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int deviceId = WhaleCloud.getInstance().getHandleList()[event.gamepadEvent.index]
                                    .getDevicedId();
                            if (deviceId < 0) {
                                return;
                            }
                            InputDevice inputDevice = inputManager.getInputDevice(deviceId);
                            try {
                                Thread.sleep(event.gamepadEvent.startDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            JyFeedBackEvent.GamePadRumbleEvent rumbleEvent = event.gamepadEvent;
                            VibrationHelper.rumble(inputDevice, (short) rumbleEvent.wLeftMotor, (short) rumbleEvent.wRightMotor);
                            try {
                                Thread.sleep(event.gamepadEvent.duration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            VibrationHelper.rumble(inputDevice, (short) 0, (short) 0);
                        }
                    }).start();
                } else if (eventId == 11) {
                    LogUtil.d("EVENT_OPEN_URL:" + event.url);
                    // The BROWSABLE category limits the target to activities that accept links
                    // opened from a browser-style context.
                    Uri uri = Uri.parse(event.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } else if (eventId == 8) {
                    LogUtil.d("EVENT_INPUT:");
                } else if (eventId == 13) {
                    LogUtil.d("EVENT_WIN_POPUP winName:" + event.winName);
                    LogUtil.d("EVENT_WIN_POPUP winPath:" + event.winPath);
                }
            }
        }

        // Builds the overlay text: app version and session id always, resolution and frame rate
        // when showVideoInfo is on, RTT and packet loss when showNetworkInfo is on. The text view
        // is hidden when both flags are off.
        @Override
        public void onGameQos(Map<String, String> map) {
            int w = Integer.valueOf(map.get("FrameWidthReceived"));
            int h = Integer.valueOf(map.get("FrameHeightReceived"));
            StringBuffer qos = new StringBuffer();
            qos.append("版本号: "+ getAppVersion(ZjrxGameActivity.this) +"\n");
            // Kept as a number for later use; the raw string is what goes into the text.
            scId = Integer.valueOf(map.get("sc_id"));
            qos.append("会话ID: " + map.get("sc_id") + "\n");
            if (SpUtils.showVideoInfo) {
                qos.append("分辨率: " + map.get("FrameWidthReceived") + "x" + map.get("FrameHeightReceived") + "\n");
                qos.append("帧率: " + map.get("FrameRateOutput") + "fps\n");
            }
            if (SpUtils.showNetworkInfo) {
                qos.append("网络延迟: " + map.get("Rtt") + "ms\n");
                qos.append("网络丢包: " + map.get("packetsLost") + "包 " + map.get("percent") + "\n");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!SpUtils.showNetworkInfo && !SpUtils.showVideoInfo) {
                        qosText.setVisibility(View.GONE);
                    } else {
                        qosText.setVisibility(View.VISIBLE);
                        qosText.setText(qos);
                    }
                }
            });
            // The first report with a real frame size ends the connect and loading screens. Each
            // is hidden 2 s later, after updateLayoutSize has sized the video for the new frame
            // dimensions.
            if (w > 0 && h > 0) {
                frameWidth = w;
                frameHeight = h;
                LogUtil.i("Game Frame Width " + frameWidth);
                LogUtil.i("Game Frame Height " + frameHeight);
                if (connectWaitingView.getVisibility() == View.VISIBLE) {
                    connectWaitingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateLayoutSize();
                            connectWaitingView.setVisibility(View.GONE);
                            // The soft-keyboard toggle appears only when the game parameters set
                            // show_keyboard to 1.
                            keyboardLayout.setVisibility(gamePara.getShow_keyboard() == 1 ?
                                    (View.VISIBLE) : View.GONE);
                        }
                    }, 2000);
                }
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateLayoutSize();
                            // Setting 5 makes the progress runnable stop on its next run and hide
                            // the loading layout itself, in case this callback runs first.
                            progressDelay = 5;
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        }

        // Engine events become toasts: codes 441xx report failures of video change, hang-up time,
        // hang-up, gamepad permission, restart, process start, monitor switch and manual save, and
        // 541xx report the matching successes. 52000, 53000 and 54000 are ignored. Every toast
        // also hides the connect waiting view through showWaitingMessage.
        @Override
        public void onEvent(int i, String s) {
            String msg = ("startGame onEvent: " + i + "| " + s);
            switch (i) {
                case 44101:
                    showMessageToast("视频修改失败");
                    break;
                case 44102:
                    showMessageToast("设置挂机时间失败");
                    break;
                case 44103:
                    showMessageToast("挂机游戏失败");
                    break;
                case 44105:
                    ZjrxGameActivity.this.showMessageToast("手柄权限设置失败");
                    break;
                case 44106:
                    ZjrxGameActivity.this.showMessageToast("游戏重启失败");
                    break;
                case 44107:
                    ZjrxGameActivity.this.showMessageToast("进程启动失败");
                    break;
                case 44109:
                    showMessageToast("切换显示器失败");
                    break;
                case 44110:
                    showMessageToast("手动存档失败");
                    break;
                case 52000:
                case 53000:
                case 54000:
                    break;
                case 53100: {
                    // Reads width and height from the JSON payload; a malformed payload is only
                    // logged.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int width = jsonObject.getInt("width");
                        int height = jsonObject.getInt("height");

                    } catch (JSONException e) {
                        LogUtil.e("onEvent JyCode.EVENT_RTC_DATA 解析错误   " + s);
                    }
                    break;
                }
                case 54001:
                    showMessageToast("游戏退出");
                    break;
                case 54003:
                    showMessageToast("会话权限被调整");
                    break;
                case 54101:
                    showMessageToast("视频修改成功");
                    break;
                case 54102:
                    ZjrxGameActivity.this.showMessageToast(s);
                    break;
                case 54103:
                    showMessageToast("挂机游戏成功");
                    break;
                case 54105:
                    ZjrxGameActivity.this.showMessageToast("手柄权限设置成功");
                    break;
                // After a restart, the official layout is reloaded when no local official file
                // exists for the current control mode: mode 1 checks the keyboard file and mode 0
                // the pad file. The view work is posted to the UI thread.
                case 54106: {
                    ZjrxGameActivity.this.showWaitingMessage("游戏重启成功", Toast.LENGTH_LONG);
                    int controlType = SpUtils.controlMode;
                    if (controlType == 1) {
                        String keyCfg2 = FileUtils2.readFile(context, gamePara.getGame_key() + ("_official_keyboard"));
                        if (TextUtils.isEmpty(keyCfg2)) {
                            runOnUiThread(()-> showOfficialMouseKeyboard());
                        }
                    } else if (controlType == 0){
                        String padCfg = FileUtils2.readFile(context, gamePara.getGame_key() + ("_officialPad"));
                        if (TextUtils.isEmpty(padCfg)) {
                            runOnUiThread(()-> showOfficialGamePad());
                        }
                    }
                    break;
                }
                case 54107:
                    ZjrxGameActivity.this.showMessageToast("进程启动成功");
                    break;
                case 54108:
                    ZjrxGameActivity.this.showMessageToast("获取显示器数量：" + WhaleCloud.getInstance().getMonitorNumber());
                    break;
                case 54109:
                    ZjrxGameActivity.this.showMessageToast("切换显示器成功");
                    break;
                case 54110:
                    showMessageToast("手动存档成功");
                    // After a successful manual save, waits 1.5 s and then tells the host that the
                    // game stopped.
                    gameLayout.postDelayed(() -> GameEventNotifier.notifyGameStopped(), 1500);
                    break;
                // The server asks for portrait (frame rotation 0) or landscape (frame rotation
                // 270). The orientation request leads to a configuration change, which
                // updateLayoutSize handles.
                case 94000:
                    showMessageToast("竖屏：");
                    setOrientation(true);
                    if (videoView != null) videoView.setFrameRotation(0);
                    break;
                case 94001:
                    showMessageToast("横屏：");
                    setOrientation(false);
                    if (videoView != null) videoView.setFrameRotation(270);
                    break;

                default:
                    String msg2 = ("startGame onEvent default: " + i + "| " + s);
                    break;
            }
        }

        @Override
        public void onForwardMsgFromGs(String s) {
            showMessageToast("接收到消息:" + s);
        }

        // Every error shows a toast and ends the session. Login timeout, stream timeout, unstable
        // network and launch failure are also forwarded to the host as error 3001 with a user
        // message.
        @Override
        public void onError(int i, String s) {
            String msg = ("Error |" + i + " | " + s);
            String msg2 = ("startGame onError: " + i + "| " + s);
            showMessageToast(msg);
            switch (i) {
                case 42000:
                    GameEventNotifier.notifyError(3001, "登录服务器超时！");
                    break;
                case 43000:
                    GameEventNotifier.notifyError(3001, "视频流连接超时");
                    break;
                case 43001:
                    GameEventNotifier.notifyError(3001, "当前网络不稳定，请稍后重试！");
                    break;
                case 44000:
                    GameEventNotifier.notifyError(3001,
                            "游戏启动失败！code="+i+" msg="+s);
                    break;
                default:
                    break;
            }
            stopAndFinish();
        }
    };

    /**
     * Set when the countdown reaches zero. Later ticks still decrement but skip the minute logic;
     * a code-200 session message or a renewal clears it.
     */
    private boolean timeExpired = false;
    /**
     * Created on the first low-time warning and reused for later warnings.
     */
    private AddTimeRemainDialog timeoutDialog = null;

    /**
     * The KeyboardView is created once but added to gameLayout on every call, bottom-aligned with
     * a slide-in animation. Callers must remove it first: onClick calls this only when no
     * KeyboardView child is present, since adding a view that already has a parent throws
     * IllegalStateException.
     */
    private void showKeyboard() {
        if (keyboardView == null) {
            keyboardView = new KeyboardView(this);
            keyboardView.setOnClickListener(this);
        }
        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.BOTTOM;
        gameLayout.addView(keyboardView, vlp);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_enter_anim);
        keyboardView.startAnimation(animation);

    }

    /**
     * Creates or re-shows the full-screen mouse-keyboard overlay and hides the game pad. The
     * official config comes from the local file, then from SpUtils. If both are empty, or the
     * saved case id differs from the game's keyboard id (a game with keyboard id 12 and nothing
     * saved compares 12 to the default 0), a fresh copy is requested. Otherwise the config is
     * applied as official or custom.
     */
    private void showMouseKeyboard(boolean officialMouseKeyboard) {
        if (mouseKeyboardView == null) {
            mouseKeyboardView = new MouseKeyboardView(this, getWindow());

            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            gameLayout.addView(mouseKeyboardView, vlp);
        } else if(mouseKeyboardView.getVisibility()==View.GONE){
            mouseKeyboardView.setVisibility(View.VISIBLE);
        }
        if (gamePadView != null) {
            gamePadView.setVisibility(View.GONE);
        }
        String localValue = FileUtils2.readFile(context, gamePara.getGame_key() + ("_official_keyboard"));
        if (TextUtils.isEmpty(localValue)) {
            localValue = SpUtils.getString(gamePara.getGame_key() + ("_official_keyboard"));
        }
        int savedCaseId = SpUtils.getIntWithDefault(gamePara.getGame_key() + "_caseId", 0);
        if (TextUtils.isEmpty(localValue) || (gamePara.getKeyboard_id()!=savedCaseId)) {
            Bundle params = new Bundle();
            params.putInt("switch", 3);
            params.putInt("controlType", 2);
            params.putInt("assocID", gamePara.getKeyboard_id());
            // The request carries switch 3, controlType 2 and the keyboard id. On success the id
            // and the config file are stored and the result is applied as official, whatever
            // officialMouseKeyboard was. Error 40004 means no config exists; any other error
            // retries once while retryCount is still 0.
            GameEventNotifier.notifySaveRequest(params, new HttpCallback<String>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (40004 == errorCode) {
                        Toast.makeText(context, errorCode + "暂无配置信息!" + errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        if (retryCount == 0) {
                            retryCount++;
                            GameEventNotifier.notifySaveRequest(params, this);
                        }
                        Toast.makeText(context, errorCode + "获取操作配置失败!" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String result, int bCode) {
                    SpUtils.putInt(gamePara.getGame_key() + "_caseId", gamePara.getKeyboard_id());
                    FileUtils2.writeFile(context, gamePara.getGame_key() + ("_official_keyboard"), result);
                    applyMouseKeyboard(true, result);
                }
            });
        } else {
            applyMouseKeyboard(officialMouseKeyboard, localValue);
        }
    }

    /**
     * Each call adds a new full-screen TouchPad and points touchPadLayer at it; updateLayoutSize
     * and the hide toggle act only on the latest one.
     */
    private void showTouchPad() {
        LogUtil.d("addTouchPad()");
        touchPadLayer = new TouchPad(this);
        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        gameLayout.addView(touchPadLayer, vlp);
    }

    /**
     * Creates or re-shows the virtual pad and hides the mouse-keyboard overlay. For a custom
     * layout it uses the saved custom file; without one it fetches the official layout if none is
     * stored, or opens the pad editor (request 555) when an official file exists. For the official
     * layout it fetches again when the file is missing or its case id differs from handles_id.
     */
    private void showGamePad(boolean officialHandle) {
        if (gamePadView == null) {
            gamePadView = new VirtualGamePadView(this);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            gameLayout.addView(gamePadView, vlp);
        } else if (gamePadView.getVisibility() == View.GONE) {
            gamePadView.setVisibility(View.VISIBLE);
        }
        if (mouseKeyboardView != null) {
            mouseKeyboardView.setVisibility(View.GONE);
        }
        if (!officialHandle) {
            //加载自定义的数据
            String customPadCfg = FileUtils2.readFile(this, gamePara.getGame_key() + "_customPad");
            if (!TextUtils.isEmpty(customPadCfg)) {
                SpUtils.putCachedBoolean(gamePara.getGame_key()+"_defaultHandle", false);
                gamePadView.loadLayout(customPadCfg, gamePara.getGame_key(), officialHandle);
            } else {
                String officialMappings = FileUtils2.readFile(this, gamePara.getGame_key() + ("_officialPad"));
                if (TextUtils.isEmpty(officialMappings)) {
                    requestGamePadConfig();
                    // Marks the official layout as the last choice, so later re-shows ask for the
                    // official pad.
                    SpUtils.lastBooleanValue = true;
                } else {
                    Intent intent = new Intent(this, CustomGamePadActivity.class);
                    intent.putExtra("openId", openId);
                    intent.putExtra("gameKey", gamePara.getGame_key());
                    startActivityForResult(intent, 555);
                }
            }
        } else {
            // Load Official Mapping Settings
            String officialMappings = FileUtils2.readFile(this, gamePara.getGame_key() + ("_officialPad"));
            int savedCaseId = SpUtils.getIntWithDefault(gamePara.getGame_key() + ("_padCaseId"), 0);
            if (TextUtils.isEmpty(officialMappings)||(savedCaseId!=gamePara.getHandles_id())) {
                requestGamePadConfig();
            } else {
                gamePadView.loadLayout(officialMappings, gamePara.getGame_key(), officialHandle);
            }
        }
    }

    /**
     * Dismisses the settings dialog, stops the stream and finishes; onDestroy then does the
     * session reporting and cleanup.
     */
    private void stopAndFinish() {
        if(settingDialog!=null){
            settingDialog.dismiss();
        }
        WhaleCloud.getInstance().stopGame();
        finish();
    }

    /**
     * Asks the host for the official pad layout with switch 3, controlType 1 and the handles id.
     * On success it records that id as the pad case id and loads the result into gamePadView,
     * which callers create beforehand. Error handling matches the keyboard request and shares its
     * single retry.
     */
    private void requestGamePadConfig() {
        //请求新的数据
        Bundle params = new Bundle();
        params.putInt("switch", 3);
        params.putInt("controlType", 1);
        params.putInt("assocID", gamePara.getHandles_id());
        GameEventNotifier.notifySaveRequest(params, new HttpCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (40004 == errorCode) {
                    Toast.makeText(context, errorCode + "暂无配置信息!" + errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    if (retryCount == 0) {
                        retryCount++;
                        GameEventNotifier.notifySaveRequest(params, this);
                    }
                    Toast.makeText(context, errorCode + "获取操作配置失败!" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String result, int bCode) {
                SpUtils.putInt(gamePara.getGame_key() + ("_padCaseId"), gamePara.getHandles_id());
                gamePadView.loadLayout(result, gamePara.getGame_key(), true);
            }
        });
    }

    /**
     * Integer division of remainingDuration, so 3599 seconds shows as 59 minutes.
     */
    private int getRemainingMinutes(int time) {
        return remainingDuration / 60;
    }

    /**
     * Returns the installed versionName shown in the QoS text, or an empty string if the package
     * lookup throws.
     */
    private String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Skipped once the activity is finishing. The floating button's clicks go to this activity's
     * onClick, and its FloatToolsHelper is released in onDestroy.
     */
    private void showFloatView() {
        if (!isFinishing()) {
            CloudFloatView floatView = new CloudFloatView(this);
            floatView.setOnClickListener(this);
            floatToolsHelper = new FloatTools.FloatToolsHelper(this);
            floatToolsHelper.attach(floatView);
            floatView.setToolsLayoutParamsHelper(floatToolsHelper);
        }
    }

    /**
     * Built lazily on the first open of the settings menu. Its listener switches control layouts,
     * mouse and screen modes, handles menu buttons and reports display grade changes.
     */
    private void createSettingDialog() {
        settingDialog = CloudGameSettingDialogFragment.newInstance(scoreText, iconUrl, timeStatus, gamePara, new PadEventListener() {
            @Override
            public void onSlotSelected(int type) {
                // While controls are hidden, slot changes are ignored. Type 1 picks the official
                // layout and also saves it as the per-game default.
                if (SpUtils.hideControls) {
                    return;
                }
                int controlType = SpUtils.controlMode;
                if (controlType == 0) {
                    if (type == 1) {
                        SpUtils.putCachedBoolean(gamePara.getGame_key()+"_defaultHandle", true);
                    }
                    showGamePad(type == 1);
                } else if (1 == controlType) {
                    if (type == 1) {
                        SpUtils.putCachedBoolean(gamePara.getGame_key()+"_defaultHandle", true);
                    }
                    showMouseKeyboard(type == 1);
                }
            }

            @Override
            public void onMouseModeChanged(int mode) {
                if (mouseKeyboardView != null) {
                    mouseKeyboardView.setMode(mode);
                }
            }

            @Override
            public void onScreenModeChanged(int mode) {
                applyScreenMode(mode);
            }

            @Override
            public void onViewClick(View view) {
                int id = view.getId();
                // Exit asks for confirmation. Confirming stops the game and clears bStart before
                // finishing, so onDestroy does not stop it a second time.
                if (id == R.id.exit_game) {
                    settingDialog.dismiss();
                    new ExitConfirmDialog(ZjrxGameActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.dialog_alert_exit) {
                                ((ExitConfirmDialog) v.getTag()).dismiss();
                                WhaleCloud.getInstance().stopGame();
                                WhaleCloud.getInstance().bStart = false;
                                finish();
                            }
                        }
                    });
                } else if (id == R.id.custom_virtual_handle_enter) {
                    int controlType = SpUtils.controlMode;
                    if (controlType == 0) {
                        Intent intent = new Intent(ZjrxGameActivity.this, CustomGamePadActivity.class);
                        intent.putExtra("openId", openId);
                        intent.putExtra("gameKey", gamePara.getGame_key());
                        startActivityForResult(intent, 555);
                    } else if (1 == controlType) {
                        String localCustom = FileUtils2.readFile(context, gamePara.getGame_key() + ("_custom_keyboard"));
                        String localOfficial = FileUtils2.readFile(context, gamePara.getGame_key() + ("_official_keyboard"));
                        if (TextUtils.isEmpty(localCustom) && TextUtils.isEmpty(localOfficial)) {
                            Toast.makeText(context, "未获取到操作配置，可刷新游戏试试！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(ZjrxGameActivity.this, CustomMouseKeyboardActivity.class);
                        intent.putExtra("openId", openId);
                        intent.putExtra("gameKey", gamePara.getGame_key());
                        startActivityForResult(intent, 556);
                    }
                    settingDialog.dismiss();
                } else if (id == R.id.game_save_archive) {
                } else if (id == R.id.tv_share) {
                    GameEventNotifier.notifyMessage(gamePara.getGame_key(), "linkShare");
                    settingDialog.dismiss();
                } else if (id == R.id.tv_screen_setting) {
                } else if (id == R.id.tv_addTime) {
                    // Add-time requests go through notifyGameReady, the same call the low-time
                    // dialog uses.
                    GameEventNotifier.notifyGameReady();
                    settingDialog.dismiss();
                } else if (id == R.id.tv_refresh) {
                    settingDialog.dismiss();
                    new GameRefreshDialog(ZjrxGameActivity.this, gamePara, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming a refresh brings back the connect waiting view; the next
                            // toast from showWaitingMessage or a QoS report hides it again.
                            connectWaitingView.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (id == R.id.keyboard_state) {
                    // The view's tag holds a Boolean. The keyboard toggle shows only when the game
                    // supports a keyboard and that state is true.
                    boolean state = (Boolean) view.getTag();
                    keyboardLayout.setVisibility(SpUtils.keyboardSupported && state ? View.VISIBLE : View.GONE);
                } else if (id == R.id.hide_button) {
                    // The checkbox state is stored into SpUtils.hideControls and tested in the
                    // same expression. Hiding swaps both overlays for a touch pad; showing
                    // restores the overlay for the control mode with the last official/custom
                    // choice and hides the touch pad.
                    if (SpUtils.hideControls = ((CompoundButton) view).isChecked()) {
                        if (gamePadView != null) {
                            gamePadView.setVisibility(View.GONE);
                        }
                        if (mouseKeyboardView != null) {
                            mouseKeyboardView.setVisibility(View.GONE);
                        }
                        showTouchPad();
                    } else {
                        int controlType = SpUtils.controlMode;
                        if (controlType == 1) {
                            showMouseKeyboard(SpUtils.lastBooleanValue);
                        } else if (controlType == 0) {
                            showGamePad(SpUtils.lastBooleanValue);
                        }
                        if (touchPadLayer != null) {
                            touchPadLayer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onModeChanged(int testLevel) {
                reportTestLevel(testLevel);
            }

            @Override
            public void onPause() {
                // While no game is running, only the progress bar is redrawn.
                if (!WhaleCloud.getInstance().bStart) {
                    progressBar.postInvalidate();
                }
            }
        });
    }

    /**
     * Sets up views in dependency order: loading bar, then the engine's video view (legacy
     * SurfaceView or JySurfaceView) with layout and surface callbacks. Then come screen size,
     * keyboard toggle, hidden QoS text, remaining time, text input, floating button, the host's
     * begin notification, loading icon, and finally the self-rescheduling loading animation.
     */
    private void initViews() {
        gameLayout = findViewById(R.id.video_renderer_layout);
        connectWaitingView = findViewById(R.id.connect_waiting);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingIconView = (ImageView) findViewById(R.id.img_loading_icon);
        loadingProgressBar = findViewById(R.id.progressBar2);
        loadingProgressText = findViewById(R.id.tv_loading_progress);
        loadingProgressBar.setMax(1000);
        loadingProgressBar.setProgress(0);
        progressBar = findViewById(R.id.progressBar);
        if (WhaleCloud.getInstance().isLegcyView()) {
            legacyVideoView = findViewById(R.id.video_render_legacy);
            legacyVideoView.bringToFront();
            legacyVideoView.addOnLayoutChangeListener(layoutChangeListener);
            WhaleCloud.getInstance().initVideoViewLegacy(legacyVideoView);
            legacyVideoView.getHolder().addCallback(surfaceCallback);
        } else {
            videoView = findViewById(R.id.video_render);
            videoView.jySetScaleType(scaleType);
            videoView.addOnLayoutChangeListener(layoutChangeListener);
            WhaleCloud.getInstance().initVideoView(videoView);
            videoView.getHolder().addCallback(surfaceCallback);
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars; the swap below keeps width as the long side, so a
        // 1080x2340 portrait display is stored as 2340x1080.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);//包含 虚拟按键栏和 状态栏 高度
        int width = dm.widthPixels;//实际像素宽度 单位像素
        int height = dm.heightPixels;//实际像素高度
        if (width > height) {
            screenWidth = width;
            screenHeight = height;
        } else {
            screenWidth = height;
            screenHeight = width;
        }
        LogUtil.i("initUI SCREEN_WIDTH x SCREEN_HEIGHT: " + screenWidth + " x " + screenHeight);

        keyboardLayout = findViewById(R.id.keyboard_layout);
        keyboardLayout.setOnClickListener(this);
        qosText = findViewById(R.id.qosTextView);
        qosText.setVisibility(View.GONE);
        remainingTimeView = findViewById(R.id.remainingTime);
        remainingTimeView.setText("剩余时长：" + getRemainingMinutes(remainingDuration) + "分钟");
        chatHelper = InputDialog.create(this);
        chatHelper.setInputText("");
        chatHelper.setInputListener(new InputDialog.InputDialogListener() {
            @Override
            public void onInputConfirmed(String content) {
                try {
                    // Confirmed text is sent to the game as GB2312 bytes with type 2; if that
                    // charset is missing, the text is dropped after logging.
                    byte[] grData = content.getBytes( "gb2312" );
                    WhaleCloud.getInstance().sendText((byte) 2, grData);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInputCancelled() {
            }
        });
        showFloatView();
        GameEventNotifier.notifyGameBegin();
        ImageLoader2.loadBitmap(this, loadingUrl, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                loadingIconView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Each run adds 0.1% and reposts itself: 80 ms per step up to 21%, then 150 ms, for
        // roughly 17 s to reach 21% and about two more minutes to reach 98%. It stops at 980,
        // leaving 98% shown, or when it finds progressDelay at 5, in which case it hides the
        // loading layout.
        loadingProgressBar.post(new Runnable() {
            @Override
            public void run() {
                loadingProgress = loadingProgress + loadingStep;
                loadingProgressBar.setProgress(loadingProgress);
                if (loadingProgress < 980 && progressDelay != 5) {
                    if (loadingProgress > 210) {
                        progressDelay = 150;
                    }
                    loadingProgressBar.postDelayed(this, progressDelay);
                } else if (progressDelay == 5) {
                    loadingLayout.setVisibility(View.GONE);
                }
                loadingProgressText.setText("游戏启动中…" + (loadingProgress / 10) + "%");
            }
        });
    }

    /**
     * True for a non-null activity that is not finishing and, from API 17 where isDestroyed
     * exists, not destroyed; the countdown uses it before showing a dialog.
     */
    public static boolean isActivityAlive(final Activity activity) {
        return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * Removes the soft keyboard and brings back the overlay for the control mode, using the last
     * official/custom choice.
     */
    private void removeKeyboard() {
        gameLayout.removeView(keyboardView);
        int controlType = SpUtils.controlMode;
        if (controlType == 0) {
            showGamePad(SpUtils.lastBooleanValue);
        } else if (controlType == 1) {
            showMouseKeyboard(SpUtils.lastBooleanValue);
        }
    }

    /**
     * Sends a down and then an up event for the same key code, each stamped with the current
     * uptime.
     */
    private void sendKeyPress(int event) {
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent ev1 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, event, 0);
        WhaleCloud.getInstance().sendKeyBoardStatus(ev1);
        long downTime = SystemClock.uptimeMillis();
        KeyEvent ev = new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP, event, 0);
        WhaleCloud.getInstance().sendKeyBoardStatus(ev);
    }

    /**
     * Sends the same list object three times as it grows. Traced: [BACK down], then [CALL down,
     * BACK down], then the loop finds BACK down at index 1, removes it and puts BACK up in front,
     * giving [BACK up, CALL down].
     */
    private void sendBackKeySequence() {
        ArrayList<KeyEvent> events = new ArrayList<>();
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent ev = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        events.add(0, ev);
        WhaleCloud.getInstance().sendKeyBoardStatus(events);
        long downTime = SystemClock.uptimeMillis();
        ev = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL, 0);
        events.add(0, ev);
        WhaleCloud.getInstance().sendKeyBoardStatus(events);

        long upTime = SystemClock.uptimeMillis();
        KeyEvent kv = new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        for (int i = 0; i < events.size(); i++) {
            KeyEvent cev = events.get(i);
            if (kv.getKeyCode() == cev.getKeyCode()) {
                events.remove(i);
                events.add(0, kv);
                break;
            }
        }
        WhaleCloud.getInstance().sendKeyBoardStatus(events);
    }

    /**
     * context holds this activity (set in onCreate). The requested orientation is applied on the
     * UI thread because engine events can call this from elsewhere.
     */
    private void setOrientation(final boolean portrait) {
        final Activity activity = (Activity) context;
        LogUtil.d("当前方向：" + activity.getWindowManager().getDefaultDisplay().getRotation());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (portrait) {
                    LogUtil.d("--->PORTRAIT");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    LogUtil.d("--->LANDSCAPE");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Converts view edges to origin plus size, so bounds 0,0,2340,1080 become x 0, y 0, width
     * 2340, height 1080.
     */
    private void updateGameRect(int left, int top, int right, int bottom) {
        WhaleCloud.getInstance().setGameRect(left, top, right - left, bottom - top);
    }

    private void resetHangupTime() {
        gamePara.setHangup_time(String.valueOf(30));
    }

    /**
     * For the official layout, loads cfgStr as given. Otherwise it uses the saved custom keyboard,
     * marking custom as the per-game default, or opens the keyboard editor (request 556) when only
     * an official file exists, or shows a toast when neither exists; cfgStr is not read in that
     * branch.
     */
    private void applyMouseKeyboard(boolean officialMouseKeyboard, String cfgStr) {
        if (officialMouseKeyboard) {
            mouseKeyboardView.loadKeyboardConfig(cfgStr, gamePara.getGame_key());
        } else {
            String localCustom = FileUtils2.readFile(context, gamePara.getGame_key() + ("_custom_keyboard"));
            String localOfficial = FileUtils2.readFile(context, gamePara.getGame_key() + ("_official_keyboard"));
            if (TextUtils.isEmpty(localCustom) && TextUtils.isEmpty(localOfficial)) {
                Toast.makeText(context, "未获取到操作配置，可刷新游戏试试！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(localCustom)) {
                Intent intent = new Intent(ZjrxGameActivity.this, CustomMouseKeyboardActivity.class);
                intent.putExtra("openId", openId);
                intent.putExtra("gameKey", gamePara.getGame_key());
                startActivityForResult(intent, 556);
            } else {
                SpUtils.putCachedBoolean(gamePara.getGame_key()+"_defaultHandle", false);
                mouseKeyboardView.loadKeyboardConfig(localCustom, gamePara.getGame_key());
            }
        }
    }

    /**
     * Mode 0 sizes the video to the stream frame, mode 1 to the screen width minus two status-bar
     * heights, and mode 2 to the full screen, always centered. In mode 1 the legacy view takes
     * frameHeight while the other view takes screenHeight. With a 2340-wide screen and an 80 px
     * status bar, mode 1 is 2180 wide. Other values leave the layout unchanged.
     */
    private void applyScreenMode(int type) {
        if (WhaleCloud.getInstance().isLegcyView()) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) legacyVideoView.getLayoutParams();
            switch (type) {
                case 1:
                    flp.width = screenWidth - ScreenUtils.getStatusBarHeight() - ScreenUtils.getStatusBarHeight();
                    flp.height = frameHeight;
                    flp.gravity = Gravity.CENTER;
                    legacyVideoView.setLayoutParams(flp);
                    break;
                case 2:
                    flp.width = screenWidth;
                    flp.height = screenHeight;
                    flp.gravity = Gravity.CENTER;
                    legacyVideoView.setLayoutParams(flp);
                    break;
                case 0:
                    flp.width = frameWidth;
                    flp.height = frameHeight;
                    flp.gravity = Gravity.CENTER;
                    legacyVideoView.setLayoutParams(flp);
                    break;
            }
        } else {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            switch (type) {
                case 1:
                    flp.width = screenWidth - ScreenUtils.getStatusBarHeight() - ScreenUtils.getStatusBarHeight();
                    flp.height = screenHeight;
                    flp.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(flp);
                    break;
                case 2:
                    flp.width = screenWidth;
                    flp.height = screenHeight;
                    flp.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(flp);
                    break;
                case 0:
                    flp.width = frameWidth;
                    flp.height = frameHeight;
                    flp.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(flp);
                    break;
            }
        }
    }

    /**
     * On every layout pass the video view's new bounds become the engine's game rectangle, which
     * keeps input mapping in line with the visible area; the old bounds are ignored.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            LogUtil.i("onLayoutChange 游戏区域 videoView " + i + "," + i1 + "," + i2 + "," + i3);
            updateGameRect(i, i1, i2, i3);
        }
    };

    private void showMessageToast(final String toastMsg) {
        showWaitingMessage(toastMsg, Toast.LENGTH_SHORT);
    }

    /**
     * Posts to the UI thread, so engine callbacks may call it. Besides the toast it always hides
     * the connect waiting view.
     */
    private void showWaitingMessage(final String toast, final int last) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(toast, last);
                connectWaitingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a session channel to the duration URL (test or live by CloudConfig.isTest) with agent,
     * device, game, user and remaining-duration parameters. Its message codes control the
     * countdown: 200 starts it, 201 replaces the duration, 202 forwards a status, 408 and 500 end
     * the session, and 5001 stops the game and shows an offline dialog.
     */
    private void startSessionTimer() {
        Map<String,String> wsParams = new HashMap<>();
        wsParams.put("agent_id", CloudGameSdk.appId);
        wsParams.put("did", CloudGameSdk.imei);
        wsParams.put("game_id", gamePara.getGame_key());
        wsParams.put("game_name", gamePara.getTitle());
        wsParams.put("duration", String.valueOf(remainingDuration));
        wsParams.put("channel_did", CloudGameSdk.deviceId);
        wsParams.put("uid", openId);
        sessionReporter = new SessionReporter(this, CloudConfig.getDurationWsUrl(CloudConfig.isTest), wsParams, new SessionListener() {
            @Override
            public void onMessage(int code, String key, String message, int duration, int termed) {
                if (code == 200) {//开始计时
                    timeExpired = false;//上报成功,重置会话超时标记
                    sessionValid = true;
                    // Only one Timer is created; later 200 messages just clear the expiry and
                    // validity flags. Ticks start after 1 s, repeat every second and run on the UI
                    // thread.
                    if (countdownTimer == null) {
                        countdownTimer = new Timer();
                        countdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The decrement happens before the expiry check, so the
                                        // value keeps falling after expiry while the rest of the
                                        // tick is skipped. At exactly 0 the tick still runs the
                                        // minute branch once, showing 0 minutes without notifying
                                        // the host.
                                        remainingDuration--;
                                        if (timeExpired) {//会话倒计时结束后不再处理计时
                                            return;
                                        }
                                        if (remainingDuration <= 0) {
                                            timeExpired = true;
                                        }
                                        if (remainingDuration % 60 == 0) {
                                            remainingTimeView.setText("剩余时长：" + remainingDuration / 60 + "分钟");
                                            if(remainingDuration>0) {
                                                GameEventNotifier.notifyStateChanged(remainingDuration);
                                            }
                                            // Idle check at each minute boundary. With a 3-minute
                                            // limit, a counter starting at 0 reaches 1 and 2 at
                                            // the first two boundaries, warns and becomes 3 at the
                                            // third, and ends the session at the fourth.
                                            if (idleCheckEnabled) {
                                                if (idleCounter >=  SpUtils.idleLimitMinutes) {
                                                    stopAndFinish();
                                                } else if(idleCounter == (SpUtils.idleLimitMinutes -1)){
                                                    showWaitingMessage("检测到您长时间没有操作，1分钟后将退出游戏", Toast.LENGTH_LONG);
                                                }
                                                ++idleCounter;
                                            } else {
                                                idleCounter = 0;
                                            }
                                        }
                                        // minutes comes from integer division, so it is 15 for any
                                        // value from 900 to 959 seconds and 5 from 300 to 359.
                                        int minutes = remainingDuration / 60;
                                        if ((minutes == 15 && !warned15) || (minutes == 5 && !warned5)) {
                                            if (timeoutDialog == null) {
                                                timeoutDialog = new AddTimeRemainDialog(ZjrxGameActivity.this, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Accepting the add-time offer gives three extra
                                                        // idle minutes and asks the host for more time.
                                                        idleCounter = -3;
                                                        GameEventNotifier.notifyGameReady();
                                                        timeoutDialog.dismiss();
                                                    }
                                                });
                                            }
                                            if (warned15) {
                                                warned5 = true;
                                            }
                                            warned15 = true;
                                            timeoutDialog.setRemainMinutes(minutes);
                                            // The dialog is shown only while the activity is
                                            // alive, because showing a dialog for a finishing
                                            // activity fails.
                                            if (isActivityAlive(ZjrxGameActivity.this)) {
                                                timeoutDialog.show();
                                            }
                                        }

                                    }
                                });
                            }
                        }, 1000, 1000);
                    }
                } else if (code == 201) {
                    remainingDuration = duration;
                } else if (code == 202) {
                    GameEventNotifier.notifyGameStatus(termed);
                } else if (code == 408) {
                    // The server ended the session. Because sessionValid is now false, onDestroy
                    // skips the final report, and a renewal restarts the session reporter.
                    sessionValid = false;
                    GameEventNotifier.notifyStateChanged(0);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    stopAndFinish();
                } else if(code==500) {
                    // Reports a duration-channel error to the host as 3002. sessionValid stays
                    // true, so onDestroy still sends the final report.
                    GameEventNotifier.notifyError(3002,"时长链接异常！");
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    stopAndFinish();
                } else if (code == 5001) {
                    // The work is handed to the okhttp utils Platform executor. The offline dialog
                    // is created only while videoView is set, and its button dismisses the
                    // settings dialog and finishes.
                    com.zhy.http.okhttp.utils.Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            WhaleCloud.getInstance().stopGame();//下线时停止游戏
                            if (videoView != null) {
                                new RemainGameOfflineDialog(ZjrxGameActivity.this, message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(settingDialog!=null){
                                            settingDialog.dismiss();
                                        }
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a one-element JSON array of the form [{"sc_id":…, "handle_device":{"gp":…, "kb":…}}]
     * built from one SessionHandle. getSc_id must hold a decimal integer, or parseInt throws
     * NumberFormatException, which the JSONException catch does not cover.
     */
    private void sendChangeHandle() {
        ArrayList<SessionHandle> sessionHandles = new ArrayList<>();
        SessionHandle handle = new SessionHandle(Integer.parseInt(gamePara.getSc_id()),1,1);
        sessionHandles.add(handle);
        JSONArray ja = new JSONArray();
        try {
            for( SessionHandle hd : sessionHandles ) {
                JSONObject handle_json = new JSONObject();
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("gp",hd.handle_device.gp);
                deviceJson.put("kb",hd.handle_device.kb);
                handle_json.put("sc_id",hd.sc_id);
                handle_json.put("handle_device",deviceJson);
                ja.put(handle_json);
            }
            String json = ja.toString();
            String msg = "testChangeHandle: " + json;
            WhaleCloud.getInstance().sendChangleHandle(gamePara.getRoom_key(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the display grade for the session, game and chosen level; the returned string is
     * handed to the engine as its service level, and errors only show a toast.
     */
    private void reportTestLevel(int testLevel) {
        CloudGameApi.getInstance().fetchDisplayGrade(this, gamePara.getSc_id(),gamePara.getGame_key(), testLevel, new HttpCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                showMessageToast(errorMsg);
            }

            @Override
            public void onSuccess(String result, int bCode) {
                WhaleCloud.getInstance().setServiceLevel(result);
            }
        });
    }

    private void beforeRemoveKeyboard() {
    }

    private void afterRemoveKeyboard() {
    }

    private void beforeSendKeyPress() {
    }

    private void restartGame() {
        WhaleCloud.getInstance().sendRestartGame("", false);
    }

    private void afterStartSessionTimer() {
    }

    private void beforeUpdateLayoutSize() {
    }

    /**
     * Acts only when the orientation changed since the last call. Portrait removes the current
     * mode's overlay and clears its field, so a later show builds a new one; landscape shows the
     * overlay again. Exceptions are logged so that the final screen-mode sizing, which always
     * runs, is not skipped.
     */
    private void updateLayoutSize() {
        //横屏、竖屏切换相关的操作
        if (WhaleCloud.getInstance().isLegcyView()) {
            if (currentOrientation != lastOrientation) {
                LogUtil.i("updateLayoutSize SCREEN_WIDTH: " + lastOrientation + "-->" + currentOrientation);
                lastOrientation = currentOrientation;
                if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    LogUtil.i("updateLayoutSize gameLayout : " + legacyVideoView.getLayoutParams().width
                            + " x " + legacyVideoView.getLayoutParams().height);
                    try {
                        int controlType = SpUtils.controlMode;
                        if (controlType == 0) {
                            if (gamePadView != null) gameLayout.removeView(gamePadView);
                            gamePadView = null;
                        } else if (controlType == 1) {
                            if (mouseKeyboardView != null) gameLayout.removeView(mouseKeyboardView);
                            mouseKeyboardView = null;
                        } else {//控制类型为2：触屏
                            if (touchPadLayer != null) gameLayout.removeView(touchPadLayer);
                            touchPadLayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i("updateLayoutSize gameLayout : " + legacyVideoView.getLayoutParams().width
                            + " x " + legacyVideoView.getLayoutParams().height);
                    try {
                        int controlType = SpUtils.controlMode;
                        if (controlType == 0) {
                            showGamePad(SpUtils.lastBooleanValue);
                        } else if (controlType == 1) {
                            showMouseKeyboard(SpUtils.lastBooleanValue);
                        } else {//控制类型为2：触屏
                            showTouchPad();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (currentOrientation != lastOrientation) {
                LogUtil.i("updateLayoutSize orientation: " + lastOrientation + "-->" + currentOrientation);
                lastOrientation = currentOrientation;
                if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    LogUtil.i("ORIENTATION_PORTRAIT updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width
                            + " x " + gameLayout.getLayoutParams().height);
                    try {
                        int controlType = SpUtils.controlMode;
                        if (controlType == 0) {
                            gameLayout.removeView(gamePadView);
                            gamePadView = null;
                        } else if (controlType == 1) {
                            gameLayout.removeView(mouseKeyboardView);
                            mouseKeyboardView = null;
                        } else {//控制类型为2：触屏
                            gameLayout.removeView(touchPadLayer);
                            touchPadLayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i("ORIENTATION_LAND updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width
                            + " x " + gameLayout.getLayoutParams().height);
                    try {
                        int controlType = SpUtils.controlMode;
                        if (controlType == 0) {
                            showGamePad(SpUtils.lastBooleanValue);
                        } else if (controlType == 1) {
                            showMouseKeyboard(SpUtils.lastBooleanValue);
                        } else {//控制类型为2：触屏
                            showTouchPad();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        applyScreenMode(SpUtils.screenMode);
    }


    /**
     * All generic motion, such as joystick axes or mouse hover, goes straight to the engine, and
     * its answer is returned without normal view dispatch.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        LogUtil.d("...dispatchGenericMotionEvent:" + ev);
        return WhaleCloud.getInstance().dispatchGenericMotionEvent(ev);
    }

    /**
     * Any touch counts as activity for the idle check. Pointers that are not fingers (mouse,
     * stylus) are offered to the engine first, and finger touches go through normal dispatch so
     * the on-screen overlays get them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.d("...dispatchTouchEvent:" + ev);
        idleCounter = 0;
        if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {//如果不是手指操作屏幕，那么就是其它操作设备（键盘鼠标）存在
            if (WhaleCloud.getInstance().dispatchGenericMotionEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void makeToast(String toast, int last) {
        Toast.makeText(this, toast, last).show();
    }

    /**
     * Request 555 is the pad editor and 556 the keyboard editor. Results with null data fall
     * through to the host forwarder, and results are dropped while controls are hidden. When the
     * editor reports a change and the custom file exists, the custom layout is loaded and becomes
     * the default.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 555 && data != null) {
            if (SpUtils.hideControls) {
                return;
            }
            if (data.getBooleanExtra("ischange", false)) {
                //如果操作配置更新加载自定义的数据
                String customPadCfg = FileUtils2.readFile(this, gamePara.getGame_key() + "_customPad");
                if (!TextUtils.isEmpty(customPadCfg)) {
                    // gamePadView was created before the pad editor could be opened.
                    gamePadView.loadLayout(customPadCfg, gamePara.getGame_key(), false);
                    SpUtils.putCachedBoolean(gamePara.getGame_key() + "_defaultHandle", false);
                    SpUtils.lastBooleanValue = false;
                }
            }
        } else if (requestCode == 556 && data != null) {
            if (SpUtils.hideControls) {
                return;
            }
            if (data.getBooleanExtra("ischange", false)) {
                String customPadCfg = FileUtils2.readFile(this, gamePara.getGame_key() + "_custom_keyboard");
                if (!TextUtils.isEmpty(customPadCfg)) {
                    //如果操作配置更新加载自定义的数据
                    SpUtils.putCachedBoolean(gamePara.getGame_key()+"_defaultHandle", false);
                    showMouseKeyboard(false);
                    SpUtils.lastBooleanValue = false;
                }
            }
        } else {
            GameEventNotifier.notifyActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any click counts as activity for the idle check. The settings button builds the dialog once
     * and shows it only if no fragment with its tag is attached, the keyboard toggle adds or
     * removes the soft keyboard, and close_bar removes it.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        idleCounter = 0;
        LogUtil.d("...dispatchTouchEvent--onClick:" + v);
        if (v.getId() == R.id.image_host_enter) {
            if (settingOpening) {
                return;
            }
            settingOpening = true;
            if (settingDialog == null) {
                createSettingDialog();
            }
            settingDialog.updateRemainTime(remainingDuration);
            if (getSupportFragmentManager().findFragmentByTag(CloudGameSettingDialogFragment.class.getSimpleName()) == null) {
                settingDialog.show(getSupportFragmentManager(), CloudGameSettingDialogFragment.class.getSimpleName());
            }
            settingOpening = false;
        } else if (v.getId() == R.id.keyboard_layout) {
            int childCount = gameLayout.getChildCount();
            boolean done = false;
            // childCount is read once. After a removal, getChildAt for an index past the end
            // returns null, which fails the instanceof check.
            for (int i = 0; i < childCount; i++) {
                View child = gameLayout.getChildAt(i);
                if (child instanceof KeyboardView) {
                    removeKeyboard();
                    done = true;
                }
            }
            if (!done) {
                // The soft keyboard replaces the on-screen controls, and removeKeyboard restores
                // them.
                showKeyboard();
                if (gamePadView != null) {
                    gamePadView.setVisibility(View.GONE);
                }
                if (mouseKeyboardView != null) {
                    mouseKeyboardView.setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.close_bar) {
            removeKeyboard();
        }
    }

    /**
     * Guards against re-entering the settings open path; it is set and cleared within one onClick
     * call.
     */
    boolean settingOpening;

    /**
     * Any orientation other than portrait is treated as landscape before the layout is updated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("onLayoutChange SCREEN_WIDTH: " + screenWidth + " SCREEN_HEIGHT:" + screenHeight);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        updateLayoutSize();
    }

    /**
     * The order matters. gamePara must be present in the Intent, since its getters are called
     * right away. The SpUtils statics are read by the views, so they are filled before initViews,
     * and initViews registers the video view with the engine before start is called with the
     * token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CloudGameManager.activity = this;
        setContentView(R.layout.activity_zjrx_cloud_game);
        Intent intent = getIntent();
        gamePara = intent.getParcelableExtra("gameInfo");
        openId = intent.getStringExtra("openId");
        String token = intent.getStringExtra("Play_token");
        remainingDuration = intent.getIntExtra("duration", 0);
        scoreText = intent.getStringExtra("score");
        iconUrl = intent.getStringExtra("icon");
        timeStatus = intent.getIntExtra("timeStatus", 0);
        loadingUrl = gamePara.getLoadingUrl();

        String gameKey = gamePara.getGame_key();
        SpUtils.engineType = 2;
        // Per-game saved choice between official (true, the default) and custom layouts, used
        // whenever the overlay is re-shown.
        SpUtils.lastBooleanValue = SpUtils.getFlag(gameKey + "_defaultHandle", true);
        SpUtils.controlMode = SpUtils.getIntWithDefault(gameKey+"control_mode", gamePara.getControllMode());//控制类型（1：键鼠  0：虚拟手柄  2：多点触控）
        SpUtils.keyboardSupported = gamePara.getShow_keyboard()==1;
        SpUtils.vibrateEnabled = SpUtils.getSwitch(gameKey + "vibrator", true);
        SpUtils.switchOp = gamePara.getIs_switch_op();
        SpUtils.idleLimitMinutes = SpUtils.getIntWithDefault("time_limit",
                (gamePara.getHang()!=null && gamePara.getHang().size()>0)?gamePara.getHang().get(0).getDuration():3);//多长时间后断开连接时间
        SpUtils.isVip = gamePara.getQueue_grade()==2;
        SpUtils.hideControls = false;
        SpUtils.screenMode = SpUtils.getIntWithDefault("screen_model_" + gameKey, 0);

        LogUtil.isDebug(true);
        LogUtil.d("getWindow().getAttributes().screenBrightness:"+getWindow().getAttributes().screenBrightness);
        initViews();
        backEnabled = true;
        WhaleCloud.getInstance().setDecodeType(-1);//解码方式：软解或者硬解
        WhaleCloud.getInstance().start(token, gameStatusListener);//启动云主机应用
        WhaleCloud.getInstance().isLegcyView();//是否为旧视频区域
        inputManager = (InputManager)getSystemService(INPUT_SERVICE);
        // A renewal adds useTime to remainingDuration and refreshes the label. It restarts the
        // session reporter if the server had ended the session, and otherwise clears timeExpired
        // so the countdown resumes its checks.
        CloudGameApi.getInstance().setValidTimeListener(new ResultCallback() {
            @Override
            public void onResult(int useTime) {
                remainingDuration = remainingDuration + useTime;//续时成功，剩余时长增加
                remainingTimeView.setText("剩余时长：" + getRemainingMinutes(remainingDuration) + "分钟");
                if (!sessionValid) {//会话终止，重新启动
                    startSessionTimer();
                } else {
                    timeExpired = false;
                }
            }

            @Override
            public void onFinish() {
                WhaleCloud.getInstance().bStart = false;
                stopAndFinish();
            }
        });
        //注册获取渠道消息回调函数
        GameEventNotifier.notifyArchiveCallback(settingCallback);
    }

    /**
     * Sends the final remaining seconds (code 300) and closes the channel with 3000 only while the
     * session is valid, cancels the countdown, and stops the game only if bStart is still set. The
     * settings dialog is dismissed only when it is added and its state is not saved, because
     * dismissing after state save throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (floatToolsHelper != null) {
            floatToolsHelper.release();
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (sessionReporter != null && sessionValid) {
            sessionReporter.send(300, String.valueOf(remainingDuration));
            sessionReporter.close(3000, "游戏已关闭");
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        CloudGameManager.destroy();
        if (WhaleCloud.getInstance().bStart) {
            WhaleCloud.getInstance().stopGame();
        }
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }

        if (settingDialog != null && settingDialog.isAdded() && !settingDialog.isStateSaved()) {
            settingDialog.dismiss();
        }
        GameEventNotifier.notifyArchiveCallback(null);
    }

    /**
     * Any key press counts as activity for the idle check. BACK is swallowed until backEnabled is
     * set. When the engine's quit check matches, other keys are consumed, while BACK still goes on
     * to the game, and the engine's result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        idleCounter = 0;
        LogUtil.d("...dispatchTouchEvent--onKeyDown:" + event);

        if (!backEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        if (WhaleCloud.getInstance().checkoutQuit(keyCode, event, true)) {
            LogUtil.d("key quit");
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        //send to game
        return WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
    }

    /**
     * The engine sees key-up first. super.onKeyUp is never called, so default BACK handling does
     * not run from here, and returning true marks an unhandled BACK as consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)) {
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
