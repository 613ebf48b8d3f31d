/*
 * Pairs an app list presenter, which only needs start, with a view that shows a loading state and
 * then the loaded install entries.
 */
package virtualapp.main;

import com.io.virtual.models.AppInstallInfo;

import java.util.List;

import virtualapp.mvp.MvpView;
import virtualapp.mvp.Startable;

public class AppListContract {
    public interface Presenter extends Startable {

    }

    public interface View extends MvpView<Presenter> {
        void showLoading();

        void showApps(List<AppInstallInfo> apps);
    }
}
