/*
 * A dialog that cannot be cancelled shows an update's version and notes. When the user taps start,
 * it downloads the package, shows percentage progress, and then opens the system installer on the
 * downloaded file. Callers construct it and call showUpdate before the start button is tapped,
 * because startDownload reads the URL from the stored bean. onStart resizes the window each time
 * the dialog starts. A shared DownloadManager runs the download, and its callback updates the
 * progress views and passes the file to installApk, which builds a content or file URI depending
 * on the API level.
 */
package io.melrevan.virtualapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.okhttp.download.DownloadCallback;
import com.xmbz.base.okhttp.download.DownloadInfo;
import com.xmbz.base.okhttp.download.DownloadManager;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.UpdateBean;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.util.Locale;

import toast.window.ToastUtil;

public class UpdateApkDialog extends Dialog {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_start_update)
    StrokeTextView tvStartUpdate;
    @BindView(R.id.tv_update_txt)
    StrokeTextView tvUpdateTxt;
    @BindView(R.id.tv_progress)
    StrokeTextView tvProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.progress_group)
    Group progressGroup;

    private DownloadCallback downloadCallback;

    private UpdateBean updateBean;

    /**
     * Neither an outside touch nor the back key closes the dialog. It closes only through the
     * close button or the download completion path.
     */
    public UpdateApkDialog(@NonNull Context context) {
        super(context, com.calromex.record.R.style.DialogTheme_dim);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_update_apk);
        // Binding must come after setContentView so the @BindView fields and the @OnClick handler
        // find the inflated views.
        ButterKnife.bind(this);
    }

    public void showUpdate(UpdateBean updateBean) {
        this.updateBean = updateBean;
        tvTitle.setText("发现新版本V" + updateBean.getVersionName());
        tvContent.setText(updateBean.getUpdateInfo());
        // A force value of 0 hides the close button, leaving only the update button. Any other
        // value keeps the close button visible.
        if (this.updateBean != null && this.updateBean.getForce() == 0) {
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the screen width minus 100dp. For example, a 1080px screen at density 3
        // gives 1080 - 300 = 780px.
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(100.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @OnClick({R.id.tv_start_update, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_start_update:
                // INVISIBLE keeps the button's layout space, so the progress group appears without
                // shifting the content. Because the button is hidden, it cannot be tapped a second
                // time.
                tvStartUpdate.setVisibility(View.INVISIBLE);
                progressGroup.setVisibility(View.VISIBLE);
                startDownload();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void startDownload() {
        DownloadManager.getInstance().download(updateBean.getUrl(), downloadCallback = new DownloadCallback() {
            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                // The percentage is current bytes over total bytes, scaled to 100. For example,
                // 2,500,000 of 10,000,000 bytes gives 25.0. The bar uses the raw byte counts as
                // its max and progress instead.
                float progress = (float) downloadInfo.getCurrentBytes() / downloadInfo.getTotalBytes() * 100f;

                // The default locale decides the decimal separator, so some devices show 25,0%.
                String precent = String.format(Locale.getDefault(), "%.1f", progress);
                tvProgress.setText(precent + "%");
                progressBar.setMax((int) downloadInfo.getTotalBytes());
                progressBar.setProgress((int) downloadInfo.getCurrentBytes());
            }

            @Override
            public void onComplete() {
                // When force is non-zero, the dialog closes before the installer opens. When force
                // is 0, it stays up behind the installer.
                if (updateBean != null && updateBean.getForce() != 0) {
                    dismiss();
                }
                File file = new File(downloadInfo.getPath());
                installApk(file);
            }
        });
    }

    private void installApk(File file) {
        // A file that does not exist shows a toast, and no installer is launched.
        if (file != null && !file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work from the dialog's context, which is not guaranteed to
        // be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authorities = getContext().getPackageName() + ".fileProvider";
            Uri uri = FileProvider.getUriForFile(getContext(), authorities, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }
}
