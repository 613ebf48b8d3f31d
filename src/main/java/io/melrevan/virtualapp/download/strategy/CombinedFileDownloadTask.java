/*
 * Downloads one game file over HTTP and then hands it on according to its kind: a plain APK, a ppk
 * archive that gets unzipped, or a Lemuroid ROM. doDownload reads the response headers for the
 * length and then picks a save path in createBlockTask. scheduleBlockDownload either resumes a
 * stored BlockData record or creates one, and sends it to a pooled executor as one task or as two
 * halves. Two listeners take block and task completion, run dex2oat, MD5 checks or unzipping, and
 * report to the manager's callback. A shared scheduler runs speed, progress and record-saving
 * timers until completion, error or pause cancels them.
 */
package io.melrevan.virtualapp.download.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.NetworkUtils;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.UnzipResultBean;
import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.log.DebugLogger;
import io.melrevan.virtualapp.manager.ArchiveManager;
import io.melrevan.virtualapp.utils.FileMd5Utils;
import io.melrevan.virtualapp.utils.LocalRecordUtil;
import io.melrevan.virtualapp.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.ThrowableUtils;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.Slog;

/**
 * 文件分段下载
 * 使用单文件多线程下载，大文件分2段下载，下载过程中包括失败和进度的处理
 */
public class CombinedFileDownloadTask extends BaseDownloadTask {

