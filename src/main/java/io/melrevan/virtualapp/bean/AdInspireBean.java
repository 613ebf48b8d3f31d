package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * An interstitial ad to show: which ad network supplies it and the ad's id there.
 */
public class AdInspireBean implements Serializable {
    private int supplier_type;
    private String ad_id;

    public int getSupplier_type() {
        return supplier_type;
    }

    public String getAdId() {
        return ad_id;
    }
}
