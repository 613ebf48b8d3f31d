/*
 * Shows an ad screen in front of a virtualized app, which is named by the "pkg" extra. The "type"
 * extra picks what happens: 1 registers this activity with the ad manager, 2 shows a rewarded ad
 * built from the intent extras, and any other value shows only the layout. While the activity is
 * alive, a VIP state event from the default EventBus closes the ad video and finishes the screen.
 */
package io.melrevan.virtualapp.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.io.virtual.models.GameModel;
import com.calromex.yunyou.R;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.bean.event.VipStateEvent;
import io.melrevan.virtualapp.manager.AdManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.Slog;

public class HoverAdActivity extends AppCompatActivity {

    private String packageName;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // On back, the package is launched directly as user 0 unless it has a cache entry and the
        // arch manager reports that entry needs a plugin launch. A package with no cache entry
        // also falls through to the direct launch.
        GameModel app = AppInfoCache.getInstance().getApp(packageName);
        if (app == null || !ArchInfoManager.getInstance().needsPluginLaunch(app.is64Bit)) {
            BlackBoxCore.get().launchApk(packageName, 0);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hover_ad);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        packageName = intent.getStringExtra("pkg");
        Slog.i("MyadCallback", "type=" + type + "--pkg:" + packageName);
        switch (type) {
            case 1:
                AdManager.getInstance().addActivity(this);
                break;
            case 2:
                Bundle extras = intent.getExtras();
                AdManager.getInstance().showRewordAd(this, extras);
                break;
        }

        // Registration here pairs with the unregister in onDestroy, so VIP events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VipStateEvent event) {
        Slog.i("MyadCallback", "VipStateEvent=" + event);
        AdManager.getInstance().closeAdVideo();
        finish();
    }
}
