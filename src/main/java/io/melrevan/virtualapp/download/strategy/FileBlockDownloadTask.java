/*
 * Downloads a game file whose first 64 bytes hold eight big-endian longs: a version code, then
 * offsets that split the rest into blocks of types 1, 2 and 3. doDownload reads and checks the
 * header, storage access and free space. createDownloadBlocks then hands each block to
 * scheduleBlock, which resumes or replaces its stored record and submits one range task, or two
 * half-range tasks for large blocks, to a shared pool. The two listeners post-process finished
 * blocks, check the APK MD5 and report to the manager's notifier. A per-task scheduler drives the
 * speed, progress and keep-alive timers until cancelTimers runs.
 */
package io.melrevan.virtualapp.download.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.NetworkUtils;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.UnzipResultBean;
import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.report.AnalyticsLogger;
import io.melrevan.virtualapp.report.DebugLogger;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.FileMd5Utils;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.ThrowableUtils;
import top.niunaijun.blackbox.utils.ClassUtils;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

public class FileBlockDownloadTask extends BaseDownloadTask {

    /**
     * Starts as the bean's URL and is switched once to the backup URL when the header request
     * fails; block records created afterwards carry whichever URL is current.
     */
    private String url;

    /**
     * The manager tracks block lists and task state by package and fileAttrs; callback is its
     * shared notifier, through which every result of this task is reported.
     */
    private final FeDownloadManager downloadManager;
    private final GameDownloadBean gameBean;
    private final DownloadCallback callback;

    //分片下载控制参数
    private final int blockThreshold = 30485760;//起始切片阈值
    private final int maxBlocks = 100;
    private final int pollInterval = 1000;
    private final int maxRetries = 3;
    /**
     * Latest unzip percentage, written by the UnzipListener on the unzipping thread and read by
     * the timer from startUnzipProgressTimer on the scheduler thread.
     */
    private int progress;

    /**
     * Registered with the manager under packageName + fileAttrs in doDownload. scheduleBlock
     * appends each scheduled block, and when a stored layout no longer matches it replaces this
     * with a new list and registers that one instead, hence volatile.
     */
    volatile List<BlockData> blockDataList = new ArrayList<>();

