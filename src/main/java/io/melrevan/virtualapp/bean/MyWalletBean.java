package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The user's wallet: the game-coin (ttb) and sw-coin balances, each with its description in HTML.
 */
public class MyWalletBean implements Serializable {
    private String ttb;
    private String ttb_text;
    private String sw_coin;
    private String sw_coin_text;

    public String getTtb() {
        return ttb;
    }

    public String getTtb_text() {
        return ttb_text;
    }

    public String getSw_coin() {
        return sw_coin;
    }

    public String getSw_coin_text() {
        return sw_coin_text;
    }
}
