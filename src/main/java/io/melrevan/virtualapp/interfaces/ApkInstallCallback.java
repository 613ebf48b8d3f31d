package io.melrevan.virtualapp.interfaces;

/**
 * Told what the user chose in a share sheet: 291 QQ, 292 Qzone, 293 WeChat, 294 WeChat Moments,
 * 295 the share link.
 */
public interface ApkInstallCallback {

    void onOperation(int operation);
}
