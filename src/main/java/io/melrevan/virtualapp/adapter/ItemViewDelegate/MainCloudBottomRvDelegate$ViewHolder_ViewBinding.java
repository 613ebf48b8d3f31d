/*
 * Binds the nested RecyclerView of the home bottom-grid row into its holder and clears it on
 * unbind. The lookup throws if the layout lacks that id or the view is not a RecyclerView, and
 * unbind throws on a second call because it nulls target first.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class MainCloudBottomRvDelegate$ViewHolder_ViewBinding implements Unbinder {
  private MainCloudBottomRvDelegate.ViewHolder target;

  @UiThread
  public MainCloudBottomRvDelegate$ViewHolder_ViewBinding(
      MainCloudBottomRvDelegate.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCloudBottomRvDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
