/*
 * Gets the permission needed for recording and then starts the recorder in
 * com.calromex.record.RecordManager, reporting each outcome through the IRecordCallback binder
 * passed in the "record" bundle. With is_audio_restart it stops the current recording, asks for
 * RECORD_AUDIO and restarts with audio. Otherwise it asks for screen capture: on Android 10 and
 * above it hands the result to RecordPermissionService as a foreground service, and below that it
 * creates the MediaProjection here. The activity finishes itself once each path has an outcome.
 */
package io.melrevan.virtualapp.ui.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xmbz.base.bean.ActivityResult;
import com.xmbz.base.utils.ActivityResultHelper;

import toast.window.ToastUtil;
import app.record.aidl.callback.IRecordCallback;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.io.File;

public class RecordPermissionActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance. It is set true before an audio restart stops
     * recording and set false again when permission is granted or a screen request begins. While
     * it is true, onRecordStarted does not send onStopSuccess. It stays true if audio permission
     * is denied.
     */
    private static boolean isStopping = false;

    private MediaProjection mediaProjection;
    private boolean isPortrait;
    private String fileName;
    private int videoQuality;
    private File outputDir;
    private File outputFile;

    private boolean isAudioRestart;
    private IRecordCallback callback;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "record" bundle every field keeps its default, so isAudioRestart is false and
        // the screen-capture path runs.
        Bundle recordBundle = getIntent().getBundleExtra("record");
        if (recordBundle != null) {
            String packageName = recordBundle.getString("packageName");
            isPortrait = recordBundle.getBoolean("is_Port");
            videoQuality = recordBundle.getInt("video_quality");
            // 8.0 上不设置屏幕方向
            if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Each launched package gets its own folder under the record directory, created if it
            // is missing. Example name: game "Demo", plugin id "12" and millis 123456 give
            // "Demo_12_123456.mp4". The millisecond suffix keeps consecutive recordings apart.
            outputDir = new File(RecordManager.getInstance().getRecordDir(), packageName);
            FileUtils.createOrExistsDir(outputDir);
            fileName = MultiProcessSp.getInstance().getString("game_name", "appName") + "_" + MultiProcessSp.getInstance().getString("game_plugin_id", "") + "_" + System.currentTimeMillis() + ".mp4";
            isAudioRestart = recordBundle.getBoolean("is_audio_restart");
            IBinder callbackBinder = recordBundle.getBinder("callback");
            // The callback is adopted only if its binder is still alive. Otherwise it stays null
            // and every report below is skipped.
            if (callbackBinder != null && callbackBinder.isBinderAlive()) {
                callback = IRecordCallback.Stub.asInterface(callbackBinder);
            }
        }

        if (isAudioRestart) {
            // The flag is raised before stopping, so a start notification that arrives while the
            // permission prompt is open sends no onStopSuccess.
            isStopping = true;
            com.calromex.record.RecordManager.getInstance().stopRecording();
            new RxPermissions(this)
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(granted -> {
                        if (granted) {
                            isStopping = false;
                            // Restarts with audio forced on. This path does not call
                            // setMediaProjection, so it depends on a projection already held by
                            // the recording library.
                            com.calromex.record.RecordManager.getInstance().startRecording(AppContext2.getApplication(), outputDir.getAbsolutePath(), fileName, isPortrait, videoQuality, true, recordListener);
                            if (callback != null) {
                                try {
                                    callback.rewordAudioPermission();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (callback != null) {
                                try {
                                    callback.onError();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            ToastUtil.show("请允许申请的权限，否则无法录音");
                        }
                        // Runs in both branches, so the activity closes once the user has
                        // answered.
                        finish();
                    });
        } else {
            isStopping = false;
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                // The result code is not examined here. Refusal is detected only when the
                // projection built from the returned data is null.
                ActivityResultHelper.startForResult(getSupportFragmentManager(), intent)
                        .subscribe(activityResult -> {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                // Reuses this activity's own intent, record bundle included,
                                // retargets it at the service and adds the capture result as
                                // "data". This way the service reads the same settings. Since
                                // Android 10, screen projection has to be obtained inside a
                                // foreground service.
                                Intent data = getIntent();
                                data.setClassName(getPackageName(), RecordPermissionService.class.getName());
                                data.putExtra("data", activityResult.data);
                                startForegroundService(data);
                                finish();
                            } else {
                                mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, activityResult.data);
                                if (mediaProjection == null) {
                                    if (callback != null) {
                                        try {
                                            callback.onError();
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ToastUtil.show("您拒绝了录屏的申请，无法录屏");
                                } else {
                                    // The projection must be handed to the recorder before
                                    // startRecording. On this path the audio flag is whatever the
                                    // bundle gave, which is false here.
                                    com.calromex.record.RecordManager.getInstance().setMediaProjection(mediaProjection);
                                    com.calromex.record.RecordManager.getInstance().startRecording(AppContext2.getApplication(), outputDir.getAbsolutePath(), fileName, isPortrait, videoQuality, isAudioRestart, recordListener);

                                    if (callback != null) {
                                        try {
                                            callback.rewordScreenPermission();
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                finish();
                            }
                        });
            } else {
                // No projection manager is available, so the failure is reported and the activity
                // closes at once.
                if (callback != null) {
                    try {
                        callback.onError();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtil.show("不支持录屏");
                finish();
            }
        }

        // Removes the enter animation. This runs straight after the requests are set up, while
        // their results still arrive asynchronously.
        overridePendingTransition(0, 0);
    }

    /**
     * Shared by both start paths. It builds the file from this activity's outputDir and the
     * reported name, and ignores the outputDir argument. The file is stored in the app's
     * RecordManager so the share screen can read it later.
     */
    private final com.calromex.record.RecordManager.RecordListener recordListener = new com.calromex.record.RecordManager.RecordListener() {

        @Override
        public void onRecordStarted(String outputDir, String fileName) {
            File srcFile = new File(RecordPermissionActivity.this.outputDir, fileName);
            RecordManager.getInstance().setRecordFile(srcFile);
            ThreadUtils.runOnUiThread(() -> {
                if (callback != null && !isStopping) {
                    try {
                        callback.onStopSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onRecordError(String errorMsg) {
            // Posted to the UI thread. The callback is told of the error whether or not the
            // activity is still alive.
            ThreadUtils.runOnUiThread(() -> {
                if (callback != null) {
                    try {
                        callback.onError();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // The toast is shown only while this activity is alive.
                if (ActivityUtils.isActivityAlive(RecordPermissionActivity.this)) {
                    ToastUtil.show(errorMsg);
                }

                String s = "onFailed11: " + errorMsg;
            });
        }
    };
}
