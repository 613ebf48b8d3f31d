package com.io.virtual.models;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import top.niunaijun.blackbox.entity.pm.InstallOption;

/**
 * What an install needs of an app: a device app is cloned by its package name, an APK file is
 * installed from its path. It travels between screens as a Parcelable (the picker hands its picks
 * back in "va.extra.APP_INFO_LIST"); the icon stays behind, as a Drawable cannot be parcelled.
 */
public class AppInfoLite implements Parcelable {
    public final String packageName;
    public final String path;
    public final InstallOption options;
    /** The app's label and icon, as read from its package. */
    public final CharSequence name;
    public final Drawable icon;
    /** The ABIs its package holds: 1 = 32-bit only, 2 = 64-bit only, 3 = both or unknown. */
    public final int abiType;

    public AppInfoLite(AppInstallInfo info) {
        packageName = info.packageName;
        path = info.path;
        name = info.name;
        icon = info.icon;
        options = info.cloneMode ? InstallOption.installBySystem() : InstallOption.installByStorage();
        abiType = info.installLocation;
    }

    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        options = in.readByte() != 0 ? InstallOption.installBySystem() : InstallOption.installByStorage();
        name = in.readString();
        icon = null;
        abiType = in.readInt();
    }

    public String getSource() {
        return options.isSystem() ? packageName : path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeByte((byte) (options.isSystem() ? 1 : 0));
        dest.writeString(name == null ? null : name.toString());
        dest.writeInt(abiType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
