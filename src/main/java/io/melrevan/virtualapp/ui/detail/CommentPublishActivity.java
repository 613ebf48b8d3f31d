/*
 * Shows the game's icon and name from the intent, updates a length counter as text changes, and
 * hands the publish tap to publish(). publish refuses empty text and guests, uses the publishing
 * flag to keep one request in flight, and posts game_id, uid and content. Success sets RESULT_OK
 * and closes the screen; failure or a network error only shows a toast and lets the user tap
 * again.
 */
package io.melrevan.virtualapp.ui.detail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

import java.util.HashMap;
import java.util.Map;

import toast.window.ToastUtil;

/**
 * Writes a comment on a game (extras gameId, gameName, gameIcon) and publishes it (commentPublish)
 * as the logged-in user; the detail page lets only a logged-in, phone-bound and, where asked,
 * real-name authenticated user in. The screen closes once the comment is published.
 */
public class CommentPublishActivity extends BaseLogicActivity {
    /**
     * Used as the counter's denominator: with 12 characters typed the counter reads 12/500.
     */
    private static final int MAX_LENGTH = 500;

    private EditText etContent;
    private TextView tvPublish;
    private String gameId;
    /**
     * True from the moment a request is sent until one of its callbacks runs; every callback
     * resets it so a later tap can try again.
     */
    private boolean publishing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_publish;
    }

    @Override
    protected void initView() {
        // Sent unchanged as game_id; null when the extra is missing.
        gameId = getIntent().getStringExtra("gameId");
        ImageView ivIcon = findViewById(R.id.iv_comment_game_icon);
        TextView tvName = findViewById(R.id.tv_comment_game_name);
        TextView tvLength = findViewById(R.id.tv_comment_length);
        etContent = findViewById(R.id.et_comment_content);
        tvPublish = findViewById(R.id.tv_comment_publish);
        ImageLoader2.loadImage(getIntent().getStringExtra("gameIcon"), ivIcon);
        tvName.setText(getIntent().getStringExtra("gameName"));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after every edit, pastes included, so the counter tracks
                // the text's current length, spaces counted.
                tvLength.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        findViewById(R.id.iv_comment_publish_back).setOnClickListener(v -> finish());
        tvPublish.setOnClickListener(v -> publish());
    }

    private void publish() {
        // After trimming, text made only of spaces or newlines counts as empty and is refused with
        // a toast.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评论内容");
            return;
        }
        // Login is checked again at send time; a guest is sent to login and this screen stays open
        // with the text kept.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            return;
        }
        // A second tap while the comment is on its way is dropped.
        if (publishing) {
            return;
        }
        publishing = true;
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        params.put("content", content);
        OkhttpRequestUtil.postRequest(this, ServiceInterface.commentPublish, params, new JsonResponseCallback<String>(this, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                publishing = false;
                ToastUtil.show("评论发布成功");
                // RESULT_OK tells the opener the comment went through before finish returns to it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                publishing = false;
                // The server's message is shown when it gives one, otherwise a generic failure
                // text.
                ToastUtil.show(TextUtils.isEmpty(msg) ? "评论发布失败" : msg);
            }

            @Override
            public void onError(int code, String msg) {
                publishing = false;
                ToastUtil.show("网络异常，评论发布失败");
            }
        });
    }
}
