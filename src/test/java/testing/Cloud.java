package testing;

import android.content.Intent;
import android.os.Bundle;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameListener;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameSdk;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.entity.CloudGameStrategy;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.google.gson.Gson;
import com.zjrx.jyengine.WhaleCloud;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/**
 * Starts the stand-in backend where the cloud library looks for it, and plays the app's part: a
 * listener that records what it hears ("queue 201 0", "error 419", ...) and answers the library's
 * requests as the app's server would (layouts by control type, the guide list).
 */
public final class Cloud {
    /**
     * The answer to a save request whose controlType is 1: a JSON array of controls keyed by
     * position, where positions 5 and 6 carry nothing but their position.
     */
    public static final String PAD_LAYOUT = "[{\"position\":0,\"type\":1,\"style\":\"1\",\"special\":\"a\"},"
            + "{\"position\":1,\"type\":2,\"style\":\"1\",\"name\":\"AB\",\"comb\":[\"a\",\"b\"]},"
            + "{\"position\":7,\"type\":1,\"style\":\"4\",\"special\":\"lt\"},{\"position\":5},{\"position\":6}]";
    /**
     * The answer for any other controlType; the entry at position 30 has style "merge" and holds a
     * nested buttonList of its own.
     */
    public static final String KEYBOARD_LAYOUT = "[{\"position\":1,\"style\":\"1\",\"name\":\"W\",\"key_code\":[87]},"
            + "{\"position\":2,\"style\":\"1\",\"name\":\"Ctrl+C\",\"key_code\":[17,67],\"click_mod\":2},"
            + "{\"position\":3,\"style\":\"1\",\"type\":1,\"special\":\"left_mouse\"},"
            + "{\"position\":30,\"style\":\"merge\",\"name\":\"轮盘\",\"buttonList\":[{\"position\":24,\"name\":\"E\",\"key_code\":[69]},{\"position\":25,\"name\":\"R\",\"key_code\":[82]}]}]";

    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.begin();
        CloudGameManager.init(RuntimeEnvironment.getApplication(), false);
        CloudConfig.BASE_URL = server.baseUrl();
        CloudConfig.DURATION_WS_URL = server.cloudGames.wsUrl();
        // The manager is left destroyed when start returns, with the URLs already set for its next
        // use.
        CloudGameManager.destroy();
        CloudGameSdk.manufacturer = "zjrx";
        SpUtils.showVideoInfo = SpUtils.showNetworkInfo = false;
        WhaleCloud.getInstance().stopGame();
        WhaleCloud.getInstance().sent.clear();
        // The "g1_" and "_g1" keys match the game_key g1 that game() uses, so stored choices from
        // an earlier test do not carry over.
        SpUtils.removeKeys("time_limit", "mouse_model", "g1control_mode", "g1_padCaseId", "g1_caseId", "g1_defaultHandle", "screen_model_g1");
        return server;
    }

    /** The game g1 as the app's server describes it, for the user clientSid at a queue grade. */
    public static BzCloudBean game(String clientSid, int queueGrade, String extra) {
        // extra goes in just before the closing brace, so it must be empty or begin with a comma,
        // for example ",\"x\":1". clientSid goes in unescaped, so a quote in it breaks the JSON.
        return new Gson().fromJson("{\"manufacturer\":\"zjrx\",\"game_key\":\"g1\",\"title\":\"Game One\",\"client_sid\":\""
                + clientSid + "\",\"queue_grade\":" + queueGrade + ",\"support_save\":true,\"is_show_strategy\":1,\"handles_id\":7,"
                + "\"keyboard_id\":8,\"show_keyboard\":1,\"hang\":[{\"duration\":3,\"type\":1},{\"duration\":30,\"type\":2}]"
                + extra + "}", BzCloudBean.class);
    }

    public static class Listener implements CloudGameListener {
        /**
         * Callbacks are appended in arrival order, so a test can compare the whole sequence.
         */
        public final List<String> heard = new ArrayList<>();
        public final List<CloudGameArchiveBean> archiveEvents = new ArrayList<>();
        public ActionCallback vipCallback;
        public CloudGameStrategy guides;

        private void hear(String event) {
            heard.add(event);
        }

        @Override public void onQueueStatus(int status, int position) { hear("queue " + status + " " + position); }
        @Override public void onError(int code, String msg) { hear("error " + code); }
        @Override public void onGameBegin() { hear("begin"); }
        @Override public void onGameExit() { hear("exit"); }
        /**
         * onGameReady is recorded as "add time", and onGameStopped below as "archives wanted", so
         * tests look for those strings.
         */
        @Override public void onGameReady() { hear("add time"); }
        @Override public void onGameEvent(int type, Bundle bundle) { hear("event " + type); }
        @Override public void onGameStatus(int status) { hear("status " + status); }
        @Override public void onStateChanged(int remaining) { hear("left " + remaining); }
        @Override public void onGameStopped(String gameKey) { hear("archives wanted"); }
        @Override public void onMessage(String key, String value) { hear("message " + value); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        /**
         * Kept so a test can answer the library's request itself later.
         */
        @Override public void onArchiveCallback(ActionCallback callback) { vipCallback = callback; }

        @Override
        public void onArchiveEvent(int event, CloudGameArchiveBean archive) {
            hear("archive " + event + " " + archive.getTitle());
            archiveEvents.add(archive);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSaveRequest(Bundle params, HttpCallback callback) {
            // Bundle.getInt reads a missing key as 0. For example, switch 0 with controlType 2
            // records "asks 0 2" and answers at once with KEYBOARD_LAYOUT and 200. A switch of 2
            // answers with guides, which is null unless the test set it.
            hear("asks " + params.getInt("switch") + " " + params.getInt("controlType"));
            if (params.getInt("switch") == 2) {
                callback.onSuccess(guides, 200);
            } else {
                callback.onSuccess(params.getInt("controlType") == 1 ? PAD_LAYOUT : KEYBOARD_LAYOUT, 200);
            }
        }
    }
}
