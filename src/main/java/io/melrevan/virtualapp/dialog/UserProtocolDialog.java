/*
 * A full-width dialog fragment shows agreement and privacy text from a string resource. It turns
 * the two bracketed titles into links that open FunctionActivity pages. Agree stores acceptance in
 * preferences under KEY_OPEN_PROTOCOL, then dismisses and calls the listener's onConfirm; disagree
 * dismisses and calls onCancel. requestProtocol can fetch server text that replaces the content
 * and rebuilds the links. Its pending call is cancelled when the view is destroyed.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.view.AbsDialogFragment;
import com.zhy.http.okhttp.request.RequestCall;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserProtocolBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.DialogActionCallback;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @DESC 用户协议弹窗
 */
public class UserProtocolDialog extends AbsDialogFragment {

    /**
     * Preference key that is set to true when the user taps agree.
     */
    public static final String KEY_OPEN_PROTOCOL = "isOpenProtocol";
    private TextView contentView;
    /**
     * Optional listener. Each button checks it for null before notifying.
     */
    private DialogActionCallback protocolListener;
    /**
     * The text the links are built from. It starts as the string resource and may be replaced by
     * server text.
     */
    private String protocolContent;
    private RequestCall protocolRequest;

    @Override
    protected boolean isCancelableOnTouchOutside() {
        // Outside touches do not dismiss the dialog, so the user has to choose one of the two
        // buttons.
        return false;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_protocol;
    }

    public void setProtocolListener(DialogActionCallback protocolListener) {
        this.protocolListener = protocolListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending protocol request when the view goes away, since that request's
        // callbacks write into contentView.
        if (protocolRequest != null) {
            protocolRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.text_protocol_content);
        // LinkMovementMethod makes the ClickableSpans respond to taps. Without it, the links would
        // render but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.btn_no_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both buttons, dismiss runs before the listener, so the callback runs with the
                // dialog already closing.
                dismiss();
                if (protocolListener != null) {
                    protocolListener.onCancel();
                }
            }
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is written before dismiss and before the listener call, so the stored
                // flag is already true when onConfirm runs.
                PreferenceHelper.getInstance().putBoolean(KEY_OPEN_PROTOCOL, true);
                dismiss();
                if (protocolListener != null) {
                    protocolListener.onConfirm();
                }
            }
        });
        NetworkUtils.isConnected();
        protocolContent = getResources().getString(R.string.splash_protocol);
        SpannableString spString = buildClickableContent(protocolContent);
        contentView.setText(spString);
    }

    /**
     * 将文本内容设置为可点击
     */
    private SpannableString buildClickableContent(String content) {
        SpannableString spanableInfo = new SpannableString(content);
        // The link covers the first match of the bracketed title, which is 6 characters; a title
        // starting at index 10 gives a span from 10 to 16. If the title is missing, a fixed offset
        // is used, and setSpan throws if that offset plus 6 goes past the end of the text.
        int start = content.indexOf("《用户协议》");
        if (start == -1) {
            start = 14;
        }
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // Each link passes a different type value in the bundle: 24 here and 25 for the
                // second link.
                bundle.putInt("type", 24);
                ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Links use a fixed opaque ARGB colour, and the default ClickableSpan underline is
                // turned off.
                ds.setColor(0xFF699DC7);
                ds.setUnderlineText(false);
            }
        }, start, start + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second title is searched the same way, with its own fixed fallback offset.
        start = content.indexOf("《隐私政策》");
        if (start == -1) {
            start = 21;
        }
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 25);
                ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF699DC7);
                ds.setUnderlineText(false);
            }
        }, start, start + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Requests the start protocol text. The call handle is kept so onDestroyView can cancel it.
     */
    private void requestProtocol() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "start_protocol");
        protocolRequest = OkhttpRequestUtil.getRequest(getContext(), ServiceInterface.userProtocol, params, new JsonResponseCallback<UserProtocolBean>(getContext(), UserProtocolBean.class) {
            @Override
            public void onError(int rCode, String msg) {
                // On error or failure, the current text is rendered again, so the local copy stays
                // on screen.
                SpannableString spString = buildClickableContent(protocolContent);
                contentView.setText(spString);
            }

            @Override
            public void onFailure(int rCode, String msg) {
                SpannableString spString = buildClickableContent(protocolContent);
                contentView.setText(spString);
            }

            @Override
            public void onSuccess(UserProtocolBean response, int id) {
                // Server text replaces the local copy only when the response flag is 1. One fixed
                // phrase is swapped for a longer one; replaceAll treats it as a regex, but it has
                // no special characters. The links are then rebuilt against the new text.
                if (response.isIs_open() == 1) {
                    protocolContent = response.getContent();
                    protocolContent = protocolContent.replaceAll("星趣", "星趣云玩");
                    SpannableString spString = buildClickableContent(protocolContent);
                    contentView.setText(spString);
                }
            }
        });
    }
}
