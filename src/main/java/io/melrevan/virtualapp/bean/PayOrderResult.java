package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What the backend says of an order: its pay status (3 once it is paid).
 */
public class PayOrderResult {
    @SerializedName("pay_status")
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