    /**
     * Bytes already on disk. scheduleBlock adds each resumed block's or child's current length,
     * then the monitors overwrite it with the latest polled total, so speed is the difference
     * between two polls.
     */
    private long lastDownloaded;
    /**
     * Byte total for progress: the largest header value minus the 64 header bytes. It is replaced
     * by the APK plus OBB block sizes when isBlackStart is false, or by the local APK size while a
     * local file is copied.
     */
    private long totalLength;
    /**
     * Set each time an unzip starts and cancelled once BlockFileProcessor.unzip returns;
     * cancelTimers does not touch it.
     */
    private ScheduledFuture<?> progressFuture;
    private ScheduledFuture speedFuture;
    private ScheduledFuture keepAliveFuture;
    private ScheduledFuture localProgressFuture;
    /**
     * Shared by all instances. With no core threads and a SynchronousQueue, each submitted block
     * task runs on an idle pooled thread or a new one, so every block of every download runs at
     * the same time. Idle threads end after 60 seconds, and the threads are non-daemon.
     */
    private static final ExecutorService downloadExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "FileBlockDownload");
            thread.setDaemon(false);
            return thread;
        }
    });
    /**
     * Packages whose completion the multi-block listener has already reported; a second completion
     * for the same package removes the entry instead of reporting again.
     */
    private List<String> completedPackages = new ArrayList<>();

    /**
     * Each task gets its own single-threaded scheduler that runs its speed, keep-alive and
     * progress timers one after another. newIdleScheduler lets the core thread time out after 60
     * idle seconds, so an idle task holds no thread.
     */
    private final ScheduledExecutorService scheduler = newIdleScheduler();

    private static ScheduledExecutorService newIdleScheduler() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    private long lastSyncTime = 0;
    /**
     * Length of the APK block (header index 2) as computed by hasEnoughSpace; doDownload uses it
     * as the base of totalLength when isBlackStart is false.
     */
    private long lastBlockLength;
    /**
     * Handles blocks at or above the threshold, which are split into two child ranges. Its
     * synchronized methods lock this listener object, and doDownload holds that lock while
     * scheduling, so no completion is handled before every block is submitted.
     */
    MultiBlockListener multiBlockListener = new MultiBlockListener() {
        // Runs once per finished child range. It marks the child done (10) and saves it, and stops
        // the speed and keep-alive timers once DownloadRecords reports every block done. It then
        // post-processes by type. Type 1 and type 3 work happens only when updateBlockData returns
        // a parent record, and it runs on the calling download thread while this listener's lock
        // is held.
        @Override
        public synchronized void onBlockFinished(BlockChildData blockChildData) {
            int type = blockChildData.getType();

            blockChildData.setState(10);
            blockChildData.save();

            if (DownloadRecords.isAllBlocksFinished(packageName, fileAttrs)) {
                cancelTimers();
            }

            switch (type) {
                case 1:
                    BlockData blockData1 = DownloadRecords.updateBlockData(blockChildData.getBlockData());
                    if (blockData1 != null) {
                        //dex2oat
                        boolean dex2oatResult = BlockFileProcessor.dex2oat(blockData1.getSavePath(), packageName);
                        // The parent stores 10 when dex2oat succeeds and 11 when it fails, and
                        // scheduleBlock skips a type 1 block already at 10. The directory at the
                        // save path is removed in both cases.
                        blockData1.setDex2oat_state(dex2oatResult ? 10 : 11);
                        blockData1.save();
                        FileUtils.deleteDir(new File(blockData1.getSavePath()));
                        if (!dex2oatResult) {
                            Slog.i("Download", "error msg:when doing dex2oat fail!");
                            cancelTimers();
                        } else {
                            Slog.i("Download", " dex2oat success");
                        }
                    }
                    break;
                case 2:
                    DownloadRecords.updateBlockData(blockChildData.getBlockData());
                    break;
                case 3:
                    BlockData blockData = DownloadRecords.updateBlockData(blockChildData.getBlockData());

                    if (blockData != null) {
                        File source = new File(blockData.getSavePath());

                        // The timer starts before unzip, so onUnzipProgress can fire every 100 ms
                        // with the value written by onProgress; it is cancelled right after unzip
                        // returns.
                        startUnzipProgressTimer(blockData);
                        UnzipResultBean resultBean = BlockFileProcessor.unzip(blockData, source.getParent(), new UnzipListener() {
                            @Override
                            public void onStart() {
                                // Records state 15 on the parent as soon as extraction begins.
                                blockData.setdlState(15);
                                blockData.save();
                            }

                            @Override
                            public void onProgress(int i) {
                                progress = i;
                            }
                        });
                        progressFuture.cancel(true);

                        // 10 marks a successful extraction and 11 a failure; scheduleBlock treats
                        // 10 as finished and skips the block next time. The downloaded zip is
                        // deleted either way.
                        blockData.setObbzip_state(resultBean.result ? 10 : 11);
                        FileUtils.deleteDir(source);
                        blockData.save();
                        // On HarmonyOS the extracted OBB directory is also copied to the package
                        // folder beside this app's own OBB directory, the same path that
                        // createDownloadBlocks prepares for that platform.
                        if (ClassUtils.isHarmonyOs()) {
                            File appVirtualObbDir = BEnvironment.getAppVirtualObbDir(packageName);
                            if (com.blankj.utilcode.util.FileUtils.isDir(appVirtualObbDir)) {
                                String obbPath = BlackBoxCore.getContext().getObbDir().getParentFile() + File.separator + packageName;
                                com.blankj.utilcode.util.FileUtils.copy(appVirtualObbDir.getAbsolutePath(), obbPath);
                            }
                        }
                        // A failed extraction is reported as 9009 with the unzip message; the
                        // block record already holds state 11.
                        if (!resultBean.result) {
                            Slog.i("Download", "error msg:when doing upZip obb fail!");
                            callback.onError(9009, resultBean.errMsg);
                        } else {
                            Slog.i("Download", " upZip obb success");
                        }
                    }
                    break;
            }

        }

        // Called when a child task ends; only a non-empty path from getFinishedFilePath counts as
        // the whole download finishing. For an APK (type 2) with a known MD5, the saved file's
        // hash must match. A mismatch goes through oneBlockListener.onError as 9011, which reports
        // the error, marks the task waiting and cancels the timers.
        @Override
        public synchronized void onTaskFinish(BlockChildData blockChildData) {
            Slog.i("Download", "onTaskFinish status is:" + blockChildData.getBlockData().getdlState());
            blockChildData.getBlockData().save();

            String filePath = DownloadRecords.getFinishedFilePath(packageName, blockChildData.getFileAttrs());
            if (!TextUtils.isEmpty(filePath)) {
                Slog.e("Download", "----All Download is success!");
                cancelTimers();

                if (callback != null) {
                    String md5 = getMd5ForType(2);
                    if (blockChildData.getType() == 2 && !TextUtils.isEmpty(md5) && !md5.equals(FileMd5Utils.getFileMd5(new File(blockChildData.getSavePath())))) {
                        oneBlockListener.onError(9011, "文件MD5校验失败", new IllegalStateException("文件MD5校验失败"));
                        AnalyticsLogger.reportMd5Error(gameBean.getGameId(), gameBean.getUrl());
                        return;
                    }
                    // a second completion of the same package only clears its mark
                    if (!completedPackages.contains(packageName)) {
                        completedPackages.add(packageName);
                        callback.onComplete(gameBean, filePath);
                    } else {
                        completedPackages.remove(packageName);
                    }
                }
            }
        }

        // Forwards the error and re-queues the whole game when the code is 9008, the code this
        // file raises for no network or a socket timeout. It then marks the package waiting and
        // stops the timers. It is not synchronized, so it can run while another thread holds the
        // listener.
        @Override
        public void onError(int state, String errorTips, Throwable throwable) {
            Slog.e("Download", "----Download Multi Block Error!");

            if (callback != null) {
                callback.onError(state, errorTips);
            }

            if (state == 9008) {
                downloadManager.addGameDownload(gameBean);
            }

            downloadManager.markWaiting(packageName, fileAttrs);
            cancelTimers();

            DebugLogger.reportDownloadError(gameBean.getGameId(), ThrowableUtils.getExceptionInfo(throwable));

        }

        // Pausing only stops the speed and keep-alive timers; block tasks are not cancelled here.
        @Override
        public void onPause() {
            cancelTimers();
        }
    };

    /**
     * Handles blocks below the threshold, which are downloaded as a single range; it follows the
     * same locking rule as multiBlockListener.
     */
    OneBlockListener oneBlockListener = new OneBlockListener() {
        // Marks the block downloaded (10) and saves it, then post-processes by the block's own
        // type: dex2oat for type 1, unzip for type 3, and nothing for the APK. It needs no parent
        // lookup, because the block is the whole record.
        @Override
        public synchronized void onBlockFinished(BlockData blockData) {
            blockData.setdlState(10);
            blockData.save();

            if (DownloadRecords.isAllBlocksFinished(packageName, fileAttrs)) {
                cancelTimers();
            }
            if (blockData.getType() == 1){

                boolean dex2oatResult = BlockFileProcessor.dex2oat(blockData.getSavePath(), packageName);
                // As in the multi-block path, 10 or 11 records the dex2oat result, and the save
                // path is deleted either way.
                blockData.setDex2oat_state(dex2oatResult ? 10 : 11);
                FileUtils.deleteDir(new File(blockData.getSavePath()));
                if (!dex2oatResult) {
                    Slog.i("Download", "error msg:when doing dex2oat fail!");
                    cancelTimers();
                } else {
                    Slog.i("Download", " dex2oat success");
                }

            }else if (blockData.getType() == 3){
                File source = new File(blockData.getSavePath());

                startUnzipProgressTimer(blockData);
                UnzipResultBean resultBean = BlockFileProcessor.unzip(blockData, source.getParent(), new UnzipListener() {
                    @Override
                    public void onStart() {
                        blockData.setdlState(15);
                        blockData.save();
                    }

                    @Override
                    public void onProgress(int i) {
                        progress = i;
                    }
                });
                progressFuture.cancel(true);

                blockData.setObbzip_state(resultBean.result ? 10 : 11);
                FileUtils.deleteDir(source);
                blockData.save();
                if (ClassUtils.isHarmonyOs()) {
                    File appVirtualObbDir = BEnvironment.getAppVirtualObbDir(packageName);
                    if (com.blankj.utilcode.util.FileUtils.isDir(appVirtualObbDir)) {
                        String obbPath = BlackBoxCore.getContext().getObbDir().getParentFile() + File.separator + packageName;
                        com.blankj.utilcode.util.FileUtils.copy(appVirtualObbDir.getAbsolutePath(), obbPath);
                    }
                }
                if (!resultBean.result) {
                    callback.onError(9009, resultBean.errMsg);
                    Slog.i("Download", "error msg:when doing upZip obb fail!");
                } else {
                    Slog.i("Download", " upZip obb success");
                }

            }
        }

        // Same completion rule as multiBlockListener.onTaskFinish but without the
        // completedPackages check, so each call that finds a finished path reports onComplete.
        @Override
        public synchronized void onTaskFinish(BlockData BlockData) {
            BlockData.save();

            String filePath = DownloadRecords.getFinishedFilePath(packageName, BlockData.getFileAttrs());

            if (!TextUtils.isEmpty(filePath)) {
                Slog.e("Download", "----All Download is success!");
                cancelTimers();

                if (callback != null) {
                    String md5 = getMd5ForType(2);
                    if (BlockData.getType() == 2 && !TextUtils.isEmpty(md5) && !md5.equals(FileMd5Utils.getFileMd5(new File(BlockData.getSavePath())))) {
                        oneBlockListener.onError(9011, "文件MD5校验失败", new IllegalStateException("文件MD5校验失败"));
                        AnalyticsLogger.reportMd5Error(gameBean.getGameId(), gameBean.getUrl());
                        return;
                    }
                    callback.onComplete(gameBean, filePath);
                }
            }
        }

        // Same handling as multiBlockListener.onError, including re-queueing the game on 9008.
        @Override
        public void onError(int state, String errorTips, Throwable throwable) {
            Slog.e("Download", "----Download One Block Error!");

            if (callback != null) {
                callback.onError(state, errorTips);
            }

            if (state == 9008) {
                downloadManager.addGameDownload(gameBean);
            }
            downloadManager.markWaiting(packageName, fileAttrs);
            cancelTimers();

            DebugLogger.reportDownloadError(gameBean.getGameId(), ThrowableUtils.getExceptionInfo(throwable));
        }

        @Override
        public void onPause() {
            cancelTimers();
        }
    };

    /**
     * The file name is the MD5 hex of the package name plus .apk, so each package maps to one
     * fixed local file.
     */
    private static String getApkFileName(String pkgName) {
        String name = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(pkgName);
        return name + ".apk";
    }

    /**
     * Returns the path under the app's external localgame directory. If the named directory is
     * unavailable, the path is built from the external files root, and the directory is created if
     * it is missing. doDownload checks this path for a local copy, and createDownloadBlocks writes
     * the APK here when isBlackStart is false.
     */
    public static String getLocalApkPath(String packageName) {
        File externalFilesDir = AppContext2.getApplication().getExternalFilesDir("localgame");
        if (null == externalFilesDir) {
            externalFilesDir = new File(AppContext2.getApplication().getExternalFilesDir(null) + File.separator + "localgame");
        }
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir + File.separator + getApkFileName(packageName);
    }

    /**
     * Same directory rule as getLocalApkPath, with a .xapk extension.
     */
    public static String getLocalXapkPath(String packageName) {
        File externalFilesDir = AppContext2.getApplication().getExternalFilesDir("localgame");
        if (null == externalFilesDir) {
            externalFilesDir = new File(AppContext2.getApplication().getExternalFilesDir(null) + File.separator + "localgame");
        }
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir + File.separator + com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(packageName) + ".xapk";
    }

    /**
     * Only copies the URL and looks up the manager and its notifier; fileAttrs and all block state
     * are set in doDownload.
     */
    public FileBlockDownloadTask(GameDownloadBean gameBean) {
        super(gameBean.getPackageName());
        this.url = gameBean.getUrl();
        this.gameBean = gameBean;
        downloadManager = FeDownloadManager.getInstance();
        callback = downloadManager.getListenerNotifier();
        Slog.i("777777", "start DownloadHeadInfoTask:" + this);
    }

    /**
     * Walks the eight header values: index 0 is the version code, indexes 1 to 3 start the type 1,
     * 2 and 3 blocks, and each block ends at the next value. Only version 1 is accepted; any other
     * version reports 9004 and returns false, so the caller skips the speed monitor. It also
     * returns false, after reporting 9006, when the HarmonyOS OBB directory cannot be created.
     */
    private boolean createDownloadBlocks(long[] validInfo, long fileLength) {

        boolean validSuccess = true;
        int versionCode = 0;
        for (int i = 0; i < validInfo.length; i++) {
            if (i == 0) {
                versionCode = (int) validInfo[i];
                Slog.i("DownloadTask", "Download--versioncode:" + validInfo[i]);
            } else {
                if (versionCode == 1) {
                    // The type 1 block is scheduled only when isBlackStart is true (fileAttrs 1)
                    // and appStart is 1 or 3; otherwise its range is skipped.
                    if (i == 1 && fileAttrs == 1) {
                        long startOffset = validInfo[i];
                        // With an eight-value header, i + 1 is at most 4 here, so the end is
                        // always the next header value and fileLength is never used.
                        long endOffset = (i + 1) < validInfo.length ? validInfo[i + 1] : fileLength;
                        File root = BEnvironment.getAppRootDir();
                        if (gameBean.getGameDetailBean().getAppStart() == 1 || gameBean.getGameDetailBean().getAppStart() == 3) {
                            BlockData dataBlockData = new BlockData(packageName, url, root + File.separator + packageName + ".zip", 1, startOffset, endOffset, fileAttrs);
                            scheduleBlock(dataBlockData);
                        }
                    } else if (i == 2) {
                        long startOffset = validInfo[i];
                        long endOffset = (i + 1) < validInfo.length ? validInfo[i + 1] : fileLength;
                        // The APK goes to the virtual environment's base APK path when
                        // isBlackStart is true, and otherwise to the local localgame path.
                        if (gameBean.getGameDetailBean().isBlackStart()) {
                            String savePath = BEnvironment.getBaseApkDir(packageName).getAbsolutePath();
                            BlockData BlockData = new BlockData(packageName, url, savePath, 2, startOffset, endOffset, fileAttrs);
                            scheduleBlock(BlockData);
                        } else {
                            //本地存储apk
                            BlockData BlockData = new BlockData(packageName, url, getLocalApkPath(packageName), 2, startOffset, endOffset, fileAttrs);
                            scheduleBlock(BlockData);
                        }
                    } else if (i == 3) {
                        long startOffset = validInfo[i];
                        long endOffset = (i + 1) < validInfo.length ? validInfo[i + 1] : fileLength;
                        // An end offset of 0 skips the type 3 block; isValidBlockLayout and
                        // hasEnoughSpace skip it the same way.
                        if (endOffset == 0){
                            continue;
                        }
                        String root;
                        if (!gameBean.getGameDetailBean().isBlackStart()) {
                            root = AppContext2.getApplication().getObbDir().getParent();
                        } else {
                            // On HarmonyOS the OBB package folder next to this app's OBB directory
                            // must exist. If it cannot be created, the task is marked waiting and
                            // 9006 is reported before returning.
                            if (ClassUtils.isHarmonyOs()) {
                                String obbPath = BlackBoxCore.getContext().getObbDir().getParentFile() + File.separator + packageName;
                                if (!com.blankj.utilcode.util.FileUtils.createOrExistsDir(obbPath)) {
                                    if (callback != null) {
                                        FeDownloadManager.getInstance().markWaiting(packageName, fileAttrs);
                                        callback.onError(9006, "Permission is reject");
                                    }
                                    return false;
                                }
                            }
                            root = BEnvironment.getAppVirtualObbDir(packageName).getParent();
                        }

                        // The zip is saved in the parent of the chosen OBB directory, and the
                        // listener unzips it there after download.
                        BlockData BlockData = new BlockData(packageName, url, root + File.separator + packageName + ".zip", 3, startOffset, endOffset, fileAttrs);
                        scheduleBlock(BlockData);
                    }
                } else {
                    validSuccess = false;
                    if (callback != null) {
                        callback.onError(9004, "不支持文件格式，请升级应用！");
                    }
                    break;
                }
            }
        }

        return validSuccess;
    }

    /**
     * Polls every 100 ms from the start. Progress is sent only once DownloadRecords reports all
     * blocks finished, so no unzip progress is shown while other blocks are still downloading.
     */
    private void startUnzipProgressTimer(BlockData blockData) {
        progressFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                boolean recordFait = DownloadRecords.isAllBlocksFinished(packageName, fileAttrs);

                if (null != callback && recordFait) {
                    callback.onUnzipProgress(gameBean, progress);
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * After a one-second delay, reads the stored downloaded length every 100 ms and reports the
     * difference from the last poll times 10, a per-second rate for that 100 ms period; for
     * example, 50,000 new bytes gives 500,000. Progress is sent only while DownloadStatusUtils
     * reports state 14, the state scheduleBlock gives each block, and only when totalLength is
     * positive.
     */
    private void startSpeedMonitor() {
        speedFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = DownloadRecords.getDownloadedLength(packageName, fileAttrs);
                    long speed = current - lastDownloaded;
                    if (callback != null) {
                        callback.onSpeedChanged(speed * 10);
                    }
                    lastDownloaded = current;

                    if (null != callback) {
                        if (totalLength > 0) {
                            int state = DownloadStatusUtils.getStatus(packageName, fileAttrs);
                            if (state == 14) {
                                callback.onProgress(gameBean, lastDownloaded, totalLength);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Slog.i("DownloadTask", "startSchedule:" + e);
                }

            }
        }, 1 * 1000L, 100, TimeUnit.MILLISECONDS);


        // Asks the manager to save its download tasks every three seconds after a three-second
        // delay. Exceptions are caught and printed, because an exception escaping a fixed-delay
        // task would stop its later runs.
        keepAliveFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadManager.saveDownloadTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3, 3, TimeUnit.SECONDS);
    }

    /**
     * Tracks a local APK copy: the total is the source file's size and the current value is the
     * destination's size, with speed following the same 100 ms times 10 rule. Progress is reported
     * on every poll once the total is positive. The copy runnable in doDownload cancels this
     * timer, not cancelTimers.
     */
    private void startLocalProgressMonitor(final String localPath, final File file) {

        localProgressFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    totalLength = new File(localPath).length();
                    long current = file.length();
                    long speed = current - lastDownloaded;
                    if (callback != null) {
                        callback.onSpeedChanged(speed * 10);
                    }
                    lastDownloaded = current;

                    if (null != callback) {
                        if (totalLength > 0) {
                            callback.onProgress(gameBean, lastDownloaded, totalLength);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1 * 1000L, 100, TimeUnit.MILLISECONDS);

    }

    /**
     * Adds up the space the header's blocks need and subtracts what earlier runs already wrote.
     * Types 1 and 3, which get dex2oat or unzip after download, count 2.5 times their size, while
     * the APK counts once. For example, a 100 MB APK and a 200 MB OBB block need 100 + 2.5 × 200 =
     * 600 MB. It also stores the APK size in lastBlockLength. A version code other than 1 stops
     * the loop with the total still at zero.
     */
    private boolean hasEnoughSpace(long[] validInfo, long fileLength) {
        // 计算所有分块所需的总空间
        long totalSpaceNeeded = 0;
        int versionCode = 0;
        for (int i = 0; i < validInfo.length; i++) {
            if (i == 0) {
                versionCode = (int) validInfo[i];
                Slog.i("DownloadTask", "Download--versioncode:" + validInfo[i]);
            } else {
                if (versionCode == 1) {
                    if (i == 1 && fileAttrs == 1) {
                        long startOffset = validInfo[i];
                        long endOffset = (i + 1) < validInfo.length ? validInfo[i + 1] : fileLength;
                        long blockSize = endOffset - startOffset;
                        // The compound assignment casts the double product back to long, dropping
                        // any fraction.
                        totalSpaceNeeded += 2.5 * blockSize;
                    } else if (i == 2) {
                        long startOffset = validInfo[i];
                        long endOffset = (i + 1) < validInfo.length ? validInfo[i + 1] : fileLength;
                        long blockSize = endOffset - startOffset;
                        totalSpaceNeeded += blockSize;
                        lastBlockLength = blockSize;
                    } else if (i == 3) {
                        long startOffset = validInfo[i];
                        long endOffset = (i + 1) < validInfo.length ? validInfo[i + 1] : fileLength;
                        long blockSize = endOffset - startOffset;

                        if (blockSize <= 0) {
                            continue;
                        }
                        totalSpaceNeeded += 2.5 * blockSize;
                    }
                } else {
                    break;
                }
            }
        }

        //扣减已下载大小
        List<BlockData> dataBlockList = new Select().from(BlockData.class).where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).execute();
        // Each stored record lowers the need. A block whose final step already succeeded (10)
        // subtracts its full weighted size. Otherwise the current lengths of its child rows are
        // subtracted, or the block's own current length when it has no children.
        if (dataBlockList.size() > 0) {
            for (BlockData BlockData : dataBlockList) {
                int type = BlockData.getType();
                if (type == 1) {
                    if (BlockData.getDex2oat_state() == 10) {
                        long splitSize = BlockData.getEndOffset() - BlockData.getStartOffset();
                        totalSpaceNeeded -= 2.5 * splitSize;
                        continue;
                    }

                    List<BlockChildData> BlockChildDataList = new Select().from(BlockChildData.class).where("pkgName=? AND type=? AND fileAttrs=?", packageName, 1, fileAttrs).execute();
                    if (BlockChildDataList.size() > 0) {
                        for (BlockChildData appSequentialBlock : BlockChildDataList) {
                            totalSpaceNeeded -= appSequentialBlock.getCurrLength();
                        }
                    } else {
                        totalSpaceNeeded -= BlockData.getCurrLength();
                    }
                } else if (type == 2) {
                    if (BlockData.getdlState() == 10) {
                        totalSpaceNeeded -= (BlockData.getEndOffset() - BlockData.getStartOffset());
                        continue;
                    }

                    List<BlockChildData> BlockChildDataList = new Select().from(BlockChildData.class).where("pkgName=? AND type=? AND fileAttrs=?", packageName, 2, fileAttrs).execute();
                    if (BlockChildDataList.size() > 0) {
                        for (BlockChildData appSequentialBlock : BlockChildDataList) {
                            totalSpaceNeeded -= appSequentialBlock.getCurrLength();
                        }
                    } else {
                        totalSpaceNeeded -= BlockData.getCurrLength();
                    }

                } else if (type == 3) {
                    if (BlockData.getObbzip_state() == 10) {
                        long splitSize = BlockData.getEndOffset() - BlockData.getStartOffset();
                        totalSpaceNeeded -= 2.5 * splitSize;
                        continue;
                    }

                    List<BlockChildData> BlockChildDataList = new Select().from(BlockChildData.class).where("pkgName=? AND type=? AND fileAttrs=?", packageName, 3, fileAttrs).execute();
                    if (BlockChildDataList.size() > 0) {
                        for (BlockChildData appSequentialBlock : BlockChildDataList) {
                            totalSpaceNeeded -= appSequentialBlock.getCurrLength();
                        }
                    } else {
                        totalSpaceNeeded -= BlockData.getCurrLength();
                    }

                }
            }

        }

        // 检查剩余空间是否足够
        long freeSpace = BEnvironment.getDataRoot().getUsableSpace();
        // Compared against the usable space of BEnvironment's data root; a total that subtraction
        // made negative always passes.
        return freeSpace >= totalSpaceNeeded;
    }

    /**
     * Checks ranges before anything is written: starts are not negative, ends are not before
     * starts, and ends lie within the response length when that length is positive. Type 1 is
     * checked only when fileAttrs is 1, and type 3 is skipped when its end is 0, matching
     * createDownloadBlocks. Other version codes pass here and are rejected in
     * createDownloadBlocks. For example, with a length of 1000 and header values 64, 900 and 1200
     * at indexes 2 to 4, the type 3 end of 1200 exceeds 1000 and the layout fails.
     */
    private boolean isValidBlockLayout(long[] validInfo, long fileLength) {
        if (validInfo[0] != 1) {
            return true;
        }
        for (int i = 1; i <= 3; i++) {
            if (i == 1 && fileAttrs != 1) {
                continue;
            }
            long startOffset = validInfo[i];
            long endOffset = validInfo[i + 1];
            if (i == 3 && endOffset == 0) {
                continue;
            }
            if (startOffset < 0 || endOffset < startOffset || (fileLength > 0 && endOffset > fileLength)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the first eight bytes as a big-endian long, masking each byte with 0xFF so sign
     * extension cannot set high bits; bytes 00 00 00 00 00 00 01 02 give 258.
     */
    private long bytesToLong(byte[] bytes) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result <<= 8;
            result |= (bytes[i] & 0xFF);
        }
        return result;
    }

    /**
     * Cancels the speed monitor and the keep-alive save; the unzip and local-copy timers are
     * cancelled where they run. It is synchronized because listeners on several download threads
     * and onFinish all call it.
     */
    private synchronized void cancelTimers() {
        if (speedFuture != null) {
            speedFuture.cancel(true);
        }

        if (keepAliveFuture != null) {
            keepAliveFuture.cancel(true);
        }
    }

    /**
     * Sets the save file's length to the block length, so the file exists at full size before both
     * halves write into it; errors are only printed.
     */
    private void preallocateFile(BlockData BlockData) {
        File file = new File(BlockData.getSavePath());
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            long fileSize = BlockData.getEndOffset() - BlockData.getStartOffset();
            raf.setLength(fileSize);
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
     * Looks up the stored record for this package, type and fileAttrs. If the end offset matches,
     * the stored record is resumed with the new URL. A different end offset means the layout
     * changed. Every record for the package and fileAttrs is then deleted along with its save path
     * and child rows, the manager's task is cancelled and a fresh block list is registered before
     * the new block is used.
     */
    private void scheduleBlock(BlockData newBlockData) {
        BlockData sqlBlockData = new Select().from(BlockData.class)
                .where("pkgName=? AND type=? AND fileAttrs=?",
                        packageName, newBlockData.getType(), newBlockData.getFileAttrs())
                .executeSingle();

        Slog.i("Download","start block download sqlBlockData "+sqlBlockData);

        BlockData blockData;
        if (sqlBlockData != null) {
            Slog.i("Download", "sql is exist download record,the package is：" + packageName + "---blockType:" + sqlBlockData.getType());
            sqlBlockData.setUrl(newBlockData.getUrl());
            //如果end不等，需要重下，数据库记录备份，然后删除
            if (newBlockData.getEndOffset() != sqlBlockData.getEndOffset()) {
                List<BlockData> deleteList = new Select().from(BlockData.class)
                        .where("pkgName=? AND fileAttrs=?", packageName, newBlockData.getFileAttrs()).execute();
                if (null != deleteList) {
                    for (BlockData deleteBlockData : deleteList) {
                        //执行解压的，直接删除解压后的文件
                        FileUtils.deleteDir(deleteBlockData.getSavePath());

                        List<BlockChildData> childList = new Select().from(BlockChildData.class)
                                .where("pkgName=? AND type=? AND fileAttrs=?",
                                        packageName, deleteBlockData.getType(), deleteBlockData.getFileAttrs())
                                .execute();
                        if (childList != null && childList.size() > 0) {
                            for (BlockChildData childData : childList) {
                                childData.delete();
                            }
                        }
                        blockDataList.add(deleteBlockData);
                        deleteBlockData.delete();
                    }
                    downloadManager.cancelDownloadTask(packageName, newBlockData.getFileAttrs());
                    blockDataList = new ArrayList<>();
                    downloadManager.setBlockData(packageName + fileAttrs, blockDataList);
                }

                blockData = newBlockData;
            } else {
                blockData = sqlBlockData;
            }
        } else {
            blockData = newBlockData;
        }

        long blockLength = blockData.getEndOffset() - blockData.getStartOffset();
        // Every scheduled block is set to state 14 and saved, which is the state the speed monitor
        // requires before it reports progress.
        blockData.setdlState(14);
        blockDataList.add(blockData);
        blockData.save();

        // Blocks shorter than blockThreshold (30485760 bytes) run as one range; longer ones are
        // split in two.
        if (blockLength < blockThreshold) {
            // Resumed bytes go into the baseline of the first speed sample, so the first poll does
            // not report them as new speed.
            lastDownloaded += blockData.getCurrLength();

            int type = blockData.getType();
            boolean isEnd = false;
            switch (type) {
                case 1:
                    if (blockData.getDex2oat_state() == 10) {
                        isEnd = true;
                    }
                    break;
                case 3:
                    if (blockData.getObbzip_state() == 10) {
                        isEnd = true;
                    }
                    break;
            }

            // A type 1 or 3 block whose dex2oat or unzip already succeeded (10) is not downloaded
            // again; type 2 has no such check and is always submitted.
            if (isEnd) {
                return;
            }


            // The backup URL is passed to the task, and getMd5ForType supplies the expected hash,
            // which is empty for type 1.
            OneBlockDownloadTask downloadTask = new OneBlockDownloadTask(blockData, packageName, getMd5ForType(type), gameBean.getGameDetailBean().getBackDownurl(), oneBlockListener);
            Future future = downloadExecutor.submit(downloadTask);
            futures.add(future);
            Slog.i("Download", "download file type is--" + blockData.getType() + ",use oneBlock");

        } else {
            List<BlockChildData> allBlockChildList = new ArrayList<>();
            // A new child list is registered with the manager under packageName + type + fileAttrs
            // before any children are added.
            downloadManager.setBlockChildData(packageName + blockData.getType() + blockData.getFileAttrs(), allBlockChildList);

            List<BlockChildData> blockChildList = new Select().from(BlockChildData.class)
                    .where("pkgName=? AND type=?AND fileAttrs=?", packageName, blockData.getType(), blockData.getFileAttrs()).execute();

            Slog.i("Download", "sql blockChildList--"+blockChildList);

            // Stored child rows mean an earlier split: each is reset to state 0, linked to the
            // current parent and URL, and resubmitted. The finished-step check depends only on the
            // parent, so when it is true the method returns at the first child before submitting
            // any.
            if (blockChildList != null && blockChildList.size() > 0) {
                for (BlockChildData blockChildData : blockChildList) {
                    lastDownloaded += blockChildData.getCurrLength();

                    blockChildData.setUrl(blockData.getUrl());
                    blockChildData.setBlockData(blockData);
                    Slog.i("Download", "multiBlockTask 1 parentObject:" + blockData.toString());
                    blockChildData.setState(0);
                    allBlockChildList.add(blockChildData);

                    boolean isEnd = false;
                    int type = blockData.getType();
                    switch (type) {
                        case 1:
                            if (blockData.getDex2oat_state() == 10) {
                                isEnd = true;
                            }
                            break;
                        case 3:
                            if (blockData.getObbzip_state() == 10) {
                                isEnd = true;
                            }
                            break;
                    }

                    if (isEnd) {
                        return;
                    }

                    MultiBlockDownloadTask multiBlockTask1 = new MultiBlockDownloadTask(blockChildData, packageName, getMd5ForType(blockData.getType()), gameBean.getGameDetailBean().getBackDownurl(), multiBlockListener);
                    Future future = downloadExecutor.submit(multiBlockTask1);
                    futures.add(future);
                }

                // Resumed children are neither preallocated nor split again.
                return;
            }

            Slog.i("Download", "multiBlockTask 2 parentObject:" + blockData.toString());
            preallocateFile(blockData);

            // The range is split at the midpoint with integer division. For a block from 1,000 to
            // 40,001,000 (length 40,000,000), the first child covers 1,000 to 20,001,000 with seek
            // 0. The second covers 20,001,000 to 40,001,000 with seek 20,000,000, its offset
            // within the saved file.
            BlockChildData blockChildData1 = new BlockChildData(blockData.getPkgName(), blockData.getUrl(), blockData.getSavePath(), blockData.getType(), blockData.getStartOffset(), blockData.getStartOffset() + blockLength / 2, blockData.getFileAttrs());
            blockChildData1.setSeek(0);
            blockChildData1.setBlockData(blockData);
            allBlockChildList.add(blockChildData1);

            MultiBlockDownloadTask multiBlockTask1 = new MultiBlockDownloadTask(blockChildData1, packageName, getMd5ForType(blockData.getType()), gameBean.getGameDetailBean().getBackDownurl(), multiBlockListener);
            Slog.i("Download", "download file type is" + blockData.getType() + ",use MultiBlock--1");
            // Both children are saved before either task is submitted, so a later run finds both
            // rows to resume.
            blockChildData1.save();

            BlockChildData blockChildData2 = new BlockChildData(blockData.getPkgName(), blockData.getUrl(), blockData.getSavePath(), blockData.getType(), blockData.getStartOffset() + blockLength / 2, blockData.getEndOffset(), blockData.getFileAttrs());
            blockChildData2.setSeek(blockChildData1.getEndOffset() - blockChildData1.getStartOffset());
            blockChildData2.setBlockData(blockData);
            allBlockChildList.add(blockChildData2);

            MultiBlockDownloadTask multiBlockTask2 = new MultiBlockDownloadTask(blockChildData2, packageName, getMd5ForType(blockData.getType()), gameBean.getGameDetailBean().getBackDownurl(), multiBlockListener);
            Slog.i("Download", "download file type is" + blockData.getType() + ",use MultiBlock--2");
            blockChildData2.save();

            Future future1 = downloadExecutor.submit(multiBlockTask1);
            Future future2 = downloadExecutor.submit(multiBlockTask2);

            futures.add(future1);
            futures.add(future2);
        }
    }

    /**
     * The APK block is checked against the APK MD5 and the OBB block against the OBB MD5; any
     * other type gets an empty string.
     */
    private String getMd5ForType(int type) {
        if (type == 2) {
            return gameBean.getGameDetailBean().getApkMd5();
        } else if (type == 3) {
            return gameBean.getGameDetailBean().getObbMd5();
        }
        return "";
    }

    /**
     * Overrides the base task's download step. fileAttrs is 1 when isBlackStart is true and 2
     * otherwise, and it keys every record and manager call. The method registers and clears the
     * block list and tries the local APK shortcut. It then fetches the header, checks layout,
     * storage access and space, and schedules the blocks, waiting at the end until every submitted
     * block future ends. A failed request or an exception retries once with the backup URL through
     * a recursive call.
     */
    @Override
    protected void doDownload() throws InterruptedException {

        fileAttrs = this.gameBean.getGameDetailBean().isBlackStart() ? 1 : 2;
        downloadManager.setBlockData(packageName + fileAttrs, blockDataList);

        lastDownloaded = 0;
        // Cleared after registration, so the manager sees the same list object, now empty.
        blockDataList.clear();

        if (fileAttrs == 1) {
            //存在本地游戏
            final String localPath = getLocalApkPath(packageName);
            File localApk = new File(localPath);
            // A valid local APK is copied into the base APK path on a background thread instead of
            // being downloaded. On IOException the copy removes the partial file and reports 9007;
            // on success it reports onComplete with the target path. doDownload returns at once,
            // with no block futures.
            if (localApk.exists()) {
                if (AppUtils.isValidApk(localPath)) {
                    startLocalProgressMonitor(localPath, BEnvironment.getBaseApkDir(packageName));
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.copyFile(new File(localPath), BEnvironment.getBaseApkDir(packageName));
                            } catch (IOException e) {
                                e.printStackTrace();
                                BEnvironment.getBaseApkDir(packageName).delete();
                                if (localProgressFuture != null) {
                                    localProgressFuture.cancel(true);
                                }
                                callback.onError(9007, "存储空间不足");
                                return;
                            }
                            if (localProgressFuture != null) {
                                localProgressFuture.cancel(true);
                            }
                            callback.onComplete(gameBean, BEnvironment.getBaseApkDir(packageName).getAbsolutePath());
                        }
                    });
                    return;
                }
            }
        }


        InputStream is = null;
        HttpResponse response = null;
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url(url);
        HttpRequest request = builder.build();
        try {
            if (null != this.callback) {
                // With a callback, a missing network reports 9008 before any request is made;
                // without one, the request is attempted anyway.
                if (!NetworkUtils.isConnected()) {
                    callback.onError(9008, "没有可用网络");
                    return;
                }
                callback.onStart(gameBean);
            }
            Slog.i("Download", "start download then parse head info form url:" + url);
            response = HttpClient.execute(request);
            if (response.getCode() == 200) {
                is = response.getInputStream();
                // Reads until exactly 64 header bytes arrive, since one read may return fewer.
                // Reaching the end of the stream first throws EOFException, which is handled below
                // as a header error or a backup retry.
                byte[] buf = new byte[100];
                for (int read = 0, n; read < 64; read += n) {
                    if ((n = is.read(buf, read, 64 - read)) == -1) {
                        throw new EOFException("header shorter than 64 bytes");
                    }
                }

                //nds进行反混淆解密
                if (url.endsWith(".nds")) {
                    // For URLs ending in .nds, each of the 64 header bytes is XORed with a fixed
                    // mask before parsing.
                    int xor = 0x44;
                    for (int i = 0; i < 64; i++) {
                        buf[i] = (byte) (buf[i] ^ xor);
                    }
                }

                // 64-byte header: eight big-endian longs (version code, then block offsets)
                byte temp[] = new byte[8];

                // Also tracks the largest header value, which minus the 64 header bytes becomes
                // the default totalLength. For example, values 1, 64, 5000, 90000 and 300000
                // followed by zeros give 299,936.
                long validInfo[] = new long[8];
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        temp[j] = buf[i * 8 + j];
                    }
                    long aa = this.bytesToLong(temp);
                    Slog.i("DownloadTask", "Download--headinfo 8bytes Value:" + aa);
                    validInfo[i] = aa;
                    totalLength = totalLength > aa ? totalLength : aa;
                }

                totalLength -= 64;

                // The user is prompted through the callback when all of these hold: the header has
                // an OBB block (index 4 above zero), the device is Android R or later or
                // HarmonyOS, the game is not isBlackStart or runs on HarmonyOS, and storage access
                // is missing. The task is then cancelled and paused without scheduling anything.
                if (validInfo[4] > 0 && (BuildCompat.isR() || ClassUtils.isHarmonyOs())
                        && (!this.gameBean.getGameDetailBean().isBlackStart() || ClassUtils.isHarmonyOs())
                        && !AppUtils.hasStorageAccess()) {
                    callback.onUnknownSourcesRequired(this.gameBean.getName());
                    FeDownloadManager.getInstance().cancelDownloadTask(packageName, fileAttrs);
                    callback.onPause();
                    return;
                }

                // The response content length is the upper bound for block ends; when it is not
                // positive, only the ordering checks apply.
                if (!isValidBlockLayout(validInfo, response.getContentLength())) {
                    if (null != callback) {
                        callback.onError(9005, "文件头解析异常！");
                    }
                    return;
                }

                Slog.i("Download", "head info parse success");

                boolean hasEnoughSpace = this.hasEnoughSpace(validInfo, response.getContentLength());
                // hasEnoughSpace must run first because it sets lastBlockLength. Without
                // isBlackStart, the total becomes the APK size plus the OBB range from index 3 to
                // index 4.
                if (!this.gameBean.getGameDetailBean().isBlackStart()) {
                    totalLength = lastBlockLength;
                    if (validInfo[4] > 0) {
                        totalLength += (validInfo[4] - validInfo[3]);
                    }
                }
                if (!hasEnoughSpace) {
                    if (null != callback) {
                        callback.onError(9007, "存储空间不足");
                    }
                    return;
                }

                // the blocks report their end only once all are scheduled, so that the first to
                // finish does not take itself for the whole download
                synchronized (oneBlockListener) {
                    synchronized (multiBlockListener) {
                        // The speed monitor starts only when the blocks were created without
                        // error.
                        if (createDownloadBlocks(validInfo, response.getContentLength())) {
                            startSpeedMonitor();
                        }
                    }
                }
            } else {
                // A non-200 response retries once with the backup URL. After the switch, url
                // equals the backup, so a second failure reports 9000.
                if (callback != null) {
                    if (gameBean.hasGameDetailBackupUrl() && !url.equals(gameBean.getGameDetailBean().getBackDownurl())) {
                        url = gameBean.getGameDetailBean().getBackDownurl();
                        doDownload();
                        return;
                    } else {
                        callback.onError(9000, "网络连接失败");
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, including the EOFException from a short header, follow the same one-time
            // backup retry. Otherwise a socket timeout is reported as 9008 and anything else as
            // 9005.
            e.printStackTrace();
            if (null != callback) {
                if (gameBean.hasGameDetailBackupUrl() && !url.equals(gameBean.getGameDetailBean().getBackDownurl())) {
                    url = gameBean.getGameDetailBean().getBackDownurl();
                    doDownload();
                    return;
                } else {
                    if (e instanceof SocketTimeoutException) {
                        callback.onError(9008, "网络连接失败！");
                    } else {
                        callback.onError(9005, "文件头解析异常！");
                    }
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

        // Waits for every submitted block task. An ExecutionException is printed and the wait
        // continues, while an InterruptedException leaves doDownload and passes to its caller.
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
    protected void onInterrupted(InterruptedException e) {

    }

    /**
     * Sets the base class's finished flag and stops the speed and keep-alive timers.
     */
    @Override
    protected void onFinish() {
        finished = true;
        cancelTimers();

        Slog.i("DownloadTask", "main task finish");
    }
}
