/*
 * Stores string values under string keys as CacheBean rows through ActiveAndroid queries. put
 * removes any existing row for the key before saving a new one, so the shown methods leave at most
 * one row per key. get returns an empty string both when no row matches and when the query throws,
 * so callers cannot tell a missing key from a stored empty value. Empty or null keys are ignored
 * by put and delete.
 */
package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import com.activeandroid.query.Select;

import io.melrevan.virtualapp.db.CacheBean;

public class CacheManager {

    private static volatile CacheManager instance;

    private CacheManager() {
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when threads race on
     * the first call.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public void delete(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            CacheBean stored =
                    new Select()
                            .from(CacheBean.class)
                            .where("key = ?",  key)
                            .executeSingle();
            // executeSingle returns a single matching row, so only that row is deleted.
            if (stored != null) stored.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        try {
            CacheBean stored =
                    new Select()
                            .from(CacheBean.class)
                            .where("key = ?",  key)
                            .executeSingle();
            // A missing row returns "" rather than null.
            return stored != null ? stored.getValue() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Deleting first keeps keys unique. Exceptions from save are not caught here, unlike those
     * from delete.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        delete(key);
        CacheBean cache = new CacheBean();
        cache.setKey(key);
        cache.setValue(value);
        cache.save();
    }
}
