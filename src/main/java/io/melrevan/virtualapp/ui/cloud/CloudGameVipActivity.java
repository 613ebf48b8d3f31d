package io.melrevan.virtualapp.ui.cloud;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * The cloud VIP purchase screen: the VIP page (CloudVipFragment) with the user's wealth. Whenever
 * the wealth is read again (at the start and after a purchase) the VIP state and play time also
 * go back to a running cloud game, which opens this screen for more play time or a VIP-only
 * setting.
 */
public class CloudGameVipActivity extends BaseLogicActivity {
    private CloudVipFragment vipFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_game_vip;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        vipFragment = (CloudVipFragment) getSupportFragmentManager().findFragmentById(R.id.fl_vip_container);
        if (vipFragment == null) {
            vipFragment = CloudVipFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_vip_container, vipFragment)
                    .commitAllowingStateLoss();
        }
        refreshVipInfo();
    }

    /** Reads the logged-in user's wealth again and shows it. */
    public void refreshVipInfo() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        WealthManager.getInstance().queryWealth(this, (wealth, code) -> {
            if (code != 200 || isFinishing()) {
                return;
            }
            vipFragment.updateUserWealth(wealth);
            CloudGameQueueManager.getInstance().notifyVipResult(wealth);
        });
    }
}
