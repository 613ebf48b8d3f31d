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
}
