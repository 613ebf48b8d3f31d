package io.melrevan.virtualapp.html;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.google.gson.JsonObject;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

import java.nio.charset.StandardCharsets;

/**
 * H5游戏
 * <p>
 * Plays an H5 game's page ("h5Link") under its name ("title"). An H5 platform account ("h5Uid",
 * "userName") goes along in the link, as plain parameters, or Base64-packed in one "params"
 * parameter when "isEncyptH5" is 1. "screenOrientation" 1 plays in landscape. Back steps back in
 * the page, unless "isForceBack" is 1, when it leaves the game.
 */
public class H5GameActivity extends BaseLogicActivity {
    private WebView webView;
    private boolean forceBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_game;
    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (extras.getInt("screenOrientation") == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        forceBack = extras.getInt("isForceBack") == 1;
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(extras.getString("title"));

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        String link = extras.getString("h5Link");
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(withAccount(link, extras));
        }
    }

    private static String withAccount(String link, Bundle extras) {
        int uid = extras.getInt("h5Uid");
        if (uid == 0) {
            return link;
        }
        String userName = extras.getString("userName", "");
        Uri.Builder builder = Uri.parse(link).buildUpon();
        if (extras.getInt("isEncyptH5") == 1) {
            JsonObject account = new JsonObject();
            account.addProperty("uid", uid);
            account.addProperty("username", userName);
            builder.appendQueryParameter("params", Base64.encodeToString(
                    account.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
        } else {
            builder.appendQueryParameter("uid", String.valueOf(uid));
            builder.appendQueryParameter("username", userName);
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        if (!forceBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
