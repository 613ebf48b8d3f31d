/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): what a game session tells its screen.
 */
package com.zjrx.jyengine;

import java.util.Map;

public interface JyGameStatusListener {
    void onGameBegin();

    void onGameStop();

    void onGameStarting();

    void onGameFeedBack(JyFeedBackEvent event);

    void onGameQos(Map<String, String> qos);

    void onEvent(int code, String msg);

    void onForwardMsgFromGs(String msg);

    void onError(int code, String msg);
}