    /**
     * Static pool shared by every instance: with a SynchronousQueue and an unbounded maximum, each
     * submit gets an idle thread or a new one, so block downloads never wait in a queue. Idle
     * threads end after 60 s, and being non-daemon they keep the process alive while they run.
     */
    private static final ExecutorService downloadExecutor = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r, "FileBlockDownload");
                    thread.setDaemon(false);
                    return thread;
                }
            }
    );
    /**
     * Static scheduler that runs the speed, progress and record-save timers for all instances.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(0);
    //分片限制大小 单位 b
    private final int blockSizeLimit = 30485760;
    private final int blockCountLimit = 100;
    /**
     * 配置项
     */
    private final int retryIntervalMs = 1000;
    private final int maxRetryCount = 3;

    /**
     * Content length from the response headers; it is also copied into totalBytes.
     */
    private long fileLength;
    private String downloadUrl;

    /**
     * Running byte count: it is seeded from the lengths of resumed blocks and then replaced on
     * each speed tick by the stored downloaded length.
     */
    private long downloadedBytes;
    /**
     * Denominator for progress reports; progress is only sent while it is above zero.
     */
    private long totalBytes;

    private final GameDownloadBean gameBean;

    /**
     * Written by the unzip callbacks and read by the 100 ms progress timer.
     */
    private int unzipProgress;
    private ScheduledFuture<?> progressTask;
    private ScheduledFuture speedTask;
    private ScheduledFuture refreshTask;

    private final FeDownloadManager downloadManager;
    private final DownloadCallback taskCallback;
    /**
     * Reference registered with the manager in the constructor, so doDownload clears it in place
     * instead of replacing it.
     */
    List<BlockData> blockDataList = new ArrayList<>();
    /**
     * Used by multiBlockListener.onTaskFinish so that two finishing calls for the same package
     * report completion once.
     */
    private List<String> finishedPackages = new ArrayList();


    private boolean isPpk;

    private boolean isLemuroid;

    private String apkMd5;//待安装apk的md5

    private long versionCode;

    private boolean isSpecialPkgType;

    /**
     * Builds "<external files dir>/combined/<md5 of packageName>.apk" as an absolute path. This is
     * the save path used when the bean has no game detail.
     */
    public static String getCombinedFilePath(String packageName) {
        String apkFileName = getApkFileName(packageName);
        return new File(AppContext2.getApplication().getExternalFilesDir(null) + File.separator + "combined", apkFileName).getAbsolutePath();
    }

    /**
     * Hashes the package name with MD5, so any package name gives a fixed-length file name that is
     * safe to use on disk.
     */
    private static String getApkFileName(String packageName) {
        String appName = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(packageName);
        return appName + ".apk";
    }

    /**
     * Reads all settings from the bean once. For a bean whose detail is null, fileAttrs becomes 2,
     * and the Lemuroid, MD5, version and special-type fields keep their defaults.
     */
    public CombinedFileDownloadTask(@NonNull GameDownloadBean gameBean) {
        super(gameBean.getPackageName());
        this.downloadUrl = gameBean.getUrl();
        this.gameBean = gameBean;
        this.downloadManager = FeDownloadManager.getInstance();
        this.taskCallback = downloadManager.getListenerNotifier();
        // fileAttrs is 1 only when game detail exists and isBlackStart is true. It is part of
        // every record key, so the two modes of one package are stored separately.
        fileAttrs = gameBean.getGameDetailBean() != null && gameBean.getGameDetailBean().isBlackStart() ? 1 : 2;
        // Registers the still-empty list under packageName+fileAttrs; scheduleBlockDownload adds
        // the live block to it later.
        downloadManager.setBlockData(packageName + fileAttrs, blockDataList);
        isPpk = "ppk".equals(gameBean.getFile_suffix());
        if (gameBean.getGameDetailBean() != null) {
            isLemuroid = gameBean.getGameDetailBean().isLemuroidGame();
        }
        GameDetailBean gameDetailBean = gameBean.getGameDetailBean();
        if (gameDetailBean != null) {
            apkMd5 = gameDetailBean.getApkMd5();
            versionCode = gameDetailBean.getVersionCode();
            // Special package types make scheduleBlockDownload borrow a record stored under the
            // other fileAttrs value.
            isSpecialPkgType = gameDetailBean.getPkg_type() == 3 || gameDetailBean.getPkg_type() == 4;
        }
        Slog.i("Download", "start DownloadCombinedFileTask:" + this);
    }

    /**
     * 确定保存路径并创建下载块
     */
    private boolean createBlockTask(long fileLength) {
        // Path choice: with no detail it uses the combined path; special types use the XAPK path;
        // fileAttrs 2 uses the local APK path. Otherwise Lemuroid games go to the archive manager
        // (a ROM file named after the URL for simulator type 2, or a game dir) and the rest go to
        // the base APK dir. The method always returns true.
        String savePath = "";
        if (gameBean.getGameDetailBean() == null) {
            savePath = getCombinedFilePath(packageName);
        } else {
            if (isSpecialPkgType) {
                //安装特殊包情况
                savePath = FileBlockDownloadTask.getLocalXapkPath(packageName);
            } else {
                if (fileAttrs == 2) {
                    savePath = FileBlockDownloadTask.getLocalApkPath(packageName);
                } else {
                    if (isLemuroid) {
                        fileAttrs = 1;
                        if (gameBean.getGameDetailBean().getSimulatorType() == 2) {
                            String downloadName = com.xmbz.base.okhttp.download.DownloadFileHelper.getInstance().getFileName(downloadUrl);
                            savePath = ArchiveManager.getInstance().getRomFile(String.valueOf(gameBean.getGameId()), downloadName).getAbsolutePath();
                        } else {
                            savePath = ArchiveManager.getInstance().getGameDir(String.valueOf(gameBean.getGameId()), packageName).getAbsolutePath();
                        }
                    } else {
                        savePath = BEnvironment.getBaseApkDir(packageName).getAbsolutePath();
                    }
                }
            }

        }

        // Lemuroid downloads are stored with block type 4 and all others with type 2. The record
        // covers bytes 0 to fileLength.
        int blockType = isLemuroid ? 4 : 2;
        BlockData data = new BlockData(packageName, downloadUrl, savePath, blockType, 0, fileLength,
                fileAttrs);
        scheduleBlockDownload(data);

        return true;
    }

    private void startProgressTimer(BlockData blockData) {
        // Every 100 ms, and only while the block's state is 15 (the value set when unzipping
        // starts), it pushes the latest unzipProgress. The unzip handlers cancel it.
        progressTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (taskCallback != null) {
                    int dlState = blockData.getdlState();
                    if (dlState == 15) {
                        taskCallback.onUnzipProgress(gameBean, unzipProgress);
                    }
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void startMonitorTasks() {
        // Start speed monitoring
        speedTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calculate download speed
                    long currentBytes = DownloadRecords.getDownloadedLength(packageName, fileAttrs);
                    // The timer ticks every 100 ms, so the byte delta times 10 is bytes per
                    // second. For example, 50,000 new bytes in one tick report as 500,000.
                    long speed = currentBytes - downloadedBytes;
                    if (taskCallback != null) {
                        taskCallback.onSpeedChanged(speed * 10);
                    }
                    downloadedBytes = currentBytes;

                    // Calculate progress
                    if (taskCallback != null && totalBytes > 0) {
                        // Progress is only reported while the stored status is 14, the value
                        // scheduleBlockDownload sets when blocks are queued.
                        int gameDownloadStatus = DownloadStatusUtils.getStatus(packageName, fileAttrs);
                        if (gameDownloadStatus == 14) {
                            taskCallback.onProgress(gameBean, downloadedBytes, totalBytes);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1000, 100, TimeUnit.MILLISECONDS);

        // Start record refreshing
        refreshTask = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Record refresh
                try {
                    // Saves the manager's task records every 3 s after a 3 s delay, so a killed
                    // process can resume from near its last offsets. Errors are ignored so that
                    // the timer keeps running.
                    downloadManager.saveDownloadTask();
                } catch (Exception e) {
                }


            }
        }, 3, 3, TimeUnit.SECONDS);

    }


    private void handleLemuroidDownload(BlockData blockData) {
        startProgressTimer(blockData);
        if (gameBean.getGameDetailBean() != null) {
            // For simulator type 2 the downloaded file is already the final ROM, so the block is
            // marked done at once and its own path is reported.
            if (gameBean.getGameDetailBean().getResourceVendorCore() != null && gameBean.getGameDetailBean().getResourceVendorCore().getSimulatorType() == 2) {
                blockData.setdlState(10);
                blockData.save();
                Slog.i("Lemuroid", "lemoroid fbneo game down success");
                progressTask.cancel(true);
                LocalRecordUtil.addRecord("sw_lemuroid_download_finish_game_id", String.valueOf(gameBean.getGameId()));
                taskCallback.onComplete(gameBean, blockData.getSavePath());
            } else {
                // Other Lemuroid games are archives: state 15 turns on unzip progress reports
                // until the callback finishes.
                blockData.setdlState(15);
                blockData.save();
                // Extracts beside the archive with the GBK charset. On success the archive is
                // deleted and parent/packageName is reported as the game location.
                String tempSavePath = new File(blockData.getSavePath()).getParent();
                ZipUtils.unzip(blockData.getSavePath(), tempSavePath, packageName, "GBK", new io.melrevan.virtualapp.listener.UnzipCallback() {
                    @Override
                    public void onSuccess() {
                        Slog.i("Lemuroid", "lemoroid unzip success");
                        progressTask.cancel(true);
                        blockData.setdlState(10);
                        blockData.save();
                        com.blankj.utilcode.util.FileUtils.delete(blockData.getSavePath());
                        LocalRecordUtil.addRecord("sw_lemuroid_download_finish_game_id", String.valueOf(gameBean.getGameId()));
                        taskCallback.onComplete(gameBean, tempSavePath + File.separator + packageName);
                    }

                    @Override
                    public void onProgress(int progress) {
                        Slog.i("Lemuroid", "lemoroid unzipping");
                        // Only stores the value; the progress timer delivers it to the callback.
                        unzipProgress = progress;
                    }

                    @Override
                    public void onError(String msg) {
                        Slog.i("Lemuroid", "lemoroid unzip fail");
                        taskCallback.onError(9009, msg);
                        progressTask.cancel(true);
                    }
                });
            }
        }
    }

    private void handlePpkDownload(BlockData blockData) {
        startProgressTimer(blockData);

        // PPK archives are extracted into the parent of the app's OBB directory.
        String target = AppContext2.getApplication().getObbDir().getParent();
        // unzipPpk returns its result directly, so the progress timer can be cancelled as soon as
        // it returns. onStart sets state 15 so that the timer begins reporting.
        UnzipResultBean resultBean = BlockFileProcessor.unzipPpk(blockData, target, new UnzipListener() {
            @Override
            public void onStart() {
                blockData.setdlState(15);
                blockData.save();
            }

            @Override
            public void onProgress(int progress) {
                unzipProgress = progress;
            }
        });

        // Stopped before any result is handled, so no progress arrives after the completion or
        // error callback.
        progressTask.cancel(true);

        //解压失败
        if (!resultBean.result) {
            // Failed extraction keeps the block out of state 10, and the archive's message is
            // passed on with code 9009.
            taskCallback.onError(9009, resultBean.errMsg);
            Slog.i("Download", "ppk unzip fail");
        } else {//解压成功
            Slog.i("Download", "ppk unzip success");
            //first find the decompressed apk in the target path
            File file = new File(target, blockData.getPkgName() + ".apk");
            // First looks for <pkgName>.apk in the target dir. If it is missing, it falls back to
            // the APK path the unzip step returned in unZipMsg, and reports 9006 only when neither
            // exists.
            if (file.exists()) {
                //ok find apk
                blockData.setdlState(10);
                blockData.save();
                taskCallback.onComplete(gameBean, file.getAbsolutePath());
            } else {
                //Not found, if there is the back transmitted apk, it is ok.
                if (!TextUtils.isEmpty(resultBean.unZipMsg)) {
                    File f = new File(resultBean.unZipMsg);
                    if (f.exists()) {
                        blockData.setdlState(10);
                        blockData.save();
                        taskCallback.onComplete(gameBean, resultBean.unZipMsg);
                        return;
                    }
                }
                taskCallback.onError(9006, "解压后，apk文件没找到");
            }

        }
    }

    private void cancelMonitorTasks() {
        // Null checks allow a call before startMonitorTasks has run, for example from an early
        // error or a second finishing callback.
        if (speedTask != null) {
            speedTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    /**
     * 预分配文件大小
     */
    private void preallocateBlockFile(BlockData blockData) {
        // Sizes the file to the block length before both halves write to it, so each half can seek
        // to its own offset at once. Missing parent directories are created, and I/O failures are
        // only printed.
        File targetFile = new File(blockData.getSavePath());
        File targetFileDir = targetFile.getParentFile();
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(targetFile, "rw");
            raf.setLength(blockData.getEndOffset() - blockData.getStartOffset());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Schedule block download
     */
    private void scheduleBlockDownload(BlockData blockData) {
        // Resumes or creates the download record, then starts either one task or two half-range
        // tasks. Every started future goes into futures so that doDownload can wait for it.
        Slog.i("Download", "start block download ");
        // 查询已有的下载记录
        BlockData splitBlockData = new Select().from(BlockData.class)
                .where("pkgName=? AND type=? AND fileAttrs=?", packageName, blockData.getType(), blockData.getFileAttrs())
                .executeSingle();

        int copyStatus = 0;
        if (isSpecialPkgType && splitBlockData == null) {
            //复制方式查询待下载clone文件
            int queryStatus = blockData.getFileAttrs() == 1 ? 2 : 1;
            splitBlockData = new Select().from(BlockData.class)
                    .where("pkgName=? AND type=? AND fileAttrs=?", packageName, blockData.getType(), queryStatus)
                    .executeSingle();
            if (splitBlockData != null) {
                splitBlockData.setFileAttrs(fileAttrs);
                copyStatus = 1;
            }
        }
        if (splitBlockData != null) {
            Slog.i("Download", "sql is exist download record,the package is：" + packageName + "---blockType:" + splitBlockData.getType());
            splitBlockData.setUrl(blockData.getUrl());
            // A stored end offset that differs from the new content length means the server file
            // changed. Old child records are deleted (under the borrowed record's original
            // fileAttrs when copied), and the fresh record replaces the old one so the download
            // starts from zero.
            if (blockData.getEndOffset() != splitBlockData.getEndOffset()) {
                int fileType = blockData.getFileAttrs();
                if (copyStatus != 0) {
                    fileType = fileType == 1 ? 2 : 1;
                }
                //文件大小不一致，删除旧的数据再次重新计算
                List<BlockChildData> list = new Select()
                        .from(BlockChildData.class)
                        .where("pkgName=? AND type=? AND fileAttrs=?", packageName, blockData.getType(), fileType)
                        .execute();
                if (list != null && list.size() > 0) {
                    for (BlockChildData bean : list) {
                        bean.delete();
                    }
                }

                splitBlockData.delete();
                splitBlockData = blockData;
            }
        } else {
            splitBlockData = blockData;//取本地没有记录到数据库的情况
        }

        // When the record is resumed its stored offsets decide the split; otherwise they are 0 and
        // the new content length.
        long blockSize = (splitBlockData.getEndOffset() - splitBlockData.getStartOffset());

        // Status 14 is what the speed task checks before reporting progress, so it must be saved
        // before the tasks start.
        splitBlockData.setdlState(14);
        splitBlockData.save();
        //暂存到缓存用于下载列表

        blockDataList.add(splitBlockData);
        // Files under 30,485,760 bytes (about 29 MiB) download in one task, and already-fetched
        // bytes count toward downloadedBytes.
        if (blockSize < blockSizeLimit) {//小文件，直接下载
            downloadedBytes += splitBlockData.getCurrLength();
            OneBlockDownloadTask oneBlockDownloadTask = new OneBlockDownloadTask(splitBlockData, packageName, "", "", oneBlockListener);
            Future future = downloadExecutor.submit(oneBlockDownloadTask);
            futures.add(future);
            Slog.i("Download", "download file type is" + splitBlockData.getType() + ",use oneBlock");

        } else {//大文件，采取分段下载
            List<BlockChildData> songList = new ArrayList<>();
            // The child list is registered under packageName+type+fileAttrs before it is filled,
            // so the manager sees each half as it is added.
            downloadManager.setBlockChildData(packageName + splitBlockData.getType() + splitBlockData.getFileAttrs(), songList);

            List<BlockChildData> list = new Select()
                    .from(BlockChildData.class)
                    .where("pkgName=? AND type=? AND fileAttrs=?", packageName, splitBlockData.getType(),
                            splitBlockData
                                    .getFileAttrs())
                    .execute();
            // A borrowed record has no children under the new fileAttrs yet, so they are read from
            // the other mode and re-keyed below.
            if (copyStatus != 0) {
                if (list == null || list.size() == 0) {
                    int queryStatus = splitBlockData.getFileAttrs() == 1 ? 2 : 1;
                    list = new Select().from(BlockChildData.class)
                            .where("pkgName=? AND type=? AND fileAttrs=?", packageName, splitBlockData.getType(),
                                    queryStatus)
                            .execute();
                }
            }
            // Resume path: each stored half adds its fetched bytes, takes the current URL and
            // parent, and has its state reset to 0 before it is resubmitted.
            if (list != null && list.size() > 0) {
                for (BlockChildData bean : list) {
                    downloadedBytes += bean.getCurrLength();
                    bean.setUrl(splitBlockData.getUrl());
                    bean.setBlockData(splitBlockData);
                    if (copyStatus != 0) {
                        bean.setFileAttrs(fileAttrs);
                    }
                    Slog.i("Download", "multiBlockTask 1 parentObject:" + splitBlockData.toString());
                    bean.setState(0);
                    songList.add(bean);
                    MultiBlockDownloadTask multiBlockTask1 = new MultiBlockDownloadTask(bean,
                            packageName, "", "",
                            multiBlockListener);
                    Future future = downloadExecutor.submit(multiBlockTask1);

                    futures.add(future);
                }
            } else {
                Slog.i("Download", "multiBlockTask 2 parentObject:" + splitBlockData.toString());

                //预创建文件
                preallocateBlockFile(splitBlockData);
                // Integer halving: a block of 100,000,001 bytes gives halves covering 0 to
                // 50,000,000 and 50,000,000 to 100,000,001. The second half gets the odd byte.
                long midValue = blockSize / 2;
                BlockChildData blockChildData1 = new BlockChildData(splitBlockData.getPkgName(),
                        splitBlockData.getUrl(), splitBlockData.getSavePath(),
                        splitBlockData.getType(),
                        splitBlockData.getStartOffset(), splitBlockData.getStartOffset() + midValue
                        , splitBlockData.getFileAttrs());
                blockChildData1.setSeek(0);
                blockChildData1.setBlockData(splitBlockData);
                songList.add(blockChildData1);

                MultiBlockDownloadTask multiBlockTask1 = new MultiBlockDownloadTask(blockChildData1
                        , packageName, "", "",
                        multiBlockListener);
                Slog.i("Download", "download file type is" + splitBlockData.getType() + ",use " +
                        "MultiBlock--1");
                blockChildData1.save();

                BlockChildData blockChildData2 = new BlockChildData(splitBlockData.getPkgName(),
                        splitBlockData.getUrl(), splitBlockData.getSavePath(),
                        splitBlockData.getType(),
                        splitBlockData.getStartOffset() + midValue, splitBlockData.getEndOffset(),
                        splitBlockData.getFileAttrs());
                // The second half's seek equals the first half's length, so it writes right after
                // the first half in the preallocated file.
                blockChildData2.setSeek(blockChildData1.getEndOffset() - blockChildData1.getStartOffset());
                blockChildData2.setBlockData(splitBlockData);
                songList.add(blockChildData2);

                MultiBlockDownloadTask multiBlockTask2 = new MultiBlockDownloadTask(blockChildData2
                        , packageName, "", "",
                        multiBlockListener);
                Slog.i("Download", "download file type is" + splitBlockData.getType() + ",use " +
                        "MultiBlock--2");
                blockChildData2.save();
                // Both child records are saved before either task is submitted, so a task never
                // runs without a stored record.
                Future future1 = downloadExecutor.submit(multiBlockTask1);
                Future future2 = downloadExecutor.submit(multiBlockTask2);

                futures.add(future1);
                futures.add(future2);
            }
        }
    }


    /**
     * Resets the counters and the shared list, checks the network and reads the response headers
     * to learn the length. It then schedules the blocks and blocks this thread until every
     * submitted future is done.
     */
    @Override
    protected void doDownload() throws InterruptedException {
        downloadedBytes = 0;
        blockDataList.clear();

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url(downloadUrl);
        HttpRequest request = builder.build();
        InputStream is = null;
        try {
            // Notify download start
            if (taskCallback != null) {
                // Without a network the task ends at once with 9008, and onStart is never sent.
                if (!NetworkUtils.isConnected()) {
                    taskCallback.onError(9008, "没有可用网络");
                    return;
                }
                taskCallback.onStart(gameBean);
            }

            Slog.i("Download", "start download then parse head info form url:" + downloadUrl);

            HttpResponse response = HttpClient.execute(request);
            if (response.getCode() == 200) {
                is = response.getInputStream();
                // Only the headers are used here; the stream is closed in finally, and the block
                // tasks open their own connections.
                fileLength = response.getContentLength();
                totalBytes = fileLength;

                if (createBlockTask(response.getContentLength())) {
                    startMonitorTasks();
                }

            } else if (taskCallback != null) {
                // 切换到备用地址重新下载
                if (gameBean.hasGameDetailBackupUrl() && !downloadUrl.equals(gameBean.getGameDetailBean().getBackDownurl())) {
                    // Retries once with the backup URL. After the switch downloadUrl equals the
                    // backup, so the condition fails and the recursion stops.
                    downloadUrl = gameBean.getGameDetailBean().getBackDownurl();
                    doDownload();
                    return;
                }
                taskCallback.onError(9000, "网络连接失败");
            }
        } catch (InterruptedException e) {
            // Rethrown so that the base class can treat cancellation separately from download
            // errors.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // 切换到备用地址重新下载
            if (gameBean.hasGameDetailBackupUrl() && !downloadUrl.equals(gameBean.getGameDetailBean().getBackDownurl())) {
                downloadUrl = gameBean.getGameDetailBean().getBackDownurl();
                doDownload();
                return;
            }
            if (taskCallback != null) {
                // Socket, SSL, timeout and DNS failures are reported with the network code 9008,
                // which makes the error listeners re-queue the game. Any other failure gets 9005.
                if (e instanceof SocketTimeoutException ||
                        e instanceof javax.net.ssl.SSLException ||
                        e instanceof SocketException ||
                        e instanceof UnknownHostException
                ) {
                    taskCallback.onError(9008, "网络连接失败！");
                } else {
                    taskCallback.onError(9005, "文件头解析异常！");

                }

            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Waits for each block task in order. A task's ExecutionException is printed, and an
        // interrupt during get propagates to the caller.
        for (Future future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            Slog.i("777777", "download task finish");
        }
    }

    @Override
    protected void onFinish() {
        // Also stops the timers, since a completed or cancelled download must not keep reporting
        // speed or saving records.
        finished = true;
        cancelMonitorTasks();
        Slog.i("777777", "mainTask finish");
    }

    @Override
    protected void onInterrupted(InterruptedException e) {
        // Handle interruption if needed
    }

    /**
     * 分段下载的回调
     */
    MultiBlockListener multiBlockListener = new MultiBlockListener() {
        // Synchronized so that the two halves cannot update the shared parent record at the same
        // time. Each finished half is marked 10 and saved before the parent's totals are updated.
        @Override
        public synchronized void onBlockFinished(BlockChildData blockChildData) {
            int type = blockChildData.getType();
            blockChildData.setState(10);
            blockChildData.save();
            switch (type) {
                case 3:
                    DownloadRecords.updateBlockData(blockChildData.getBlockData());
                    break;
                case 2:
                    DownloadRecords.updateBlockData(blockChildData.getBlockData());
                    break;
                // Type 1 blocks are compiled with dex2oat as soon as the parent is complete, and
                // the result is stored as dex2oat state 10 or 11. The downloaded file is then
                // deleted, so only the compiled output remains.
                case 1:
                    BlockData blockData = DownloadRecords.updateBlockData(blockChildData.getBlockData());
                    if (blockData != null) {
                        boolean result = BlockFileProcessor.dex2oat(blockData.getSavePath(), packageName);
                        blockData.setDex2oat_state(result ? 10 : 11);
                        blockData.setdlState(10);
                        //dex2oat处理完成后删除下载的文件
                        FileUtils.deleteDir(new File(blockData.getSavePath()));
                        blockData.save();
                        if (!result) {
                            Slog.i("Download", "error msg:when doing dex2oat fail!");
                            //dex2oat失败，停止监控任务
                            cancelMonitorTasks();
                        } else {
                            Slog.i("Download", " dex2oat success");
                        }
                    }


                    break;
                case 4:
                    DownloadRecords.updateBlockData(blockChildData.getBlockData());
                    break;
            }
        }

        @Override
        public synchronized void onTaskFinish(BlockChildData blockChildData) {

            Slog.i("Download", "onTaskFinish status is:" + blockChildData.getBlockData().getdlState());
            blockChildData.getBlockData().save();
            // A non-empty path from getFinishedFilePath means the whole file is done. An empty one
            // means the other half is still running, so nothing happens.
            String localPath = DownloadRecords.getFinishedFilePath(packageName, blockChildData.getFileAttrs());
            if (!TextUtils.isEmpty(localPath)) {
                Slog.e("Download", "----All Download is success!");
                cancelMonitorTasks();
                if (isPpk) {
                    handlePpkDownload(blockChildData.getBlockData());
                } else if (isLemuroid) {
                    handleLemuroidDownload(blockChildData.getBlockData());
                } else {
                    // An empty expected MD5 skips the check. A mismatch is sent through
                    // oneBlockListener.onError with code 9011, so it is handled like any other
                    // failure.
                    if (TextUtils.isEmpty(apkMd5) || apkMd5.equals(FileMd5Utils.getFileMd5(new File(localPath)))) {
                        if (taskCallback != null) {
                            // The first call for a package records it and reports completion. A
                            // later call finds the entry, removes it and returns, so two halves
                            // that both see the finished file report only once.
                            if (finishedPackages.contains(packageName)) {
                                finishedPackages.remove(packageName);
                                return;
                            }
                            finishedPackages.add(packageName);
                            taskCallback.onComplete(gameBean, localPath);
                        }
                    } else {
                        oneBlockListener.onError(9011, "文件MD5校验失败", new IllegalStateException("文件MD5校验失败"));
                    }
                }

            }
        }

        @Override
        public void onError(int err, String errMsg, Throwable throwable) {
            Slog.e("Download", "----Download Multi Block Error!");
            if (taskCallback != null) {
                taskCallback.onError(err, errMsg);
            }
            // Network failures (9008) put the game back in the manager's download queue. All
            // errors mark the task as waiting, stop the timers and report the stack trace with the
            // game id.
            if (err == 9008) {
                downloadManager.addGameDownload(gameBean);
            }
            downloadManager.markWaiting(packageName, fileAttrs);
            cancelMonitorTasks();

            DebugLogger.reportError(gameBean.getGameId(), ThrowableUtils.getExceptionInfo(throwable));

        }

        @Override
        public void onPause() {
            cancelMonitorTasks();
        }
    };

    /**
     * Listener for whole-file downloads below the split limit; it follows the same finish, dex2oat
     * and MD5 steps as the half-range listener.
     */
    OneBlockListener oneBlockListener = new OneBlockListener() {
        @Override
        public synchronized void onBlockFinished(BlockData blockData) {

            // Non-type-1 blocks are not saved here; onTaskFinish saves the record once the task
            // ends.
            blockData.setdlState(10);

            if (blockData.getType() == 1) {

                boolean result = BlockFileProcessor.dex2oat(blockData.getSavePath(), packageName);
                blockData.setDex2oat_state(result ? 10 :
                        11);
                //dex2oat处理完成后删除下载的文件
                FileUtils.deleteDir(new File(blockData.getSavePath()));
                blockData.save();
                if (!result) {
                    Slog.i("Download", "error msg:when doing dex2oat fail!");
                    //dex2oat失败，停止监控任务
                    cancelMonitorTasks();
                } else {
                    Slog.i("Download", " dex2oat success");
                }
            }
        }

        @Override
        public synchronized void onTaskFinish(BlockData blockData) {
            blockData.save();

            String localPath = DownloadRecords.getFinishedFilePath(packageName, blockData.getFileAttrs());
            if (!TextUtils.isEmpty(localPath)) {
                Slog.e("Download", "----All Download is success!");
                cancelMonitorTasks();
                if (isPpk) {
                    handlePpkDownload(blockData);
                } else if (isLemuroid) {
                    handleLemuroidDownload(blockData);
                } else {
                    // The MD5 is computed from the block's save path, not from the path the
                    // records return.
                    if (TextUtils.isEmpty(apkMd5) || apkMd5.equals(FileMd5Utils.getFileMd5(new File(blockData.getSavePath())))) {
                        if (taskCallback != null) {
                            taskCallback.onComplete(gameBean, localPath);
                        }
                    } else {
                        oneBlockListener.onError(9011, "文件MD5校验失败", new IllegalStateException("文件MD5校验失败"));
                    }
                }

            }
        }

        @Override
        public void onError(int err, String errMsg, Throwable throwable) {
            Slog.e("Download", "----Download One Block Error!");

            if (taskCallback != null) {
                taskCallback.onError(err, errMsg);
            }
            if (err == 9008) {
                downloadManager.addGameDownload(gameBean);
            }
            // Marking the task as waiting lets the manager resume it later from the saved offsets;
            // the timers stop so no stale speed is reported.
            downloadManager.markWaiting(packageName, fileAttrs);
            cancelMonitorTasks();
            DebugLogger.reportError(gameBean.getGameId(), ThrowableUtils.getExceptionInfo(throwable));
        }

        @Override
        public void onPause() {
            cancelMonitorTasks();
        }
    };
}
