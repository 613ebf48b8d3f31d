package io.melrevan.virtualapp.ui.func;

import android.os.Bundle;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 游戏安装设置: the settings of installed games, each with its current value and its page: the
 * install way (page 44) and the clearing of long-unplayed games (page 43).
 */
public class GameInstallSetFragment extends BaseLogicFragment {

    private TextView tvInstallWay;
    private TextView tvSpaceClear;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_install_set;
    }

    @Override
    protected void initView() {
        tvInstallWay = getViewById(R.id.tv_install_set_way);
        tvSpaceClear = getViewById(R.id.tv_install_set_space_clear);
        getViewById(R.id.ll_install_set_way).setOnClickListener(v -> openPage(FunctionActivity.PAGE_INSTALL_WAY));
        getViewById(R.id.ll_install_set_space_clear).setOnClickListener(v -> openPage(FunctionActivity.PAGE_SPACE_CLEAR_SETTING));
    }

    /** The values are read again on each return from their pages. */
    @Override
    public void onResume() {
        super.onResume();
        tvInstallWay.setText(InstallWaySelectFragment.nameOf(InstallWaySelectFragment.currentWay()));
        String time = PreferenceHelper.getInstance().getString(PrefKeys.KEY_SPACE_CLEAR_SETTING_TIME);
        if ("-1".equals(time)) {
            tvSpaceClear.setText("不清理");
        } else if (time.isEmpty()) {
            tvSpaceClear.setText("未设置");
        } else {
            tvSpaceClear.setText(time + "天未玩时清理");
        }
    }

    private void openPage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, type);
        ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
    }
}
