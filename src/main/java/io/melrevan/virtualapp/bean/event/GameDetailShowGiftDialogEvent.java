package io.melrevan.virtualapp.bean.event;

import io.melrevan.virtualapp.bean.GiftInfoBean;

/**
 * Asks the game detail page's intro tab to show a gift pack's details.
 */
public class GameDetailShowGiftDialogEvent {
    private final GiftInfoBean giftInfoBean;

    public GameDetailShowGiftDialogEvent(GiftInfoBean giftInfoBean) {
        this.giftInfoBean = giftInfoBean;
    }

    public GiftInfoBean getGiftInfoBean() {
        return giftInfoBean;
    }
}
