/*
 * Fills the fragment's mIndicator and mViewPager from its view when constructed and clears them on
 * unbind, which may run only once.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the tab strip and the pager from the fragment's view; both are required.
 */
public class MainHomeRankMoreFragment_ViewBinding implements Unbinder {
  private MainHomeRankMoreFragment target;

  @UiThread
  public MainHomeRankMoreFragment_ViewBinding(MainHomeRankMoreFragment target, View source) {
    this.target = target;

    // A missing view, or one of another type, fails here with the field named in the message.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeRankMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a second unbind finds null and throws.
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
  }
}
