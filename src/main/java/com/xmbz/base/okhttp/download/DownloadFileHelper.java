package com.xmbz.base.okhttp.download;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Where downloaded files go: the app's download folder (external files, "download") and, for a
 * URL, the name of the file it names.
 */
public class DownloadFileHelper {
    private static final DownloadFileHelper INSTANCE = new DownloadFileHelper();

    public static DownloadFileHelper getInstance() {
        return INSTANCE;
    }

    public File getDownloadDir() {
        File dir = new File(Utils.getApp().getExternalFilesDir(null), "download");
        dir.mkdirs();
        return dir;
    }

    /** The last part of the URL's path, e.g. "kof97.zip" for http://host/roms/kof97.zip?v=2. */
    public String getFileName(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(url == null ? 0 : url.hashCode()) : name;
    }
}
