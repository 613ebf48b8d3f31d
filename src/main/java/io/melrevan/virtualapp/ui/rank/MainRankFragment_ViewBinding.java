/*
 * Connects MainRankFragment's annotated fields and click handler to views of the inflated layout:
 * the constructor looks up each required view by id, casting it where a type is needed, and routes
 * clicks on the game icon and the search box to onViewClicked. unbind reverses this, nulling the
 * fragment's fields and detaching both listeners, and works only once per binding.
 */
package io.melrevan.virtualapp.ui.rank;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainRankFragment_ViewBinding implements Unbinder {
    private MainRankFragment target;

    /**
     * Kept so unbind can detach the click listeners after the fragment's own fields are cleared.
     */
    private View ivGameView;
    private View searchView;

    @UiThread
    public MainRankFragment_ViewBinding(final MainRankFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing, and the string names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.iv_game, "field 'mIvGame' and method 'onViewClicked'");
        target.mIvGame = Utils.castView(view, R.id.iv_game, "field 'mIvGame'", ImageView.class);
        ivGameView = view;
        // DebouncingOnClickListener drops rapid repeated taps, so a double tap does not start the
        // same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.view_search, "field 'mSearchView' and method 'onViewClicked'");
        target.mSearchView = view;
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainRankFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any second unbind hits the guard above and throws.
        this.target = null;

        target.mIvGame = null;
        target.mIndicator = null;
        target.mViewPager = null;
        target.mSearchView = null;
        target.mLoadingView = null;

        ivGameView.setOnClickListener(null);
        ivGameView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
