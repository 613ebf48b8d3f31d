package io.melrevan.virtualapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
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
    /** Where the page stands among the tabs of its host, and the tab's title. */
    private int sortOrder;
    private String title;

    public void setTabPosition(int position) {
        sortOrder = position;
    }

    public void setTabTitle(String tabTitle) {
        title = tabTitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onLazyLoad() {
    }

    protected void onVisibleRefresh() {
    }

    /** The view of the page's layout with this id. */
    protected <T extends View> T getViewById(int id) {
        return mRootView.findViewById(id);
    }

    /** Moves the page's top view below the status bar, which the app's screens draw under. */
    protected void setTopContainer(View view) {
        view.setPadding(view.getPaddingLeft(), BarUtils.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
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
