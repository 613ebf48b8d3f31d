/*
 * Shows a modal dialog where the user renames a cloud game archive and submits it. The constructor
 * inflates the layout, wires the views and calls show(), so creating an instance is enough to
 * display it. On upload, the trimmed name is checked first. The name and the save time captured
 * when the dialog opened are then set on the object returned by clone(), and a callback on that
 * object turns the result code into a toast. That object goes to GameEventNotifier either at once
 * or, when showPublicTip is set, only after a ConfirmCancelDialog reports code 200.
 */
package com.bz.bzcloudlibrary.archive;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.widget.StrokeTextView;
import com.bz.bzcloudlibrary.zjrx.ConfirmCancelDialog;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareArchiveDialog extends Dialog {

    private final Context context;

    StrokeTextView titleView;
    ImageView closeButton;

    EditText nameInput;
    TextView timeView;
    StrokeTextView uploadButton;

    private CloudGameArchiveBean archiveBean;
    private ActionCallback resultCallback;
    private boolean submitting;

    private String title;
    private String name;
    private String token;
    private long time;
    private boolean showPublicTip;

    private String saveTimeText;

    public ShareArchiveDialog(Context context, CloudGameArchiveBean archiveBean, ActionCallback resultCallback, boolean showPublicTip) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.context = context;
        this.archiveBean = archiveBean;
        this.resultCallback = resultCallback;
        submitting = false;
        this.showPublicTip = showPublicTip;

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_cloud_archive_info_re_edit);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        nameInput = findViewById(R.id.et_archive_name);
        timeView = findViewById(R.id.tv_archive_time);
        uploadButton = findViewById(R.id.tv_upload);
        closeButton = findViewById(R.id.iv_close);
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Captured once here, so the time shown and later sent with the archive is when the dialog
        // opened, not when upload is pressed; the pattern uses the device's default time zone.
        saveTimeText = simpleDateFormat.format(date);
        timeView.setText("存档时间: " + saveTimeText);
        closeButton.setOnClickListener(this::onCloseClick);
        uploadButton.setOnClickListener(this::onUploadClick);

        if (!TextUtils.isEmpty(archiveBean.getTitle())) {
            nameInput.setText(archiveBean.getTitle());
            nameInput.setSelection(archiveBean.getTitle().length());
        }

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the shorter screen side minus 87dp, so it fits in either orientation; for
        // example a 1080x2340 screen at 3x density gives 1080 - 261 = 819 px.
        attributes.width = (Math.min(ScreenUtils.getRealScreenHeight(), ScreenUtils.getRealScreenWidth())) - ScreenUtils.dp2px(87.0F);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // Runs inside the constructor after the window attributes are set, so the dialog appears
        // already sized.
        show();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onUploadClick(View view) {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            Toast.makeText(context, "请输入存档名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Bounds are inclusive and count characters after trimming: "abcd" (4) is rejected and
        // "abcde" (5) passes.
        if (nameInput.getText().toString().trim().length() < 5 || nameInput.getText().toString().trim().length() > 40) {
            Toast.makeText(context, "名称需要在5-40个字之间", Toast.LENGTH_SHORT).show();
            return;
        }

        // Title and time are set on the result of clone() rather than on archiveBean itself, and
        // that object is what gets submitted.
        CloudGameArchiveBean bean = (CloudGameArchiveBean) archiveBean.clone();
        bean.setSaveTimeFormat(saveTimeText);
        bean.setTitle(nameInput.getText().toString().trim());
        bean.setCallback(new ActionCallback() {
            @Override
            public void onResult(Object o, int backCode) {
                // Only 199 and 200 are handled; on 199 the dialog stays open so the user can try
                // again, and any other code changes nothing.
                if (backCode == 199) {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                } else if (backCode == 200) {
                    Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
        if (showPublicTip) {
            // A public archive needs a confirmation before it is submitted
            new ConfirmCancelDialog(context, "公开存档", "公开的存档需要进行审核，审核时间为1-2工作日，审核通过的存档将在" +
                    " 游戏详情展示，请您关注审核结果。", (obj, code) -> onPublicCheckResult(bean, obj, code));
        } else {
            // Without the public notice the archive is sent at once, with the same event code that
            // onPublicCheckResult uses after confirmation.
            GameEventNotifier.notifyArchiveEvent(4, bean);
        }
    }

    private void onPublicCheckResult(CloudGameArchiveBean bean, Object obj, int code) {
        // Only code 200 from the confirmation submits; any other code closes this dialog without
        // submitting.
        if (code == 200) {
            GameEventNotifier.notifyArchiveEvent(4, bean);
        } else {
            dismiss();
        }

    }
}
