package io.melrevan.virtualapp.bean;

/**
 * The outcome of unpacking a downloaded archive: whether it worked, what went wrong if not, and
 * what the unpacking reports back (the path of the APK it found, for a .ppk package).
 */
public class UnzipResultBean {
    public boolean result;
    public String errMsg;
    public String unZipMsg;

    public UnzipResultBean(boolean result, String errMsg, String unZipMsg) {
        this.result = result;
        this.errMsg = errMsg;
        this.unZipMsg = unZipMsg;
    }
}
