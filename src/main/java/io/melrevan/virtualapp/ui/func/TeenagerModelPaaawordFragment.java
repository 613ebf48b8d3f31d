/*
 * Runs one step of the teenager-mode password flow on each screen. initView reads the style, shows
 * its tip and enables confirm only at four characters. onConfirm compares the entry with the saved
 * or pending password. It then shows an error, opens the next step through openNextStep, or ends
 * the flow. The pending entry is written by the set and change-new steps and removed once its
 * repeat matches.
 */
package io.melrevan.virtualapp.ui.func;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import toast.window.ToastUtil;

/**
 * The teenager-mode password, a 4-digit number, in one of six page styles (FunctionActivity's
 * "page_style"): 0 sets one and 1 repeats it, which turns teenager mode on; 2 checks it and
 * answers RESULT_OK; 3 checks the old one, 4 takes a new one and 5 repeats it, which changes it.
 * The first entry of a new password waits under KEY_TEENAGER_MODIFY_PASSWORD for its repeat.
 * Each next step opens on its own screen with request code 3, so FunctionActivity closes the earlier
 * steps when the last one closes.
 */
public class TeenagerModelPaaawordFragment extends BaseLogicFragment {

    /**
     * These are the page_style argument values and the styles passed to openNextStep; getTip and
     * onConfirm switch on them.
     */
    public static final int STYLE_SET = 0;
    public static final int STYLE_SET_CONFIRM = 1;
    public static final int STYLE_VERIFY = 2;
    public static final int STYLE_CHANGE_OLD = 3;
    public static final int STYLE_CHANGE_NEW = 4;
    public static final int STYLE_CHANGE_CONFIRM = 5;

    /**
     * Confirm is enabled only at exactly this many characters, and onConfirm checks the length
     * again.
     */
    private static final int PASSWORD_LENGTH = 4;
    /** The request code FunctionActivity closes on when the page it opened closes. */
    private static final int REQUEST_NEXT_STEP = 3;

    private int pageStyle;
    private EditText etPassword;
    private TextView tvError;
    private TextView tvConfirm;

    public static TeenagerModelPaaawordFragment newInstance(int pageStyle) {
        Bundle args = new Bundle();
        args.putInt("page_style", pageStyle);
        TeenagerModelPaaawordFragment fragment = new TeenagerModelPaaawordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teenager_model_password;
    }

    @Override
    protected void initView() {
        // With no arguments the page falls back to the first set step.
        pageStyle = getArguments() == null ? STYLE_SET : getArguments().getInt("page_style");
        TextView tvTip = getViewById(R.id.tv_password_tip);
        etPassword = getViewById(R.id.et_password);
        tvError = getViewById(R.id.tv_password_error);
        tvConfirm = getViewById(R.id.tv_password_confirm);
        tvTip.setText(getTip(pageStyle));
        // Confirm starts disabled because the field starts empty.
        tvConfirm.setEnabled(false);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error, so an error shows only until the user types again.
                tvError.setVisibility(View.INVISIBLE);
                tvConfirm.setEnabled(s.length() == PASSWORD_LENGTH);
            }
        });
        tvConfirm.setOnClickListener(v -> onConfirm(etPassword.getText().toString()));
    }

    private static String getTip(int pageStyle) {
        switch (pageStyle) {
            case STYLE_SET_CONFIRM:
                return "请再次输入密码";
            case STYLE_VERIFY:
                return "请输入青少年模式密码";
            case STYLE_CHANGE_OLD:
                return "请输入原密码";
            case STYLE_CHANGE_NEW:
                return "请设置新的4位数字密码";
            case STYLE_CHANGE_CONFIRM:
                return "请再次输入新密码";
            default:
                return "开启青少年模式需设置4位数字密码，关闭青少年模式和修改使用限制时需输入该密码";
        }
    }

    private void onConfirm(String password) {
        // An entry that is not exactly four characters does nothing.
        if (password.length() != PASSWORD_LENGTH) {
            return;
        }
        String saved = PreferenceHelper.getInstance().getString(AppConstants.KEY_TEENAGER_PASSWORD);
        String pending = PreferenceHelper.getInstance().getString(AppConstants.KEY_TEENAGER_MODIFY_PASSWORD);
        switch (pageStyle) {
            case STYLE_SET:
                // The first entry is kept as pending; the repeat screen reads it back from
                // preferences.
                PreferenceHelper.getInstance().putString(AppConstants.KEY_TEENAGER_MODIFY_PASSWORD, password);
                openNextStep(STYLE_SET_CONFIRM);
                break;
            case STYLE_SET_CONFIRM:
                // A mismatch keeps the pending entry, so the next try is compared with the same
                // first entry.
                if (!password.equals(pending)) {
                    showError("两次输入的密码不一致");
                    return;
                }
                PreferenceHelper.getInstance().remove(AppConstants.KEY_TEENAGER_MODIFY_PASSWORD);
                TeenagerModelSettingFragment.turnOn(password);
                ToastUtil.show("青少年模式已开启");
                TeenagerModelSettingFragment.backToMain(mActivity);
                break;
            case STYLE_VERIFY:
                if (!isSavedPassword(password, saved)) {
                    showError("密码错误，请重新输入");
                    return;
                }
                // RESULT_OK tells the screen that opened this step the password matched; a wrong
                // entry stays on this screen with an error.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
                break;
            case STYLE_CHANGE_OLD:
                if (!isSavedPassword(password, saved)) {
                    showError("密码错误，请重新输入");
                    return;
                }
                // The new-password step opens only after the old password matched.
                openNextStep(STYLE_CHANGE_NEW);
                break;
            case STYLE_CHANGE_NEW:
                PreferenceHelper.getInstance().putString(AppConstants.KEY_TEENAGER_MODIFY_PASSWORD, password);
                openNextStep(STYLE_CHANGE_CONFIRM);
                break;
            case STYLE_CHANGE_CONFIRM:
                if (!password.equals(pending)) {
                    showError("两次输入的密码不一致");
                    return;
                }
                // The saved password is replaced only once the repeat matches the pending entry.
                PreferenceHelper.getInstance().putString(AppConstants.KEY_TEENAGER_PASSWORD, password);
                PreferenceHelper.getInstance().remove(AppConstants.KEY_TEENAGER_MODIFY_PASSWORD);
                ToastUtil.show("密码修改成功");
                // This last step sets no result before closing.
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /** No password saved matches nothing. */
    private static boolean isSavedPassword(String password, String saved) {
        return !TextUtils.isEmpty(saved) && saved.equals(password);
    }

    private void showError(String text) {
        // The field must be cleared first: setText fires afterTextChanged, which hides tvError. If
        // the error were shown before clearing, that callback would hide it again at once.
        etPassword.setText("");
        tvError.setText(text);
        tvError.setVisibility(View.VISIBLE);
    }

    /** The next step on its own screen; this screen closes with it. */
    private void openNextStep(int nextStyle) {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_TEENAGER_PASSWORD);
        bundle.putInt(FunctionActivity.EXTRA_PAGE_STYLE, nextStyle);
        ActivityLauncher.startForResult(mActivity, FunctionActivity.class, bundle, REQUEST_NEXT_STEP);
        // Clearing the field also disables confirm, so returning to this screen starts with an
        // empty field.
        etPassword.setText("");
    }
}
