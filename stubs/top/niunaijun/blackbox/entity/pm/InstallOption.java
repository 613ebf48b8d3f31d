/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): where an install takes the app from,
 * an app installed on the device (by package name) or an APK file.
 */
package top.niunaijun.blackbox.entity.pm;

public class InstallOption {
    private final boolean system;

    private InstallOption(boolean system) {
        this.system = system;
    }

    public static InstallOption installBySystem() {
        return new InstallOption(true);
    }

    public static InstallOption installByStorage() {
        return new InstallOption(false);
    }

    public boolean isSystem() {
        return system;
    }
}
