/*
 * Wires the six views of a GameEventDelegate row holder from its inflated layout and clears them
 * again on unbind. The constructor looks up each view by id in source and assigns it directly to a
 * holder field. unbind nulls the same fields, so the two lists must name the same fields to stay
 * in step.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameEventDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameEventDelegate.ViewHolder holder;

  @UiThread
  public GameEventDelegate$ViewHolder_ViewBinding(GameEventDelegate.ViewHolder target,
      View source) {
    this.holder = target;

    // Utils.findRequiredView* throws if the id is absent from source, so a layout missing any of
    // these ids fails when the holder is created rather than at bind time.
    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
    target.ivTopDivider = Utils.findRequiredView(source, R.id.iv_top_divider, "field 'ivTopDivider'");
    target.ivContentDivider = Utils.findRequiredView(source, R.id.iv_content_divider, "field 'ivContentDivider'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GameEventDelegate.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // this.holder is cleared first, so a second unbind call hits the null check above and throws
    // instead of touching the holder again.
    this.holder = null;

    holder.ivPoint = null;
    holder.ivTopDivider = null;
    holder.ivContentDivider = null;
    holder.tvTitle = null;
    holder.tvTab = null;
    holder.tvContent = null;
  }
}
