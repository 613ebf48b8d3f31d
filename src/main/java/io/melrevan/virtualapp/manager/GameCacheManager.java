package io.melrevan.virtualapp.manager;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.bean.HomeGameCardBean;

/**
 * 游戏信息缓存：the games that the lists have shown, by game id (a later card of a game replaces
 * the earlier). Once init has run (after the user's consent) they are kept on disk too, so they
 * are known at the next start; before that they are kept in memory only.
 */
public class GameCacheManager {
    private static final String KEY_CARDS = "game_cache_cards";

    private static volatile GameCacheManager instance;

    private final Gson gson = new Gson();
    private final Map<Integer, HomeGameCardBean> cards = new LinkedHashMap<>();
    private CacheDiskUtils diskCache;

    public static GameCacheManager getInstance() {
        if (instance == null) {
            synchronized (GameCacheManager.class) {
                if (instance == null) {
                    instance = new GameCacheManager();
                }
            }
        }
        return instance;
    }

    /** Opens the disk cache: the stored games come back, and those cached meanwhile are stored. */
    public synchronized void init(Application application) {
        if (diskCache != null) {
            return;
        }
        diskCache = CacheDiskUtils.getInstance(new File(application.getCacheDir(), "game_cache"));
        String json = diskCache.getString(KEY_CARDS);
        if (!TextUtils.isEmpty(json)) {
            List<HomeGameCardBean> stored = gson.fromJson(json, new TypeToken<ArrayList<HomeGameCardBean>>() {
            }.getType());
            Map<Integer, HomeGameCardBean> newer = new LinkedHashMap<>(cards);
            cards.clear();
            for (HomeGameCardBean card : stored) {
                cards.put(card.getGameId(), card);
            }
            cards.putAll(newer);
        }
        save();
    }

    public synchronized void cacheCards(List<HomeGameCardBean> games) {
        for (HomeGameCardBean card : games) {
            cards.put(card.getGameId(), card);
        }
        save();
    }

    private void save() {
        if (diskCache != null) {
            diskCache.put(KEY_CARDS, gson.toJson(new ArrayList<>(cards.values())));
        }
    }
}
