/*
 * Sends requests through OkhttpRequestUtil to a test server and checks which JsonResponseCallback
 * method each outcome reaches: onSuccess with a parsed bean, onNoData, onFailure with the server's
 * code and message, and onError when nothing answers. A registered user is stored in UserManager
 * so later requests carry its token. It also checks the cached path of sendRequest, and that the
 * proxy flag goes into the caller's parameter map for one path only and only while the stored
 * setting forbids proxies.
 */
package io.melrevan.virtualapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class OkhttpRequestUtilTest {
    private Application app;
    private StandInServer server;

    /** Records each callback in the order it came, as "name:code". */
    static class Recorder<T> extends JsonResponseCallback<T> {
        final List<String> calls = new ArrayList<>();
        /**
         * Only onSuccess adds here, so beans.get(0) is the first successful response, whatever
         * other callbacks came before it.
         */
        final List<T> beans = new ArrayList<>();

        Recorder(Type type) {
            // The Type passed up tells JsonResponseCallback what to parse the body into;
            // String.class keeps the raw JSON text, which the upload check searches.
            super(RuntimeEnvironment.getApplication(), type);
        }

        @Override
        public void onSuccess(T response, int id) {
            calls.add("success:" + id);
            beans.add(response);
        }

        @Override
        public void onFailure(int code, String msg) {
            calls.add("failure:" + code + ":" + msg);
        }

        @Override
        public void onNoData(int code, String msg) {
            calls.add("noData:" + code);
        }

        @Override
        public void onError(int code, String msg) {
            calls.add("error");
        }

        /**
         * Drives the main looper until at least count callbacks are recorded.
         */
        Recorder<T> await(int count) {
            MainLooper.idleUntil(() -> calls.size() >= count);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(app);
        // Dropping the SettingsStore instance makes the next getInstance open the store again, so
        // no setting held by an earlier test's instance remains.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        // Logging out first means no token is left from an earlier test.
        UserManager.getInstance().logout();
        server = StandInServer.begin();
        AppConstants.currentBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        // The proxy properties are system-wide, so leaving them set would make later tests see a
        // proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private UserBean register(String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", "secret");
        Recorder<UserBean> registered = new Recorder<>(UserBean.class);
        OkhttpRequestUtil.postRequest(app, ServiceInterface.register, params, registered);
        UserBean user = registered.await(1).beans.get(0);
        // Storing the user here is what makes later requests carry its token.
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    @Test
    public void signedGetPostAndMultipartRequestsReachOnSuccessAsBeans() throws Exception {
        UserBean user = register("alice");
        assertEquals("alice", user.getUsername());
        assertFalse(user.getToken().isEmpty());

        // The user's details come back only for the token the request carries.
        Recorder<UserBean> info = new Recorder<>(UserBean.class);
        OkhttpRequestUtil.getRequest(app, ServiceInterface.userInfo, new HashMap<>(), info);
        assertEquals("[success:200]", info.await(1).calls.toString());
        assertEquals(user.getCalromexUid(), info.beans.get(0).getCalromexUid());

        // A multipart upload: the game save's file arrives whole (2 KB) with its form fields.
        File save = new File(app.getCacheDir(), "save.zip");
        try (FileOutputStream out = new FileOutputStream(save)) {
            // 2048 zero bytes; the server reports 2048 / 1024 = 2.0 as 2.0KB.
            out.write(new byte[2048]);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", "101");
        params.put("title", "第一关的存档");
        Map<String, File> files = new HashMap<>();
        files.put("file", save);
        Recorder<String> upload = new Recorder<>(String.class);
        OkhttpRequestUtil.uploadRequest(app, ServiceInterface.archiveUpload, params, files, upload);
        assertEquals("[success:200]", upload.await(1).calls.toString());
        assertTrue(upload.beans.get(0).contains("\"title\":\"第一关的存档\""));
        assertTrue(upload.beans.get(0).contains("\"size\":\"2.0KB\""));
    }

    @Test
    public void failureNoDataAndNetworkErrorEachReachTheirOwnCallback() {
        register("bob");

        Recorder<String> empty = new Recorder<>(String.class);
        // This path answers with no data, which goes to onNoData with 200 rather than to
        // onSuccess.
        OkhttpRequestUtil.postRequest(app, ServiceInterface.disk_ual, new HashMap<>(), empty);
        assertEquals("[noData:200]", empty.await(1).calls.toString());

        Map<String, Object> params = new HashMap<>();
        params.put("username", "bob");
        params.put("password", "wrong");
        Recorder<UserBean> refused = new Recorder<>(UserBean.class);
        OkhttpRequestUtil.postRequest(app, ServiceInterface.login, params, refused);
        assertEquals("[failure:403:wrong username or password]", refused.await(1).calls.toString());

        // With the server stopped no HTTP answer exists, and onError is reached; Recorder keeps no
        // code for it.
        server.stop();
        Recorder<UserBean> unreachable = new Recorder<>(UserBean.class);
        OkhttpRequestUtil.getRequest(app, ServiceInterface.userInfo, new HashMap<>(), unreachable);
        assertEquals("[error]", unreachable.await(1).calls.toString());
    }

    @Test
    public void aCachedRequestAnswersFromTheCacheFirstThenRefreshes() {
        UserBean user = register("carol");

        Recorder<UserBean> first = new Recorder<>(UserBean.class);
        // The cache is still empty, so only the network answer arrives, with id 200.
        OkhttpRequestUtil.sendRequest(app, true, ServiceInterface.userInfo, new HashMap<>(), first);
        assertEquals("[success:200]", first.await(1).calls.toString());

        Recorder<UserBean> second = new Recorder<>(UserBean.class);
        OkhttpRequestUtil.sendRequest(app, true, ServiceInterface.userInfo, new HashMap<>(), second);
        // The cached answer is delivered at once, under id 1, and the network's follows.
        assertEquals("[success:1]", second.calls.toString());
        assertEquals(user.getCalromexUid(), second.beans.get(0).getCalromexUid());
        assertEquals("[success:1, success:200]", second.await(2).calls.toString());

        Recorder<UserBean> uncached = new Recorder<>(UserBean.class);
        OkhttpRequestUtil.sendRequest(app, false, ServiceInterface.userInfo, new HashMap<>(), uncached);
        // With caching off nothing is delivered during the call; the network answer is not
        // awaited.
        assertTrue(uncached.calls.isEmpty());
    }

    @Test
    public void aProxyOrVpnIsReportedOnlyWhileTheSettingForbidsIt() {
        // These system properties make a proxy visible to the request code.
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");

        Map<String, Object> forbidden = new HashMap<>();
        OkhttpRequestUtil.getRequest(app, ServiceInterface.getGameDetailInfo, forbidden, new Recorder<>(String.class));
        // The flag is written into the map passed in, so it can be read without waiting for a
        // response.
        assertEquals(1, forbidden.get("proxy_state"));

        Map<String, Object> otherPath = new HashMap<>();
        OkhttpRequestUtil.getRequest(app, ServiceInterface.userInfo, otherPath, new Recorder<>(String.class));
        // userInfo gets no proxy_state even with the proxy set.
        assertFalse(otherPath.containsKey("proxy_state"));

        // The setter returns true here once the value is stored.
        assertTrue(SettingsStore.getInstance(app).setForbidProxyVpn(false));
        // The setting is stored: a store opened afresh reads it back.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        Map<String, Object> allowed = new HashMap<>();
        OkhttpRequestUtil.getRequest(app, ServiceInterface.getGameDetailInfo, allowed, new Recorder<>(String.class));
        assertFalse(allowed.containsKey("proxy_state"));
        // Other added parameters, such as params_version_code, still go in when proxies are
        // allowed.
        assertNotNull(allowed.get("params_version_code"));
    }
}
