/*
 * Swaps home game cards for alternates from a server-supplied pool keyed by the original game id.
 * requestBackupData fills that pool asynchronously, and until it succeeds replaceCards returns its
 * input unchanged. On a replacing call, the record of the last alternate shown for each game is
 * loaded from the disk cache once. Each card whose id is a pool key is then replaced by the
 * alternate that follows the recorded one, or by a random one when there is no usable record.
 * saveBackupMap writes the record back under the same key, so the rotation carries on across
 * sessions.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.gson.reflect.TypeToken;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameBackUpMapBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HomeBackupReplaceManager {
    /**
     * Server pool mapping each original game id to its alternates, in server order; null until
     * requestBackupData succeeds.
     */
    private Map<Integer, List<HomeGameCardBean>> gameCards;
    /**
     * Last alternate chosen for each original game id; loaded lazily by replaceCards and written
     * to disk only by saveBackupMap.
     */
    private GameBackUpMapBean backUpMap;

    /**
     * volatile together with the second null check in getInstance, so other threads only see a
     * fully constructed instance.
     */
    private static volatile HomeBackupReplaceManager instance;

    public static HomeBackupReplaceManager getInstance() {
        if (instance == null) {
            synchronized (HomeBackupReplaceManager.class) {
                if (null == instance) {
                    instance = new HomeBackupReplaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replacement is skipped when the shared refresh count is a multiple of 5 (0, 5, 10...), so on
     * refresh 7 cards are swapped but on refresh 10 the list comes back as given. The list is
     * changed in place and also returned.
     */
    public List<HomeGameCardBean> replaceCards(List<HomeGameCardBean> dataList) {
        int count = RecommendReplaceManager.getInstance().getRefreshCount();
        if (gameCards == null || gameCards.size() == 0) {
            return dataList;
        }

        if (count % 5 != 0) {
            if (backUpMap == null) {
                // Read from disk only while the in-memory map is null, so later calls reuse and
                // update the same map.
                backUpMap = (GameBackUpMapBean) CacheDiskUtils.getInstance().getSerializable("home_game_back_up_map_v_196");
                if (backUpMap == null) {
                    backUpMap = new GameBackUpMapBean(new HashMap<>());
                }
            }

            for (int i = 0; i < dataList.size(); i++) {
                HomeGameCardBean bean = dataList.get(i);
                if (gameCards.containsKey(bean.getGameId())) {
                    // 获取备选游戏
                    HomeGameCardBean backUpGame = pickReplacement(bean.getGameId());
                    if (backUpGame != null) {
                        // The alternate takes the replaced card's rank, so it holds the same slot
                        // in rank order.
                        backUpGame.setRank(bean.getRank());
                        dataList.set(i, backUpGame);
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Rotates on from the recorded last alternate when it can, and otherwise picks at random, for
     * example when there is no record or the recorded id has left the pool. Either way the chosen
     * id is recorded, so the next call rotates from it. Returns null when the game has no
     * alternates.
     */
    private HomeGameCardBean pickReplacement(Integer gameId) {
        // lastReplaceId 上次/上批替代游戏Id
        if (backUpMap != null) {
            Map<Integer, Integer> mapList = backUpMap.getMapList();
            if (mapList != null && mapList.size() > 0) {
                if (mapList.containsKey(gameId)) {
                    int lastReplaceId = mapList.get(gameId);
                    // 获取下一个
                    HomeGameCardBean nextReplacement = findNextReplacement(gameId, lastReplaceId);
                    if (nextReplacement != null) {
                        backUpMap.getMapList().put(gameId, nextReplacement.getGameId());
                        return nextReplacement;
                    }
                }
            }
        }

        // 没有上次记录时从备选池随机选取
        List<HomeGameCardBean> replaceGames = gameCards.get(gameId);
        if (replaceGames != null && replaceGames.size() > 0) {
            // A new Random on each call; with 3 alternates, nextInt(3) gives index 0, 1 or 2.
            HomeGameCardBean randomBean = replaceGames.get(new Random().nextInt(replaceGames.size()));
            if (backUpMap != null && backUpMap.getMapList() != null) {
                backUpMap.getMapList().put(gameId, randomBean.getGameId());
            }
            return randomBean;
        }

        return null;
    }

    /**
     * Cyclic successor: for the list [A, B, C], last A gives B and last C wraps to A. Returns null
     * when lastReplaceId is not in the list, which makes pickReplacement fall back to a random
     * pick.
     */
    private HomeGameCardBean findNextReplacement(int gameId, int lastReplaceId) {
        List<HomeGameCardBean> replaceGames = gameCards.get(gameId);
        if (replaceGames != null) {
            for (int i = 0; i < replaceGames.size(); i++) {
                if (replaceGames.get(i).getGameId() == lastReplaceId) {
                    if (i < replaceGames.size() - 1) {
                        return replaceGames.get(i + 1);
                    } else {
                        return replaceGames.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when lastReplaceId is the final entry of the game's alternate list; false when it is
     * not found or the game has no list.
     */
    private boolean isLastInList(int gameId, int lastReplaceId) {
        List<HomeGameCardBean> replaceGames = gameCards.get(gameId);
        if (replaceGames != null) {
            for (int i = 0; i < replaceGames.size(); i++) {
                if (replaceGames.get(i).getGameId() == lastReplaceId) {
                    return i >= replaceGames.size() - 1;
                }
            }
        }
        return false;
    }

    /**
     * Asynchronous GET with no parameters. Errors and failures leave gameCards as it was, so
     * replaceCards keeps returning lists unchanged until a request succeeds.
     */
    public void requestBackupData(Context context) {
        Type type = new TypeToken<Map<Integer, List<HomeGameCardBean>>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(context, ServiceInterface.mainHomeBackup,
                new HashMap<>(),
                new JsonResponseCallback<Map<Integer, List<HomeGameCardBean>>>(context, type) {

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(Map<Integer, List<HomeGameCardBean>> data, int count) {
                        // Each success replaces the whole pool, and every alternate list is passed
                        // to GameCacheManager.cacheCards.
                        gameCards = data;

                        // 缓存游戏信息
                        for (List<HomeGameCardBean> value : gameCards.values()) {
                            GameCacheManager.getInstance().cacheCards(value);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Writes only once a record exists, which happens on the first replacing call of replaceCards.
     */
    public void saveBackupMap() {
        if (backUpMap != null && backUpMap.getMapList() != null) {
            CacheDiskUtils.getInstance().put("home_game_back_up_map_v_196", backUpMap);
        }
    }
}
