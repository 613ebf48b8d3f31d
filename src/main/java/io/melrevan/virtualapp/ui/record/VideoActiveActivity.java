package io.melrevan.virtualapp.ui.record;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * The record activity or the recording rule, under "active_title": an H5 page at
 * "active_content" when "active_type" is "1", else "active_content" as text.
 */
public class VideoActiveActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_active;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("active_title"));
        String content = getIntent().getStringExtra("active_content");
        if ("1".equals(getIntent().getStringExtra("active_type"))) {
            WebView webView = findViewById(R.id.web_view);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(content);
        } else {
            TextView tvContent = findViewById(R.id.tv_content);
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        }
    }
}
