/*
 * newInstance puts the text in the arguments, and initData writes it into the reused protocol
 * layout.
 */
package io.melrevan.virtualapp.ui.func;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

/**
 * 评论页面: the whole text of a comment, handed in through the "content" argument; the host shows
 * its title.
 */
public class CommentTextFragment extends BaseLogicFragment {

    public static CommentTextFragment newInstance(String content) {
        CommentTextFragment fragment = new CommentTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The same layout as the user agreement page, so its text view and loading view ids are
        // reused.
        return R.layout.fragment_app_use_protocol;
    }

    @Override
    protected void initData() {
        DefaultLoadingView loadingView = getViewById(R.id.defaultLoading_view);
        // Nothing is fetched here, so the loading view is hidden at once.
        loadingView.setVisible(View.GONE);
        TextView textView = getViewById(R.id.textview);
        // Missing arguments leave the text view empty by passing null.
        textView.setText(getArguments() == null ? null : getArguments().getString("content"));
    }
}
