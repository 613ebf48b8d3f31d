package io.melrevan.virtualapp.manager;

/**
 * Whether this process was started the normal way, through a screen that sets it up (splash, a
 * deep link, the 64-bit helper's start, the archive window), or was recreated by the system after
 * it had been killed in the background. Kept in memory only, so a recreated process starts as
 * {@link #STATUS_FORCE_KILLED}.
 */
public class AppStatusManager {
    /** The process was recreated by the system; no starting screen has run in it yet. */
    public static final int STATUS_FORCE_KILLED = -1;
    /** A starting screen has run in this process. */
    public static final int STATUS_NORMAL = 1;

    private static volatile AppStatusManager instance;
    private int status = STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        if (instance == null) {
            synchronized (AppStatusManager.class) {
                if (instance == null) {
                    instance = new AppStatusManager();
                }
            }
        }
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
