/*
 * Empty fragment that inflates the same fragment_local_game_clone layout as LocalGameCloneFragment
 * but binds no views and does nothing in initView.
 */
package io.melrevan.virtualapp.ui.local;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicFragment;

public class LocalGameApkFragment extends BaseLogicFragment {

    public static LocalGameApkFragment newInstance(){
        return new LocalGameApkFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_game_clone;
    }

    @Override
    protected void initView() {

    }
}
