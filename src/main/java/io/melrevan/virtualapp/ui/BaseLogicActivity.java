package io.melrevan.virtualapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.xmbz.base.utils.DensityUtils;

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

    /**
     * Shows the page in the container under the tag (findFragment finds it by that tag), in place
     * of any page the container held (such as one the system restored when it recreated the
     * screen), so the page the caller holds is the one shown.
     */
    protected void addFragment(FrameLayout container, Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(container.getId(), fragment, tag).commitNow();
    }

    /** The page added under the tag, or null. */
    protected Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Dark status-bar icons and text (for a light page behind them) or light ones. */
    protected void setStatusBarDarkMode(boolean darkMode) {
        BarUtils.setStatusBarLightMode(this, darkMode);
    }

    private boolean swipeBackEnabled = true;
    private float swipeStartX = -1;

    /** Whether a swipe from the left edge across a third of the screen closes it (on by default). */
    protected void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeBackEnabled) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeStartX = event.getX() < DensityUtils.dp2px(24) ? event.getX() : -1;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && event.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
