/*
 * Short-lived wait screen. It reads the game id, package, install type and request params from its
 * intent and hands them to the arch info manager's launchGame, then finishes. The call is posted
 * to the close view, so it runs after the layout is attached. Back is swallowed, and a restart
 * simply finishes.
 */
package io.melrevan.virtualapp.ui.splash;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

import java.io.File;

import top.niunaijun.blackbox.BEnvironment;

public class PluginWaitActivity extends BaseLogicActivity {

    /**
     * True only when the data root has strictly more usable bytes than requested. Example: 500
     * usable against 500 needed returns false.
     */
    private boolean hasEnoughStorage(long needRealStroe) {
        File root = BEnvironment.getDataRoot();
        long usableSpace = root.getUsableSpace();

        return (usableSpace > needRealStroe);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_start;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Defaults to -1 when the intent carries no game id.
        int autoGameId = intent.getIntExtra("game_id", -1);
        String packageName = intent.getStringExtra("package_name");
        String request_params = intent.getStringExtra("request_params");
        String installType = intent.getStringExtra("install_type");
        View close_ly = findViewById(R.id.close_ly);
        close_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        close_ly.post(new Runnable() {
            @Override
            public void run() {
                // The activity finishes right after the call whatever launchGame does, so the wait
                // screen lasts one posted cycle.
                ArchInfoManager.getInstance().launchGame(context, autoGameId, packageName, installType, request_params);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming back leaves the close button, the posted launch and a restart as the
                // only ways this screen ends.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
