/*
 * ActiveAndroid model for the MyGame table, holding a game's id, name, icon, package name,
 * description, H5 link, category, type, cloud flag and last-open time. The package size, data
 * size, both check flags and the update flag have no @Column. They exist only in memory and are
 * lost when a row is reloaded. compareTo orders games by last-open time, newest first.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

/**
 * The id column is named _id instead of ActiveAndroid's default Id.
 */
@Table(id = "_id", name = "MyGame")
public class MyGameBean extends Model implements Comparable {
    //游戏id
    @Column(name = "gameId")
    private int gameId;
    //游戏名字
    @Column(name = "gameName")
    private String gameName;
    //游戏图标
    @Column(name = "icon")
    private String icon;
    //游戏包名
    @Column(name = "pkgName")
    private String packageName;

    /**
     * The package and data sizes are not columns, so both are zero after a load until they are
     * set.
     */
    private long packageSize;

    private long dataSize;

    /**
     * The check flags are not columns and are false on every freshly loaded row.
     */
    private boolean isCheckPackage;

    private boolean isCheckData;
    //游戏描述
    @Column(name = "des")
    private String des;
    //h5游戏链接
    @Column(name = "h5Link")
    private String h5Link;
    //游戏大类
    @Column(name = "gameCategory")
    private int gameCategory;
    //游戏上次开启时间
    @Column(name = "playTime")
    private long playTime;

    @Column(name = "appStart")
    private int appStart;

    @Column(name = "gameCrackName")
    private int gameCrackName;
    //是否有版本更新
    private boolean isUpdate;

    @Column(name = "gameType")
    private int gameType;
    //是否为云游戏
    @Column(name = "isCloudGame")
    private int isCloudGame;


    // 按上次开启时间倒序
    @Override
    public int compareTo(Object o) {
        // Because the raw Comparable type accepts any object, comparing with anything other than a
        // MyGameBean throws ClassCastException at this cast.
        MyGameBean other = (MyGameBean) o;

        int flag;
        // The order is reversed so the larger playTime comes first. With 500 and 300, the 500 game
        // compares as -1 and sorts ahead. Equal times return 0, which leaves their relative order
        // to the sort.
        if (this.playTime > other.getPlayTime()) {
            flag = -1;
        } else if (this.playTime == other.getPlayTime()) {
            flag = 0;
        } else {
            flag = 1;
        }
        return flag;
    }

    public int getAppStart() {
        return appStart;
    }

    public long getDataSize() {
        return dataSize;
    }

    public String getDes() {
        return des;
    }

    public int getGameCategory() {
        return gameCategory;
    }

    public int getGameCrackName() {
        return gameCrackName;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public String getH5Link() {
        return h5Link;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public long getPlayTime() {
        return playTime;
    }

    public boolean isCheckData() {
        return isCheckData;
    }

    public boolean isCheckPackage() {
        return isCheckPackage;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setAppStart(int appStart) {
        this.appStart = appStart;
    }

    public void setCheckData(boolean checkData) {
        isCheckData = checkData;
    }

    public void setCheckPackage(boolean checkPackage) {
        isCheckPackage = checkPackage;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setGameCategory(int gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setGameCrackName(int gameCrackName) {
        this.gameCrackName = gameCrackName;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Although named like a boolean getter, this returns the stored int flag.
     */
    public int isCloudGame() {
        return isCloudGame;
    }

    public void setIsCloudGame(int isCloudGame) {
        this.isCloudGame = isCloudGame;
    }
}
