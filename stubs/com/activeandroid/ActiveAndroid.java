/*
 * Stand-in for ActiveAndroid (not served), on Android's SQLite. initialize opens the database named
 * by the manifest's AA_DB_NAME meta-data ("Application.db" without it) and creates the table of
 * each model class listed, comma-separated, in AA_MODELS.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        dispose();
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String name = meta == null ? null : meta.getString("AA_DB_NAME");
        database = context.openOrCreateDatabase(name == null ? "Application.db" : name, Context.MODE_PRIVATE, null);
        String models = meta == null ? null : meta.getString("AA_MODELS");
        if (models != null) {
            for (String model : models.split(",")) {
                try {
                    TableInfo.of(Class.forName(model.trim()).asSubclass(Model.class)).create(database);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("AA_MODELS names a missing class: " + model, e);
                }
            }
        }
    }

    public static synchronized void dispose() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
