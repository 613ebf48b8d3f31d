/*
 * initData shows the loading view and hands its views to loadProtocol, which does the request and
 * puts either the server text or the fallback string into the text view, hiding the loading view
 * only when it writes text. loadProtocol is static and takes the fragment, type and views as
 * arguments, so another fragment in the package can load a different protocol type the same way.
 */
package io.melrevan.virtualapp.ui.func;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calromex.yunyou.R;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserProtocolBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

/**
 * 用户使用协议: the agreement text the server gives (ServiceInterface.userProtocol, type
 * "user_protocol"); the app's own text when the server gives none or cannot be reached.
 */
public class AppUseProtocolFragment extends BaseLogicFragment {
    private TextView textview;
    private DefaultLoadingView mLoadingView;

    public static AppUseProtocolFragment newInstance() {
        return new AppUseProtocolFragment();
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
        loadProtocol(this, "user_protocol", R.string.function_user_protocol_text, textview, mLoadingView);
    }

    /**
     * Asks the server for the protocol of the type and shows it in the text view, or the text of
     * fallbackRes when the server gives none (is_open not 1, no content, a failure or no network).
     */
    static void loadProtocol(BaseLogicFragment fragment, String type, int fallbackRes, TextView textView, DefaultLoadingView loadingView) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // The request uses the fragment's current context, and the callback holds the fragment and
        // both views until the response comes back.
        OkhttpRequestUtil.getRequest(fragment.getContext(), ServiceInterface.userProtocol, params,
                new JsonResponseCallback<UserProtocolBean>(fragment.getContext(), UserProtocolBean.class) {
                    @Override
                    public void onSuccess(UserProtocolBean response, int id) {
                        // Both conditions must hold: is_open 0 with text, or is_open 1 with empty
                        // content, each falls back to the app's string.
                        if (response.isIs_open() == 1 && !TextUtils.isEmpty(response.getContent())) {
                            show(response.getContent());
                        } else {
                            showFallback();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showFallback();
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        showFallback();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showFallback();
                    }

                    private void showFallback() {
                        // getString needs the fragment attached and throws IllegalStateException
                        // after detach, so a late response is dropped here.
                        if (fragment.isAdded()) {
                            show(fragment.getString(fallbackRes));
                        }
                    }

                    private void show(String text) {
                        // A response can arrive after the view is destroyed; then the text view
                        // and loading view are left untouched.
                        if (!fragment.isAdded() || fragment.getView() == null) {
                            return;
                        }
                        // The loading view stays up until text is shown, so it covers the page
                        // through every outcome of the request.
                        loadingView.setVisible(View.GONE);
                        textView.setText(text);
                    }
                });
    }
}
