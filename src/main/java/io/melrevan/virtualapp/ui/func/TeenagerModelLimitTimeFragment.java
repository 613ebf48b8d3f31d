package io.melrevan.virtualapp.ui.func;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import toast.window.ToastUtil;

/**
 * How long teenager mode lets the app be used a day: one of a few lengths, saved in minutes under
 * "daily_use_times", which MainActivity counts the day's use against. Opened with the current
 * limit in seconds; saving answers RESULT_OK.
 */
public class TeenagerModelLimitTimeFragment extends BaseLogicFragment {

    /** The lengths offered, in minutes. */
    private static final int[] MINUTES = {30, 40, 60, 90, 120};

    private RadioGroup rgLimitTime;

    public static TeenagerModelLimitTimeFragment newInstance(int seconds) {
        Bundle args = new Bundle();
        args.putInt("duration_time", seconds);
        TeenagerModelLimitTimeFragment fragment = new TeenagerModelLimitTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teenager_model_limit_time;
    }

    @Override
    protected void initView() {
        rgLimitTime = getViewById(R.id.rg_limit_time);
        int current = getArguments() == null ? 0 : getArguments().getInt("duration_time") / 60;
        for (int minutes : MINUTES) {
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_teenager_limit_time, rgLimitTime, false);
            button.setId(minutes);
            button.setText(minutes + "分钟");
            rgLimitTime.addView(button);
            if (minutes == current) {
                rgLimitTime.check(minutes);
            }
        }
        getViewById(R.id.tv_limit_time_save).setOnClickListener(v -> save());
    }

    private void save() {
        int minutes = rgLimitTime.getCheckedRadioButtonId();
        if (minutes <= 0) {
            ToastUtil.show("请选择每日可使用时长");
            return;
        }
        PreferenceHelper.getInstance().putInt(AppConstants.KEY_DAILY_USE_TIMES, minutes);
        ToastUtil.show("已设置为每日" + minutes + "分钟");
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }
}
