package io.melrevan.virtualapp.ui.func;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import java.util.Locale;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import toast.window.ToastUtil;

/**
 * 青少年模式设置: turns teenager mode on (after a password is set) and off (after the password is
 * entered), and sets the limits MainActivity enforces while it is on: the minutes a day
 * ("daily_use_times") and the hours it cannot be used ("forbid_times", HH:mm-HH:mm). While it is on,
 * changing a limit also asks for the password. The password pages are opened through the activity,
 * whose onActivityResult hands their results to this page.
 */
public class TeenagerModelSettingFragment extends BaseLogicFragment {

    /** Request codes of the password page (style 2) before turning off or changing a limit. */
    private static final int REQUEST_CLOSE = 371;
    private static final int REQUEST_LIMIT_TIME = 372;
    private static final int REQUEST_FORBID_TIME = 373;
    private static final int REQUEST_SET_LIMIT_TIME = 374;

    /** What a newly turned-on teenager mode limits, when no limit was set before. */
    static final int DEFAULT_DAILY_MINUTES = 40;
    static final String DEFAULT_FORBID_TIMES = "22:00-06:00";

    private TextView tvState;
    private TextView tvLimitTime;
    private TextView tvForbidTime;
    private View llChangePassword;
    private TextView tvSwitch;

    public static TeenagerModelSettingFragment newInstance() {
        return new TeenagerModelSettingFragment();
    }

    /** Whether teenager mode is on: the flag MainActivity reads. */
    static boolean isTeenagerModeOn() {
        return PreferenceHelper.getInstance().getBoolean(AppConstants.KEY_TEENAGER_MODEL, false);
    }

    /** Minutes a day in teenager mode; 0 when none is set. */
    static int getDailyMinutes() {
        return PreferenceHelper.getInstance().getInt(AppConstants.KEY_DAILY_USE_TIMES);
    }

    static String getForbidTimes() {
        return PreferenceHelper.getInstance().getString(AppConstants.KEY_FORBID_TIMES);
    }

    /**
     * Turns teenager mode on with the given password; limits not set before get the defaults.
     */
    static void turnOn(String password) {
        PreferenceHelper.getInstance().putString(AppConstants.KEY_TEENAGER_PASSWORD, password);
        if (getDailyMinutes() <= 0) {
            PreferenceHelper.getInstance().putInt(AppConstants.KEY_DAILY_USE_TIMES, DEFAULT_DAILY_MINUTES);
        }
        if (TextUtils.isEmpty(getForbidTimes())) {
            PreferenceHelper.getInstance().putString(AppConstants.KEY_FORBID_TIMES, DEFAULT_FORBID_TIMES);
        }
        PreferenceHelper.getInstance().putBoolean(AppConstants.KEY_TEENAGER_MODEL, true);
    }

