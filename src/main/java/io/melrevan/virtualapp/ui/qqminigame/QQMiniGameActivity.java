package io.melrevan.virtualapp.ui.qqminigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.dialog.QqGameQuitDialog;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * QQ小游戏
 * <p>
 * Stand-in for the QQ mini-game host (Tencent's mini-game SDK, which is not rebuilt): it cannot
 * run a mini game, so it shows which one was opened (its name, icon and QQ app id) and that it
 * cannot be played in this build. Leaving it (back, or its back button) shows the app's
 * QqGameQuitDialog, as the host reports a user's leaving: 退出 closes the host, 继续玩 keeps it,
 * and a game picked there goes to the app through the dialog's broadcast.
 */
public class QQMiniGameActivity extends BaseLogicActivity {
    private static final String EXTRA_GAME = "game_detail";

    public static void start(Context context, GameDetailBean game) {
        Intent intent = new Intent(context, QQMiniGameActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qq_mini_game;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> showQuitDialog());
        GameDetailBean game = (GameDetailBean) getIntent().getSerializableExtra(EXTRA_GAME);
        if (game == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(game.getName());
        ((TextView) findViewById(R.id.tv_name)).setText(game.getName());
        ((TextView) findViewById(R.id.tv_content)).setText("QQ小游戏（" + game.getQq_appid() + "）需在QQ小游戏环境中运行，当前版本无法打开");
        ImageLoader2.loadImage(game.getLlLogo(), (ImageView) findViewById(R.id.iv_icon));
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    private void showQuitDialog() {
        QqGameQuitDialog dialog = new QqGameQuitDialog(this);
        dialog.setResultCallback((result, code) -> {
            if (code == 200) {
                finish();
            }
        });
        dialog.show();
    }
}
