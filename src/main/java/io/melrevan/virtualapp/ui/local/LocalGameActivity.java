/*
 * Hosts LocalGameFragment in its container and keeps the shared boolean enable_imei true while the
 * activity exists: initView sets it and onDestroy clears it.
 */
package io.melrevan.virtualapp.ui.local;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.xmbz.base.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

public class LocalGameActivity extends BaseLogicActivity {
    
    @BindView(R.id.container)
    FrameLayout container;
    
    @Override
    protected int getLayoutId() {
        // The layout comes from com.calromex.yunyou.R, while the bound container id comes from
        // com.xmbz.base.R.
        return com.calromex.yunyou.R.layout.activity_local_game;
    }
    
    @Override
    protected void initView() {
        addFragment(container, LocalGameFragment.newInstance(), LocalGameFragment.class.getSimpleName());
        // Written through MultiProcessSp so the flag is stored outside this activity and stays
        // true until onDestroy runs.
        MultiProcessSp.getInstance().putBoolean("enable_imei",true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MultiProcessSp.getInstance().putBoolean("enable_imei",false);
    }
}
