package io.melrevan.virtualapp.download.strategy;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs the download manager's tasks one at a time, in order, on one worker thread. A game's task
 * queued again for the same package before the earlier one began takes that one's place, so a
 * download never runs twice in a row; plugin downloads are all kept.
 */
public class DownloadQueue {
    private final LinkedBlockingDeque<BaseDownloadTask> tasks = new LinkedBlockingDeque<>();

    public DownloadQueue() {
        Thread worker = new Thread(this::work, "DownloadQueue");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void enqueue(BaseDownloadTask task) {
        for (Iterator<BaseDownloadTask> it = tasks.iterator(); it.hasNext(); ) {
            BaseDownloadTask queued = it.next();
            if (!(task instanceof PluginDownloadTask) && queued.getClass() == task.getClass() && queued.packageName != null
                    && queued.packageName.equals(task.packageName)) {
                it.remove();
            }
        }
        tasks.offer(task);
    }

    private void work() {
        while (true) {
            BaseDownloadTask task;
            try {
                task = tasks.take();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }
    }
}
