/*
 * Each public method names a target package and hands it to share or open. share builds one
 * ACTION_SEND intent carrying the video's FileProvider content URI and a read grant. It then
 * either shows the system chooser, when no package is given, or sends the intent straight to that
 * package. Xigua and Bilibili go through open, which starts the app's launch intent without the
 * file.
 */
package io.melrevan.virtualapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import toast.window.ToastUtil;

/**
 * Hands a recorded video to a video or chat app through the system share sheet, or opens the app
 * where it takes no file. A missing app is told in a toast.
 */
public class VideoShareUtils {
    /**
     * The package names are set on the intent in share, or used to look up the launch intent in
     * open.
     */
    private static final String DOUYIN = "com.ss.android.ugc.aweme";
    private static final String KUAISHOU = "com.smile.gifmaker";
    private static final String XIGUA = "com.ss.android.article.video";
    private static final String BILIBILI = "tv.danmaku.bili";
    private static final String QZONE = "com.qzone";
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    public static void shareToDouyin(Activity activity, File video) {
        share(activity, DOUYIN, video, null);
    }

    public static void shareToKuaishou(Activity activity, File video) {
        share(activity, KUAISHOU, video, null);
    }

    public static void shareToQzone(Activity activity, File video, String title) {
        share(activity, QZONE, video, title);
    }

    public static void shareToWechat(Activity activity, File video, String title) {
        share(activity, WECHAT, video, title);
    }

    public static void shareToQQ(Activity activity, File video) {
        share(activity, QQ, video, null);
    }

    /** Any app that takes a video, chosen by the user. */
    public static void shareToMore(Activity activity, File video, String title) {
        share(activity, null, video, title);
    }

    public static void openXigua(Activity activity) {
        open(activity, XIGUA);
    }

    public static void openBilibili(Activity activity) {
        open(activity, BILIBILI);
    }

    private static void share(Activity activity, String packageName, File video, String title) {
        if (activity == null) {
            return;
        }
        // A null or missing file is told in a toast, and nothing is sent.
        if (video == null || !video.exists()) {
            ToastUtil.show("视频文件不存在");
            return;
        }
        // The authority, the app's package plus .fileProvider, must match a provider declared for
        // the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", video);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TEXT, title);
        }
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, "分享视频"));
            return;
        }
        intent.setPackage(packageName);
        // setPackage limits the intent to that app. If the app is not installed or takes no video,
        // startActivity throws ActivityNotFoundException, which becomes the toast.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未安装该应用");
        }
    }

    private static void open(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        // Null when the package is not installed or has no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.show("未安装该应用");
            return;
        }
        activity.startActivity(intent);
    }
}
