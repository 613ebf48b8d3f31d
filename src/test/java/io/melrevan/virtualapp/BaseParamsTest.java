/*
 * Checks the static values BaseParams fills in: the app version and channel from init, and the
 * device ids from initDeviceIds. Those ids are ANDROID_ID run through AppUtils.encodeId; the raw
 * id is stored in PreferenceHelper and the encoded one reported to the callback with code 200.
 * setUp resets these statics, since they outlive a single test.
 */
package io.melrevan.virtualapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class BaseParamsTest {
    private static final String ANDROID_ID = "5f2b9c0d41e7a8c3";
    private Application app;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        BaseParams.imei = null;
        BaseParams.oaid = null;
        // oaidInitStarted is private, so reflection clears it; a value left true by an earlier
        // test would otherwise carry over.
        ReflectionHelpers.setStaticField(BaseParams.class, "oaidInitStarted", false);
    }

    private void initDeviceIds() {
        // Each callback is recorded as result:code.
        BaseParams.initDeviceIds(app, (result, code) -> results.add(result + ":" + code));
    }

    @Test
    public void initGivesTheVersionAndTheDefaultChannelWhenNoChannelIsWrittenIn() {
        BaseParams.init(app);

        assertEquals(246, BaseParams.appVersionCode);
        assertEquals("2.4.6", BaseParams.appVersionName);
        // No channel is written into this build, so init falls back to its default one.
        assertEquals("xiaomi", BaseParams.channel);
    }

    @Test
    public void withoutOaidTheDeviceIdsAreTheEncodedAndroidId() {
        initDeviceIds();

        String encoded = AppUtils.encodeId(ANDROID_ID);
        assertEquals(encoded, BaseParams.imei);
        assertEquals(encoded, BaseParams.oaid);
        assertEquals("[" + encoded + ":200]", results.toString());
        // The raw ids are stored, and the next start encodes them again to the same ids.
        assertEquals(ANDROID_ID, PreferenceHelper.getInstance().getString("phone_imei"));
        assertEquals(ANDROID_ID, PreferenceHelper.getInstance().getString("oaid_key"));
        // The second run reads the stored raw ids and encodes them again.
        initDeviceIds();
        assertEquals(encoded, BaseParams.imei);
        assertEquals(encoded, BaseParams.oaid);
    }

    @Test
    public void anUnknownAndroidIdIsNoDeviceId() {
        // The literal unknown counts as no id: imei becomes empty, nothing is stored and the
        // callback is never called.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "unknown");

        initDeviceIds();

        assertEquals("", BaseParams.imei);
        assertTrue(results.isEmpty());
        assertEquals("", PreferenceHelper.getInstance().getString("phone_imei"));
    }

    @Test
    public void whenTheOaidSdkRunsAndHasNoIdTheAndroidIdIsTheFallback() throws Exception {
        File cert = new File(app.getFilesDir(), "oaidCer/oaid.cert.pem");
        // An empty cert file under oaidCer in the files directory makes initDeviceIds take its
        // OAID path; both calls must return true, so neither the folder nor the file may already
        // exist.
        assertTrue(cert.getParentFile().mkdirs() && cert.createNewFile());

        initDeviceIds();

        String encoded = AppUtils.encodeId(ANDROID_ID);
        assertEquals(encoded, BaseParams.imei);
        assertEquals("[" + encoded + ":200]", results.toString());
        assertEquals(ANDROID_ID, PreferenceHelper.getInstance().getString("oaid_key"));
    }
}
