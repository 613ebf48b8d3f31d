/*
 * Collects a game name the user typed and posts it to the search feedback endpoint. Submit trims
 * the text and, when nothing is left, shows a prompt toast and sends nothing. Otherwise it sends
 * one request: on success it thanks the user and closes the dialog, and on failure or error it
 * shows the server's message and stays open so the user can try again. Cancel closes the dialog
 * without sending.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ApiCallback;
import toast.window.ToastUtil;

/**
 * Asks the name of the game a search did not find and sends it to the server; it closes once the
 * server has it.
 */
public class SearchFeedbackDialog extends AbsDialogFragment {
    private EditText etGameName;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_feedback;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60);
        window.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etGameName = view.findViewById(R.id.et_feedback_game_name);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimmed so that input made only of spaces counts as empty and is not sent.
        String gameName = etGameName.getText().toString().trim();
        if (TextUtils.isEmpty(gameName)) {
            ToastUtil.show("请输入想玩的游戏名称~");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_name", gameName);
        // The name goes out as the single game_name parameter. The reply arrives later through the
        // callback, possibly after the dialog has gone, which the success branch checks.
        OkhttpRequestUtil.postRequest(mContext, ServiceInterface.searchFeedback, params, new ApiCallback(mContext) {
            @Override
            public void onSuccess(String json, int id) {
                ToastUtil.show("感谢您的反馈，我们会尽快上架");
                // The reply can come after the dialog was dismissed or its host destroyed. In that
                // case the dismissal is skipped, while the thank-you toast is still shown.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
