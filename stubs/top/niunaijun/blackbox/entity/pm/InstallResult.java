/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): the outcome of an install.
 */
package top.niunaijun.blackbox.entity.pm;

public class InstallResult {
    public boolean success;
    public String packageName;
    public String msg;
}
