/*
 * A ContextWrapper that serves a plugin APK's assets, resources, theme, classes and layout
 * inflater while leaving other Context calls to the host. Assets come from a fresh AssetManager
 * pointed at the APK by reflection; resources are built on those assets using the host's display
 * metrics and configuration, and the theme starts as a copy of the host theme. Each of these is
 * created on first request and cached, and getResources and getTheme both go through getAssets, so
 * assets always come first.
 */
package app.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.io.File;
import java.lang.reflect.Method;

public class PluginContext extends ContextWrapper {

    private Context hostContext;
    private ClassLoader pluginClassLoader;
    private String resourcePrefix = "mod_";

    private File apkFile;

    /**
     * Built on first use and cached in these fields.
     */
    private AssetManager pluginAssets = null;
    private Resources pluginResources = null;
    private Resources.Theme pluginTheme = null;

    /**
     * Cloned once so that views inflated through this context use the plugin's resources and class
     * loader.
     */
    private LayoutInflater inflater = null;


    /**
     * The class loader should be able to load classes from the given APK, because getClassLoader
     * returns it without checking.
     */
    public PluginContext(Context hostContext, File pluginApk,
                         ClassLoader pluginClassLoader) {
        super(hostContext);
        this.hostContext = hostContext;
        this.apkFile = pluginApk;
        this.pluginClassLoader = pluginClassLoader;
    }

    @Override
    public AssetManager getAssets() {
        // The host assets are fetched first so they can be returned if building the plugin's
        // AssetManager fails.
        AssetManager am = super.getAssets();
        if (pluginAssets == null) {
            try {
                // addAssetPath is reached by reflection; the new manager starts empty and only
                // holds what is added here.
                pluginAssets = AssetManager.class.newInstance();
                Method addAssetPath =
                        AssetManager.class.getMethod("addAssetPath", new Class[]{String.class});
                addAssetPath.invoke(pluginAssets, new Object[]{apkFile.getAbsolutePath()});
            } catch (Exception e) {
                e.printStackTrace();
                // Left null so a later call tries again, and this call returns the host assets.
                pluginAssets = null;
            }
        }

        if (pluginAssets != null) {
            am = pluginAssets;
        }
        return am;
    }

    @Override
    public ClassLoader getClassLoader() {
        // Classes are always resolved through the plugin loader, never through the host's.
        return pluginClassLoader;
    }

    @Override
    public String getPackageResourcePath() {
        // A null APK file falls back to the host's path.
        if (apkFile != null) {
            return apkFile.getAbsolutePath();
        } else {
            return super.getPackageResourcePath();
        }
    }

    @Override
    public Resources getResources() {
        // Built once from whatever getAssets returns at that moment; if that was the host's
        // AssetManager, these resources stay bound to it.
        if (pluginResources == null) {
            pluginResources = new Resources(getAssets(), super.getResources().getDisplayMetrics(),
                    super.getResources().getConfiguration());
        }
        return pluginResources;
    }

    @Override
    public Object getSystemService(String name) {
        // Fetched from the host first, since the inflater is cloned from the host's instance.
        Object o = super.getSystemService(name);

        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // Creating the clone lazily and keeping it means every request returns the same
                // inflater.
                inflater = ((LayoutInflater) o).cloneInContext(this);
            }
            return inflater;
        }
        return o;
    }

    @Override
    public Resources.Theme getTheme() {
        if (pluginTheme == null) {
            // Starts from the host theme's attributes but resolves resource references through the
            // plugin's resources.
            pluginTheme = getResources().newTheme();
            pluginTheme.setTo(super.getTheme());
        }
        return pluginTheme;
    }
}
