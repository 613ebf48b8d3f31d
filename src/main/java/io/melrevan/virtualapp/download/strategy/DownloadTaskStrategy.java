package io.melrevan.virtualapp.download.strategy;

import com.activeandroid.ActiveAndroid;

import io.melrevan.virtualapp.AppContext2;

/**
 * The download strategy's start, run by the splash screen: the download records (and the app's
 * other tables) live in the ActiveAndroid database, which is opened here when the app has not
 * opened it yet, so that they can be read from the first screen on.
 */
public class DownloadTaskStrategy {

    /**
     * @throws android.database.sqlite.SQLiteFullException when the storage is too full to open or
     *                                                      create the database
     */
    public static void init() {
        try {
            ActiveAndroid.getDatabase();
        } catch (IllegalStateException notOpened) {
            ActiveAndroid.initialize(AppContext2.getApplication());
        }
    }
}
