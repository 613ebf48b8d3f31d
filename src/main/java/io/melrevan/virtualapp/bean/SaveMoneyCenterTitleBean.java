package io.melrevan.virtualapp.bean;

/**
 * A section title of the savings-card screen. A non-empty des adds the link to the card's game
 * list beside it.
 */
public class SaveMoneyCenterTitleBean {
    private final String title;
    private final String des;

    public SaveMoneyCenterTitleBean(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
