package io.melrevan.virtualapp.translate;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * The in-game translator's switch, shown the first time the translator is opened from a game
 * (extra pkgName: the game's package). Switched on, "开始翻译" starts the translator over the game;
 * switched off, the button goes back to the game without it. Either way the page is not shown
 * again: the translator then starts at once.
 */
public class TranslateSettingActivity extends BaseLogicActivity {
    /** The translator the sandbox runs over a game. */
    private static final String TRANSLATOR_PACKAGE = "com.tap_to_translate.snap_translate";

    private SwitchCompat switchTranslate;
    private TextView tvStart;
    private String pkgName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate_setting;
    }

    @Override
    protected void initView() {
        pkgName = getIntent().getStringExtra("pkgName");
        switchTranslate = findViewById(R.id.switch_translate);
        tvStart = findViewById(R.id.tv_translate_start);
        switchTranslate.setChecked(MultiProcessSp.getInstance().getBoolean(AppConstants.KEY_IS_PLUGIN_TRANSLATE, false));
        updateButton();
        switchTranslate.setOnCheckedChangeListener((button, checked) -> {
            MultiProcessSp.getInstance().putBoolean(AppConstants.KEY_IS_PLUGIN_TRANSLATE, checked);
            updateButton();
        });
        findViewById(R.id.iv_translate_back).setOnClickListener(v -> finish());
        tvStart.setOnClickListener(v -> onStartClick());
    }

    private void updateButton() {
        tvStart.setText(switchTranslate.isChecked() ? "开始翻译" : "返回游戏");
    }

    private void onStartClick() {
        PreferenceHelper.getInstance().putBoolean("hasShowTranslateTip", true);
        if (switchTranslate.isChecked()) {
            BlackBoxCore.get().launchApk(TRANSLATOR_PACKAGE, 0);
        } else if (pkgName != null) {
            BlackBoxCore.get().launchApk(pkgName, 0);
        }
        finish();
    }
}
