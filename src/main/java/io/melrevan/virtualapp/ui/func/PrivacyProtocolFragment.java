package io.melrevan.virtualapp.ui.func;

import android.widget.TextView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

/**
 * 隐私政策协议: the privacy policy the server gives (ServiceInterface.userProtocol, type
 * "privacy_protocol"); the app's own text when the server gives none or cannot be reached.
 */
public class PrivacyProtocolFragment extends BaseLogicFragment {
    private TextView textview;
    private DefaultLoadingView mLoadingView;

    public static PrivacyProtocolFragment newInstance() {
        return new PrivacyProtocolFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_use_protocol;
    }

    @Override
    protected void initView() {
        textview = getViewById(R.id.textview);
        mLoadingView = getViewById(R.id.defaultLoading_view);
    }

    @Override
    protected void initData() {
        mLoadingView.showLoading();
        AppUseProtocolFragment.loadProtocol(this, "privacy_protocol", R.string.function_privacy_protocol_text, textview, mLoadingView);
    }
}
