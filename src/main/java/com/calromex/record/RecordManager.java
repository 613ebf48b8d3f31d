/*
 * Drives screen recording through one shared manager. startRecording builds or reuses a
 * VideoConfig, sets the bitrate from the stream level, and creates a new ScreenRecorder whose
 * callback forwards start and error events to the caller's RecordListener. It then prepares and
 * starts the recorder through launchRecorder, which reads the MediaProjection stored earlier with
 * setMediaProjection. Pause, resume and stop act on the most recently created recorder.
 */
package com.calromex.record;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calromex.record.config.VideoConfig;
import com.calromex.record.encoder.RecordErrors;
import com.calromex.record.encoder.ScreenRecorder;
import com.calromex.record.util.VideoQualityUtil;

import java.io.File;

/**
 * 录屏管理器
 */
public class RecordManager {
    /**
     * Bound to the main looper, so runnables posted through runDelayed run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile RecordManager instance;
    private MediaProjection mediaProjection;
    private Context context;
    private String outputDir;
    private String fileName;
    private ScreenRecorder recorder;
    private RecordListener listener;
    private int quality;
    private VideoConfig config;
    private io.reactivex.disposables.Disposable disposable;

    // 这是单例模式获得
    public static RecordManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully built instance
        // once it is non-null.
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    private void launchRecorder(MediaProjection mediaProjection, boolean isRestartToAudio) {
        // prepare returns 0 on success; any other value is shown as a short toast, using the
        // RecordErrors text when there is one and the bare code otherwise.
        int error = recorder.prepare(config, mediaProjection);
        if (error == 0) {
            // The output path is the directory, a separator and the file name, e.g. "rec" and
            // "a.mp4" give "rec/a.mp4" on Android.
            recorder.start(outputDir + File.separator + fileName);
        } else {
            String errorMessage = RecordErrors.getMessage(error);
            if (errorMessage != null) {
                ToastUtils.showShort(errorMessage);
            } else {
                ToastUtils.showShort(error);
            }
        }
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void startRecording(Context context, String outputDir, String fileName, boolean isPortrait, int stream, // 0  1  2
                               boolean restart, RecordListener listener) {
        // Without restart, calling this while a recording runs works as a toggle: it stops the
        // recording and returns without touching any field.
        if (!restart) {
            if (recorder != null && recorder.isRecording()) {
                stopRecording();
                return;
            }
        }
        this.context = context;
        this.outputDir = outputDir;
        this.fileName = fileName;
        this.listener = listener;
        FileUtils.createOrExistsDir(outputDir);
        // A restart keeps the existing config, with its size and orientation, if there is one;
        // otherwise defaults are rebuilt with the FHD size for the orientation.
        if (!restart || config == null) {
            config = VideoConfig.createDefault();
            config.setPortrait(isPortrait);
            config.setVideoSize(VideoQualityUtil.getVideoSize(context, VideoQualityUtil.Quality.FHD, isPortrait));
        }
        int quality = stream;
        // Streams 0, 1 and 2 map to the SD, HD and FHD bitrates; any other value keeps the bitrate
        // already in the config, which is the createDefault value after a rebuild.
        if (quality == 0) { // 标清
            config.setVideoBitrate(VideoQualityUtil.getVideoBitrate(VideoQualityUtil.Quality.SD));
        } else if (quality == 1) { // 普通高清
            config.setVideoBitrate(VideoQualityUtil.getVideoBitrate(VideoQualityUtil.Quality.HD));
        } else if (quality == 2) { // 超清
            config.setVideoBitrate(VideoQualityUtil.getVideoBitrate(VideoQualityUtil.Quality.FHD));
        }
        config.setRecordAudio(PermissionUtils.isGranted("android.permission.RECORD_AUDIO"));

        // A new recorder is made on every call and replaces the one that stop, pause and resume
        // act on.
        recorder = new ScreenRecorder();
        recorder.setListener(new ScreenRecorder.RecorderListener() {
            @Override
            public void onStarted(String path) {
                if (RecordManager.this.listener != null) {
                    // Reports the output directory and file name rather than the path argument the
                    // recorder passes.
                    RecordManager.this.listener.onRecordStarted(outputDir, fileName);
                }
            }

            @Override
            public void onPrepared() {
                // When audio is on and this is not a restart, the recording is paused 200 ms after
                // preparation, on the UI thread.
                if (config.isRecordAudio() && !restart) {
                    ThreadUtils.runOnUiThreadDelayed(() -> pauseAfterStart(), 200);
                }
            }

            @Override
            public void onStartFailure(int errorCode) {
                // 录屏启动失败就将 mediaProjection 置为空
                RecordManager.getInstance().setMediaProjection(null);
                String message = "onStartFailure: " + RecordErrors.getMessage(errorCode);
                if (RecordManager.this.listener != null) {
                    RecordManager.this.listener.onRecordError(RecordErrors.getMessage(errorCode));
                }
            }

            @Override
            public void onStopFailure(int errorCode) {
                String message = "onStopFailure: " + RecordErrors.getMessage(errorCode);
                if (RecordManager.this.listener != null) {
                    RecordManager.this.listener.onRecordError(RecordErrors.getMessage(errorCode));
                }
            }

            private void pauseAfterStart() {
                pauseRecording();
            }
        });

        launchRecorder(mediaProjection, restart);
    }

    public void stopRecording() {
        // Null-checked because stop, pause and resume may be called before any startRecording.
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void pauseRecording() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void resumeRecording() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    public interface RecordListener {
        void onRecordStarted(String path, String fileName);

        void onRecordError(String error);
    }

}
