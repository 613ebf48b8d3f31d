package io.melrevan.virtualapp.ui.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calromex.yunyou.R;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.DialogHelper;

import toast.window.ToastUtil;

/**
 * 意见反馈: what went wrong, in the user's words. Opened from a game's detail page it is
 * about that game (extras game_id and game_name, shown above the form); from the Me page it is
 * about the app. The report goes to the backend's feedback interface; once it is taken, the user
 * is thanked and the page closes.
 */
public class FeedBackActivity extends BaseLogicActivity {
    private EditText etContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etContent = findViewById(R.id.et_content);
        TextView tvGameName = findViewById(R.id.tv_game_name);
        String gameName = getIntent().getStringExtra("game_name");
        if (!TextUtils.isEmpty(gameName)) {
            tvGameName.setText("反馈游戏：" + gameName);
            tvGameName.setVisibility(View.VISIBLE);
        } else {
            tvGameName.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_submit).setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            ToastUtil.show("请输入反馈内容~");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", etContent.getText().toString().trim());
        if (getIntent().hasExtra("game_id")) {
            params.put("game_id", getIntent().getStringExtra("game_id"));
        }
        OkhttpRequestUtil.postRequest(this, ServiceInterface.feedback, params, new ApiCallback(this) {
            @Override
            public void onSuccess(String json, int id) {
                DialogHelper.showFeedbackResultDialog(FeedBackActivity.this, "感谢您的反馈，我们会尽快处理", true);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
