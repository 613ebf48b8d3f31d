/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): an app installed in the engine.
 */
package top.niunaijun.blackbox.entity.pm;

public class InstalledAppInfo {
    public String packageName;
    public String apkPath;
    public int versionCode;
    public int userId;
}
