/*
 * Loads installable apps and hands them to its view. start shows loading, then asynchronously
 * loads the host's apps when no source file was given, or otherwise the apps found under that
 * file. It passes the result to showApps once the load completes.
 */
package virtualapp.main;

import android.app.Activity;

import app.install.loader.AppListLoader;
import app.install.loader.AppRepository;

import java.io.File;

public class AppListPresenter implements AppListContract.Presenter {

    private Activity activity;
    private AppListContract.View view;
    private AppRepository installer;
    private File source;

    public AppListPresenter(Activity activity, AppListContract.View view, File fromWhere) {
        this.activity = activity;
        this.view = view;
        this.installer = new AppListLoader(activity);
        view.attachPresenter(this);
        source = fromWhere;
    }

    @Override
    public void start() {
        view.attachPresenter(this);
        view.showLoading();
        File localSource = this.source;
        if (localSource == null) {
            installer.loadHostAppsAsync(activity)
                    .done(view::showApps);
            return;
        }

        installer.loadLocalAppsAsync(activity, localSource)
                .done(view::showApps);
    }
}
