package io.melrevan.virtualapp.ui.cloud;

import android.view.View;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

/**
 * The logged-in user's cloud play time: what is left, and the cloud VIP membership with its end,
 * as the user's wealth gives them (read again each time the page shows), with the way to the VIP
 * purchase. A guest, or a user whose login the server no longer knows, is sent to login and the
 * page closes.
 */
public class CloudGameTimeDetailActivity extends BaseLogicActivity {
    private TextView tvDuration;
    private TextView tvVip;
    private TextView tvBuy;
    private DefaultLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_game_time_detail;
    }

    @Override
    protected void initView() {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("云玩时长");
        titleBar.setReturnListener(v -> finish());
        tvDuration = findViewById(R.id.tv_cloud_time_left);
        tvVip = findViewById(R.id.tv_cloud_time_vip);
        tvBuy = findViewById(R.id.tv_cloud_time_buy);
        loadingView = findViewById(R.id.cloud_time_loading_view);
        tvBuy.setOnClickListener(v -> ActivityLauncher.start(this, CloudGameVipActivity.class));
        loadingView.setOnDefaultLoadingListener(this::loadWealth);
        loadingView.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadingView != null) {
            loadWealth();
        }
    }

    private void loadWealth() {
        WealthManager.getInstance().queryWealth(this, (wealth, code) -> {
            if (isFinishing()) {
                return;
            }
            if (code == 200) {
                showWealth(wealth);
            } else if (code == 400) {
                UserManager.getInstance().logout();
                UserManager.getInstance().startLogin(this);
                finish();
            } else {
                loadingView.showError();
            }
        });
    }

    private void showWealth(UserWealthBean wealth) {
        loadingView.setVisible(View.GONE);
        tvDuration.setText(wealth.getDurationText());
        if ("1".equals(wealth.getX())) {
            tvVip.setText("云游戏会员，到期时间：" + wealth.getT());
            tvBuy.setText("续费会员");
        } else {
            tvVip.setText("未开通云游戏会员");
            tvBuy.setText("开通会员");
        }
    }
}
