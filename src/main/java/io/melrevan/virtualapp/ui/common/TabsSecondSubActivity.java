package io.melrevan.virtualapp.ui.common;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuListFragment;

/**
 * A second-level page of a home section, by the "tabType" it is opened with: 100 the game menus
 * (游戏单). Any other type shows an empty page under its back button.
 */
public class TabsSecondSubActivity extends BaseLogicActivity {
    public static final int TAB_TYPE_GAME_MENU = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tabs_second_sub;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_tabs_second_title);
        int tabType = getIntent().getIntExtra("tabType", 0);
        Fragment page = null;
        if (tabType == TAB_TYPE_GAME_MENU) {
            tvTitle.setText("游戏单");
            page = GameMenuListFragment.newInstance();
        }
        if (page != null && getSupportFragmentManager().findFragmentById(R.id.fl_tabs_second_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_tabs_second_container, page).commit();
        }
    }
}
