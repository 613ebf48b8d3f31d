package io.melrevan.virtualapp.ui.func;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The screen a teenager-mode user gets once the day's minutes are used up (type 1) or in the
 * forbidden hours (type 2): why, from the limits set on the teenager-mode page. It offers that
 * page, where only the password turns teenager mode off. Its host never closes on return or back.
 */
public class PreventUserAddictFragment extends BaseLogicFragment {

    public static final int TYPE_DAILY_LIMIT = 1;
    public static final int TYPE_FORBID_TIME = 2;

    public static PreventUserAddictFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        PreventUserAddictFragment fragment = new PreventUserAddictFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prevent_user_addict;
    }

    @Override
    protected void initView() {
        int type = getArguments() == null ? TYPE_DAILY_LIMIT : getArguments().getInt("type");
        TextView tvTitle = getViewById(R.id.tv_addict_title);
        TextView tvContent = getViewById(R.id.tv_addict_content);
        if (type == TYPE_FORBID_TIME) {
            String forbid = PreferenceHelper.getInstance().getString(AppConstants.KEY_FORBID_TIMES);
            tvTitle.setText("当前为禁止使用时段");
            tvContent.setText("青少年模式下，" + (TextUtils.isEmpty(forbid) ? "该时段" : forbid + "为禁止使用时段，")
                    + "暂时无法使用。请合理安排作息时间，注意休息。");
        } else {
            int daily = PreferenceHelper.getInstance().getInt(AppConstants.KEY_DAILY_USE_TIMES);
            int used = PreferenceHelper.getInstance().getInt("useTimes");
            tvTitle.setText("今日使用时长已达上限");
            tvContent.setText("青少年模式下每日可使用" + daily + "分钟，今日已使用" + used
                    + "分钟，已达到使用上限。请合理安排游戏时间，劳逸结合，明天再来吧。");
        }
        getViewById(R.id.tv_addict_teenager_setting).setOnClickListener(v -> openTeenagerSetting());
    }

    private void openTeenagerSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_TEENAGER_MODE);
        ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
    }
}
