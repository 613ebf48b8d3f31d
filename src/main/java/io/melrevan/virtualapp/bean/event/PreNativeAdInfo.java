/*
 * Holds one native ad slot's ids, key, supplier type, index values, map key and position array,
 * and can be copied with clone. Only index, offsetIndex and mapKey have setters, so a clone's
 * other fields keep the source's values.
 */
package io.melrevan.virtualapp.bean.event;

import androidx.annotation.NonNull;

public class PreNativeAdInfo implements Cloneable {

    private String app_id;
    private String ad_id;
    private String ad_key;
    private int supplier_type;
    private int index;
    private int offsetIndex;
    private String mapKey;

    /**
     * getPosition returns this array itself, and clone copies only the reference. A clone and its
     * source therefore share one array, and a write through either is seen by both.
     */
    private int[] position;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_key() {
        return ad_key;
    }

    public String getApp_id() {
        return app_id;
    }

    public int getIndex() {
        return index;
    }

    public String getMapKey() {
        return mapKey;
    }

    public int getOffsetIndex() {
        return offsetIndex;
    }

    public int[] getPosition() {
        return position;
    }

    public int getSupplier_type() {
        return supplier_type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public void setOffsetIndex(int offsetIndex) {
        this.offsetIndex = offsetIndex;
    }

    @NonNull
    @Override
    public PreNativeAdInfo clone() {
        try {
            return (PreNativeAdInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
