/*
 * A bottom sheet that spans the screen width and slides up from the bottom. It offers five share
 * targets as image views plus a cancel view, all bound with ButterKnife. onViewClicked turns the
 * tapped view's id into a code from 291 to 295, dismisses the sheet, and then passes that code to
 * the callback set with setCallback. Any other view, cancel included, only dismisses the sheet.
 */
package io.melrevan.virtualapp.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.calromex.yunyou.R;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.interfaces.ApkInstallCallback;
import io.melrevan.virtualapp.view.StrokeTextView;

/**
 * The invite sheet: share the app to QQ, Qzone, WeChat or WeChat Moments, or by its link. The chosen
 * target goes to the callback as 291 to 295 and the sheet closes; cancel only closes it.
 */
public class ShareDialog extends AbsDialogFragment {
    @BindView(R.id.title)
    StrokeTextView title;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_qq_space)
    ImageView ivQqSpace;
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.iv_wx_square)
    ImageView ivWxSquare;
    @BindView(R.id.iv_share_link)
    ImageView ivShareLink;
    @BindView(R.id.tv_qq)
    StrokeTextView tvQq;
    @BindView(R.id.tv_qq_space)
    StrokeTextView tvQqSpace;
    @BindView(R.id.tv_wx)
    StrokeTextView tvWx;
    @BindView(R.id.tv_wx_square)
    StrokeTextView tvWxSquare;
    @BindView(R.id.tv_share_link)
    StrokeTextView tvShareLink;
    @BindView(R.id.tv_cancel)
    StrokeTextView tvCancel;

    /**
     * Receives the chosen share code. It may stay null, in which case a tap only closes the sheet.
     */
    private ApkInstallCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Uses the base library's bottom-to-top animation style for showing and hiding the sheet.
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
    }

    public void setCallback(ApkInstallCallback callback) {
        this.callback = callback;
    }

    public void onViewClicked(View view) {
        int operation;
        // Each share image maps to exactly one code; for example, the link image gives 295. Ids
        // not listed here, such as the cancel view, give 0.
        switch (view.getId()) {
            case R.id.iv_qq:
                operation = 291;
                break;
            case R.id.iv_qq_space:
                operation = 292;
                break;
            case R.id.iv_wx:
                operation = 293;
                break;
            case R.id.iv_wx_square:
                operation = 294;
                break;
            case R.id.iv_share_link:
                operation = 295;
                break;
            default:
                operation = 0;
                break;
        }
        // The sheet is dismissed before the callback runs, so anything the callback starts, such
        // as opening another screen, happens with the sheet already closing.
        dismiss();
        // 0 marks "no share target", so it is never passed to the callback.
        if (operation != 0 && callback != null) {
            callback.onOperation(operation);
        }
    }
}
