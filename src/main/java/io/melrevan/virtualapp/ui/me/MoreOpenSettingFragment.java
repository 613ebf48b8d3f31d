package io.melrevan.virtualapp.ui.me;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * 多开设置: the settings of the games in the multi-open space, opened from the local games' page:
 * the phone model they are shown (its own page), with the model chosen now.
 */
public class MoreOpenSettingFragment extends BaseLogicFragment {
    private TextView tvPhoneModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_open_setting;
    }

    @Override
    protected void initView() {
        tvPhoneModel = getViewById(R.id.tv_more_open_phone_model_value);
        getViewById(R.id.ll_more_open_phone_model).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_PHONE_MODEL);
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        });
    }

    @Override
    protected void initData() {
        showPhoneModel();
    }

    @Override
    protected void onVisibleRefresh() {
        showPhoneModel();
    }

    private void showPhoneModel() {
        String name = MultiProcessSp.getInstance().getString(PhoneModeSettingFragment.KEY_PHONE_NAME, null);
        tvPhoneModel.setText(TextUtils.isEmpty(name) ? Build.MODEL : name);
    }
}
