/*
 * Keeps the home recommendation list stable across refreshes by remembering the cards shown and
 * topping them up from a pool of extra cards fetched by requestMoreData. getRecommendList merges
 * each server list into the remembered one. Locked cards follow the server, installed or recently
 * skipped cards are dropped and refilled from the pool, and on refresh counts 6, 11, 16 and so on
 * every unlocked card is replaced. The shown list, pool offset, refresh count and per-game skip
 * deadlines are persisted, and a three-day deadline clears them. When the extra data is not ready
 * or the caller is not a MainRecommendFragment, cards are swapped through HomeBackupReplaceManager
 * instead.
 */
package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.view.AbsFragment;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.home.MainRecommendFragment;
import io.melrevan.virtualapp.utils.ListCopier;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecommendReplaceManager {

    private static final String TAG = "RecommendReplaceManager";
    /**
     * Days a skipped game stays hidden; config 1037 overrides the default of 1, and
     * getRefreshExpiry uses it.
     */
    private long refreshIntervalDays = 1;
    /**
     * Sent as module_id by requestMoreData; taken from config 1038, falling back to "1" when
     * empty.
     */
    private String moduleId = "1";

    /**
     * Set on the first merge, so the pool is built from fetchedMoreCards once per instance.
     */
    private boolean backupLoaded;         // 备选数据加载过？
    private boolean moreDataReady = false; // 备选数据是接口刚返回的?

    /**
     * Ordered queue of candidates; moveToSelected takes from its front and keeps the rest.
     */
    private List<HomeGameCardBean> pendingCards = new ArrayList<>();    // 等待选入的游戏
    /**
     * Kept unfiltered so moveToSelected can rebuild pendingCards from it when the queue runs
     * short.
     */
    private List<HomeGameCardBean> dailyCards   = new ArrayList<>();    // 每日加载的备选库
    /**
     * Cards currently shown, saved as JSON under home_today_recommend_game_current_list whenever a
     * merge changes them.
     */
    private List<HomeGameCardBean> selectedCards= new ArrayList<>();    // 每日已选中的游戏
    private List<HomeGameCardBean> fetchedMoreCards = new ArrayList<>();// 接口加载: 备选游戏列表

    /**
     * Set from preferences by incrementRefreshCount and zeroed with the other daily state when the
     * three-day deadline has passed.
     */
    private int refreshCount;       // 刷新计数
    /**
     * Number of pool entries already used, which is where the pool starts in fetchedMoreCards when
     * it is first built; saved to preferences on each change.
     */
    private int backupListIndex = PreferenceHelper.getInstance().getInt("home_today_backup_list_index");    // 备选列表偏移量
    private List<Integer> gameIdList = new ArrayList<>();
    /**
     * Game id mapped to the time in millis before which that game is not recommended; past entries
     * are dropped lazily.
     */
    private Map<Integer, Long> unOperatedUntil = new HashMap<>();

    /**
     * Gson type used for every read and write of the skip record.
     */
    private Type recordType;

    /**
     * Loads configuration and persisted state, and runs once, through SingletonHolder, on the
     * first getInstance.
     */
    public RecommendReplaceManager() {
        moduleId = AppConfigManager2.getInstance().getConfigValue(1038);
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = "1";
        }
        try {
            String configValue = AppConfigManager2.getInstance().getConfigValue(1037);
            if (!top.niunaijun.blackbox.utils.TextUtils.isEmpty(configValue)) {
                refreshIntervalDays = Long.parseLong(configValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordType = new TypeToken<Map<Integer, Long>>() {
        }.getType();

        try {
            // On a parse error the stored record is dropped and the field keeps its initial empty
            // map, as it does when there is no record yet.
            Map<Integer, Long> record = PreferenceHelper.getInstance().getObject("home_today_recommend_un_operator_record", recordType);
            if (record != null) {
                unOperatedUntil = record;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceHelper.getInstance().remove("home_today_recommend_un_operator_record");
        }

        // On first run, sets the reset deadline to midnight today plus three days. Once that
        // deadline has passed, the pool offset, refresh count and stored shown list are cleared
        // and a new deadline is set.
        if (PreferenceHelper.getInstance().getLong("home_today_recommend_three_day_timestamp") == 0) {
            PreferenceHelper.getInstance().putLong("home_today_recommend_three_day_timestamp", getThreeDayExpiry());
        } else {
            long staleAt = PreferenceHelper.getInstance().getLong("home_today_recommend_three_day_timestamp");
            if (System.currentTimeMillis() > staleAt) {
                backupListIndex = 0;
                refreshCount = 0;
                PreferenceHelper.getInstance().putInt("home_today_backup_list_index", 0);
                CacheDiskUtils.getInstance().remove("home_today_recommend_game_current_list");
                PreferenceHelper.getInstance().putLong("home_today_recommend_three_day_timestamp", getThreeDayExpiry());
                PreferenceHelper.getInstance().putInt("HOME_TODAY_REFRESH_COUNT", 0);

                // Only expired skip entries are removed; entries whose deadline is still ahead
                // survive the reset.
                Iterator<Map.Entry<Integer, Long>> iterator = unOperatedUntil.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Long> next = iterator.next();
                    Integer key = next.getKey();
                    Long unOperatedTimestamp = next.getValue();
                    if (System.currentTimeMillis() > unOperatedTimestamp) {
                        iterator.remove();
                    }
                }

                try {
                    PreferenceHelper.getInstance().putObject("home_today_recommend_un_operator_record", unOperatedUntil, recordType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Restores the last shown list; on a parse error the cached copy is deleted and
        // selectedCards stays empty.
        String jsonString = CacheDiskUtils.getInstance().getString("home_today_recommend_game_current_list");
        if (!top.niunaijun.blackbox.utils.TextUtils.isEmpty(jsonString)) {
            try {
                Type type = new TypeToken<List<HomeGameCardBean>>() {
                }.getType();
                selectedCards = new Gson().fromJson(jsonString, type);
            } catch (Exception e) {
                // 解析异常
                e.printStackTrace();
                CacheDiskUtils.getInstance().remove("home_today_recommend_game_current_list");
            }
        }
    }

    /**
     * 过滤掉：已启动、已安装、近期未操作的游戏（锁定的游戏保留）
     */
    private void filterPendingCards() {
        Iterator<HomeGameCardBean> iterator = pendingCards.iterator();
        while (iterator.hasNext()) {
            HomeGameCardBean card = iterator.next();
            if (card.isLock() == 1) {
                // 锁定的游戏保留
                continue;
            }
            // A card is dropped if either the device or AppInfoCache reports the package, so one
            // source alone is enough.
            if (AppUtils.isAppInstalled(card.getApkName()) || AppInfoCache.getInstance().getCachedInstalledAppInfo(card.getApkName()) != null) {
                // 已安装 | 已启动的游戏
                iterator.remove();
            } else if (isRecentlyUnoperated(card.getGameId())) {
                // 近期未操作的游戏(没有下载过)
                iterator.remove();
            }
        }
    }

    /**
     * Called when a merge throws; removes the stored keys but leaves the in-memory fields as they
     * are.
     */
    private void clearTodayRecord() {
        // 删除用户当天游戏列表、游戏未操作记录
        PreferenceHelper.getInstance().remove(
                "home_today_recommend_three_day_timestamp",
                "home_today_backup_list_index",
                "HOME_TODAY_REFRESH_COUNT",
                "home_today_recommend_un_operator_record");
        CacheDiskUtils.getInstance().remove("home_today_recommend_game_current_list");
    }

    private void dedupeSelectedCards() {
        // Duplicates are found with HomeGameCardBean equals and hashCode, and a HashSet keeps no
        // order, so the rebuilt list may be ordered differently.
        Set<HomeGameCardBean> deDuplicationSet = new HashSet<>(selectedCards);
        selectedCards = new ArrayList<>(deDuplicationSet);
    }

    /**
     * A count of 1 leaves the list as it is; any other count goes through
     * HomeBackupReplaceManager.replaceCards, which changes it in place.
     */
    private List<HomeGameCardBean> applyBackupCards(List<HomeGameCardBean> callList, int count) {
        if (count != 1) {
            callList = HomeBackupReplaceManager.getInstance().replaceCards(callList);
        }
        return callList;
    }

    public static RecommendReplaceManager getInstance() {
        return RecommendReplaceManager.SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance, and class initialization makes
     * that thread-safe.
     */
    private static class SingletonHolder {
        private static final RecommendReplaceManager instance = new RecommendReplaceManager();
    }

    /**
     * Moves compensationCount cards from the front of the pool into selectedCards. If the pool is
     * short, it is rebuilt from dailyCards minus the shown cards, filtered, and the offset
     * restarts at 0. Example: with a pool of 5 and a need of 2, two are added, the offset grows by
     * 2 and the pool keeps the last 3. If even the rebuilt pool is too short, nothing is added and
     * the reset offset is not saved.
     */
    private void moveToSelected(int compensationCount) {
        if (compensationCount <= pendingCards.size()) {
            // 备选池中有足够的游戏来填补空缺
            selectedCards.addAll(pendingCards.subList(0, compensationCount));
        } else {
            // 备选池中没有足够的游戏来填补空缺
            // 从每日备选库重新填充备选池
            backupListIndex = 0;

            pendingCards.clear();
            pendingCards.addAll(dailyCards);
            pendingCards.removeAll(selectedCards);

            filterPendingCards();

            if (compensationCount <= pendingCards.size()) {
                selectedCards.addAll(pendingCards.subList(0, compensationCount));
            }
        }

        if (compensationCount <= pendingCards.size()) {
            backupListIndex += compensationCount;

            // subList is only a view, so the remainder is copied into a new list before it
            // replaces the pool.
            List<HomeGameCardBean> backUpCardBeans = pendingCards.subList(compensationCount, pendingCards.size());
            pendingCards = new ArrayList<>(backUpCardBeans);

            PreferenceHelper.getInstance().putInt("home_today_backup_list_index", backupListIndex);
        }
    }

    private long getThreeDayExpiry() {
        // Midnight today plus 3 days; the product 259200000 fits in an int.
        return getTodayStartMillis() + 3 * 24 * 60 * 60 * 1000;
    }

    private long getRefreshExpiry() {
        // refreshIntervalDays is a long, so this product is computed in long; 1 day gives the next
        // midnight.
        return getTodayStartMillis() + refreshIntervalDays * 24 * 60 * 60 * 1000;
    }

    private long getTodayStartMillis() {
        // Start of the current day in the device's default time zone.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * True while the game's deadline is ahead. An expired entry is removed and the record saved at
     * once, so this check can write preferences.
     */
    private boolean isRecentlyUnoperated(int gameId) {
        if (unOperatedUntil.containsKey(gameId)) {
            long expiry = unOperatedUntil.get(gameId);
            if (System.currentTimeMillis() < expiry) {
                return true;
            }
            unOperatedUntil.remove(gameId);
            PreferenceHelper.getInstance().putObject("home_today_recommend_un_operator_record", unOperatedUntil, recordType);
        }
        return false;
    }

    /**
     * Returns a copy of the merged shown list. When cards are already shown, the server's lock
     * flags win: a card the server dropped loses its lock, a card the server locks gains its lock
     * and fresh fields, and new locked server cards are appended. With nothing shown, the server
     * list is taken as it is and the pool skips that many entries. Matching uses contains and
     * indexOf, so it rests on HomeGameCardBean equals.
     */
    private List<HomeGameCardBean> mergeNetCards(AbsFragment fragment, List<HomeGameCardBean> callList, int count) {
        boolean changed = false;
        int unInstalledCount = 0;

        int compensationCount = 0;

        if (selectedCards.size() > 0) {
            // 请求数据和展示数据对比
            for (HomeGameCardBean selectedCard : selectedCards) {
                if (!callList.contains(selectedCard)) {
                    // 上次加载的数据在新加载数据中不存在
                    if (selectedCard.isLock() == 1) {
                        // 上次数据为：锁定，替换为：一般
                        selectedCard.setIs_lock(0);
                        changed = true;
                    }
                } else {
                    // 接口数据中存在当前游戏：锁定、一般
                    HomeGameCardBean serverCard = callList.get(callList.indexOf(selectedCard));
                    // gameId判断：bean对象是否相等
                    if (serverCard != null && serverCard.getGameId() == selectedCard.getGameId()) {
                        if (serverCard.isLock() != selectedCard.isLock()) {
                            // 设置：锁定，一般
                            selectedCard.setIs_lock(serverCard.isLock());
                            changed = true;
                        }

                        // 锁定的游戏：用接口数据更新字段
                        if (selectedCard.isLock() == 1) {
                            copyCardFields(serverCard, selectedCard);
                        }
                    }
                }
            }

            for (HomeGameCardBean card : callList) {
                // 添加：新增加锁定游戏卡片
                if (!selectedCards.contains(card) && card.isLock() == 1) {
                    selectedCards.add(card);
                    changed = true;
                }
            }
        } else {
            // 首次加载：直接使用接口数据
            selectedCards.addAll(callList);
            changed = true;

            // 更新备选列表
            if (callList.size() < pendingCards.size()) {
                // backupListIndex = 服务器请求的游戏数量
                backupListIndex = callList.size();

                // 备选池跳过已选入的数量
                List<HomeGameCardBean> backUpCardBeans = pendingCards.subList(callList.size(),
                        pendingCards.size());
                pendingCards = new ArrayList<>(backUpCardBeans);

                PreferenceHelper.getInstance().putInt("home_today_backup_list_index", backupListIndex);
            }
        }

        // Count 1 and any count not of the form 5k+1 take the light path; for example count 7
        // gives 7 % 5 = 2, so only installed or skipped cards are replaced. Count 11 gives 11 % 5
        // = 1, which takes the full refill below.
        if (refreshCount == 1 || refreshCount % 5 != 1) {
            // 移出已安装、已启动及近期未操作的游戏
            Iterator<HomeGameCardBean> iterator = selectedCards.iterator();
            while (iterator.hasNext()) {
                HomeGameCardBean card = iterator.next();
                if (card.isLock() == 1) {
                    // 锁定游戏保留
                } else if (AppUtils.isAppInstalled(card.getApkName()) || AppInfoCache.getInstance().getCachedInstalledAppInfo(card.getApkName()) != null) {
                    // 已安装 | 已启动的游戏
                    iterator.remove();
                    unInstalledCount++;
                } else if (isRecentlyUnoperated(card.getGameId())) {
                    // 近期未操作的游戏(没有下载过)
                    iterator.remove();
                    unInstalledCount++;
                }
            }
            // Each removed card is refilled one for one from the pool.
            if (unInstalledCount > 0) {
                moveToSelected(unInstalledCount);
                changed = true;
            }
        } else {
            // 每5次刷新：只保留锁定游戏，其余从备选池补齐
            int netSize = callList.size();
            Iterator<HomeGameCardBean> iterator = selectedCards.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isLock() != 1) {
                    iterator.remove();
                }
            }
            // Refills up to the server list's size; 10 server cards with 2 locked ones kept asks
            // the pool for 8. A result of zero or less means no refill.
            compensationCount = netSize - selectedCards.size();
            if (compensationCount > 0) {
                moveToSelected(compensationCount);
            }
            changed = true;
        }

        // Deduplication and the disk write happen only when some step above changed the list.
        if (changed) {
            // 去重并缓存当前展示游戏
            dedupeSelectedCards();
            Gson gson = new Gson();
            CacheDiskUtils.getInstance().put("home_today_recommend_game_current_list", gson.toJson(selectedCards));
        }
        // Callers get ListCopier.copyGames of the list, not the selectedCards field itself.
        return ListCopier.copyGames(selectedCards);
    }

    /**
     * Copies only the listed fields from the server card onto the shown one, so the shown object
     * stays in selectedCards and its other fields stay as they were.
     */
    private void copyCardFields(HomeGameCardBean newBean, HomeGameCardBean oldBean) {
        oldBean.setApkName(newBean.getApkName());
        oldBean.setGameId(newBean.getGameId());
        oldBean.setIs_app_start(newBean.getAppStart());
        oldBean.setGame_type(newBean.getGameType());
        oldBean.setBookingGame(newBean.getBookingGame());
        oldBean.setLl_class_id(newBean.getLlClassId());
        oldBean.setVersionCode(newBean.getVersionCode());
        oldBean.setIs_stay_tuned(newBean.getIs_stay_tuned());
    }

    /**
     * Entry point for each home load. The merge path runs only after requestMoreData has succeeded
     * and only for MainRecommendFragment; count 1 returns the remembered list, or the server list
     * when none is remembered, without merging. Every path returns a copy made by
     * ListCopier.copyGames. An empty merge result or any exception turns the merge path off until
     * the next successful requestMoreData, and an exception also clears the stored records.
     */
    public List<HomeGameCardBean> getRecommendList(AbsFragment fragment, List<HomeGameCardBean> callList, int count) {
        if (moreDataReady && fragment instanceof MainRecommendFragment) {
            // 根据接口数据和本地缓存游戏替代
            if (count == 1) {
                // 直接返回已选游戏
                if (selectedCards.size() > 0) {
                    return ListCopier.copyGames(selectedCards);
                } else {
                    return ListCopier.copyGames(callList);
                }
            }

            try {
                // 首次使用时初始化备选池
                if (!backupLoaded) {
                    backupLoaded = true;

                    GameCacheManager.getInstance().cacheCards(fetchedMoreCards);

                    // dailyCards is filled before filtering, so it keeps the unfiltered list even
                    // when pendingCards shares fetchedMoreCards below.
                    dailyCards.addAll(fetchedMoreCards);

                    // 备选池从上次的偏移量开始
                    if (backupListIndex > 0 && backupListIndex < fetchedMoreCards.size()) {
                        pendingCards.addAll(fetchedMoreCards.subList(backupListIndex,
                                fetchedMoreCards.size()));
                    } else {
                        // pendingCards becomes the same list object as fetchedMoreCards here, so
                        // filtering removes entries from fetchedMoreCards too.
                        pendingCards = fetchedMoreCards;
                    }

                    filterPendingCards();
                }

                // 合并接口数据与本地已选游戏
                List<HomeGameCardBean> resultList = mergeNetCards(fragment, callList, count);

                if (resultList.size() == 0) {
                    // 当前数据失效，还原原始数据
                    moreDataReady = false;
                    resultList = ListCopier.copyGames(callList);
                }
                return resultList;
            } catch (Exception e) {
                e.printStackTrace();
                moreDataReady = false;
                // 出现异常时清除记录，还原原始数据
                clearTodayRecord();
                return ListCopier.copyGames(callList);
            }
        } else {
            callList = applyBackupCards(callList, count);
            return ListCopier.copyGames(callList);
        }
    }

    /**
     * Read by HomeBackupReplaceManager.replaceCards to decide whether to swap cards.
     */
    public int getRefreshCount() {
        return refreshCount;
    }

    /**
     * When a shown, unlocked card was not started, it is hidden until midnight today plus
     * refreshIntervalDays; with 1 day, that is the next midnight. Locked cards, ids not in
     * selectedCards and an isStart of true are ignored.
     */
    public void markUnoperated(int gameId, boolean isStart) {
        if (!isStart) {
            for (HomeGameCardBean card : selectedCards) {
                if (card.getGameId() == gameId && card.isLock() == 0) {
                    // 记录未操作的游戏，在刷新间隔内不再推荐
                    unOperatedUntil.put(gameId, getRefreshExpiry());
                    PreferenceHelper.getInstance().putObject("home_today_recommend_un_operator_record", unOperatedUntil, recordType);
                    return;
                }
            }
        }
    }

    /**
     * Fetches up to 100 extra cards for moduleId. A success marks the data ready and replaces
     * fetchedMoreCards; errors and failures turn the merge path off. A pool already built once
     * backupLoaded is set is not rebuilt from a later response.
     */
    public void requestMoreData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("list_rows", 100);
        params.put("module_id", moduleId);
        Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.mainHomeMoreData, params, new JsonResponseCallback<ArrayList<HomeGameCardBean>>(AppContext2.getApplication(), type) {
            @Override
            public void onError(int code, String msg) {
                moreDataReady = false;
            }

            @Override
            public void onSuccess(ArrayList<HomeGameCardBean> extraGames, int count) {
                moreDataReady = true;
                fetchedMoreCards = extraGames;
            }

            @Override
            public void onFailure(int code, String msg) {
                moreDataReady = false;
            }
        });
    }

    /**
     * Re-reads the stored count before adding one, so the field follows preferences; a stored 4
     * becomes 5 in both.
     */
    public void incrementRefreshCount() {
        refreshCount = PreferenceHelper.getInstance().getInt("HOME_TODAY_REFRESH_COUNT", 0);
        PreferenceHelper.getInstance().putInt("HOME_TODAY_REFRESH_COUNT", ++refreshCount);
    }
}
