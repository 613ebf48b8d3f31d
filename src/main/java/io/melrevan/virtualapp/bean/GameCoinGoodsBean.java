package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A game-coin charge: how many coins it gives and what it costs.
 */
public class GameCoinGoodsBean implements Serializable {
    private int id;
    private String name;
    private int coin;
    private String price;
    /** A local flag: the charge picked on the charge page. */
    private transient boolean check;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public String getPrice() {
        return price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
