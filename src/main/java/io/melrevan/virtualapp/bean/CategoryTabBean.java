package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A game tag as the tag rows and the tag dialog show it: its id and name, the tag group it belongs
 * to, and whether it is checked now. The screens add one header tab per group with a negative id
 * (and "全部" with id 0); tags from the server have positive ids.
 */
public class CategoryTabBean implements Serializable {
    private int id;
    private String name;
    /** The tag group: -4 特色, -1 玩法, -2 题材, -3 画风; 0 when the server gives none. */
    private int type;
    private transient boolean check;

    public CategoryTabBean() {
    }

    public CategoryTabBean(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
