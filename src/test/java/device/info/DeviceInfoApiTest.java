/*
 * Runs DeviceInfoApi against a test server started for each test, with a fixed ANDROID_ID so the
 * server's record of the device can be found by package name and that id. Calls answer through a
 * ResultListener; Result keeps the last success or error and drives the main looper until one
 * arrives. The tests cover registration, the cached id and its expiry in the BZTIME preferences,
 * blank fields, event reporting, errors written as message, underscore and code, and the debug
 * switch to the dev URL.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.bean.ResultListener;
import com.bz.devieceinfomod.http.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import backend.StandInServer;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoApiTest {
    private Context context;
    private StandInServer server;

    /** Records what reached a ResultListener. */
    static class Result implements ResultListener {
        String success;
        String error;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String message) {
            error = message;
        }

        /**
         * Drives the main looper until either callback has stored a value.
         */
        Result await() {
            MainLooper.idleUntil(() -> success != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0d41e7a8c3");
        server = StandInServer.begin();
        // The base URL is a static field, so each setUp points it at that test's own server.
        ApiConfig.releaseBaseUrl = server.baseUrl();
        DeviceInfoApi.setDebugMode(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> registeredDevice() {
        return server.deviceIds.device(context.getPackageName(), "5f2b9c0d41e7a8c3");
    }

    private Result register() {
        Result result = new Result();
        DeviceInfoApi.registerUser(context, "", "official", result);
        return result.await();
    }

    @Test
    public void registerUserRegistersTheDeviceAndGetDeviceIdAnswersTheId() throws Exception {
        Result result = register();

        Map<String, String> device = registeredDevice();
        assertNotNull(result.success);
        assertEquals(device.get("bz_did"), result.success);
        assertEquals("official", device.get("agent_code"));
        assertEquals(Build.MODEL, device.get("phone_model"));
        assertEquals(result.success, DeviceInfoApi.getDeviceId(context));
    }

    @Test
    public void theIdIsAnsweredFromTheCacheUntilItExpires() throws Exception {
        String id = register().success;
        // With the server gone, the next registerUser can only succeed from the cache.
        server.stop();

        Result cached = new Result();
        DeviceInfoApi.registerUser(context, "", "official", cached);
        // There is no await: the cached id arrives during the call itself.
        assertEquals(id, cached.success);

        // An expiry time of the current second makes the cached id count as expired, so the next
        // register goes to the stopped server and fails with code -1 and no success.
        context.getSharedPreferences("BZTIME", Context.MODE_PRIVATE).edit()
                .putLong(DeviceReporter.expireTimeKey, System.currentTimeMillis() / 1000).apply();
        Result expired = register();
        assertEquals(null, expired.success);
        assertTrue(expired.error.endsWith("_-1"));
    }

    @Test
    public void nullAndUnknownFieldsAreSentBlank() throws Exception {
        // Build.SERIAL is set to UnKnown, which must reach the server as an empty string.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "UnKnown");
        DeviceInfoApi.setDebugMode(context, false);
        register();

        Map<String, String> device = registeredDevice();
        assertEquals("", device.get("phone_serial"));
        // DeviceInfo.imei is never readable here, so it goes out blank, not as "null".
        assertEquals("", device.get("phone_androidid"));
    }

    @Test
    public void reportEventPostsTheLaunchWithTheRegisteredId() throws Exception {
        String id = register().success;

        Result result = new Result();
        DeviceInfoApi.reportEvent(context, EventEnum.launch, "", result);
        result.await();

        List<Map<String, String>> events = server.deviceIds.events();
        assertEquals("发送成功", result.success);
        assertEquals(1, events.size());
        assertEquals("launch", events.get(0).get("event_type"));
        assertEquals(id, events.get(0).get("bz_did"));
    }

    @Test
    public void serverAndHttpErrorsReachOnError() throws Exception {
        // No device registered yet, so the event carries no id and the server refuses it.
        Result refused = new Result();
        DeviceInfoApi.reportEvent(context, EventEnum.launch, "", refused);
        // A request the server refuses reaches onError as the server's message, an underscore and
        // the status 400.
        assertEquals("bz_did is required_400", refused.await().error);

        // A path prefix the server does not serve gives 404, with the reason phrase leading the
        // message.
        ApiConfig.releaseBaseUrl = server.baseUrl() + "missing/";
        String notFound = register().error;
        assertTrue(notFound.startsWith("Not Found") && notFound.endsWith("_404"));
    }

    @Test
    public void debugModeSwitchesToTheDevServer() throws Exception {
        // Only the dev URL reaches the server, so a success proves debug mode switched the base
        // URL.
        ApiConfig.devBaseUrl = server.baseUrl();
        ApiConfig.releaseBaseUrl = server.baseUrl() + "missing/";
        DeviceInfoApi.setDebugMode(context, true);

        assertNotNull(register().success);
        DeviceInfoApi.setDebugMode(context, false);
    }
}
