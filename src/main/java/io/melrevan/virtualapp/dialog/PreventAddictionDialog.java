package io.melrevan.virtualapp.dialog;

import android.content.Intent;
import android.net.Uri;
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

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.view.StrokeTextView;

/**
 * The anti-addiction notice: why the user may not go on, with a button that closes it and, when
 * real-name authentication is missing, one that opens the authentication page. Back and taps outside
 * leave it open.
 */
public class PreventAddictionDialog extends AbsDialogFragment {
    /** Real-name authentication is missing; the notice offers the authentication page. */
    public static final int TYPE_REAL_NAME = 2;
    /** Today's play time is used up. */
    public static final int TYPE_PLAY_TIME = 4;

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_close)
    StrokeTextView tvClose;
    @BindView(R.id.tv_auth)
    StrokeTextView tvAuth;
    @BindView(R.id.ll_operation)
    LinearLayout mLinearLayout;
    @BindView(R.id.iv_close)
    ImageView mIvClose;

    private int type;
    private String content;
    private String authUrl;
    private CloseCallback callback;
    private boolean closeIconShown;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prevent_addiction;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(86.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean isCancelableOnBack() {
        return false;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    /** What the notice is about (TYPE_*), its text, and the authentication page's address. */
    public void setContent(int type, String content, String authUrl) {
        this.type = type;
        this.content = content;
        this.authUrl = authUrl;
    }

    /** callback is told when the notice is closed; closeIconShown adds a close icon at its top. */
    public void setCallback(CloseCallback callback, boolean closeIconShown) {
        this.callback = callback;
        this.closeIconShown = closeIconShown;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvContent.setText(content);
        tvAuth.setVisibility(type == TYPE_REAL_NAME ? View.VISIBLE : View.GONE);
        mIvClose.setVisibility(closeIconShown ? View.VISIBLE : View.GONE);
        tvClose.setOnClickListener(this::close);
        mIvClose.setOnClickListener(this::close);
        tvAuth.setOnClickListener(this::openAuthPage);
    }

    private void close(View v) {
        dismiss();
        if (callback != null) {
            callback.close();
        }
    }

    private void openAuthPage(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
        dismiss();
    }

    public interface CloseCallback {
        void close();
    }
}
