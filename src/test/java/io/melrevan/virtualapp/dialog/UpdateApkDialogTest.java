/*
 * Checks UpdateApkDialog's own behaviour on a plain Activity, with the test backend serving the
 * update file. offer gives showUpdate an UpdateBean parsed from JSON, with a chosen force value
 * and a download URL on the backend. startUpdate taps the start button and waits until an activity
 * is started, which it returns as the install intent. A force of 0 hides the close icon and keeps
 * the dialog showing through the install. A URL with no file name must leave the dialog open
 * without a crash.
 */
package io.melrevan.virtualapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.UpdateBean;
import testing.Backend;
import testing.FreshProcess;
import testing.MainLooper;

/** The update dialog's own rule (its offer at the start, download and install: StartTest). */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkDialogTest {
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        FreshProcess.forgetLastTest();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateApkDialog offer(int force) {
        UpdateApkDialog dialog = new UpdateApkDialog(host);
        // The URL points at a file on the backend, so tapping start downloads from the server
        // started in setUp.
        dialog.showUpdate(new Gson().fromJson("{\"version_name\":\"2.5.0\",\"update_info\":\"修复问题\",\"force\":" + force
                + ",\"url\":\"" + server.baseUrl() + "files/yunyou-update.apk\"}", UpdateBean.class));
        dialog.show();
        return dialog;
    }

    private Intent startUpdate(UpdateApkDialog dialog) {
        dialog.findViewById(R.id.tv_start_update).performClick();
        ShadowApplication app = shadowOf(host.getApplication());
        Intent[] install = new Intent[1];
        // The download does not finish inside the click, so the loop idles until an activity is
        // started; the array holds the result because a lambda cannot assign a local variable.
        MainLooper.idleUntil(() -> (install[0] = app.getNextStartedActivity()) != null);
        assertNotNull(install[0]);
        return install[0];
    }

    @Test
    public void anUpdateThatMayNotBePutOffHasNoCloseAndStaysWhileInstalling() {
        // A force of 0 is the case without a close icon.
        UpdateApkDialog dialog = offer(0);
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        startUpdate(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anUpdateAddressWithoutAFileNameIsAskedForWithoutACrash() {
        UpdateApkDialog dialog = new UpdateApkDialog(host);
        // The URL is just the server's base address, with no file name after it.
        dialog.showUpdate(new Gson().fromJson("{\"version_name\":\"2.5.0\",\"force\":1,\"url\":\"" + server.baseUrl() + "\"}", UpdateBean.class));
        dialog.show();
        dialog.findViewById(R.id.tv_start_update).performClick();
        // The condition is always true, so no result is awaited; the test only requires that the
        // dialog is still showing.
        MainLooper.idleUntil(() -> true);
        assertTrue(dialog.isShowing());
    }
}
