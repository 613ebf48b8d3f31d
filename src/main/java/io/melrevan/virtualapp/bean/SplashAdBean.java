package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The splash-ad configuration of the app's channel (ServiceInterface.adOa): whether an ad is
 * shown, its supplier and ids, and how long the splash waits for it.
 */
public class SplashAdBean implements Serializable {
    private int is_show;
    private int supplier_type;
    private String ad_app_id;
    private String code_id;
    private String scenarioid;
    private int pull_time;
    private int show_time;
    private int cron_time;

    /** 1 when the splash shows an ad. */
    public int getIs_show() {
        return is_show;
    }

    /** The ad network: 1 and 3 are the two the app knows. */
    public int getSupplier_type() {
        return supplier_type;
    }

    /** The app's id at the ad network. */
    public String getAd_app_id() {
        return ad_app_id;
    }

    /** The ad slot's id. */
    public String getCode_id() {
        return code_id;
    }

    /** The ad scenario's id (supplier 3). */
    public String getScenarioid() {
        return scenarioid;
    }

    /** Seconds the splash waits for the ad to load. */
    public int getPull_time() {
        return pull_time;
    }

    /** Seconds the ad shows before the app goes on. */
    public int getShow_time() {
        return show_time;
    }

    /** Minutes in the background after which the app shows the splash again. */
    public int getCron_time() {
        return cron_time;
    }
}
