/*
 * Keeps two pieces of shared state on one eagerly built instance: the settings fetched from the
 * backend, and the latest recording file. requestConfig fills the settings asynchronously.
 * setRecordFile must come before share, which reads the file and uses its folder name as the
 * title. saveRecord turns a finished file into a database row, taking the game name, game id and
 * time from the file name. It reads the duration through MediaMetadataRetriever.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.RecordVideoConfig;
import io.melrevan.virtualapp.db.RecordVideoModel;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.utils.VideoShareUtils;

/**
 * The app's screen recordings: where they are kept, the latest one, the saved list, and the
 * recording settings from the backend.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private File recordFile;
    private RecordVideoConfig recordConfig;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** Loads the recording settings at start. */
    public void init() {
        requestConfig();
    }

    public void requestConfig() {
        Type type = new TypeToken<RecordVideoConfig>() {
        }.getType();
        OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.recordConfig, new HashMap<>(), new JsonResponseCallback<RecordVideoConfig>(AppContext2.getApplication(), type) {
            @Override
            public void onSuccess(RecordVideoConfig data, int id) {
                // Only a successful answer replaces the settings. A failure or error keeps the
                // earlier value, which is still null if no request has ever succeeded.
                recordConfig = data;
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /** Null until the settings have loaded. */
    public RecordVideoConfig getRecordConfig() {
        return recordConfig;
    }

    /** Recordings go into a folder per game under this one. */
    public File getRecordDir() {
        // Android returns null here when external storage is unavailable, so callers get null
        // rather than a folder.
        return AppContext2.getApplication().getExternalFilesDir("record");
    }

    /** The recording most recently started. */
    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }

    /**
     * Keeps a finished recording in the saved list, once. Its folder names the package and its
     * name follows game_name_pluginId_millis.mp4.
     */
    public void saveRecord(File video) {
        // The row is keyed by absolute path, so saving the same file twice adds nothing; a file
        // that no longer exists is skipped as well.
        if (!video.exists() || new Select().from(RecordVideoModel.class).where("videoPath = ?", video.getAbsolutePath()).executeSingle() != null) {
            return;
        }
        String name = video.getName().replace(".mp4", "");
        // Parsing runs from the end, so underscores inside the game name survive. For example,
        // "My_Game_12_1700000000000" gives game name "My_Game", id "12" and timestamp
        // "1700000000000".
        int millisAt = name.lastIndexOf('_');
        int idAt = name.lastIndexOf('_', millisAt - 1);
        RecordVideoModel model = new RecordVideoModel();
        model.setPackageName(video.getParentFile().getName());
        model.setVideoPath(video.getAbsolutePath());
        model.setVideoSize(FileUtils.getSize(video));
        // With one underscore or none, idAt is -1: the whole name becomes the game name and the
        // file's modification time becomes the timestamp.
        if (idAt >= 0) {
            model.setGameName(name.substring(0, idAt));
            model.setGameId(name.substring(idAt + 1, millisAt));
            model.setTimestamp(name.substring(millisAt + 1));
        } else {
            model.setGameName(name);
            model.setTimestamp(String.valueOf(video.lastModified()));
        }
        long millis;
        try {
            millis = Long.parseLong(model.getTimestamp());
        } catch (NumberFormatException e) {
            // A timestamp field that is not a number, such as one cut from an oddly shaped name,
            // falls back to the file's modification time for the shown date.
            millis = video.lastModified();
        }
        model.setRecordTimeFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis)));
        model.setVideoDuration(durationOf(video));
        model.save();
    }

    /** mm:ss, or "00:00" where the file cannot be read as a video. */
    private static String durationOf(File video) {
        long seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Milliseconds are cut down to whole seconds, so 125400 ms becomes 125 s and is
            // printed below as "02:05".
            seconds = ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            // A file the retriever cannot open counts as zero length rather than failing the save.
            seconds = 0;
        } finally {
            try {
                // Release runs even after a failure; any error from release itself is dropped so
                // the duration is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Shares the latest recording to the platform of the bundle's "type": 292 Kuaishou, 293 Xigua,
     * 294 Bilibili, 295 Qzone, 296 WeChat, 297 QQ, 304 any app, 305 Douyin.
     */
    public void share(Activity activity, Bundle bundle) {
        // The title is the recording's folder name, the package; it is null when no recording has
        // been set.
        String title = recordFile == null ? null : recordFile.getParentFile().getName();
        // A type not listed does nothing. Cases 293 and 294 only open the app and pass no file.
        switch (bundle.getInt("type")) {
            case 292:
                VideoShareUtils.shareToKuaishou(activity, recordFile);
                break;
            case 293:
                VideoShareUtils.openXigua(activity);
                break;
            case 294:
                VideoShareUtils.openBilibili(activity);
                break;
            case 295:
                VideoShareUtils.shareToQzone(activity, recordFile, title);
                break;
            case 296:
                VideoShareUtils.shareToWechat(activity, recordFile, title);
                break;
            case 297:
                VideoShareUtils.shareToQQ(activity, recordFile);
                break;
            case 304:
                VideoShareUtils.shareToMore(activity, recordFile, title);
                break;
            case 305:
                VideoShareUtils.shareToDouyin(activity, recordFile);
                break;
        }
    }
}
