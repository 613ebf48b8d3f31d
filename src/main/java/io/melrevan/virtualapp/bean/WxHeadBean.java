/*
 * Device header used by WxGameInfoBody and WxGameReportBody, holding the oaid, imei, androidId,
 * manufacturer, busiAppid and mode strings. Each field has a matching getter and setter and no
 * validation, so a field that is never set stays null.
 */
package io.melrevan.virtualapp.bean;

public class WxHeadBean {

    private String oaid;
    private String imei;
    private String androidId;
    private String manufacturer;
    private String busiAppid;
    private String mode;

    public String getAndroidId() {
        return androidId;
    }

    public String getBusiAppid() {
        return busiAppid;
    }

    public String getImei() {
        return imei;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMode() {
        return mode;
    }

    public String getOaid() {
        return oaid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBusiAppid(String busiAppid) {
        this.busiAppid = busiAppid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
