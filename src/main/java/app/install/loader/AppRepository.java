/*
 * Defines the data operations behind the app list: async loads of virtual, host and local apps
 * returned as jdeferred promises, plus synchronous install, uninstall and alias lookup.
 * AppListLoader implements it against the BlackBoxCore environment.
 */
package app.install.loader;

import android.content.Context;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;

import java.io.File;
import java.util.List;

import org.jdeferred.Promise;

import top.niunaijun.blackbox.entity.pm.InstallResult;

public interface AppRepository {
    Promise<List<GameModel>, Throwable, Void> loadVirtualAppsAsync();

    Promise<List<AppInstallInfo>, Throwable, Void> loadHostAppsAsync(Context context);

    Promise<List<AppInstallInfo>, Throwable, Void> loadLocalAppsAsync(Context context, File rootDir);

    InstallResult installApp(AppInfoLite app);

    boolean uninstallApp(String packageName, int userId);

    /**
     * Maps a package name to its alias, or returns the name itself when there is none.
     */
    String resolveAlias(String packageName);
}
