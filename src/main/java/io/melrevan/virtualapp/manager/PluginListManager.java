package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The plugins that games run with, as the server offers them (plugin/list). The list is kept, and
 * a plugin that is not downloaded yet, or whose offered version is newer than the downloaded one,
 * is fetched into the app's plugin folder; its version is kept once the download has succeeded.
 */
public class PluginListManager {
    private static final String KEY_VERSION = "plugin_version_";

    private static volatile PluginListManager instance;
    private volatile List<PluginBean> pluginList;

    public static PluginListManager getInstance() {
        if (instance == null) {
            synchronized (PluginListManager.class) {
                if (instance == null) {
                    instance = new PluginListManager();
                }
            }
        }
        return instance;
    }

    /** The plugins last offered; null before the first answer. */
    public List<PluginBean> getPluginList() {
        return pluginList;
    }

    /** Asks the server for the plugins, keeps the list and fetches the new ones. */
    public void loadPluginList(Activity activity) {
        Context context = activity.getApplicationContext();
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.pluginList, new HashMap<>(),
                new JsonResponseCallback<List<PluginBean>>(activity, new TypeToken<List<PluginBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<PluginBean> plugins, int id) {
                        pluginList = plugins;
                        for (PluginBean plugin : plugins) {
                            downloadIfNew(context, plugin);
                        }
                    }
                });
    }

    /** Where the plugin's package is kept. */
    private static File getPluginFile(Context context, String packageName) {
        return new File(context.getFilesDir(), "plugins" + File.separator + packageName + ".apk");
    }

    private void downloadIfNew(Context context, PluginBean plugin) {
        File file = getPluginFile(context, plugin.pkg_name);
        String key = KEY_VERSION + plugin.pkg_name;
        if (file.isFile() && PreferenceHelper.getInstance().getInt(key) >= plugin.version_code) {
            return;
        }
        PluginDownloadBean bean = new PluginDownloadBean(plugin.plugin_url, plugin.pkg_name, file.getAbsolutePath());
        FeDownloadManager.getInstance().startPluginDownload(bean, new PluginDownloadCallback() {
            @Override
            public void onSuccess(PluginDownloadBean downloaded) {
                PreferenceHelper.getInstance().putInt(key, plugin.version_code);
            }

            @Override
            public void onPause() {
            }
        });
    }

    /** One offered plugin: its package, version and where it is downloaded from. */
    public static class PluginBean {
        public int id;
        public String name;
        public String pkg_name;
        public int version_code;
        public String plugin_url;
    }
}
