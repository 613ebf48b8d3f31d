/*
 * Checks that fetching the floating window's function descriptions from the backend server stores
 * them as one JSON object under a single key of the multi-process shared preferences, where
 * another process can read them.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import testing.Backend;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFunctionDescriptionsAreStoredForThePluginProcess() {
        // MODE_MULTI_PROCESS is deprecated, hence the suppression; the test must open the same
        // preference name the manager writes to.
        @SuppressWarnings("deprecation")
        SharedPreferences shared = RuntimeEnvironment.getApplication()
                .getSharedPreferences("multi_process_sp", Context.MODE_MULTI_PROCESS);

        FloatWindowManager.getInstance().fetchFloatWindowFuncDes();
        // The fetch answers asynchronously, so the looper idles until the key appears.
        MainLooper.idleUntil(() -> shared.contains("float_window_func_des"));

        JsonObject stored = JsonParser.parseString(shared.getString("float_window_func_des", "")).getAsJsonObject();
        assertEquals(5, stored.size());
        assertEquals("录屏：录制游戏画面", stored.get("record").getAsString());
    }
}
