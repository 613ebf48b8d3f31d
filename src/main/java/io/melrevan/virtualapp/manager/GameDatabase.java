package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;

import com.activeandroid.query.Select;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.download.strategy.DownloadTaskStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's games (the MyGame table): every game downloaded or started from this device, with
 * the time it was last played. The list is kept in memory, the most recently played first, and
 * read again from the table by refresh.
 */
public class GameDatabase {

    private static volatile GameDatabase instance;
    private List<MyGameBean> myGames;

    public static GameDatabase getInstance() {
        if (instance == null) {
            synchronized (GameDatabase.class) {
                if (instance == null) {
                    instance = new GameDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the app's database when the app has not opened it yet (before consent it has not),
     * then reads the list.
     */
    public synchronized void init(Context context) {
        DownloadTaskStrategy.init();
        refresh();
    }

    /**
     * Reads the list again from the table.
     */
    public synchronized void refresh() {
        myGames = new Select().from(MyGameBean.class).orderBy("playTime DESC").execute();
    }

    /**
     * A copy of the user's games, the most recently played first.
     */
    public synchronized List<MyGameBean> getMyGameList() {
        if (myGames == null) {
            refresh();
        }
        return new ArrayList<>(myGames);
    }

    /**
     * The most recently played game, or null when there is none.
     */
    public synchronized MyGameBean getLastGame() {
        List<MyGameBean> list = getMyGameList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Adds the game to the user's games, or brings its row up to date. A new row counts as played
     * now; an existing row keeps its play time.
     */
    public synchronized void save(GameDetailBean detail) {
        MyGameBean bean = find(detail.getGameId());
        if (bean == null) {
            bean = new MyGameBean();
            bean.setGameId(detail.getGameId());
            bean.setPlayTime(System.currentTimeMillis());
        }
        fill(bean, detail);
        bean.save();
        refresh();
    }

    /**
     * The same as save.
     */
    public void setGameDetail(GameDetailBean detail) {
        save(detail);
    }

    /**
     * Records that the game is being played now (adding it first when it is not yet among the
     * user's games).
     */
    public void addRecent(Activity activity, GameDetailBean detail) {
        startRecord(activity, detail);
    }

    /**
     * Records that the game is being played now (adding it first when it is not yet among the
     * user's games).
     */
    public synchronized void startRecord(Context context, GameDetailBean detail) {
        MyGameBean bean = find(detail.getGameId());
        if (bean == null) {
            bean = new MyGameBean();
            bean.setGameId(detail.getGameId());
            fill(bean, detail);
        }
        bean.setPlayTime(System.currentTimeMillis());
        bean.save();
        refresh();
    }

    private MyGameBean find(int gameId) {
        return new Select().from(MyGameBean.class).where("gameId = ?", gameId).executeSingle();
    }

    /**
     * appStart is kept as the way the game was fetched, 1 (sandbox) or 2 (local install), the key
     * its download records are kept under; a game offering both (3) takes the one chosen.
     */
    private static void fill(MyGameBean bean, GameDetailBean detail) {
        bean.setGameName(detail.getName());
        bean.setIcon(detail.getLlLogo());
        bean.setPackageName(detail.getApk_name());
        bean.setDes(detail.getLlJie());
        bean.setH5Link(detail.getH5Link());
        bean.setGameCategory(detail.getLlClassId());
        bean.setGameType(detail.getGameType());
        bean.setIsCloudGame(detail.isCloudGame() ? 1 : 0);
        int appStart = detail.getAppStart();
        if (appStart == 3) {
            appStart = detail.isBlackStart() ? 1 : 2;
        }
        bean.setAppStart(appStart);
    }
}
