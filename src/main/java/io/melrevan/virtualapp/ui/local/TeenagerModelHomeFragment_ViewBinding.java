/*
 * Binds TeenagerModelHomeFragment's views in the ButterKnife style. The constructor looks up each
 * required view in source, assigns it to the fragment's field and routes exit-text taps to
 * onViewClicked through a debouncing listener. unbind clears those fields and the click listener,
 * and may be called only once.
 */
package io.melrevan.virtualapp.ui.local;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.youth.banner.Banner;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class TeenagerModelHomeFragment_ViewBinding implements Unbinder {
  private TeenagerModelHomeFragment target;

  private View textExitView;

  @UiThread
  public TeenagerModelHomeFragment_ViewBinding(final TeenagerModelHomeFragment target,
      View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.text_exit, "field 'textExit' and method 'onViewClicked'");
    target.textExit = Utils.castView(view, R.id.text_exit, "field 'textExit'", TextView.class);
    // Kept so unbind can remove the click listener without going through the fragment.
    textExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlSearch'", RelativeLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeenagerModelHomeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textExit = null;
    target.banner = null;
    target.recyclerView = null;
    target.rlSearch = null;
    target.loadingView = null;

    textExitView.setOnClickListener(null);
    textExitView = null;
  }
}
