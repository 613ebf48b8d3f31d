/*
 * Stand-in for Tinker's ShareTinkerInternals (Tinker is not served): the build's Tinker id, read as
 * Tinker reads it, from the manifest's application meta-data TINKER_ID.
 */
package com.tencent.tinker.loader.shareutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ShareTinkerInternals {

    /** The manifest's TINKER_ID, or null when it has none. */
    public static String getManifestTinkerID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object tinkerId = info.metaData == null ? null : info.metaData.get("TINKER_ID");
            return tinkerId == null ? null : String.valueOf(tinkerId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
