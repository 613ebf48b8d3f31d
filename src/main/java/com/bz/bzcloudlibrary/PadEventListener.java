package com.bz.bzcloudlibrary;

import android.view.View;

/**
 * Callbacks of the cloud game's setting pages: the mouse mode and the screen mode chosen, the
 * views tapped.
 */
public interface PadEventListener {
    void onMouseModeChanged(int mode);
    void onScreenModeChanged(int mode);
    void onViewClick(View view);
    void onSlotSelected(int slotNumber);
    void onModeChanged(int newMode);
    void onPause();
}
