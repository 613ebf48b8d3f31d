package io.melrevan.virtualapp.download.strategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * One download the {@link DownloadQueue} runs, for one package: doDownload does the work on the
 * queue's worker thread and returns when it is done, paused or failed (the block downloads it
 * starts are kept in futures and waited for); then onFinish runs. running is set while it runs,
 * finished once it has run.
 */
public abstract class BaseDownloadTask implements Runnable {
    protected String packageName;
    /** 1: the game runs in the virtual engine (sandbox), 2: it is installed on the device. */
    protected int fileAttrs;
    protected volatile boolean running;
    protected volatile boolean finished;
    protected final List<Future> futures = new CopyOnWriteArrayList<>();

    public BaseDownloadTask(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public final void run() {
        running = true;
        try {
            doDownload();
        } catch (InterruptedException e) {
            onInterrupted(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            running = false;
            onFinish();
        }
    }

    protected abstract void doDownload() throws InterruptedException;

    protected abstract void onInterrupted(InterruptedException e);

    protected abstract void onFinish();
}
