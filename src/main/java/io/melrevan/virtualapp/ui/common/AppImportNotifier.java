package io.melrevan.virtualapp.ui.common;

import com.io.virtual.models.AppInfoLite;

import java.util.List;

import frame.core.api.callback.DataCallback;

/**
 * Hands apps picked for the virtual space on another screen (such as the net disk's picker) to the
 * local games' launchpad, which installs them: the launchpad sets the callback while it lives and
 * clears it (null) when it goes; the other screen gives the picks to getCallback's onData.
 */
public class AppImportNotifier {
    private static final AppImportNotifier INSTANCE = new AppImportNotifier();

    private DataCallback<List<AppInfoLite>> callback;

    public static AppImportNotifier getInstance() {
        return INSTANCE;
    }

    public void setCallback(DataCallback<List<AppInfoLite>> callback) {
        this.callback = callback;
    }

    /** The launchpad's callback, null while no launchpad is there. */
    public DataCallback<List<AppInfoLite>> getCallback() {
        return callback;
    }
}
