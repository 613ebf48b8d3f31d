/*
 * Connects CommonCategoryGameActivity's fields to views found under a root view and attaches
 * debounced click listeners; the one-argument constructor uses the window's decor view as that
 * root. Each lookup goes through Utils.findRequired..., which fails with the quoted field
 * description when an id is missing or has the wrong type. The five clickable views are kept in
 * fields so unbind can detach their listeners. unbind then nulls the activity's view fields and
 * may run only once per binding.
 */
package io.melrevan.virtualapp.ui.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

/**
 * Binds the activity's views and click handlers by id; every id is required. Back goes to
 * onViewClicked(), the sort buttons and the size filter to onViewClicked(View).
 */
public class CommonCategoryGameActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already cleared.
   */
  private CommonCategoryGameActivity target;

  /**
   * Kept only so unbind can remove the listeners from these views; the other bound views get no
   * listener.
   */
  private View backView;
  private View recommendView;
  private View newView;
  private View hotView;
  private View moreView;

  @UiThread
  public CommonCategoryGameActivity_ViewBinding(CommonCategoryGameActivity target) {
    // The whole window's decor view is the search root, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonCategoryGameActivity_ViewBinding(final CommonCategoryGameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from this text, if no view has the id;
    // castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores clicks that come before it has re-enabled itself after
    // handling one, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Back calls the no-argument overload; the sort buttons and the size filter below call
        // onViewClicked(View) with the tapped view, which is how the activity tells them apart.
        target.onViewClicked();
      }
    });
    // Views without a click handler are found and cast in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'tvRecommend' and method 'onViewClicked'");
    target.tvRecommend = Utils.castView(view, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new, "field 'tvNew' and method 'onViewClicked'");
    target.tvNew = Utils.castView(view, R.id.tv_new, "field 'tvNew'", TextView.class);
    newView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'tvHot' and method 'onViewClicked'");
    target.tvHot = Utils.castView(view, R.id.tv_hot, "field 'tvHot'", TextView.class);
    hotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", DrawableTextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPreviewDrawableTv = Utils.findRequiredViewAsType(source, R.id.tv_preview_mode, "field 'mPreviewDrawableTv'", DrawableTextView.class);
    target.mLLTabContainer = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'mLLTabContainer'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mLoadingView'", DefaultLoadingView.class);
    target.mFlApkSizeContainer = Utils.findRequiredViewAsType(source, R.id.fl_apk_size_container, "field 'mFlApkSizeContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonCategoryGameActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so activity code must not touch them after
    // unbind.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvRecommend = null;
    target.tvNew = null;
    target.tvHot = null;
    target.tvMore = null;
    target.mPreviewDrawableTv = null;
    target.mLLTabContainer = null;
    target.recyclerView = null;
    target.mLoadingView = null;
    target.mFlApkSizeContainer = null;

    // Detaching the listeners lets go of the anonymous classes, each of which holds the target
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    recommendView.setOnClickListener(null);
    recommendView = null;
    newView.setOnClickListener(null);
    newView = null;
    hotView.setOnClickListener(null);
    hotView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
