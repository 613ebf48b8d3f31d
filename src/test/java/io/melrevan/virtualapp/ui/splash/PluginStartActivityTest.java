package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import testing.Backend;
import testing.MainLooper;
import testing.Screens;

/** The 64-bit helper's start screen, as the app hands it a game. */
@RunWith(RobolectricTestRunner.class)
public class PluginStartActivityTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void aGameHandedToTheHelperKeepsAMembersVipQueueGrade() {
        FragmentActivity app = screens.keep(Robolectric.buildActivity(FragmentActivity.class).setup());
        Backend.logIn("member");
        // a VIP order, which the test says was paid; the wealth then read makes the queue grade VIP
        List<Object> ordered = new ArrayList<>();
        PayManager.getInstance().payCloudVip(app, new Gson().fromJson("{\"id\":11}", CloudVipBean.ProductBean.class), "weixin",
                (result, code) -> ordered.add(code));
        MainLooper.idleUntil(() -> !ordered.isEmpty());
        screens.server().payments.markPaid("P00000001");
        List<Object> wealth = new ArrayList<>();
        WealthManager.getInstance().queryWealth(app, (data, code) -> wealth.add(code));
        MainLooper.idleUntil(() -> !wealth.isEmpty());
        assertTrue(MultiProcessSp.getInstance().getBoolean("u_level", false));

        ArchInfoManager.getInstance().launchGame(app, 101, "com.example.starvoyage", "line_apk", "");
        Intent handed = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginStartActivity.class.getName(), handed.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(PluginStartActivity.class, handed).setup());
        MainLooper.idleUntil(() -> true);

        // the grade the cloud queue reads (CloudGameQueueManager: VIP queue 2 when u_level is true)
        assertTrue(MultiProcessSp.getInstance().getBoolean("u_level", false));
    }
}
