/*
 * Collects a title for a game save and hands it, with the save time and the game details, to
 * GameArchiveManager for upload. The caller sets the game details through setGameInfo or
 * setLemuroidInfo, and optionally setLandscape, before the dialog is shown. onViewCreated then
 * stamps the save time, wires the close, upload and public-checkbox handlers, and restores any
 * title kept from an earlier close. A draft title is shared with later openings through
 * PreferenceHelper under temp_game_archive_title: closing may store it, and restoring it or
 * uploading removes it. The upload outcome goes back to the caller's ResultCallback as code 200 or
 * 199.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.view.StrokeTextView;

public class GameArchiveUploadInfoDialog extends AbsDialogFragment {
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.et_archive_name)
    EditText etArchiveName;
    @BindView(R.id.tv_archive_time)
    TextView tvArchiveTime;
    @BindView(R.id.tv_upload)
    StrokeTextView tvUpload;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_archive_name)
    TextView tvArchiveName;
    @BindView(R.id.ckb_public)
    CheckBox ckbPublic;
    @BindView(R.id.tv_public)
    TextView tvPublic;

    private String gameId;
    private String packageName;
    private String gameName;
    private String gameVersion;//游戏版本号
    private String versionNumber;
    /**
     * Receives the upload outcome from notifyFeedback. It is set only through setGameInfo or
     * setLemuroidInfo.
     */
    private ResultCallback mFeedbackCallback;

    private boolean showShare;
    /**
     * A new bean is built in onViewCreated, and both the public checkbox and the upload handler
     * write into it, so they depend on onViewCreated having run.
     */
    private GameArchiveBean archiveBean;
    private  boolean isLandscape; //游戏是否是横屏

    /**
     * Set true only by setLemuroidInfo. It makes the upload mark archive type 1 and carry
     * lemuroidArchiveDir.
     */
    private  boolean isLemuroid;
    private  String lemuroidArchiveDir;

    /**
     * Must run before the dialog is shown, because onViewCreated reads showShare and the upload
     * reads the other fields. version is stored as gameVersion and bbh as versionNumber.
     */
    public void setGameInfo(String gameId, String packageName, String
            version, String gameName, String bbh, boolean
                                    isShowShare, ResultCallback feedbackCallback) {
        this.gameId = gameId;
        this.packageName = packageName;
        this.gameVersion = version;
        this.gameName = gameName;
        this.mFeedbackCallback = feedbackCallback;
        this.showShare = isShowShare;
        this.versionNumber = bbh;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * Fills the Lemuroid fields. gameVersion and versionNumber are not set here, so they stay null
     * unless setGameInfo also ran.
     */
    public void setLemuroidInfo(String gameId, String packageName, int index, boolean
            isShowShare, String lemuroidGameArchiveDir, ResultCallback feedbackCallback) {
        this.gameId = gameId;
        this.packageName = packageName;
        this.mFeedbackCallback = feedbackCallback;
        this.showShare = isShowShare;
        this.isLemuroid = true;
        this.lemuroidArchiveDir = lemuroidGameArchiveDir;
    }

    @Override
    protected void setupWindowParams(Window window) {
        // Both outside taps and the back key are kept from cancelling, so the dialog closes only
        // through its own close and upload buttons.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Portrait width is the screen width less 87dp. Landscape uses a fixed 270dp.
        if (!isLandscape) {
            attributes.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(87);
        } else {
            attributes.width = DensityUtils.dp2px(270);
        }
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_archive_info_upload;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The save time is fixed when the view is created, not at upload. For example, a dialog
        // opened at 10:00:00 and uploaded two minutes later still records 10:00:00.
        archiveBean = new GameArchiveBean();
        long currentTime = System.currentTimeMillis();
        archiveBean.setSaveTime(TimeUtils.millis2String(currentTime, "yyyy-MM-dd HH:mm:ss"));
        tvArchiveTime.setText("存档时间:   " + archiveBean.getSaveTime());
        ivClose.setOnClickListener(this::onCloseClicked);
        tvUpload.setOnClickListener(this::onUploadClicked);

        String tempTitle = PreferenceHelper.getInstance().getString("temp_game_archive_title");

        // A kept title is offered once and then removed, so only the next opening sees it. The
        // fill is posted to the EditText so it runs after the current UI work, and the cursor is
        // placed after the text.
        if (!TextUtils.isEmpty(tempTitle)) {
            etArchiveName.post(() -> fillArchiveName(tempTitle));
            PreferenceHelper.getInstance().remove("temp_game_archive_title");
        }else {
            etArchiveName.post(this::clearArchiveName);
        }

        ckbPublic.setOnCheckedChangeListener(this::onPublicCheckedChanged);
        // The checkbox and its label are both hidden unless the caller passed showShare as true.
        ckbPublic.setVisibility(showShare ? View.VISIBLE : View.GONE);
        tvPublic.setVisibility(showShare ? View.VISIBLE : View.GONE);
    }

    /**
     * For a non-empty title this asks whether to keep it, and stores it when the prompt reports
     * code 200. dismiss runs straight after the prompt is shown, without waiting for the answer.
     */
    private void onCloseClicked(View view) {
        String name = etArchiveName.getText().toString();
        //保存进度名称
        if (name.length() > 0) {
            DialogHelper.showGeneralTitleDialog(getActivity(), "温馨提示",
                    "是否保留当前填写的标题？",
                    (any, code) -> {
                        if (code == 200) {
                            PreferenceHelper.getInstance().putString("temp_game_archive_title", name);
                        }
                    });

        }
        dismiss();
    }

    private void onUploadClicked(View view) {
        // Nothing is sent while there is no network connection. The user gets a retry toast
        // instead.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.show("网络失败请重试");
            return;
        }
        if (TextUtils.isEmpty(etArchiveName.getText().toString().trim())) {
            ToastUtil.show("请输入存档名称");
            return;
        }
        // The trimmed length must be 5 to 40 characters inclusive. For example, "  abcd " trims to
        // 4 and is rejected, while "abcde" passes.
        if (etArchiveName.getText().toString().trim().length() < 5 || etArchiveName.getText().toString().trim().length() > 40) {
            ToastUtil.show("名称需要在5-40个字之间");
            return;
        }

        if (isLemuroid) {
            archiveBean.setArchiveType(1);
            archiveBean.setLemuroidArchiveDir(lemuroidArchiveDir);
        }
        archiveBean.setTitle(etArchiveName.getText().toString().trim());
        archiveBean.setGameId(gameId);
        archiveBean.setPackageName(packageName);

        //暂时不知这个gameVersion 是何用
        archiveBean.setVersion(gameVersion);
        //保存的bbh
        archiveBean.setBbh(versionNumber);
        // The dialog does not wait for the upload result. The draft is cleared and the dialog
        // dismissed at once, so notifyFeedback is the only route for the result.
        GameArchiveManager.getInstance().uploadArchive(getContext(), archiveBean, this::notifyFeedback);
        PreferenceHelper.getInstance().remove("temp_game_archive_title");
        dismiss();

    }

    /**
     * Any code other than 200 from the manager is passed on as 199 with an empty string. A 200
     * passes the manager's object through unchanged.
     */
    private void notifyFeedback(Object object, int code) {
        if (code != 200) {
            mFeedbackCallback.onResult("", 199);
        } else {
            mFeedbackCallback.onResult(object, 200);
        }
    }


    /**
     * Checking sets isShare to 1 and shows a notice whose answer is ignored. Unchecking sets it to
     * 0.
     */
    private void onPublicCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            String context = "公开的存档需要进行审核，审核时间为1-2工作日，审核通过的存档将在 " +
                    "游戏详情展示，请您关注审核结果。";
            DialogHelper.showGeneralConfirmDialog(mContext, "公开存档", context, (any, code) -> {

            });
            archiveBean.setIsShare(1);
        } else {
            archiveBean.setIsShare(0);
        }
    }

    private void fillArchiveName(String tempTitle) {
        etArchiveName.setText(tempTitle);
        etArchiveName.setSelection(tempTitle.length());
    }

    private void clearArchiveName() {
        etArchiveName.setText("");
    }
}
