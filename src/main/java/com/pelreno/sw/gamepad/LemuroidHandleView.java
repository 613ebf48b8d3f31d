package com.pelreno.sw.gamepad;

/**
 * What each emulator pad view offers its host: one listener for its events, and its views'
 * positions saved under a name and restored from the saved JSON or a bean.
 */
public interface LemuroidHandleView {

    void saveLayout(String name);

    void setLemuroidViewConfig(String json);

    void setLemuroidViewConfig(ViewPositionBean bean);

    void setOnGamePadListener(VirtualFbHandleView.GamePadListener gamePadListener);
}
