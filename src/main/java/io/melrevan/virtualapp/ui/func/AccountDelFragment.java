/*
 * The delete button passes three gates in order in onDeleteClick: a guest is sent to log in, an
 * unticked agreement box gives a toast, and otherwise a confirm dialog is shown whose code 200
 * calls deleteAccount. deleteAccount lets only one request run at a time through the deleting
 * flag, and every callback clears that flag again.
 */
package io.melrevan.virtualapp.ui.func;

import android.app.Activity;
import android.widget.CheckBox;

import com.calromex.yunyou.R;

import java.util.HashMap;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.DialogHelper;
import toast.window.ToastUtil;

/**
 * 账号注销: the logged-in user deletes the account. Once the notice is agreed to and the deletion
 * confirmed, the server deletes the account (ServiceInterface.userCancel), the user is logged out
 * and the page closes. A guest is sent to log in first.
 */
public class AccountDelFragment extends BaseLogicFragment {
    private CheckBox cbAgree;
    /**
     * True while the deletion request is in flight; a second confirm during that time is ignored.
     */
    private boolean deleting;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_del;
    }

    @Override
    protected void initView() {
        cbAgree = getViewById(R.id.cb_account_del_agree);
        getViewById(R.id.tv_account_del).setOnClickListener(v -> onDeleteClick());
    }

    private void onDeleteClick() {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mActivity);
            return;
        }
        if (!cbAgree.isChecked()) {
            ToastUtil.show(getString(R.string.function_account_del_unchecked));
            return;
        }
        DialogHelper.showCustomButtonTitleDialog(mActivity, getString(R.string.function_setting_account_del),
                getString(R.string.function_account_del_confirm), "取消", "确定注销", (result, code) -> {
                    // Only code 200 from the dialog starts the deletion; any other code leaves the
                    // account as it is.
                    if (code == 200) {
                        deleteAccount();
                    }
                });
    }

    private void deleteAccount() {
        if (deleting) {
            return;
        }
        deleting = true;
        // The callbacks use this activity, captured when the request starts, rather than reading
        // mActivity again when the response arrives.
        Activity activity = mActivity;
        OkhttpRequestUtil.postRequest(activity, ServiceInterface.userCancel, new HashMap<>(), new JsonResponseCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                deleting = false;
                // Logout runs before the result is set, so the opener gets RESULT_OK only after
                // the local session has been ended.
                UserManager.getInstance().logout();
                ToastUtil.show(activity.getString(R.string.function_account_del_done));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                deleting = false;
                ToastUtil.show(msg);
            }

            @Override
            public void onNoData(int code, String msg) {
                deleting = false;
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                deleting = false;
                // A transport error shows a fixed network message instead of the server's msg,
                // which the other two failure paths show.
                ToastUtil.show(activity.getString(R.string.login_network_error));
            }
        });
    }
}
