/*
 * initView shows either the form or the done panel from the stored user through showState. submit
 * checks in order the submitting flag, login, the name pattern and isValidIdCard, then posts name
 * and id_card; every failure path clears submitting and shows a toast. On a pass, onAuthenticated
 * marks the cached config as authenticated and refreshes the user through checkLogin, whose
 * callback ends the flow.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calromex.yunyou.R;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AddictionBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.event.UserAuthSuccessEvent;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import toast.window.ToastUtil;

/**
 * 实名认证: the logged-in user's real name and ID card number, submitted to the auth interface,
 * which answers is_auth 0 once the user is authenticated. Then the user's details are fetched
 * again, UserAuthSuccessEvent is posted and the screen closes with result 204. A user already
 * authenticated sees what the account keeps of it.
 */
public class AuthenticationFragment extends BaseLogicFragment {

    /**
     * A custom result code the opener compares against; it is not Activity.RESULT_OK.
     */
    public static final int RESULT_AUTH_SUCCESS = 204;

    /**
     * Two to twenty characters, each a CJK ideograph in U+4E00..U+9FA5 or the middle dot; Latin
     * letters and spaces fail.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    /**
     * Seventeen digits then a digit or X; the input is upper-cased before matching, so a typed x
     * passes as X.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");

    private View llForm;
    private View llDone;
    private EditText etName;
    private EditText etIdCard;
    private TextView tvDoneName;
    private TextView tvDoneIdCard;
    /**
     * Blocks a second submit until the request, and after a pass also the user refresh, has
     * finished.
     */
    private boolean submitting;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authentication;
    }

    @Override
    protected void initView() {
        llForm = getViewById(R.id.ll_auth_form);
        llDone = getViewById(R.id.ll_auth_done);
        etName = getViewById(R.id.et_auth_name);
        etIdCard = getViewById(R.id.et_auth_id_card);
        tvDoneName = getViewById(R.id.tv_auth_done_name);
        tvDoneIdCard = getViewById(R.id.tv_auth_done_id_card);
        getViewById(R.id.tv_auth_submit).setOnClickListener(v -> submit());
        showState(UserManager.getInstance().getUser());
    }

    private static boolean isAuthenticated(UserBean user) {
        // Either flag counts: the user's own is_auth or the one inside user_limit; a null user is
        // not authenticated.
        return user != null && (user.getIs_auth() == 1
                || (user.getUser_limit() != null && user.getUser_limit().getIs_auth() == 1));
    }

    private void showState(UserBean user) {
        boolean done = isAuthenticated(user);
        llForm.setVisibility(done ? View.GONE : View.VISIBLE);
        llDone.setVisibility(done ? View.VISIBLE : View.GONE);
        // Without auth details the done panel is still shown, but its two text views keep what the
        // layout gives them.
        if (done && user.getAuth() != null) {
            tvDoneName.setText(user.getAuth().getName());
            tvDoneIdCard.setText(user.getAuth().getIdcard());
        }
    }

    /** An 18-character number whose birth date (characters 7 to 14) is a past day. */
    static boolean isValidIdCard(String idCard) {
        if (!ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates: 20000229 parses, while 20010229 and 19991301
        // throw and give false.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            // Today or a future date fails, since the birth date must be strictly before the
            // current moment.
            return birthday != null && birthday.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private void submit() {
        if (submitting) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mActivity);
            return;
        }
        String name = etName.getText().toString().trim();
        // Upper-casing with Locale.ROOT turns a trailing x into X both for the check and for what
        // is sent.
        String idCard = etIdCard.getText().toString().trim().toUpperCase(Locale.ROOT);
        if (!NAME.matcher(name).matches()) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        if (!isValidIdCard(idCard)) {
            ToastUtil.show("请输入正确的身份证号码");
            return;
        }
        submitting = true;
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("id_card", idCard);
        OkhttpRequestUtil.postRequest(mActivity, ServiceInterface.auth, params, new JsonResponseCallback<AddictionBean>(mActivity, AddictionBean.class) {
            @Override
            public void onSuccess(AddictionBean response, int id) {
                // An is_auth of 0 here means passed; any other value is shown as a rejection and
                // allows another submit.
                if (response.getIsAuth() == 0) {
                    onAuthenticated();
                } else {
                    submitting = false;
                    ToastUtil.show("认证未通过，请核对后重新提交");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                submitting = false;
                ToastUtil.show(msg);
            }

            @Override
            public void onNoData(int code, String msg) {
                submitting = false;
                ToastUtil.show("认证未通过，请核对后重新提交");
            }

            @Override
            public void onError(int code, String msg) {
                submitting = false;
                ToastUtil.show("网络异常，请稍后再试");
            }
        });
    }

    /** The user's details are fetched again before anyone hears of it, so they read the new state. */
    private void onAuthenticated() {
        // The cached app config may not be loaded yet; it is updated only if present.
        if (AppConfigManager.getInstance().getConfig() != null) {
            AppConfigManager.getInstance().getConfig().setIsAuth(1);
        }
        // The callback reads neither code nor user, so the event and the finish follow whatever
        // checkLogin reports.
        UserManager.getInstance().checkLogin(mActivity, (code, user) -> {
            submitting = false;
            EventBus.getDefault().post(new UserAuthSuccessEvent());
            ToastUtil.show("实名认证成功");
            // The activity may already be finishing when the refresh returns; then no result is
            // set.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.setResult(RESULT_AUTH_SUCCESS);
                mActivity.finish();
            }
        });
    }
}
