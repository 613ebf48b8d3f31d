package com.bz.bzcloudlibrary;

import android.view.View;

/**
 * Pad input callbacks. Key presses arrive as separate down and up calls.
 */
public interface PadEventListener {
    void onKeyDown(int keyCode);
    void onKeyUp(int keyCode);
    void onViewClick(View view);
    void onSlotSelected(int slotNumber);
    void onModeChanged(int newMode);
    void onPause();
}
