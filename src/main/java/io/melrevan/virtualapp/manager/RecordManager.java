package io.melrevan.virtualapp.manager;

import java.io.File;

import io.melrevan.virtualapp.AppContext2;

/**
 * The app's screen recordings: where they are kept, and the latest one.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private File recordFile;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** Recordings go into a folder per game under this one. */
    public File getRecordDir() {
        return AppContext2.getApplication().getExternalFilesDir("record");
    }

    /** The recording most recently started. */
    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }
}
