/*
 * Both links are read from the launching intent once, in initView. After that, the copy button,
 * the share dialog's callback and the rule button all act on those two fields, and nothing is
 * fetched here. The copy button goes through onOperation with the same code the share dialog uses
 * for copying, so the empty-link check sits in one place. A single ShareDialog is made on first
 * use and kept for the activity's life.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.ShareDialog;
import io.melrevan.virtualapp.interfaces.ApkInstallCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import toast.window.ToastUtil;

/**
 * Invite friends: the user's invite code and the invite link (extra "inviteUrl", the registration
 * page with the code), which is copied or shared through the share sheet; the invite activity's
 * page (extra "url") opens as a web page.
 */
public class CloudInviteFriendActivity extends BaseLogicActivity implements ApkInstallCallback {
    private String pageUrl;
    private String inviteUrl;
    /**
     * Created on the first share tap and reused after that. This activity is its callback, so the
     * dialog's choices arrive in onOperation.
     */
    private ShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_invite_friend;
    }

    @Override
    protected void initView() {
        pageUrl = getIntent().getStringExtra("url");
        inviteUrl = getIntent().getStringExtra("inviteUrl");
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("邀请好友");
        titleBar.setReturnListener(v -> finish());
        UserBean user = UserManager.getInstance().getUser();
        TextView tvCode = findViewById(R.id.tv_invite_code);
        // With no user, or an empty code, a login hint shows in place of the code. Copying and
        // sharing use the link, not the code, so they are unaffected.
        tvCode.setText(user == null || TextUtils.isEmpty(user.getInviteCode()) ? "登录后获取邀请码" : user.getInviteCode());
        TextView tvLink = findViewById(R.id.tv_invite_link);
        tvLink.setText(TextUtils.isEmpty(inviteUrl) ? "邀请链接暂不可用" : inviteUrl);
        // Goes through onOperation with 295, so copying from the page and copying from the share
        // dialog take one path and share one empty-link check.
        findViewById(R.id.tv_invite_copy).setOnClickListener(v -> onOperation(295));
        findViewById(R.id.tv_invite_share).setOnClickListener(v -> showShareDialog());
        findViewById(R.id.tv_invite_rule).setOnClickListener(v -> openInvitePage());
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
            shareDialog.setCallback(this);
        }
        // isAdded stops a second tap from showing the same dialog instance again while it is
        // already up.
        if (!shareDialog.isAdded()) {
            shareDialog.show(getSupportFragmentManager(), ShareDialog.class.getSimpleName());
        }
    }

    private void openInvitePage() {
        if (TextUtils.isEmpty(pageUrl)) {
            ToastUtil.show("活动页面暂不可用");
            return;
        }
        Bundle bundle = new Bundle();
        // FunctionActivity picks the page it shows from "type". The web page gets the
        // activity-page address under "url".
        bundle.putInt("type", FunctionActivity.PAGE_WEB);
        bundle.putString("content", "邀请好友");
        bundle.putString("url", pageUrl);
        ActivityLauncher.startWithBundle(this, FunctionActivity.class, bundle);
    }

    /** 295 copies the invite link; 291 to 294 hand it to QQ, Qzone or WeChat. */
    @Override
    public void onOperation(int operation) {
        // Checked before every operation, so with no link neither copy nor share does anything
        // beyond a toast.
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show("邀请链接暂不可用");
            return;
        }
        if (operation == 295) {
            ClipboardUtils.copyText(inviteUrl);
            ToastUtil.show("链接已复制");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, inviteUrl);
        // 293 and 294 target the same package. Any value other than 291 to 294 returns without
        // sending.
        if (operation == 291) {
            intent.setPackage("com.tencent.mobileqq");
        } else if (operation == 292) {
            intent.setPackage("com.qzone");
        } else if (operation == 293 || operation == 294) {
            intent.setPackage("com.tencent.mm");
        } else {
            return;
        }
        // When the target package is not installed, startActivity throws
        // ActivityNotFoundException. It is caught here to show a toast instead of crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未安装该应用");
        }
    }
}
