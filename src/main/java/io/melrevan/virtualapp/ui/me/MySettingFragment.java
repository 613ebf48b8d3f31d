package io.melrevan.virtualapp.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import toast.window.ToastUtil;

/**
 * 系统设置: video autoplay (the "video_mode" setting, on its own page), the game install settings
 * (install way and space clear) and teenager mode pages, about, and for a logged-in user account
 * deletion and logout. The values shown are read again each time the page comes back.
 */
public class MySettingFragment extends BaseLogicFragment {
    private TextView tvVideoValue;
    private TextView tvTeenagerValue;
    private View accountDelRow;
    private View accountDelDivider;
    private View logoutView;
    private final UserObserver userObserver = user -> refreshLoginRows();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_setting;
    }

    @Override
    protected void initView() {
        tvVideoValue = getViewById(R.id.tv_setting_video_value);
        tvTeenagerValue = getViewById(R.id.tv_setting_teenager_value);
        accountDelRow = getViewById(R.id.ll_setting_account_del);
        accountDelDivider = getViewById(R.id.view_setting_account_del_divider);
        logoutView = getViewById(R.id.tv_setting_logout);
        TextView tvAboutValue = getViewById(R.id.tv_setting_about_value);
        tvAboutValue.setText("V" + AppUtils.getAppVersionName());

        getViewById(R.id.ll_setting_video).setOnClickListener(v -> openPage(FunctionActivity.PAGE_VIDEO_SETTING));
        getViewById(R.id.ll_setting_install_way).setOnClickListener(v -> openPage(FunctionActivity.PAGE_GAME_INSTALL_SET));
        getViewById(R.id.ll_setting_teenager).setOnClickListener(v -> openPage(FunctionActivity.PAGE_TEENAGER_MODE));
        getViewById(R.id.ll_setting_about).setOnClickListener(v -> openPage(FunctionActivity.PAGE_ABOUT_US));
        accountDelRow.setOnClickListener(v -> openPage(FunctionActivity.PAGE_ACCOUNT_DELETE));
        logoutView.setOnClickListener(v -> confirmLogout());
        UserManager.getInstance().addObserver(userObserver);
    }

    @Override
    protected void initData() {
        refreshValues();
    }

    @Override
    protected void onVisibleRefresh() {
        refreshValues();
    }

    @Override
    public void onDestroyView() {
        UserManager.getInstance().removeObserver(userObserver);
        super.onDestroyView();
    }

    private void refreshValues() {
        int videoMode = PreferenceHelper.getInstance().getInt(AppConstants.KEY_VIDEO_MODE);
        tvVideoValue.setText(videoMode == 0 ? R.string.function_video_short_always
                : videoMode == 1 ? R.string.function_video_short_wifi : R.string.function_video_short_off);
        boolean teenagerOn = PreferenceHelper.getInstance().getBoolean(AppConstants.KEY_TEENAGER_MODEL, false);
        tvTeenagerValue.setText(teenagerOn ? R.string.function_setting_on : R.string.function_setting_off);
        refreshLoginRows();
    }

    /** Account deletion and logout show only while a user is logged in. */
    private void refreshLoginRows() {
        if (logoutView == null) {
            return;
        }
        int visibility = UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE;
        accountDelRow.setVisibility(visibility);
        accountDelDivider.setVisibility(visibility);
        logoutView.setVisibility(visibility);
    }

    private void openPage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, type);
        ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
    }

    private void confirmLogout() {
        DialogHelper.showCustomButtonTitleDialog(mActivity, getString(R.string.function_setting_logout),
                getString(R.string.function_setting_logout_confirm), "取消", "退出", (result, code) -> {
                    if (code == 200) {
                        UserManager.getInstance().logout();
                        ToastUtil.show(getString(R.string.function_setting_logout_done));
                    }
                });
    }
}
