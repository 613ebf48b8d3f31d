package io.melrevan.virtualapp.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * One game's download as the download manager queues it: the game's package, id, name, icon and
 * URL, taken from its detail when there is one. Kept in the disk cache as the last download, so it
 * is Serializable. Two beans are the same download when their package and game id agree.
 */
public class GameDownloadBean implements Serializable {
    private static final long serialVersionUID = 7046322815318011652L;

    private String packageName;
    private int gameId;
    private String name;
    private String icon;
    private String url;
    private boolean is64Bit;
    /** 1: downloaded in the background, with no prompt and no download count. */
    private int silentDownload;
    /** How many times the download was restarted after a damaged file. */
    private int reTry;
    private GameDetailBean gameDetailBean;
    private CombinedDetailBean combinedDetailBean;

    /**
     * A game of a combined page (several games under one page). crack_game 1 counts its downloads
     * like a normal game's.
     */
    public static class CombinedDetailBean implements Serializable {
        private static final long serialVersionUID = -2135584309472133650L;

        private int crack_game;

        public int getCrack_game() {
            return crack_game;
        }
    }

    public GameDownloadBean() {
    }

    public GameDownloadBean(GameDetailBean gameDetailBean) {
        this.gameDetailBean = gameDetailBean;
        this.packageName = gameDetailBean.getApk_name();
        this.gameId = gameDetailBean.getGameId();
        this.name = gameDetailBean.getName();
        this.icon = gameDetailBean.getLlLogo();
        this.url = gameDetailBean.getDownurl();
        this.is64Bit = gameDetailBean.isIs64Bit();
    }

    public String getPackageName() {
        return packageName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs64Bit() {
        return is64Bit;
    }

    public int getSilentDownload() {
        return silentDownload;
    }

    public int getReTry() {
        return reTry;
    }

    public void setReTry(int reTry) {
        this.reTry = reTry;
    }

    public GameDetailBean getGameDetailBean() {
        return gameDetailBean;
    }

    public CombinedDetailBean getCombinedDetailBean() {
        return combinedDetailBean;
    }

    /**
     * The extension of the file the URL names, without the dot ("apk", "ppk", ...), or "" when it
     * names none.
     */
    public String getFile_suffix() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * Whether the game's detail names a second address to fetch the same file from.
     */
    public boolean hasGameDetailBackupUrl() {
        return gameDetailBean != null && !TextUtils.isEmpty(gameDetailBean.getBackDownurl());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameDownloadBean)) {
            return false;
        }
        GameDownloadBean other = (GameDownloadBean) o;
        return gameId == other.gameId && TextUtils.equals(packageName, other.packageName);
    }

    @Override
    public int hashCode() {
        return 31 * gameId + (packageName == null ? 0 : packageName.hashCode());
    }
}
