/*
 * Dialog in which the player names a cloud save, can mark it public, and uploads it. The name
 * field starts from a draft title kept in SpUtils under temp_archive_title, or otherwise from 我的存档
 * plus today's date. A draft is written when an upload fails or when the player chooses to keep
 * the title on close, and it is removed once loaded or when an upload is sent. onUploadClick
 * checks the name length, and uploadArchive then calls CloudGameManager.shareArchive with the
 * public flag from the check box. The host activity type decides between a blue and a yellow look.
 */
package com.bz.bzcloudlibrary.archive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.widget.StrokeTextView;
import com.bz.bzcloudlibrary.zjrx.ConfirmCancelDialog;
import com.bz.bzcloudlibrary.zjrx.TipConfirmDialog;
import com.bz.bzcloudlibrary.zjrx.ZjrxGameActivity;
import com.zjrx.jyengine.WhaleCloud;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameArchiveUploadInfoDialog extends DialogFragment {
    StrokeTextView titleView;
    TextView archiveNameLabel;
    EditText nameInput;
    TextView timeView;
    StrokeTextView uploadButton;
    ImageView closeButton;
    CheckBox publicCheckBox;
    TextView publicLabel;
    private String defaultTitle;
    private String gameName;
    /**
     * Is 1 while the public box is checked and 0 otherwise, and is sent as the share flag.
     */
    private int publicFlag;
    /**
     * Set to false when the host is not a ZjrxGameActivity, which makes initViews pick the yellow
     * check box selector.
     */
    private boolean defaultStyle = true;
    private boolean showPublicOption = true;

    /**
     * Moves the cursor to the end of the restored draft so typing continues after it.
     */
    private void setNameText(String defaultTitle) {
        nameInput.setText(defaultTitle);
        nameInput.setSelection(defaultTitle.length());
    }

    private void restoreDefaultName() {
        nameInput.setText(defaultTitle);
    }

    private void onPublicToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Builds a TipConfirmDialog explaining that public saves go through a 1-2 working day
            // review. Its button callback is empty, and the flag is set regardless.
            new TipConfirmDialog(getActivity(), "公开存档", "公开的存档需要进行审核，审核时间为1-2工作日，审核通过的存档将在 游戏详情展示，请您关注审核结果。", (dialogInterface, i) -> {
            });
            publicFlag = 1;
        } else {
            publicFlag = 0;
        }
    }

    /**
     * The only path that sets arguments. onCreate reads gameName from them without a null check.
     */
    public static CloudGameArchiveUploadInfoDialog newInstance(String gameName) {
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        CloudGameArchiveUploadInfoDialog dialog = new CloudGameArchiveUploadInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void uploadArchive() {
        final String title = nameInput.getText().toString().trim();
        // Captures the application context because onUploadClick dismisses the dialog right after
        // this call, so the failure toast may run after the fragment is gone.
        final Context appContext = getActivity().getApplicationContext();
        CloudGameManager.shareArchive(title, publicFlag, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("save_config")) {
                        String saveConfig = jsonObject.getString("save_config");
                        WhaleCloud.getInstance().saveGame(saveConfig);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Saves the failed title as a draft so the next dialog opens with it.
                SpUtils.putString("temp_archive_title", title);
                Toast.makeText(appContext, "存档上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run after the views are found and defaultStyle is set, which onCreateView does before
     * calling it.
     */
    private void initViews() {

        Date date = new Date();
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

        String timeText2 = new SimpleDateFormat("yyyyMMdd").format(date);
        defaultTitle = "我的存档" + timeText2;
        timeView.setText("存档时间:   " + timeText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadClick(v);
            }
        });
        // A non-empty draft takes priority over the default title and is removed once read, so it
        // is offered only once.
        final String temp = SpUtils.getString("temp_archive_title");
        if (!TextUtils.isEmpty(temp)) {
            nameInput.post(new Runnable() {
                @Override
                public void run() {
                    setNameText(temp);
                }
            });
            SpUtils.removeKeys("temp_archive_title");
        } else {
            nameInput.post(new Runnable() {
                @Override
                public void run() {
                    restoreDefaultName();
                }
            });
        }
        publicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPublicToggled(buttonView, isChecked);
            }
        });
        // The box is shown while showPublicOption is true, which is its initial value. The
        // separate label is always hidden.
        publicCheckBox.setVisibility(showPublicOption ? View.VISIBLE : View.GONE);
        publicLabel.setVisibility(View.GONE);
        // An empty StateListDrawable removes the stock check mark, so only the left compound
        // selector shows the checked state.
        publicCheckBox.setButtonDrawable(new StateListDrawable());
        Drawable blueDrawable = getResources().getDrawable(R.drawable.selector_29b7bd_checkbox);
        Drawable yellowDrawable = getResources().getDrawable(R.drawable.selector_yellow_checkbox);
        publicCheckBox.setCompoundDrawablesWithIntrinsicBounds(defaultStyle ? blueDrawable : yellowDrawable, null, null, null);
    }

    /**
     * Dismisses at once. The keep-title question only builds a ConfirmCancelDialog, and a result
     * of 200 saves the untrimmed title as a draft.
     */
    private void onCloseClick(View v) {
        String title = nameInput.getText().toString();

        if (title.length() > 0) {
            new ConfirmCancelDialog(getActivity(), "温馨提示", "是否保留当前填写的标题？", (dialog, which) -> {
                if (which == 200) {
                    SpUtils.putString("temp_archive_title", title);
                }
            });
        }

        dismiss();

    }

    private void onUploadClick(View v) {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入存档名称", Toast.LENGTH_SHORT).show();
        } else {
            // Length is counted in chars after trimming. For example, "  abc " becomes "abc" with
            // length 3 and is rejected, while the 12-char default title passes.
            if (nameInput.getText().toString().trim().length() < 5 || nameInput.getText().toString().trim().length() > 40) {
                Toast.makeText(getActivity(), "名称需要在5-40个字之间", Toast.LENGTH_SHORT).show();
            } else {
                // Removes the draft before sending. uploadArchive writes it back if the request
                // fails.
                SpUtils.removeKeys("temp_archive_title");
                uploadArchive();
                dismiss();
            }
        }

    }

    /**
     * Called from onStart, after onCreateDialog made the dialog cancelable, so these false values
     * are the ones left in force: back presses and outside taps do not close it.
     */
    protected void setWindowLayout(Window window) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // Fixes the width at 270dp, lets the height wrap the content, and centres the window.
        params.width = ScreenUtils.dp2px(270f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and the theme supplies the rest of its
        // look.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Cg_DialogTheme_dim);
        gameName = getArguments().getString("gameName");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);//点击外部是否可以取消
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cloud_game_archive_info_upload, container, false);
        titleView = (StrokeTextView) rootView.findViewById(R.id.tv_title);
        archiveNameLabel = (TextView) rootView.findViewById(R.id.tv_archive_name);
        nameInput = (EditText) rootView.findViewById(R.id.et_archive_name);
        timeView = (TextView) rootView.findViewById(R.id.tv_archive_time);
        uploadButton = (StrokeTextView) rootView.findViewById(R.id.tv_upload);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        publicCheckBox = (CheckBox) rootView.findViewById(R.id.ckb_public);
        publicLabel = (TextView) rootView.findViewById(R.id.tv_public);
        if (getActivity() != null) {
            // Any host other than ZjrxGameActivity gets the yellow upload button with dark text,
            // and defaultStyle becomes false for the check box.
            if (!(getActivity() instanceof ZjrxGameActivity)) {
                uploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_c25_yellow));
                uploadButton.setTextColor(getResources().getColor(R.color.text_333));
                defaultStyle = false;
            }
        }
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is sized here because both the dialog and its window exist by onStart.
        setWindowLayout(getDialog().getWindow());

    }
}
