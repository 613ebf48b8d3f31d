package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.Gson;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.okhttp.download.FileDownloader;
import com.zhy.http.okhttp.utils.Platform;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.archive.ArchiveDetailFloatWindowActivity;
import io.melrevan.virtualapp.utils.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toast.window.ToastUtil;

import top.niunaijun.blackbox.BEnvironment;

/**
 * Game saves (archives) kept in the cloud: a save is the game's data folder in the engine (for an
 * emulator game, its save folder), zipped and uploaded with its title and public flag. An archive
 * downloaded to this device is kept as &lt;files&gt;/game_archive/&lt;id&gt;.zip with its record
 * beside it (&lt;id&gt;.json), and loading it unpacks it over the game's folder.
 */
public class GameArchiveManager {

    private static volatile GameArchiveManager instance;
    /** The in-game archive window now open, told when a download ends. */
    private WeakReference<ArchiveDetailFloatWindowActivity> floatWindowActivity = new WeakReference<>(null);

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

    public void setFloatWindowActivity(ArchiveDetailFloatWindowActivity activity) {
        floatWindowActivity = new WeakReference<>(activity);
    }

    /** Where an emulator game's saves are: the folder "saves" in the game's folder. */
    public String getLemuroidArchiveDir(String gameId) {
        return new File(ArchiveManager.getInstance().getArchivePath(gameId), "saves").getAbsolutePath();
    }

    private File archiveRoot() {
        return new File(AppContext2.getApplication().getFilesDir(), "game_archive");
    }

    private File archiveFile(String id) {
        return new File(archiveRoot(), id + ".zip");
    }

    private File recordFile(String id) {
        return new File(archiveRoot(), id + ".json");
    }

    /** Whether the archive has been downloaded to this device. */
    public boolean isArchiveDownloaded(String id) {
        return !TextUtils.isEmpty(id) && archiveFile(id).isFile();
    }

    /** The game's archives downloaded to this device, the latest download first. */
    public List<GameArchiveBean> getDownloadedArchives(String gameId) {
        List<File> records = FileUtils.listFilesInDirWithFilter(archiveRoot(),
                file -> file.getName().endsWith(".json"),
                (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<GameArchiveBean> list = new ArrayList<>();
        for (File record : records) {
            GameArchiveBean bean = new Gson().fromJson(FileIOUtils.readFile2String(record), GameArchiveBean.class);
            if (bean != null && TextUtils.equals(gameId, bean.getGameId()) && isArchiveDownloaded(bean.getId())) {
                list.add(bean);
            }
        }
        return list;
    }

    /** Drops a downloaded archive from this device. */
    public void deleteDownloadedArchive(String id) {
        FileUtils.delete(archiveFile(id));
        FileUtils.delete(recordFile(id));
    }

    /**
     * Downloads the archive's zip to this device, with the download dialog showing. The callback
     * hears (the archive, 200) once it is here, or ("", 199) when the download failed; the open
     * archive window then shows it among the downloaded ones.
     */
    public void downloadArchive(Activity activity, GameArchiveBean bean, ResultCallback callback) {
        if (TextUtils.isEmpty(bean.getUrl())) {
            ToastUtil.show("存档下载失败，请稍后重试");
            callback.onResult("", 199);
            return;
        }
        Dialog dialog = DialogHelper.createArchiveDownloadDialog(activity);
        dialog.show();
        FileDownloader.getInstance().download(bean.getUrl(), archiveFile(bean.getId()).getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onComplete() {
                bean.setNeedDownload(false);
                FileIOUtils.writeFileFromString(recordFile(bean.getId()), new Gson().toJson(bean));
                dialog.dismiss();
                ToastUtil.show("存档下载成功");
                ArchiveDetailFloatWindowActivity window = floatWindowActivity.get();
                if (window != null && ActivityUtils.isActivityAlive(window)) {
                    window.refreshArchiveLists();
                }
                callback.onResult(bean, 200);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                ToastUtil.show("存档下载失败，请稍后重试");
                callback.onResult("", 199);
            }
        });
    }

    /**
     * Unpacks a downloaded archive over the game's data folder in the engine. The callback hears
     * (the folder's path, 200), or ("", 199) when the archive is not here or cannot be unpacked.
     */
    public void loadArchive(Activity activity, String packageName, String id, ResultCallback callback) {
        unpack(activity, id, BEnvironment.getDataDir(packageName, 0), callback);
    }

    /** The same for an emulator game: the archive is unpacked over the game's save folder. */
    public void loadLemuroidArchive(Activity activity, String gameId, String id, ResultCallback callback) {
        unpack(activity, id, new File(getLemuroidArchiveDir(gameId)), callback);
    }

    /**
     * Unpacks the archive beside the target first, so a broken zip leaves the game's folder as it
     * was; then the unpacked folder takes the target's place. An archive holds the saved folder
     * itself (a zip of one folder), whose contents become the target's.
     */
    private void unpack(Activity activity, String id, File target, ResultCallback callback) {
        Dialog dialog = DialogHelper.createArchiveUnzipDialog(activity);
        dialog.show();
        BackgroundExecutor.getInstance().execute(() -> {
            File zip = archiveFile(id);
            File temp = new File(target.getParentFile(), target.getName() + ".restore");
            boolean done = false;
            try {
                FileUtils.delete(temp);
                if (zip.isFile() && !ZipUtils.unzipFile(zip, temp).isEmpty()) {
                    File[] children = temp.listFiles();
                    File root = children != null && children.length == 1 && children[0].isDirectory() ? children[0] : temp;
                    FileUtils.delete(target);
                    done = root.renameTo(target);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUtils.delete(temp);
            boolean loaded = done;
            Platform.get().execute(() -> {
                dialog.dismiss();
                if (loaded) {
                    callback.onResult(target.getAbsolutePath(), 200);
                } else {
                    ToastUtil.show("存档读取失败，请重新下载存档");
                    callback.onResult("", 199);
                }
            });
        });
    }
}
