/*
 * Holds gift and rebate text, set once in the constructor and only readable afterwards, since
 * there are no setters.
 */
package io.melrevan.virtualapp.bean;

public class SaveMoneyReturnGiftBean {

    private String giftInfo;
    private String rebateInfo;

    public SaveMoneyReturnGiftBean(String giftInfo, String rebateInfo) {
        this.giftInfo = giftInfo;
        this.rebateInfo = rebateInfo;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public String getRebateInfo() {
        return rebateInfo;
    }

}
