/*
 * Holds one title entry: an id, a title, an icon, a type id, a style number and jump settings
 * (type, id, URL and an integer wx_command). All of these are plain fields read and written
 * through accessors. Accessor names mix camel case with the snake_case field names. For example,
 * getWxCommand pairs with setWx_command and getJumpId pairs with setJump_id, so search for both
 * spellings when tracing uses.
 */
package io.melrevan.virtualapp.bean;

public class FindGameTitleBean {

    /**
     * The id is a String here, while jump_id is an int.
     */
    private String id;
    private String title;
    private String icon_url;
    private String typeId;
    private int style;
    private int jump_type;
    private int wx_command;
    private String jump_url;
    private int jump_id;

    public int getJump_type() {
        return jump_type;
    }

    public int getWxCommand() {
        return wx_command;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    public int getJumpId() {
        return jump_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setIconUrl(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_id(int jump_id) {
        this.jump_id = jump_id;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setWx_command(int wx_command) {
        this.wx_command = wx_command;
    }
}
