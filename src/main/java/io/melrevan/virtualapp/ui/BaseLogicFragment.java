package io.melrevan.virtualapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xmbz.base.view.AbsFragment;

/**
 * The app's pages: initView and initData once the view is bound, onLazyLoad the first time the
 * page is shown, onVisibleRefresh each later time.
 */
public abstract class BaseLogicFragment extends AbsFragment {
    protected Activity activity;
    protected Activity mActivity;
    protected Context context;
    protected Context mContext;
    private boolean loaded;

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onLazyLoad() {
    }

    protected void onVisibleRefresh() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = mContext = context;
        activity = mActivity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        } else {
            onVisibleRefresh();
        }
    }
}
