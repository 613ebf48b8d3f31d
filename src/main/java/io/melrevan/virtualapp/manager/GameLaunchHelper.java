package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.text.TextUtils;

import io.melrevan.virtualapp.utils.DialogHelper;

/**
 * 启动游戏前的检查
 * <p>
 * With anti-addiction on (config is_anti_addiction "1"), a game starts only for a logged-in user:
 * anyone else is shown the configured not-logged-in prompt and offered the login screen.
 */
public class GameLaunchHelper {

    private static volatile GameLaunchHelper instance;

    public static GameLaunchHelper getInstance() {
        if (instance == null) {
            synchronized (GameLaunchHelper.class) {
                if (instance == null) {
                    instance = new GameLaunchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Tells the callback true when the game must not start now, false when it may. Every game id
     * and type is checked alike.
     */
    public void checkLaunch(Context context, int gameId, int gameType, LaunchCallback callback) {
        boolean antiAddiction = "1".equals(AppConfigManager2.getInstance()
                .getConfigValue(AppConfigManager2.MODE_IS_ANTI_ADDICTION));
        if (antiAddiction && !UserManager.getInstance().isLogin()) {
            String prompt = AppConfigManager2.getInstance().getConfigValue(AppConfigManager2.MODE_NOT_LOGGED_PROMPT);
            if (TextUtils.isEmpty(prompt)) {
                prompt = "根据防沉迷相关规定，请登录后再启动游戏";
            }
            DialogHelper.showCustomButtonTitleDialog(context, "温馨提示", prompt, "取消", "去登录", (r, c) -> {
                if (c == 200) {
                    UserManager.getInstance().startLogin(context);
                }
            });
            callback.onChecked(true);
            return;
        }
        callback.onChecked(false);
    }

    /**
     * Before an archive overrides a game's progress: the override ends in starting the game with
     * it, so the start's rule applies (see checkLaunch). Tells the callback true when the override
     * must not happen now, false when it may.
     */
    public void checkOverride(Context context, int gameId, LaunchCallback callback) {
        checkLaunch(context, gameId, 0, callback);
    }

    public interface LaunchCallback {
        /**
         * @param blocked true when the start must stop here
         */
        void onChecked(boolean blocked);
    }
}
