/*
 * Pairs a certificate URL with an MD5 string; both are set only in the constructor and have no
 * setters.
 */
package io.melrevan.virtualapp.bean;

public class OaidCertInfo {

    private String oaidCertUrl;

    private String oaidFileMd5;

    public OaidCertInfo(String oaidCertUrl, String oaidFileMd5) {
        this.oaidCertUrl = oaidCertUrl;
        this.oaidFileMd5 = oaidFileMd5;
    }

    public String getOaidCertUrl() {
        return oaidCertUrl;
    }

    public String getOaidFileMd5() {
        return oaidFileMd5;
    }
}
