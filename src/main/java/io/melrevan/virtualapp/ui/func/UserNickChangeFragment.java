/*
 * Edits the logged-in user's nickname: the input starts with the nickname UserManager holds, and
 * each edit works out an input state (0 or 1) that goes to the listener set from outside.
 * saveNickName checks that state and the login, then posts the trimmed text; only a successful
 * response writes the new nickname into the user held by UserManager and closes the activity. The
 * saving flag is shared by saveNickName and the four request callbacks: each callback clears it,
 * so a new save is possible once the last request has answered. The listener may be set before or
 * after initView.
 */
package io.melrevan.virtualapp.ui.func;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calromex.yunyou.R;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import toast.window.ToastUtil;

/**
 * 修改昵称: the logged-in user's nickname, changed on the account (ServiceInterface.userNickChange)
 * by saveNickName, which the host's "保存" calls. Once the server has taken it, UserManager keeps
 * the new nickname (its observers show it) and the page closes.
 */
public class UserNickChangeFragment extends BaseLogicFragment {
    /** Input state 0: nothing to save (empty, or the current nickname); 1: a new nickname. */
    public static final int INPUT_STATE_NONE = 0;
    public static final int INPUT_STATE_CHANGED = 1;

    private EditText etNick;
    private OnInputStateListener inputStateListener;
    /**
     * True from the moment a request is sent until one of its callbacks runs; while it is set
     * saveNickName returns at once, so repeated taps send a single request.
     */
    private boolean saving;

    /** Hears the input state (INPUT_STATE_*) as the nickname is typed. */
    public interface OnInputStateListener {
        void onInputState(int type);
    }

    public static UserNickChangeFragment newInstance() {
        return new UserNickChangeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_nick_change;
    }

    @Override
    protected void initView() {
        etNick = getViewById(R.id.et_nick);
        String nickname = currentNickname();
        if (!TextUtils.isEmpty(nickname)) {
            etNick.setText(nickname);
            // Puts the cursor after the last character, e.g. after the 3rd for "Tom", so typing
            // continues at the end.
            etNick.setSelection(etNick.getText().length());
        }
        // The watcher is added after the prefill, so filling in the current nickname does not
        // notify the listener; only later edits do.
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyInputState();
            }
        });
    }

    /** The listener hears the state at once and at every change of the input. */
    public void setOnInputStateListener(OnInputStateListener listener) {
        inputStateListener = listener;
        // Reports the state at once, so a host can set its save button without waiting for an
        // edit; if this runs before initView, etNick is null and the state reported is 0.
        notifyInputState();
    }

    /** Saves the typed nickname on the account; nothing happens while the input state is 0. */
    public void saveNickName() {
        // etNick is null until initView has run.
        if (etNick == null || saving) {
            return;
        }
        // Without a login the login page opens and no request is sent.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mActivity);
            return;
        }
        String nickname = etNick.getText().toString().trim();
        // Trimmed text is checked, so input of only spaces counts as empty and gets the toast.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(getString(R.string.function_nick_empty));
            return;
        }
        // Here the text is not empty, so state 0 means it equals the current nickname: with "Tom"
        // saved, typing " Tom " trims to "Tom" and returns with no message.
        if (inputState() == INPUT_STATE_NONE) {
            return;
        }
        saving = true;
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        OkhttpRequestUtil.postRequest(mContext, ServiceInterface.userNickChange, params, new JsonResponseCallback<UserBean>(mContext, UserBean.class) {
            @Override
            public void onSuccess(UserBean response, int id) {
                saving = false;
                UserBean user = UserManager.getInstance().getUser();
                if (user != null) {
                    // The nickname the server returns is preferred; when it is empty the typed one
                    // is kept.
                    user.setNickname(TextUtils.isEmpty(response.getNickname()) ? nickname : response.getNickname());
                    UserManager.getInstance().setUserInfo(user);
                }
                ToastUtil.show(context.getString(R.string.function_nick_success));
                // The fragment may have been detached while the request ran; the activity is
                // finished only while it is still attached.
                if (isAdded()) {
                    mActivity.finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                saving = false;
                ToastUtil.show(msg);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Failure and no-data both show the server's message, while onError shows a fixed
                // network-error string.
                saving = false;
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                saving = false;
                ToastUtil.show(context.getString(R.string.login_network_error));
            }
        });
    }

    private String currentNickname() {
        UserBean user = UserManager.getInstance().getUser();
        return user == null ? null : user.getNickname();
    }

    private int inputState() {
        String nickname = etNick == null ? "" : etNick.getText().toString().trim();
        // With no user, currentNickname is null and equals(null) is false, so any non-empty text
        // gives state 1.
        return TextUtils.isEmpty(nickname) || nickname.equals(currentNickname()) ? INPUT_STATE_NONE : INPUT_STATE_CHANGED;
    }

    private void notifyInputState() {
        if (inputStateListener != null) {
            inputStateListener.onInputState(inputState());
        }
    }
}
