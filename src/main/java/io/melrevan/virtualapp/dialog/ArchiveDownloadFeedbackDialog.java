/*
 * Builds a feedback request from the checked reason and the typed text, posts it to the feedback
 * endpoint, and closes only after a successful reply. setData fills the fields that onViewCreated
 * and submit read, so it must run before the view is created. The radio group and text field are
 * looked up once in onViewCreated and read on each submit.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
 * Feedback on an archive the user downloaded: what is wrong with it (one of the listed problems,
 * or the user's own words), sent to the server with the game and the archive; it closes once the
 * server has it. Call setData before showing it.
 */
public class ArchiveDownloadFeedbackDialog extends AbsDialogFragment {
    private String gameId;
    private String gameName;
    private String archiveId;
    private RadioGroup rgReason;
    private EditText etContent;

    /**
     * Only stored; the game name is put on screen in onViewCreated, so a later call does not
     * update an open dialog.
     */
    public void setData(String gameId, String gameName, String archiveId) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.archiveId = archiveId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_archive_download_feedback;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the shorter screen side less 60dp, so it stays the same in portrait and
        // landscape; e.g. 1080x2340 at 3x density gives 1080 - 180 = 900px.
        attributes.width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) - DensityUtils.dp2px(60);
        window.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_game_name)).setText(gameName);
        rgReason = view.findViewById(R.id.rg_reason);
        etContent = view.findViewById(R.id.et_content);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String reason = "";
        // With nothing checked the id is View.NO_ID (-1), for which findViewById returns null, so
        // reason stays empty.
        RadioButton checked = rgReason.findViewById(rgReason.getCheckedRadioButtonId());
        if (checked != null) {
            reason = checked.getText().toString();
        }
        String text = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(text)) {
            ToastUtil.show("请选择或填写存档的问题~");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("archive_id", archiveId);
        // A single part is sent alone; both are joined by a full-width colon, e.g. reason "A" and
        // text "B" send "A：B".
        params.put("content", TextUtils.isEmpty(text) ? reason : TextUtils.isEmpty(reason) ? text : reason + "：" + text);
        OkhttpRequestUtil.postRequest(mContext, ServiceInterface.feedback, params, new ApiCallback(mContext) {
            @Override
            public void onSuccess(String json, int id) {
                ToastUtil.show("感谢您的反馈，我们会尽快处理");
                // The reply can arrive after the user closed the dialog, so dismissal is only
                // attempted while the fragment is still attached.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the dialog stays open with the server's message, so the user can
                // submit again.
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
