package io.melrevan.virtualapp.manager;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

/**
 * 游戏信息缓存：the games that the lists have shown, by game id (a later card of a game replaces
 * the earlier), and which of them the server marks hidden (is_hide 1: left out of the lists, no
 * detail page) or closed to screenshots (is_screenshot 1), as the latest list that showed each
 * game says. Once init has run (after the user's consent) they are kept on disk too, so they are
 * known at the next start; before that they are kept in memory only.
 */
public class GameCacheManager {
    private static final String KEY_CARDS = "game_cache_cards";
    private static final String KEY_HIDDEN = "game_cache_hidden";
    private static final String KEY_NO_SCREENSHOT = "game_cache_no_screenshot";

    private static volatile GameCacheManager instance;

    private final Gson gson = new Gson();
    private final Map<Integer, HomeGameCardBean> cards = new LinkedHashMap<>();
    private final Set<String> hiddenIds = new HashSet<>();
    private final Set<String> noScreenshotIds = new HashSet<>();
    private final Set<String> listedIds = new HashSet<>();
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
        List<String> storedHidden = readIds(KEY_HIDDEN);
        storedHidden.removeAll(listedIds);
        hiddenIds.addAll(storedHidden);
        List<String> storedNoScreenshot = readIds(KEY_NO_SCREENSHOT);
        storedNoScreenshot.removeAll(listedIds);
        noScreenshotIds.addAll(storedNoScreenshot);
        save();
    }

    /**
     * Keeps what a list brought of each game (HomeGameCardBean, HomeGameBean or GameDetailBean
     * items; others are passed over): the cards, and whether each game is hidden or closed to
     * screenshots.
     */
    public synchronized void cacheGames(List<?> games) {
        if (games == null) {
            return;
        }
        for (Object game : games) {
            if (game instanceof HomeGameCardBean) {
                HomeGameCardBean card = (HomeGameCardBean) game;
                cards.put(card.getGameId(), card);
                mark(card.getGameId(), card.getIsHide(), card.getIsScreenshot());
            } else if (game instanceof HomeGameBean) {
                HomeGameBean bean = (HomeGameBean) game;
                mark(bean.getId(), bean.getIsHide(), bean.getIsScreenshot());
            } else if (game instanceof GameDetailBean) {
                GameDetailBean detail = (GameDetailBean) game;
                mark(detail.getGameId(), detail.getIsHide(), detail.getIsScreenshot());
            }
        }
        save();
    }

    /** Keeps the games as cacheGames does and takes the hidden ones out of the list. */
    public synchronized void filterGames(List<?> games) {
        if (games == null) {
            return;
        }
        cacheGames(games);
        Iterator<?> iterator = games.iterator();
        while (iterator.hasNext()) {
            Object game = iterator.next();
            if (game instanceof HomeGameCardBean && isGameHidden(((HomeGameCardBean) game).getGameId())
                    || game instanceof HomeGameBean && isGameHidden(((HomeGameBean) game).getId())) {
                iterator.remove();
            }
        }
    }

    public synchronized boolean isGameHidden(int gameId) {
        return hiddenIds.contains(String.valueOf(gameId));
    }

    public synchronized boolean isScreenshotForbidden(String gameId) {
        return noScreenshotIds.contains(gameId);
    }

    private void mark(int gameId, int hide, int screenshot) {
        String id = String.valueOf(gameId);
        if (diskCache == null) {
            listedIds.add(id);
        }
        if (hide == 1) {
            hiddenIds.add(id);
        } else {
            hiddenIds.remove(id);
        }
        if (screenshot == 1) {
            noScreenshotIds.add(id);
        } else {
            noScreenshotIds.remove(id);
        }
    }

    private List<String> readIds(String key) {
        String json = diskCache.getString(key);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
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
            diskCache.put(KEY_HIDDEN, gson.toJson(new ArrayList<>(hiddenIds)));
            diskCache.put(KEY_NO_SCREENSHOT, gson.toJson(new ArrayList<>(noScreenshotIds)));
        }
    }
}
