package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * The settings of the float window shown inside a running game, written to the game's hover
 * config file (as JSON) before it starts, for the window to read.
 */
public class HoverConfig {
    private String game_name;
    private String game_icon;
    private boolean open_plugin;
    private boolean game_save;
    private boolean record_video_toggle;
    private String record_video_active;
    private boolean speed_toggle;
    private boolean click_toggle;
    private boolean value_toggle;
    private int float_window_quit_game_tip;
    private String float_window_func_des;

    /** Takes the current settings, as kept for the game's process. */
    public void setConfig() {
        MultiProcessSp sp = MultiProcessSp.getInstance();
        game_name = sp.getString("game_name", "");
        game_icon = sp.getString("game_icon", "");
        open_plugin = sp.getBoolean("open_plugin", false);
        game_save = sp.getBoolean("game_save", false);
        record_video_toggle = sp.getBoolean("record_video_toggle", false);
        record_video_active = sp.getString("record_video_active", "");
        speed_toggle = sp.getBoolean("speed_toggle", false);
        click_toggle = sp.getBoolean("click_toggle", false);
        value_toggle = sp.getBoolean("value_toggle", false);
        float_window_quit_game_tip = sp.getInt("float_window_quit_game_tip", 1);
        float_window_func_des = sp.getString("float_window_func_des", "");
    }
}
