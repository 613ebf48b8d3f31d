/*
 * Holds one entry of a control layout: its position, screen margins, key data, rotation and
 * visibility. Entries nest through buttonList, so one LocationBean can carry child entries of the
 * same type. Fields are package-private, so code in this package may read or set them without the
 * accessors.
 */
package com.bz.bzcloudlibrary.entity;

import java.util.List;

public class LocationBean {

    int position;
    int type;
    String key;
    String style;
    String[] comb;
    int[] key_code;
    String[] key_str;
    String name;
    List<LocationBean> buttonList;
    int leftMargin;
    int topMargin;
    /**
     * Starts at 0 for every instance; the initializer states the value an int field would get
     * anyway.
     */
    int visible = 0;
    float rotation;
    int click_mod;
    String special;

    /**
     * Sets only position and the margins; key data and buttonList stay null and the other numbers
     * stay 0 until set.
     */
    public LocationBean(int position, int leftMargin, int topMargin) {
        this.position = position;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    /**
     * Returns the list itself, or null if it was never set, so callers must check for null before
     * iterating.
     */
    public List<LocationBean> getButtonList() {
        return buttonList;
    }

    public int getClick_mod() {
        return click_mod;
    }

    public String[] getComb() {
        return comb;
    }

    public String getKey() {
        return key;
    }

    /**
     * Arrays are stored and returned as given, without copying, so a later change by either side
     * is shared.
     */
    public int[] getKey_code() {
        return key_code;
    }

    public String[] getKey_str() {
        return key_str;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public String getSpecial() {
        return special;
    }

    public String getStyle() {
        return style;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getType() {
        return type;
    }

    public int getVisible() {
        return visible;
    }

    public void setButtonList(List<LocationBean> buttonList) {
        this.buttonList = buttonList;
    }

    public void setClick_mod(int click_mod) {
        this.click_mod = click_mod;
    }

    public void setComb(String[] comb) {
        this.comb = comb;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKey_code(int[] key_code) {
        this.key_code = key_code;
    }

    public void setKey_str(String[] key_str) {
        this.key_str = key_str;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
