/*
 * Shows a game's strategy guide: a list of guide titles and an embedded WebView that loads the
 * selected title's link. onCreateView builds the WebView, then requests the guide list through
 * GameEventNotifier with a switch value of 2. On success the callback fills the list and loads the
 * first entry. Each later tap moves the highlight and loads that entry's link. selectedItem tracks
 * which title row is highlighted.
 */
package com.bz.bzcloudlibrary.archive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.CloudGameStrategy;
import com.bz.bzcloudlibrary.entity.StrategyBean;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;

import java.util.List;

public class CloudGameStrategyFragment extends Fragment {

    private static final String KEY_PARAM1 = "param1";
    private static final String KEY_PARAM2 = "param2";

    /**
     * Created in code rather than inflated, and reused for every guide entry.
     */
    private WebView webView;
    private LinearLayout contentLayout;
    private TextView emptyView;
    /**
     * The currently highlighted title row. It is set to the first row when the list loads and
     * replaced on each tap to a different row.
     */
    private View selectedItem;

    public CloudGameStrategyFragment() {

    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.cloud_game_strategy_contents);
        FrameLayout webContent = (FrameLayout) view.findViewById(R.id.cloud_game_strategy_desc);
        emptyView = (TextView) view.findViewById(R.id.tv_nodata);
        // Added at index 0, so it is drawn beneath any views the layout already placed in that
        // frame.
        webView = new WebView(getContext());
        webView.setBackgroundColor(0xFF282832);
        webContent.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.requestFocus();
        // JavaScript, DOM storage and script-opened windows are enabled for guide pages; file
        // access and the app cache are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Registers this fragment with page scripts under the name bz7723.
        webView.addJavascriptInterface(this, "bz7723");
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    // Links with these three schemes are handed to the system as an ACTION_VIEW
                    // intent and kept out of the WebView by returning true. Other URLs get the
                    // default handling.
                    if (url.startsWith("mqqwpa://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) {
                    // Every branch here returns true, so when the link cannot be opened the
                    // exception is swallowed and the WebView does not try to load the URL.
                    if (url.startsWith("weixin://") && e instanceof ActivityNotFoundException) {
                        return true;
                    } else if (url.startsWith("alipays://")) {
                        return true;
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Stores gameKey under param1 and the name under gameName in the arguments.
     */
    public static CloudGameStrategyFragment newInstance(String name, String gameKey) {
        CloudGameStrategyFragment fragment = new CloudGameStrategyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAM1, gameKey);
        bundle.putString("gameName", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cloud_game_strategy_info_window, container, false);
        initWebView(view);
        Bundle bundle = new Bundle();
        bundle.putInt("switch", 2);
        // Asks for the guide list with switch set to 2; the result arrives in this callback, typed
        // as CloudGameStrategy.
        GameEventNotifier.notifySaveRequest(bundle, new HttpCallback<CloudGameStrategy>() {
            @Override
            public void onError(int errorNo, String errorMsg) {
                // Only error 40004 is shown, with its message placed in the empty view; other
                // errors leave the panel as it is.
                if (errorNo == 40004) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(errorMsg);
                }
            }

            @Override
            public void onSuccess(CloudGameStrategy cloudGameStrategy, int id) {
                Context context = getContext();
                // Returns without touching views when the fragment has no context or its activity
                // is finishing. The cast assumes the context is an Activity.
                if (context == null || ((Activity) context).isFinishing()) return;
                emptyView.setVisibility(View.GONE);
                List<StrategyBean> list = cloudGameStrategy.getList();
                TextView strategyTitle = new TextView(getContext());
                strategyTitle.setTextSize(12);
                strategyTitle.setTextColor(getContext().getResources().getColor(R.color.color_25CFD6));
                strategyTitle.setMaxLines(1);
                strategyTitle.setGravity(Gravity.CENTER);
                strategyTitle.setBackgroundColor(0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.topMargin = ScreenUtils.dp2px(15.0F);
                params.bottomMargin = ScreenUtils.dp2px(9.0F);
                // A null or empty list still gets a header, showing a count of zero. With three
                // entries, the header ends in (3) and is followed by three title rows.
                if (list != null && list.size() > 0) {
                    strategyTitle.setText("攻略目录(" + list.size() + ")");
                    contentLayout.addView(strategyTitle, params);
                    for (int i = 0; i < list.size(); i++) {
                        StrategyBean bean = list.get(i);
                        TextView textView = new TextView(getContext());
                        textView.setTextSize(12);
                        // A colour state list is used so the row colour can follow the selected
                        // state that selectItem toggles.
                        textView.setTextColor(getContext().getResources().getColorStateList(R.color.text_white_color_sel));
                        textView.setMaxLines(1);
                        textView.setPadding(ScreenUtils.dp2px(5.0F), ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(5.0F), ScreenUtils.dp2px(10.0F));
                        textView.setText(bean.getTitle());
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundColor(0);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        txtParams.gravity = Gravity.CENTER;
                        txtParams.topMargin = ScreenUtils.dp2px(3.0F);
                        contentLayout.addView(textView, txtParams);
                        // The tag keeps the bean with its row; the click handler uses the captured
                        // bean directly.
                        textView.setTag(bean);
                        // The first entry starts selected and loaded, so selectedItem is set
                        // before any tap can reach selectItem.
                        if (i == 0) {
                            textView.setSelected(true);
                            webView.loadUrl(bean.getlink());
                            selectedItem = textView;
                        }
                        textView.setOnClickListener(v -> selectItem(bean, v));
                    }
                } else {
                    strategyTitle.setText("攻略目录(0)");
                    contentLayout.addView(strategyTitle, params);
                }
            }

            // Tapping the row that is already highlighted does nothing. Otherwise the highlight
            // moves to the tapped row and its link replaces the page.
            private void selectItem(StrategyBean bean, View item) {
                if (!item.isSelected()) {
                    selectedItem.setSelected(false);
                    item.setSelected(true);
                    selectedItem = item;
                    webView.loadUrl(bean.getlink());
                }
            }
        });
        return view;
    }

}
