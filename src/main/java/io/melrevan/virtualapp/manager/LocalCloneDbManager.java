package io.melrevan.virtualapp.manager;

import com.activeandroid.query.a_2;
import com.activeandroid.query.c_2;
import com.activeandroid.query.f_2;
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

    public boolean isCloned(String pkgName) {
        try {
            LocalCloneGameBean model = (LocalCloneGameBean) new c_2()
                    .d(LocalCloneGameBean.class)
                    .K("packageName = ?", pkgName)
                    .q();
            if (model != null)
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public GameModel fillAddTime(GameModel model) {
        try {
            LocalCloneGameBean bean = (LocalCloneGameBean) new c_2()
                    .d(LocalCloneGameBean.class)
                    .K("packageName = ?", model.getPackageName())
                    .q();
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
        LocalCloneGameBean localCloneGameBean = (LocalCloneGameBean) new c_2()
                .d(LocalCloneGameBean.class)
                .K("packageName = ?", pkgname)
                .q();
        if (localCloneGameBean != null) {
            int newVersionCode = com.blankj.utilcode.util.c_2.A(pkgname);
            return localCloneGameBean.getVersion() < newVersionCode;
        }
        return false;
    }

    public void saveCloneGame(AppInstallInfo info) {
        LocalCloneGameBean bean = new LocalCloneGameBean();
        bean.setPackageName(info.packageName);
        bean.setVersion(info.versionCode);
        bean.setAddTime(System.currentTimeMillis());
        bean.save();
    }

    public void removeCloneGame(GameModel game) {
        new a_2()
                .b(LocalCloneGameBean.class)
                .K("packageName = ?", game.getPackageName())
                .p();
    }

    public void removeCloneGameByPackage(String packageName) {
        try {
            new a_2()
                    .b(LocalCloneGameBean.class)
                    .K("packageName = ?", packageName)
                    .p();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCloneGameByTime(GameModel game) {
        try {
            new f_2(LocalCloneGameBean.class)
                    .c("addTime = ?", game.time)
                    .e("packageName = ?", game.getPackageName())
                    .b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
