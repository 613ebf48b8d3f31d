package io.melrevan.virtualapp.manager;

import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The in-game plugin's switches for each local game, by package: speed (加速, which also drives
 * the auto-clicker) and value search (数值修改), each 1 on or 0 off. The plugin tip dialog shown
 * before a local game starts sets them; the launch hands them to the game process. Both are on
 * until the user turns them off.
 */
public class GamePluginConfigManager {
    private static final String KEY_SPEED = "game_plugin_speed_";
    private static final String KEY_VALUE = "game_plugin_value_";

    private static volatile GamePluginConfigManager instance;

    public static GamePluginConfigManager getInstance() {
        if (instance == null) {
            synchronized (GamePluginConfigManager.class) {
                if (instance == null) {
                    instance = new GamePluginConfigManager();
                }
            }
        }
        return instance;
    }

    public int getSpeedState(String packageName) {
        return PreferenceHelper.getInstance().getInt(KEY_SPEED + packageName, 1);
    }

    public void setSpeedState(String packageName, int state) {
        PreferenceHelper.getInstance().putInt(KEY_SPEED + packageName, state);
    }

    public int getValueState(String packageName) {
        return PreferenceHelper.getInstance().getInt(KEY_VALUE + packageName, 1);
    }

    public void setValueState(String packageName, int state) {
        PreferenceHelper.getInstance().putInt(KEY_VALUE + packageName, state);
    }
}
