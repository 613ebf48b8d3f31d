package io.melrevan.virtualapp.manager;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.zhy.http.okhttp.utils.Platform;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import top.niunaijun.blackbox.BEnvironment;

/**
 * Game saves (archives) kept in the cloud: a save is the game's data folder in the engine (for an
 * emulator game, its save folder), zipped and uploaded with its title and public flag.
 */
public class GameArchiveManager {

    private static volatile GameArchiveManager instance;

    public static GameArchiveManager getInstance() {
        if (instance == null) {
            synchronized (GameArchiveManager.class) {
                if (instance == null) {
                    instance = new GameArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Zips the game's save folder off the main thread and uploads it. The callback hears, on the
     * main thread, (the stored archive, 200), or ("", 199) when there is nothing to upload or the
     * upload failed.
     */
    public void uploadArchive(Context context, GameArchiveBean bean, ResultCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            File zip = zipSaves(context, bean);
            if (zip == null) {
                Platform.get().execute(() -> callback.onResult("", 199));
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("game_id", bean.getGameId());
            params.put("package_name", bean.getPackageName());
            params.put("title", bean.getTitle());
            params.put("version", bean.getVersion());
            params.put("bbh", bean.getBbh());
            params.put("is_share", bean.getIsShare());
            params.put("save_time", bean.getSaveTime());
            params.put("archive_type", bean.getArchiveType());
            Map<String, File> files = new HashMap<>();
            files.put("file", zip);
            OkhttpRequestUtil.uploadRequest(context, ServiceInterface.archiveUpload, params, files, new JsonResponseCallback<GameArchiveBean>(context, GameArchiveBean.class) {
                @Override
                public void onSuccess(GameArchiveBean response, int id) {
                    FileUtils.delete(zip);
                    callback.onResult(response, 200);
                }

                @Override
                public void onFailure(int code, String msg) {
                    FileUtils.delete(zip);
                    callback.onResult("", 199);
                }

                @Override
                public void onNoData(int code, String msg) {
                    FileUtils.delete(zip);
                    callback.onResult("", 199);
                }

                @Override
                public void onError(int code, String msg) {
                    FileUtils.delete(zip);
                    callback.onResult("", 199);
                }
            });
        });
    }

    /**
     * The save folder zipped into the app's cache, or null when the folder is missing or empty or
     * cannot be zipped.
     */
    private File zipSaves(Context context, GameArchiveBean bean) {
        File saves = bean.getArchiveType() == 1
                ? new File(String.valueOf(bean.getLemuroidArchiveDir()))
                : BEnvironment.getDataDir(bean.getPackageName(), 0);
        String[] names = saves.list();
        if (names == null || names.length == 0) {
            return null;
        }
        File zip = new File(context.getCacheDir(), "archive_" + System.currentTimeMillis() + ".zip");
        try {
            if (ZipUtils.zipFile(saves, zip)) {
                return zip;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtils.delete(zip);
        return null;
    }
}
