/*
 * Shows a text passed in the arguments under "content" in a single TextView. The loading view is
 * hidden at once, since nothing is loaded.
 */
package io.melrevan.virtualapp.ui.func;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

public class GameDetailProtocolFragment extends BaseLogicFragment {

    @BindView(R.id.textview)
    TextView textview;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;

    /**
     * Leaves the layout's own text in place when there are no arguments or the content is null or
     * empty.
     */
    private void showContent() {
        if (getArguments() == null) {
            return;
        }

        if (TextUtils.isEmpty(getArguments().getString("content"))) {
            return;
        }

        textview.setText(getArguments().getString("content"));
    }

    public static GameDetailProtocolFragment newInstance(String content) {
        GameDetailProtocolFragment taskRulerFragment = new GameDetailProtocolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        taskRulerFragment.setArguments(bundle);
        return taskRulerFragment;
    }

    @Override
    protected void initData() {
        // The loading view is hidden before the text is set, so it is hidden even when there is no
        // content.
        mLoadingView.setVisible(View.GONE);
        showContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_use_protocol;
    }
}
