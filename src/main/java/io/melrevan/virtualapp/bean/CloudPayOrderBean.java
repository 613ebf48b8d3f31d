/*
 * A read-only order record: every field is private with only a getter, so the order list can read
 * it but nothing here changes it.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the user's orders, as the order list shows it.
 */
public class CloudPayOrderBean implements Serializable {
    private String name;
    /**
     * Gson maps the JSON keys format_time and order_no to these camel-case fields; the other
     * fields match their keys by name.
     */
    @SerializedName("format_time")
    private String formatTime;
    private String status;
    private String price;
    @SerializedName("order_no")
    private String orderNo;

    public String getName() {
        return name;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
