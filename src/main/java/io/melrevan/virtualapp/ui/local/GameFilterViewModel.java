package io.melrevan.virtualapp.ui.local;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.io.virtual.ui.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * What the picker of apps to add leaves out: the packages already installed in the virtual space,
 * which the launchpad shows already. Loaded off the main thread the first time it is asked for,
 * and shared by the picker's pages (it lives as long as their activity).
 */
public class GameFilterViewModel extends ViewModel {
    private MutableLiveData<List<String>> filterList;

    public LiveData<List<String>> getFilterList() {
        if (filterList == null) {
            filterList = new MutableLiveData<>();
            TaskExecutor.getInstance().submit(() -> {
                List<String> packages = new ArrayList<>();
                for (InstalledAppInfo info : BlackBoxCore.get().getInstalledApps(0)) {
                    packages.add(info.packageName);
                }
                return packages;
            }).done(filterList::setValue);
        }
        return filterList;
    }
}
