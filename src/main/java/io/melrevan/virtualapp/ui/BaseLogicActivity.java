package io.melrevan.virtualapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * The app's screens: the layout of getLayoutId with its ButterKnife bindings, then initView.
 */
public abstract class BaseLogicActivity extends AppCompatActivity {
    protected Activity activity;
    protected Activity mActivity;
    protected Context context;
    protected Context mContext;

    protected abstract int getLayoutId();

    /** Sets the screen up once its views are bound. */
    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = mActivity = this;
        context = mContext = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }
}
