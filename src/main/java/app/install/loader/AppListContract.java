/*
 * Declares the contract of an app-list screen as two interfaces with no code. View2 covers
 * showing, removing and refreshing GameModel entries, plus queries for display names, count and
 * loading state. Presenter, typed on View2 through MvpView, receives lifecycle calls and load,
 * launch, click, update and removal events. Loaded virtual apps reach it as GameModel lists, and
 * local scans arrive as AppInstallInfo lists.
 */
package app.install.loader;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;

import java.util.List;

import virtualapp.mvp.MvpView;
import virtualapp.mvp.Startable;

public class AppListContract {
    public interface View2 extends Startable {
        void showApp(GameModel appInfo);

        void showAppDetails(GameModel appInfo);

        void removeApp(GameModel appInfo);

        void showMessage(String msg);

        void showInstallResult(AppInfoLite app);

        void refresh();

        String getDisplayName(String pkg);

        int getCount();

        boolean isLoading();
    }

    public interface Presenter extends MvpView<View2> {
        void onLoadingDone();

        void onLaunchStarting();

        void onReloadStarting();

        void onLoadFailed(Throwable err);

        void onAppsLoaded(List<GameModel> apps);

        void onLocalAppsLoaded(List<AppInstallInfo> scanResult);

        void onLaunch();

        void onAppClicked(GameModel appInfo);

        void onCancelled();

        void onAppUpdated(GameModel appInfo);

        void onAppRemoved(GameModel model);

        void onRefreshDone();

        void onStart();

        void onStop();
    }
}
