/*
 * Keeps a local ActiveAndroid table of cloned games, one LocalCloneGameBean per saved package,
 * holding the package name, version code and add time. saveCloneGame writes a row when a game is
 * cloned. The query methods look a row up by package name to tell whether a game is cloned, to
 * copy its add time onto a GameModel, or to compare its stored version with the installed one. The
 * remaining methods delete rows by package or overwrite a row's add time.
 */
package io.melrevan.virtualapp.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.blankj.utilcode.util.AppUtils;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;

import io.melrevan.virtualapp.db.LocalCloneGameBean;

/**
 * 本地克隆游戏本地库管理
 */
public class LocalCloneDbManager {

    private static volatile LocalCloneDbManager instance;

    public static LocalCloneDbManager getInstance() {
        if (instance == null) {
            synchronized (LocalCloneDbManager.class) {
                if (instance == null) {
                    instance = new LocalCloneDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * A lookup that throws is treated as not cloned.
     */
    public boolean isCloned(String pkgName) {
        try {
            LocalCloneGameBean model = (LocalCloneGameBean) new Select()
                    .from(LocalCloneGameBean.class)
                    .where("packageName = ?", pkgName)
                    .executeSingle();
            if (model != null)
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the same model, with its time replaced by the stored add time when a row exists. It
     * returns null only when the query throws.
     */
    public GameModel fillAddTime(GameModel model) {
        try {
            LocalCloneGameBean bean = (LocalCloneGameBean) new Select()
                    .from(LocalCloneGameBean.class)
                    .where("packageName = ?", model.getPackageName())
                    .executeSingle();
            if (bean != null) {
                model.time = bean.getAddTime();
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //判断当前游戏的版本是否变化
    public boolean isVersionChanged(String pkgname) {
        LocalCloneGameBean localCloneGameBean = (LocalCloneGameBean) new Select()
                .from(LocalCloneGameBean.class)
                .where("packageName = ?", pkgname)
                .executeSingle();
        if (localCloneGameBean != null) {
            int newVersionCode = AppUtils.getAppVersionCode(pkgname);
            return localCloneGameBean.getVersion() < newVersionCode;
        }
        return false;
    }

    /**
     * Each call saves a new bean, and no existing row for the package is looked up first. The add
     * time is the current wall-clock time in milliseconds.
     */
    public void saveCloneGame(AppInstallInfo info) {
        LocalCloneGameBean bean = new LocalCloneGameBean();
        bean.setPackageName(info.packageName);
        bean.setVersion(info.versionCode);
        bean.setAddTime(System.currentTimeMillis());
        bean.save();
    }

    /**
     * Unlike removeCloneGameByPackage, a failing delete throws to the caller.
     */
    public void removeCloneGame(GameModel game) {
        new Delete()
                .from(LocalCloneGameBean.class)
                .where("packageName = ?", game.getPackageName())
                .execute();
    }

    public void removeCloneGameByPackage(String packageName) {
        try {
            new Delete()
                    .from(LocalCloneGameBean.class)
                    .where("packageName = ?", packageName)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this deletes nothing. It overwrites the stored addTime for the game's
     * package with the model's time value.
     */
    public void removeCloneGameByTime(GameModel game) {
        try {
            new Update(LocalCloneGameBean.class)
                    .set("addTime = ?", game.time)
                    .where("packageName = ?", game.getPackageName())
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
