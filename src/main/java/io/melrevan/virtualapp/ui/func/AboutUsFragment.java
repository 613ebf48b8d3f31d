package io.melrevan.virtualapp.ui.func;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.BaseLogicFragment;

/**
 * 关于我们: the app's name and version, its user agreement and privacy policy pages, and its
 * filing (ICP) number from the server's settings (AppConfigManager2 1029-1031), shown only when
 * those say so; a tap on it opens the filing site.
 */
public class AboutUsFragment extends BaseLogicFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initView() {
        TextView tvName = getViewById(R.id.tv_about_name);
        tvName.setText(AppUtils.getAppName());
        TextView tvVersion = getViewById(R.id.tv_about_version);
        tvVersion.setText(getString(R.string.function_about_version, AppUtils.getAppVersionName()));
        getViewById(R.id.ll_about_user_protocol).setOnClickListener(v -> openPage(FunctionActivity.PAGE_USER_PROTOCOL));
        getViewById(R.id.ll_about_privacy_protocol).setOnClickListener(v -> openPage(FunctionActivity.PAGE_PRIVACY_PROTOCOL));
        showFilings();
    }

    private void showFilings() {
        AppConfigManager2 config = AppConfigManager2.getInstance();
        String filingsCode = config.getConfigValue(AppConfigManager2.MODE_FILINGS_CODE);
        String filingsUrl = config.getConfigValue(AppConfigManager2.MODE_FILINGS_URL);
        boolean show = "1".equals(config.getConfigValue(AppConfigManager2.MODE_FILINGS_SHOW)) && !TextUtils.isEmpty(filingsCode);
        View filingsRow = getViewById(R.id.ll_about_filings);
        filingsRow.setVisibility(show ? View.VISIBLE : View.GONE);
        getViewById(R.id.view_about_filings_divider).setVisibility(show ? View.VISIBLE : View.GONE);
        TextView tvFilingsCode = getViewById(R.id.tv_about_filings_code);
        tvFilingsCode.setText(filingsCode);
        filingsRow.setOnClickListener(v -> {
            // As on the Me tab: only an http(s) address is opened, in the browser.
            if (!TextUtils.isEmpty(filingsUrl) && filingsUrl.startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(filingsUrl)));
            }
        });
    }

    private void openPage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, type);
        ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
    }
}
