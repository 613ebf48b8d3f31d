package io.melrevan.virtualapp.ui.local;

import android.widget.FrameLayout;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

/**
 * The picker of apps to add to the virtual space, opened for a result by the local games' page,
 * the teenager home and the net disk: the device's apps (LocalGameCloneFragment), of which the
 * user ticks some. Its result is RESULT_OK with the picks as AppInfoLite in
 * "va.extra.APP_INFO_LIST"; leaving by the return button gives no result.
 */
public class LocalGameListActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_game_list;
    }

    @Override
    protected void initView() {
        TitleBarTransparentView titleBar = findViewById(R.id.view_title);
        titleBar.setCenterTitle(getString(R.string.local_game_list_title));
        titleBar.setReturnListener(v -> finish());
        FrameLayout container = findViewById(R.id.container);
        addFragment(container, LocalGameCloneFragment.newInstance(null), LocalGameCloneFragment.class.getSimpleName());
    }
}
