/*
 * A dialog fragment shows authentication text and a close button whose content and visibility come
 * from the app config, chosen by the auth type set before the view is created. Tapping the auth
 * button posts to the auth endpoint. If the reply reports an auth status of 2, FunctionActivity is
 * started for a result from the attached activity. A flag blocks repeat taps while a request is
 * pending and is cleared on every outcome.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AddictionBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.HashMap;

import toast.window.ToastUtil;

/**
 * @DESC 用户认证弹窗
 */
public class UserAuthenticationDialog extends AbsDialogFragment {

    /**
     * These three constants choose which config entries onViewCreated reads. Any other value,
     * including the default 0, leaves the close button as laid out and the content text null.
     */
    public static final int TYPE_LOGIN_AUTH = 0x123;//登陆认证
    public static final int TYPE_REGISTER_AUTH = 0x124;//注册认证
    public static final int TYPE_COMMENT_AUTH = 0x125;//评论认证
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_auth)
    StrokeTextView tvAuth;
    @BindView(R.id.ll_operation)
    LinearLayout llOperation;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Must be set through setAuthType before the view is created, because onViewCreated reads it
     * only once.
     */
    private int authType;
    private String authContent;
    //是否正在触发认证
    private boolean authInProgress;

    @Override
    protected void setupWindowParams(Window window) {
        // The dialog cannot be cancelled with the back key. Whether an outside touch closes it
        // follows ivClose's visibility at the moment this runs.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(ivClose.getVisibility() == View.VISIBLE);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width minus 86dp. For example, at density 3 that is 1080 - 258 =
        // 822px.
        layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(86.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_authentication;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (authType) {
            case TYPE_LOGIN_AUTH:
                ivClose.setVisibility(AppConfigManager.getInstance().getConfig().isShowLoginCloseBtn() ? View.VISIBLE : View.GONE);
                authContent = AppConfigManager.getInstance().getConfig().getLoginAuthContent();
                break;
            case TYPE_REGISTER_AUTH:
                ivClose.setVisibility(AppConfigManager.getInstance().getConfig().isShowRegisterCloseBtn() ? View.VISIBLE : View.GONE);
                authContent = AppConfigManager.getInstance().getConfig().getRegisterAuthContent();
                break;
            case TYPE_COMMENT_AUTH:
                ivClose.setVisibility(AppConfigManager.getInstance().getConfig().isShowCommentCloseBtn() ? View.VISIBLE : View.GONE);
                authContent = AppConfigManager.getInstance().getConfig().getCommentAuthContent();
                break;
            default:
                break;
        }
        tvContent.setText(authContent);
        tvAuth.setOnClickListener(this::onAuthClick);
        ivClose.setOnClickListener(this::onCloseClick);
    }

    private void onAuthClick(View view) {
        // Taps are ignored while a request is pending, so only one auth call runs at a time.
        if (authInProgress) {
            return;
        }
        requestAuth();
    }

    private void onCloseClick(View view) {
        // getDialog can be null when the fragment has no dialog, so dismiss is guarded.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    //请求认证接口，需要认证时打开认证页面
    private void requestAuth() {
        authInProgress = true;
        // The auth request is sent with an empty parameter map.
        OkhttpRequestUtil.postRequest(mContext, ServiceInterface.auth, new HashMap<>(), new JsonResponseCallback<AddictionBean>(mContext, AddictionBean.class) {
            @Override
            public void onError(int rCode, String msg) {
                // onError shows the server message, while onFailure clears the flag silently. Both
                // let the button be tapped again.
                ToastUtil.show(msg);
                authInProgress = false;
            }

            @Override
            public void onFailure(int rCode, String msg) {
                authInProgress = false;
            }

            @Override
            public void onSuccess(AddictionBean response, int id) {
                // Only a status of 2 opens FunctionActivity, with request code 204 for the result.
                // The attached activity must be an AppCompatActivity for the cast to work. Any
                // other status leaves the dialog open.
                if (response.getIsAuth() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 46);
                    ActivityLauncher.startForResult((AppCompatActivity) mAttachedActivity, FunctionActivity.class, bundle, 204);
                }
                authInProgress = false;
            }
        });
    }

    public interface AuthResultCallback {
        void onAuthResult(int authType);
    }
}
