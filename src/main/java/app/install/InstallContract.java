/*
 * Declares the two halves of an install screen's view–presenter pair: the view receives loading,
 * install, launch, uninstall and error callbacks, and the presenter takes user actions and drives
 * them, with Startable's start presumably loading the initial game list.
 */
package app.install;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;

import java.util.List;

import virtualapp.mvp.MvpView;
import virtualapp.mvp.Startable;

public class InstallContract {

    public interface InstallView extends MvpView<InstallPresenter> {
        void onLoadStart();

        void onLoadEnd();

        void showLoading();

        /**
         * Runs the runnable after the given delay.
         */
        void postDelayed2(Runnable runnable, long duration);

        void onInstallSuccess(InstalledTask task);

        void onGameReady(AppInstallInfo appData);

        void onUninstallStart(GameModel game);

        void onError(Throwable e);

        void onGamesLoaded(List<GameModel> data);
    }

    public interface InstallPresenter extends Startable {

        void installAndPrepare(AppInfoLite data);

        void launchGame(GameModel game);

        void installFromFile(String path);

        void uninstallGame(GameModel game);

        /**
         * Reports whether installing is offered at all; the shown implementation answers false.
         */
        boolean supportsInstall();

        /**
         * Maps a package name to a path string; the shown implementation delegates to the loader's
         * alias resolution.
         */
        String getAppPath(String packageName);
    }

}
