package io.melrevan.virtualapp.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AddictionBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.util.HashMap;

import toast.window.ToastUtil;

/**
 * The logged-in user's profile: avatar, nickname (changed on FunctionActivity's nickname page), id,
 * phone and real-name state, with real-name authentication, account deletion and logout. The
 * details are fetched again each time the page shows; it closes when the user is logged out.
 */
public class UserInfoSettingActivity extends BaseLogicActivity {
    /** The request code of the real-name page, which answers 204 once the user is authenticated. */
    private static final int REQUEST_AUTH = 204;

    private ImageView ivAvatar;
    private TextView tvNick;
    private TextView tvUid;
    private TextView tvMobile;
    private TextView tvRealName;
    private boolean authChecking;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_setting;
    }

    @Override
    protected void initView() {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("个人资料");
        titleBar.setReturnListener(v -> finish());
        ivAvatar = findViewById(R.id.iv_user_avatar);
        tvNick = findViewById(R.id.tv_user_nick);
        tvUid = findViewById(R.id.tv_user_uid);
        tvMobile = findViewById(R.id.tv_user_mobile);
        tvRealName = findViewById(R.id.tv_user_real_name);
        findViewById(R.id.ll_user_nick).setOnClickListener(v -> openFunctionPage(FunctionActivity.PAGE_NICK_CHANGE));
        findViewById(R.id.ll_user_real_name).setOnClickListener(v -> onRealNameClick());
        findViewById(R.id.ll_user_account_del).setOnClickListener(v -> openFunctionPage(FunctionActivity.PAGE_ACCOUNT_DELETE));
        findViewById(R.id.tv_user_logout).setOnClickListener(v -> onLogoutClick());
        UserManager.getInstance().bindActivity(this, user -> {
            if (user == null) {
                finish();
            } else {
                showUser(user);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserBean user = UserManager.getInstance().getUser();
        if (user != null) {
            showUser(user);
            UserManager.getInstance().syncUserInfo();
        }
    }

    private void showUser(UserBean user) {
        ImageLoader2.loadImage(user.getAvatar(), ivAvatar, R.drawable.bz_avatar_default);
        tvNick.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
        tvUid.setText(user.getCalromexUid());
        tvMobile.setText(TextUtils.isEmpty(user.getMobile()) ? "未绑定" : user.getMobile());
        tvRealName.setText(user.getIs_auth() == 1 ? "已实名" : "未实名");
    }

    private void openFunctionPage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ActivityLauncher.startWithBundle(this, FunctionActivity.class, bundle);
    }

    /**
     * Asks the server for the real-name state: 2 (not authenticated) opens the real-name page, 1
     * (the login is gone) the login, 0 says the user is authenticated already.
     */
    private void onRealNameClick() {
        if (authChecking) {
            return;
        }
        authChecking = true;
        OkhttpRequestUtil.postRequest(this, ServiceInterface.auth, new HashMap<>(),
                new JsonResponseCallback<AddictionBean>(this, AddictionBean.class) {
                    @Override
                    public void onSuccess(AddictionBean response, int id) {
                        authChecking = false;
                        if (response.getIsAuth() == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", FunctionActivity.PAGE_AUTHENTICATION);
                            ActivityLauncher.startForResult(UserInfoSettingActivity.this, FunctionActivity.class, bundle, REQUEST_AUTH);
                        } else if (response.getIsAuth() == 1) {
                            UserManager.getInstance().startLogin(UserInfoSettingActivity.this);
                        } else {
                            ToastUtil.show("已完成实名认证");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        authChecking = false;
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        authChecking = false;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        authChecking = false;
                        ToastUtil.show("网络异常，请稍后再试");
                    }
                });
    }

    private void onLogoutClick() {
        DialogHelper.showAlertDialog(this, "确定退出当前账号吗？", "退出", v -> UserManager.getInstance().logout());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUTH && resultCode == REQUEST_AUTH) {
            UserManager.getInstance().syncUserInfo();
        }
    }
}
