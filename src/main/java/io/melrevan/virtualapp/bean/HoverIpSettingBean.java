package io.melrevan.virtualapp.bean;

/**
 * Which in-game float-window functions are switched off for this network (1 = off).
 */
public class HoverIpSettingBean {
    public int is_purge_ad;
    public int is_record;
    public int is_start_speed;
    public int is_start_click;
    public int is_num_search;
    /** 1 hides the in-game network setting view (open_network_setting_view) for this network. */
    public int open_unnet_start;
}
