/*
 * Detects new screenshots and screen recordings by watching the MediaStore image and video tables
 * on internal and external storage. register stores the context and listener, notes the start time
 * and attaches four ContentObservers. Each change re-queries its table for the newest row. That
 * row must be dated after registration and within 10 seconds of now, and its path must contain one
 * of the keywords. A short list of recent paths suppresses repeat reports before the listener gets
 * the path and a media type of 0 for images or 1 for videos. unregister clears the listener and
 * detaches the observers.
 */
package io.melrevan.virtualapp.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏监听管理，监听以下情况：
 * 1：检测相册是否新增图片
 * 2：关键字过滤图片路径
 * 3：开始时间过滤避免获取到历史截图
 * 4：限定读取图片的时间范围
 */
public class ScreenshotManager {

    private static final String TAG = "ScreenShotListenManager";

    /**
     * Columns read for image queries (type 0). videoProjection serves type 1, and both put DATA
     * and DATE_TAKEN first.
     */
    private static final String[] imageProjection = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    private static final String[] videoProjection = new String[]{
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * A path matches if it contains any entry. Because ".jpg", ".png" and ".mp4" are included, any
     * path containing those extensions passes, not only screenshot-named ones.
     */
    private static final String[] screenshotKeywords = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "screenrecorder",
            //图片类型
            ".jpg",
            ".png",
            //视频类型
            ".mp4"
    };

    // 内部存储器观察者
    private ScreenshotObserver internalImageObserver;
    // 外部存储器观察者
    private ScreenshotObserver externalImageObserver;
    // 内部存储器视频观察者
    private ScreenshotObserver internalVideoObserver;
    // 外部存储器视频观察者
    private ScreenshotObserver externalVideoObserver;
    // 初始化时间
    private long startTime;
    /**
     * Observers are bound to the main looper, so onChange and the MediaStore query it triggers run
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // ===== 短时间重复路径过滤 =====
    private static final List<String> recentPaths = new ArrayList<>();

    /**
     * Returns true for a path already in the list. Otherwise it records the path, first dropping
     * the five oldest entries when the list holds 20. For example, at 20 entries a new path leaves
     * 15 plus the new one, 16, so the size never exceeds 20.
     */
    private boolean isDuplicate(String imagePath) {
        if (recentPaths.contains(imagePath)) {
            return true;
        }

        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(imagePath);
        return false;
    }

    // ===== 单例 =====
    private static volatile ScreenshotManager instance;

    /**
     * Double-checked locking on the volatile field so concurrent first calls share one instance.
     */
    public static ScreenshotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager();
                }
            }
        }
        return instance;
    }

    private ScreenshotListener listener;
    private Context context;

    public interface ScreenshotListener {
        void onScreenshot(String imagePath, int type);
    }

    /**
     * 媒体内容观察者(观察媒体数据库的改变)
     */
    private class ScreenshotObserver extends ContentObserver {
        /**
         * 0 for image tables, 1 for video tables. It picks the projection and is passed on to the
         * listener.
         */
        private int mediaType;
        private Uri uri;

        public ScreenshotObserver(Uri uri, int mediaType, Handler handler) {
            super(handler);
            this.uri = uri;
            this.mediaType = mediaType;
        }

        /**
         * selfChange is ignored, and every change notice leads to a fresh query of this observer's
         * table.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestMedia(mediaType, uri);
        }
    }

    /**
     * 查询最新的媒体数据库
     */
    private void queryLatestMedia(int type, Uri contentUri) {

        Cursor cursor = null;
        try {

            // Grants this package read and write access to the collection URI before querying it.
            context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            ContentResolver resolver = context.getContentResolver();

            // 按添加时间倒序，取第一条即最新一条（Android 11 起 MediaStore 不接受 sortOrder 里的 limit）
            String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";

            // Only the first row of the descending DATE_ADDED order is read, which is the most
            // recently added item.
            cursor = resolver.query(contentUri, type == 0 ? imageProjection : videoProjection, null, null, sortOrder);

            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            int columnData = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // DATE_TAKEN is in epoch milliseconds, so it can be compared directly with startTime
            // and currentTimeMillis.
            int columnDate = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            String imagePath = cursor.getString(columnData);
            // For example, with startTime 1,000,000, date 1,005,000 and now 1,012,000, the item is
            // after registration and 7,000 ms old, so it is checked. If now were 1,016,000 it
            // would be 11,000 ms old and dropped.
            long date = cursor.getLong(columnDate);
            // 监听开始时间之后，且记录的时间在10秒内
            if (date >= startTime && (System.currentTimeMillis() - date) <= 10 * 1000) {

                // A row without a file path cannot be matched or reported, so it is skipped.
                if (TextUtils.isEmpty(imagePath)) return;

                // Lower-casing makes the keyword match case-insensitive, so for example
                // "Screenshot_" matches "screenshot".
                String lowerPath = imagePath.toLowerCase();

                boolean isScreenshot = false;

                for (String keyword : screenshotKeywords) {
                    if (lowerPath.contains(keyword)) {
                        isScreenshot = true;
                        break;
                    }
                }

                if (isScreenshot) {
                    // The lower-cased path is de-duplicated and the original path is passed to the listener.
                    // isDuplicate runs only when a listener is set, so paths seen without one are
                    // not recorded.
                    if (listener != null && !isDuplicate(lowerPath)) {
                        listener.onScreenshot(imagePath, type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return after an empty cursor, so each
            // query's cursor is closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Must run before any change can be handled, because queryLatestMedia uses the context stored
     * here. Calling it again overwrites the observer fields with new instances.
     */
    public void register(Context context, ScreenshotListener listener) {
        this.context = context;
        this.listener = listener;
        // Items dated before this moment are ignored, so screenshots taken before registration are
        // never reported.
        this.startTime = System.currentTimeMillis();

        // 观察所有图片
        internalImageObserver = new ScreenshotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, 0, handler);
        externalImageObserver = new ScreenshotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, handler);

        // 观察所有视频
        internalVideoObserver = new ScreenshotObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, 1, handler);
        externalVideoObserver = new ScreenshotObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, handler);

        // 注册内部与外部存储器的观察者
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, internalImageObserver);
        // On Android 10 (Q) and above notifyForDescendants is true, so changes to individual item
        // URIs under each collection also fire the observer.
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, externalImageObserver);

        this.context.getContentResolver().registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, internalVideoObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, externalVideoObserver);
    }

    /**
     * Resetting startTime and clearing the listener stops any late onChange from reaching the old
     * listener. Each observer is detached in its own try block, so a failure on one still lets the
     * rest be removed. The context stays stored.
     */
    public void unregister() {
        this.startTime = 0L;
        this.listener = null;

        try {
            if (internalImageObserver != null) {
                context.getContentResolver().unregisterContentObserver(internalImageObserver);
            }
            internalImageObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (externalImageObserver != null) {
                context.getContentResolver().unregisterContentObserver(externalImageObserver);
            }
            externalImageObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (internalVideoObserver != null) {
                context.getContentResolver().unregisterContentObserver(internalVideoObserver);
            }
            internalVideoObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (externalVideoObserver != null) {
                context.getContentResolver().unregisterContentObserver(externalVideoObserver);
            }
            externalVideoObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
