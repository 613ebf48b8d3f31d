/*
 * Puts the loading view, tab indicator and ViewPager from the inflated layout into
 * GameDetailGiftListFragment and requires each one to be present. unbind sets all three to null,
 * and after that selectPage skips title clicks. A second unbind throws IllegalStateException
 * because the target reference is already gone.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GameDetailGiftListFragment_ViewBinding implements Unbinder {
    private GameDetailGiftListFragment fragment;

    @UiThread
    public GameDetailGiftListFragment_ViewBinding(GameDetailGiftListFragment target, View source) {
        this.fragment = target;
        target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GameDetailGiftListFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is dropped first, so any later unbind call takes the throwing
            // branch above.
            this.fragment = null;
            target.defaultLoadingView = null;
            target.mIndicator = null;
            target.mViewPager = null;
        }
    }
}
