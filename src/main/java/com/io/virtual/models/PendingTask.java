package com.io.virtual.models;

/**
 * An installed game still waiting on further installs, as many as pendingCount.
 */
public class PendingTask extends GameModel {
    public final int pendingCount;

    public PendingTask(InstalledTask task, int pendingCount) {
        packageName = task.packageName;
        userId = task.userId;
        name = task.name;
        this.pendingCount = pendingCount;
    }
}
