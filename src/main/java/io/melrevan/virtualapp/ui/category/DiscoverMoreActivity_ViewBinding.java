/*
 * Fills DiscoverMoreActivity's view fields by looking up each required id in a root view and
 * casting the result to the field's type. It also wires the back button to onViewClicked through a
 * debouncing click listener. The one-argument constructor uses the window's decor view as the
 * root. unbind nulls every bound field and detaches the back listener, and a second call throws
 * IllegalStateException.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

import io.melrevan.virtualapp.view.StrokeTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DiscoverMoreActivity_ViewBinding implements Unbinder {
  private DiscoverMoreActivity target;

  private View backView;

  @UiThread
  public DiscoverMoreActivity_ViewBinding(DiscoverMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscoverMoreActivity_ViewBinding(final DiscoverMoreActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names the field and the method, so a missing view fails with a readable
    // message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept only so that unbind can remove the click listener later.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mPreviewDrawableTv = Utils.findRequiredViewAsType(source, R.id.tv_preview_mode, "field 'mPreviewDrawableTv'", DrawableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverMoreActivity target = this.target;
    // target is cleared before the fields, so any repeat call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mPreviewDrawableTv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
