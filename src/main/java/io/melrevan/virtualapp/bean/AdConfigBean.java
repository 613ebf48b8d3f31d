/*
 * Holds advertising settings as a serializable value object with eight fields that can only be
 * read through getters. The class has no setters and no constructor arguments, so its own code
 * never writes the fields. They keep Java defaults (0 or null) unless reflection or
 * deserialization fills them.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

public class AdConfigBean implements Serializable {
    private int show_info_flow;
    private String flow_ad_id;
    private int show_progress;
    private int trigger_max;
    private int benefit_skip_ad;
    private int trigger_period;
    private int supplier_type;
    private String scenarioid;

    public int getBenefit_skip_ad() {
        return benefit_skip_ad;
    }

    public String getFlow_ad_id() {
        return flow_ad_id;
    }

    public String getScenarioid() {
        return scenarioid;
    }

    public int getShow_info_flow() {
        return show_info_flow;
    }

    public int getShow_progress() {
        return show_progress;
    }

    public int getSupplier_type() {
        return supplier_type;
    }

    public int getTrigger_max() {
        return trigger_max;
    }

    public int getTrigger_period() {
        return trigger_period;
    }

    /**
     * Prints all eight fields in declaration order and wraps each string field in single quotes. A
     * null string therefore prints as flow_ad_id='null'.
     */
    @Override
    public String toString() {
        return "AdConfigBean{" +
                "show_info_flow=" + show_info_flow +
                ", flow_ad_id='" + flow_ad_id + '\'' +
                ", show_progress=" + show_progress +
                ", trigger_max=" + trigger_max +
                ", benefit_skip_ad=" + benefit_skip_ad +
                ", trigger_period=" + trigger_period +
                ", supplier_type=" + supplier_type +
                ", scenarioid='" + scenarioid + '\'' +
                '}';
    }
}
