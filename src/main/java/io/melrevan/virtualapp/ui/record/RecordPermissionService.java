/*
 * Foreground service that finishes a screen-recording start on Android 10 and above.
 * RecordPermissionActivity forwards its own intent to it with the capture result under "data".
 * Each start command keeps the notification in the foreground, reads the same "record" bundle,
 * builds the MediaProjection, starts com.calromex.record.RecordManager and reports through the
 * IRecordCallback binder. It has no audio-restart path, and onBind returns null, so it can only be
 * started, not bound.
 */
package io.melrevan.virtualapp.ui.record;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.calromex.yunyou.R;

import toast.window.ToastUtil;
import app.record.aidl.callback.IRecordCallback;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.io.File;

public class RecordPermissionService extends Service {
    private static final String tickerText = "Recorder";

    /**
     * Nothing in this class changes it, so onStopSuccess is sent whenever a callback exists.
     */
    private static boolean isStopping = false;

    /**
     * Notification channel and foreground notification identity used by
     * startForegroundNotification.
     */
    private String channelId = "sw_record";
    private String channelName = "RecordPermissionService";
    private String channelDescription = "RecordPermissionService";
    private int notificationId = 1000;

    private MediaProjection mediaProjection;
    private boolean isPortrait;
    private String fileName;
    private int videoQuality;
    private File outputDir;
    private File outputFile;

    private boolean isAudioRestart;
    private IRecordCallback callback;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only on Android 8.0 and above: it creates the channel and calls startForeground.
     * Re-creating a channel that already exists with the same id does not add a second one, so
     * calling this again on each command is harmless.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            // The app may have no launch intent, so an empty intent keeps the PendingIntent
            // buildable.
            if (notificationIntent == null) {
                notificationIntent = new Intent();
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            Notification notification;
            notification = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.sw_logo))
                    .setSmallIcon(R.mipmap.sw_logo).setContentTitle("starting Service")
                    .setContentText("starting record service").setTicker(tickerText)
                    .setContentIntent(pendingIntent).build();

            // Notification Channel 设置
            NotificationChannel channel = new NotificationChannel(
                    channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            startForeground(notificationId, notification);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Called here and again in every onStartCommand. A service started with
        // startForegroundService must call startForeground soon after it starts.
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service. The method then returns
        // without recording.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        startForegroundNotification();
        Bundle recordBundle = intent.getBundleExtra("record");
        // These are instance fields. Without a bundle, values from an earlier start command are
        // kept.
        if (recordBundle != null) {
            String packageName = recordBundle.getString("packageName");
            isPortrait = recordBundle.getBoolean("is_Port");
            videoQuality = recordBundle.getInt("video_quality");

            outputDir = new File(RecordManager.getInstance().getRecordDir(), packageName);
            FileUtils.createOrExistsDir(outputDir);
            fileName = MultiProcessSp.getInstance().getString("game_name", "appName") + "_" + MultiProcessSp.getInstance().getString("game_plugin_id", "") + "_" + System.currentTimeMillis() + ".mp4";
            isAudioRestart = recordBundle.getBoolean("is_audio_restart");
            IBinder callbackBinder = recordBundle.getBinder("callback");
            if (callbackBinder != null && callbackBinder.isBinderAlive()) {
                callback = IRecordCallback.Stub.asInterface(callbackBinder);
            } else {
                final String s = "mRecordCallback "+ (callbackBinder == null) +"---";
            }
        }
        // A missing capture result is treated as the user refusing.
        Intent permissionData = intent.getParcelableExtra("data");
        if (permissionData == null) {
            if (callback != null) {
                try {
                    callback.onError();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            ToastUtil.show("您拒绝了录屏的申请，无法录屏");
            return super.onStartCommand(intent, flags, startId);
        }

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // RESULT_OK is passed as a constant, because the real result code is not forwarded by the
        // activity.
        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, permissionData);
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
            // The projection must be set before startRecording. The audio flag comes straight from
            // the bundle.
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
        return super.onStartCommand(intent, flags, startId);
    }

    private final com.calromex.record.RecordManager.RecordListener recordListener = new com.calromex.record.RecordManager.RecordListener() {

        @Override
        public void onRecordStarted(String outputDir, String fileName) {
            // Uses the service's outputDir rather than the argument, and stores the file for the
            // share screen.
            File srcFile = new File(RecordPermissionService.this.outputDir, fileName);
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
            // Unlike the activity's listener, this shows the error toast every time, since there
            // is no activity lifetime to check.
            ThreadUtils.runOnUiThread(() -> {
                if (callback != null) {
                    try {
                        callback.onError();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                ToastUtil.show(errorMsg);
            });
        }
    };
}
