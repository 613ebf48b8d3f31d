package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * One game-coin record: a charge (type 5), consumption (4), refund (3), recycling (1) or
 * redemption (2), with the coins it moved and its state.
 */
public class GameCoinRecordBean implements Serializable {
    private String order_no;
    private int type;
    private String type_text;
    private String title;
    /** The coins moved, signed ("+10"). */
    private String coin;
    private String price;
    private int pay_status;
    private String status_text;

    public String getOrderNo() {
        return order_no;
    }

    public int getType() {
        return type;
    }

    public String getTypeText() {
        return type_text;
    }

    public String getTitle() {
        return title;
    }

    public String getCoin() {
        return coin;
    }

    public String getPrice() {
        return price;
    }

    public int getPayStatus() {
        return pay_status;
    }

    public String getStatusText() {
        return status_text;
    }
}
