package io.melrevan.virtualapp.bean;

/**
 * A game's gift pack: received once claimed, with the code the claim gave.
 */
public class GiftInfoBean {
    private int id;
    private int receive;
    private String gift_code;

    public int getId() {
        return id;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public void setGiftCode(String giftCode) {
        this.gift_code = giftCode;
    }
}
