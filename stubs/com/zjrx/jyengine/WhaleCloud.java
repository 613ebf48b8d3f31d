/*
 * Stand-in for the cloud-game streaming engine (not rebuilt), which renders a game that runs on a
 * server and carries the player's input there. It renders nothing: start reports starting, begin
 * and one QoS sample (the frame size, and the session id of the token) to the listener; input is
 * accepted and recorded in sent, in order; stopGame reports stop; saveGame and sendRestartGame
 * answer with the engine's "manual save done" (54110) and "restart done" (54106) events.
 */
package com.zjrx.jyengine;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.handle.GameHandle;
import com.zjrx.jyengine.input.tController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhaleCloud {
    private static final WhaleCloud INSTANCE = new WhaleCloud();
    private final Handler main = new Handler(Looper.getMainLooper());
    public boolean bStart;
    /** What the game was sent, in order: input, text, service levels, saves and restarts. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private JyGameStatusListener listener;

    public static WhaleCloud getInstance() {
        return INSTANCE;
    }

    public void start(String token, JyGameStatusListener listener) {
        this.listener = listener;
        String scId = "0";
        try {
            scId = String.valueOf(new JSONObject(token).optInt("sc_id"));
        } catch (JSONException | NullPointerException e) {
            // A token that is not JSON carries no session id.
        }
        Map<String, String> qos = new HashMap<>();
        qos.put("FrameWidthReceived", "1280");
        qos.put("FrameHeightReceived", "720");
        qos.put("FrameRateOutput", "60");
        qos.put("Rtt", "20");
        qos.put("packetsLost", "0");
        qos.put("percent", "0%");
        qos.put("sc_id", scId);
        main.post(() -> {
            if (this.listener == listener) {
                listener.onGameStarting();
                listener.onGameBegin();
                listener.onGameQos(qos);
            }
        });
    }

    public void stopGame() {
        JyGameStatusListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onGameStop();
        }
    }

    private void answer(int event, String msg) {
        JyGameStatusListener current = listener;
        main.post(() -> {
            if (current != null && current == listener) {
                current.onEvent(event, msg);
            }
        });
    }

    public void saveGame(String saveConfig) {
        sent.add("save " + saveConfig);
        answer(54110, "");
    }

    public void sendRestartGame(String saveKey, boolean restart) {
        sent.add("restart " + saveKey);
        answer(54106, "");
    }

    public void setDecodeType(int type) {
    }

    public boolean isLegcyView() {
        return false;
    }

    public void initVideoView(JySurfaceView view) {
    }

    public void initVideoViewLegacy(SurfaceView view) {
    }

    public void setGameRect(int left, int top, int width, int height) {
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        sent.add("motion " + MotionEvent.actionToString(event.getActionMasked()) + " " + (int) event.getX() + "," + (int) event.getY());
        return true;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean down) {
        sent.add("key " + keyCode + (down ? " down" : " up"));
        return true;
    }

    /** Whether the key is the engine's own quit key: none here. */
    public boolean checkoutQuit(int keyCode, KeyEvent event, boolean down) {
        return false;
    }

    public void sendKeyBoardStatus(KeyEvent event) {
        sent.add("key " + event.getKeyCode() + (event.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
    }

    public void sendKeyBoardStatus(ArrayList<KeyEvent> events) {
        StringBuilder keys = new StringBuilder("keys");
        for (KeyEvent event : events) {
            keys.append(' ').append(event.getKeyCode()).append(event.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up");
        }
        sent.add(keys.toString());
    }

    public void sendMouseStatus(MouseEvent event) {
        sent.add(event.toString());
    }

    public void sendGamepadStatus(tController controller) {
        sent.add(controller.toString());
    }

    public void sendText(byte type, byte[] text) {
        try {
            sent.add("text " + new String(text, "gb2312"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sendChangleHandle(String roomKey, String handles) {
        sent.add("handles " + handles);
    }

    public void setServiceLevel(String levelConfig) {
        sent.add("level " + levelConfig);
    }

    public GameHandle[] getHandleList() {
        return new GameHandle[]{new GameHandle(-1), new GameHandle(-1), new GameHandle(-1), new GameHandle(-1)};
    }

    public int getMonitorNumber() {
        return 1;
    }
}
