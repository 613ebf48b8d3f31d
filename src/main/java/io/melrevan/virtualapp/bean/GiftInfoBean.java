package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game's gift pack: received once claimed, with the code the claim gave.
 */
public class GiftInfoBean implements Serializable {
    private int id;
    /** The pack's name. */
    private String name;
    /** What the pack holds. */
    private String description;
    /** How long the pack can be claimed. */
    private String active_date_plain;
    /** 1 for a pack only members may claim. */
    @SerializedName("is_vip")
    private int svGift;
    @SerializedName("is_draw")
    private int receive;
    private String gift_code;
    /** The game's logo, set by the page that shows the pack. */
    private String icon;
    /** A local flag: the pack the page was opened for, shown picked out. */
    private transient boolean defaultCheck;
    /** The pack's game, given where packs of several games are listed (the user's packs). */
    private int game_id;
    private String game_name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getActiveDatePlain() {
        return active_date_plain;
    }

    public boolean isSvGift() {
        return svGift == 1;
    }

    public boolean isReceive() {
        return receive == 1;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public String getGiftCode() {
        return gift_code;
    }

    public void setGiftCode(String giftCode) {
        this.gift_code = giftCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGameId() {
        return game_id;
    }

    public String getGameName() {
        return game_name;
    }

    public boolean isDefaultCheck() {
        return defaultCheck;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        this.defaultCheck = defaultCheck;
    }
}