    /**
     * Back to the main screen, which reads the teenager-mode flag again (from "TeenagerModeL") and
     * locks or frees its tabs accordingly.
     */
    static void backToMain(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.KEY_FROM, "TeenagerModeL");
        ActivityLauncher.startWithBundle(activity, MainActivity.class, bundle);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teenager_model_setting;
    }

    @Override
    protected void initView() {
        tvState = getViewById(R.id.tv_teenager_state);
        tvLimitTime = getViewById(R.id.tv_teenager_limit_time);
        tvForbidTime = getViewById(R.id.tv_teenager_forbid_time);
        llChangePassword = getViewById(R.id.ll_teenager_change_password);
        tvSwitch = getViewById(R.id.tv_teenager_switch);
        getViewById(R.id.ll_teenager_limit_time).setOnClickListener(v -> onLimitTimeClick());
        getViewById(R.id.ll_teenager_forbid_time).setOnClickListener(v -> onForbidTimeClick());
        llChangePassword.setOnClickListener(v -> openPasswordPage(TeenagerModelPaaawordFragment.STYLE_CHANGE_OLD, -1));
        tvSwitch.setOnClickListener(v -> onSwitchClick());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        boolean on = isTeenagerModeOn();
        tvState.setText(on ? "青少年模式已开启" : "青少年模式未开启");
        int minutes = getDailyMinutes();
        tvLimitTime.setText(minutes > 0 ? minutes + "分钟" : "未设置");
        String forbid = getForbidTimes();
        tvForbidTime.setText(TextUtils.isEmpty(forbid) ? "未设置" : forbid);
        llChangePassword.setVisibility(on ? View.VISIBLE : View.GONE);
        tvSwitch.setText(on ? "关闭青少年模式" : "开启青少年模式");
    }

    /** On: the password turns it off. Off: a new password is set, which turns it on. */
    private void onSwitchClick() {
        if (isTeenagerModeOn()) {
            openPasswordPage(TeenagerModelPaaawordFragment.STYLE_VERIFY, REQUEST_CLOSE);
        } else {
            openPasswordPage(TeenagerModelPaaawordFragment.STYLE_SET, -1);
        }
    }

    private void onLimitTimeClick() {
        if (isTeenagerModeOn()) {
            openPasswordPage(TeenagerModelPaaawordFragment.STYLE_VERIFY, REQUEST_LIMIT_TIME);
        } else {
            openLimitTimePage();
        }
    }

    private void onForbidTimeClick() {
        if (isTeenagerModeOn()) {
            openPasswordPage(TeenagerModelPaaawordFragment.STYLE_VERIFY, REQUEST_FORBID_TIME);
        } else {
            pickForbidTimes();
        }
    }

    /** A request code of -1 opens the page without waiting for its result. */
    private void openPasswordPage(int pageStyle, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_TEENAGER_PASSWORD);
        bundle.putInt(FunctionActivity.EXTRA_PAGE_STYLE, pageStyle);
        if (requestCode == -1) {
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        } else {
            ActivityLauncher.startForResult(mActivity, FunctionActivity.class, bundle, requestCode);
        }
    }

    /** The limit page gets the current daily limit in seconds. */
    private void openLimitTimePage() {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_TEENAGER_LIMIT);
        bundle.putInt("duration_time", getDailyMinutes() * 60);
        ActivityLauncher.startForResult(mActivity, FunctionActivity.class, bundle, REQUEST_SET_LIMIT_TIME);
    }

    /** The start of the forbidden hours, then their end; equal times are refused. */
    private void pickForbidTimes() {
        int[] current = parseForbidTimes(getForbidTimes());
        new TimePickerDialog(mActivity, (startView, startHour, startMinute) ->
                new TimePickerDialog(mActivity, (endView, endHour, endMinute) -> {
                    if (startHour == endHour && startMinute == endMinute) {
                        ToastUtil.show("开始时间和结束时间不能相同");
                        return;
                    }
                    String times = String.format(Locale.CHINA, "%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute);
                    PreferenceHelper.getInstance().putString(AppConstants.KEY_FORBID_TIMES, times);
                    refresh();
                }, current[2], current[3], true).show(),
                current[0], current[1], true).show();
    }

    /** Start hour, start minute, end hour, end minute; the defaults when the value is unreadable. */
    private static int[] parseForbidTimes(String times) {
        String value = TextUtils.isEmpty(times) ? DEFAULT_FORBID_TIMES : times;
        try {
            String[] parts = value.split("-");
            String[] begin = parts[0].split(":");
            String[] end = parts[1].split(":");
            return new int[]{Integer.parseInt(begin[0]), Integer.parseInt(begin[1]),
                    Integer.parseInt(end[0]), Integer.parseInt(end[1])};
        } catch (RuntimeException e) {
            return new int[]{22, 0, 6, 0};
        }
    }

    private void turnOff() {
        PreferenceHelper.getInstance().putBoolean(AppConstants.KEY_TEENAGER_MODEL, false);
        PreferenceHelper.getInstance().remove(AppConstants.KEY_TEENAGER_PASSWORD);
        ToastUtil.show("青少年模式已关闭");
        backToMain(mActivity);
    }

    /** Results of the pages opened through the activity, handed on by FunctionActivity. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CLOSE:
                turnOff();
                break;
            case REQUEST_LIMIT_TIME:
                openLimitTimePage();
                break;
            case REQUEST_FORBID_TIME:
                pickForbidTimes();
                break;
            case REQUEST_SET_LIMIT_TIME:
                refresh();
                break;
            default:
                break;
        }
    }
}
