/*
 * ButterKnife binder for MainCategoryMenuFragment. The constructor looks up the indicator, game
 * icon, title bar and pager in the inflated view, assigns them to the fragment's fields, and
 * routes clicks on both header icons to onViewClicked. unbind reverses this by nulling the fields
 * and detaching the click listeners. It may run only once.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainCategoryMenuFragment_ViewBinding implements Unbinder {
    private MainCategoryMenuFragment target;

    private View ivGameView;
    private View ivSearchView;

    @UiThread
    public MainCategoryMenuFragment_ViewBinding(final MainCategoryMenuFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so
        // the layout must keep all four views.
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        View view = Utils.findRequiredView(source, R.id.iv_game, "field 'ivGame' and method 'onViewClicked'");
        target.ivGame = Utils.castView(view, R.id.iv_game, "field 'ivGame'", ImageView.class);
        ivGameView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before it forwards the click
        // to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        // The search icon has no field on the fragment. Its view is kept here only so unbind can
        // clear its listener.
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainCategoryMenuFragment target = this.target;
        // A second call fails fast, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIndicator = null;
        target.ivGame = null;
        target.title = null;
        target.mViewPager = null;

        ivGameView.setOnClickListener(null);
        ivGameView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
    }
}
