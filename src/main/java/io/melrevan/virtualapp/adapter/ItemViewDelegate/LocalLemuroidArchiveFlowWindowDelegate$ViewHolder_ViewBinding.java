/*
 * Binds the seven views of a save-archive row in the floating window into its holder and clears
 * them on unbind. Six ids come from the app's R class and one from another module's R, so the
 * inflated layout must hold views with all seven ids, each of the named class, or construction
 * throws. unbind nulls target before it clears the fields, so a second call throws.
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

import io.melrevan.virtualapp.view.StrokeTextView;

public class LocalLemuroidArchiveFlowWindowDelegate$ViewHolder_ViewBinding implements Unbinder {
  private LocalLemuroidArchiveFlowWindowDelegate.ViewHolder target;

  @UiThread
  public LocalLemuroidArchiveFlowWindowDelegate$ViewHolder_ViewBinding(
      LocalLemuroidArchiveFlowWindowDelegate.ViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'",StrokeTextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'",TextView.class);
    // The time view id is taken from the com.calromex.record R class, as in the holder's
    // annotation.
    target.tvTime = Utils.findRequiredViewAsType(source, com.calromex.record.R.id.tv_time, "field 'tvTime'",TextView.class);
    // ivStart and ivOpen are looked up as TextView, matching the holder's declared field types,
    // while ivMore is looked up as an ImageView.
    target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'",TextView.class);
    target.ivOpen = Utils.findRequiredViewAsType(source, R.id.iv_open, "field 'ivOpen'",TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'",ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalLemuroidArchiveFlowWindowDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvSize = null;
    target.tvTime = null;
    target.ivStart = null;
    target.ivOpen = null;
    target.ivMore = null;
    target.tvVersion = null;
  }
}
