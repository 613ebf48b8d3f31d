/*
 * ActiveAndroid row for a local app package queued for network-disk upload. It stores the name,
 * package, version, architecture value, icon path, source path, size, file type, a unique MD5,
 * progress and a state string that uses the UploadState values. The AppInstallInfo constructor
 * copies the package details and picks .apk or .xapk from the path. It then renders the app icon
 * to a PNG in the external netTemp directory and keeps that file's path.
 */
package io.melrevan.virtualapp.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;
import com.io.virtual.models.AppInstallInfo;

import io.melrevan.virtualapp.AppContext2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Table(name = "NetdiskUploadLocalRecode")
public class NetdiskUploadLocalRecode extends Model {
    @Column(name = "name")
    private String name;

    @Column(name = "pkgName")
    private String pkgName;
    @Column(name = "verName")
    private String verName;

    @Column(name = "cpuArch")
    private int cpu_arch;
    @Column(name = "iconPath")
    private String iconPath;


    @Column(name = "srcPath")
    private String srcPath;

    @Column(name = "size")
    private long size;
    @Column(name = "fileType")
    private String fileType;

    /**
     * With unique = true, a second row with the same MD5 conflicts with the table's unique
     * constraint. The MD5 is not computed here; it must be set with setFileMd5 before saving.
     */
    @Column(name = "fileMd5",unique = true)
    private String fileMd5;

    @Column(name = "progress")
    private long progress;

    //状态;uploading - 上传中,pause - 暂停中,finish - 完成
    @Column(name = "state")
    private String state;

    public NetdiskUploadLocalRecode() {
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public String getState() {
        return state;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setState(String state) {
        this.state = state;
    }


    public NetdiskUploadLocalRecode(AppInstallInfo installInfo) {
        this.pkgName = installInfo.packageName;
        this.srcPath = installInfo.path;
        // The version column holds versionCode as text, so 42 becomes "42"; getVerCode returns it.
        this.verName="" + installInfo.versionCode;
        this.name=installInfo.name.toString();
        // cpu_arch is filled from the installLocation value of AppInstallInfo.
        this.cpu_arch = installInfo.installLocation;


        // Any path that does not end in .apk is labelled .xapk, including paths with other
        // extensions.
        if (srcPath.endsWith(".apk")){
            this.fileType=".apk";
        }else {
            this.fileType=".xapk";
        }
        Drawable icon = installInfo.icon;
        // A bitmap icon is saved directly. On API 26 and later, an adaptive icon is first drawn
        // onto a new ARGB_8888 bitmap of its intrinsic size. Any other drawable type leaves
        // iconPath null.
        if(icon instanceof BitmapDrawable){
            saevIcon(((BitmapDrawable)icon).getBitmap());
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O&&icon instanceof AdaptiveIconDrawable){
            Bitmap bm = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            saevIcon(bm);
        }
    }

    private void saevIcon(Bitmap bitmap) {
        Context context = AppContext2.getApplication();
        File dir = context.getExternalFilesDir("netTemp");
        // The file is named after the package, so a later row for the same package overwrites the
        // same PNG.
        String path = dir+ File.separator+pkgName+".png";
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // iconPath is set only after a successful write; on an I/O error it stays unset and
            // the stack trace is printed.
            this.iconPath = path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getFileType() {
        return fileType;
    }

    public int getCpu_arch() {
        return cpu_arch;
    }

    public String getIcon() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getVerCode() {
        return verName;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
