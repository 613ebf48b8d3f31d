/*
 * Binds three views of a GameDetailArchiveFragment's layout to its fields, with no click handlers.
 * The source passed in must be the fragment's inflated root, and each lookup throws if its id is
 * missing. unbind clears the fields once and throws on a repeated call.
 */
package io.melrevan.virtualapp.ui.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class GameDetailArchiveFragment_ViewBinding implements Unbinder {
  private GameDetailArchiveFragment target;

  @UiThread
  public GameDetailArchiveFragment_ViewBinding(GameDetailArchiveFragment target, View source) {
    this.target = target;

    target.rvArchive = Utils.findRequiredViewAsType(source, R.id.rv_archive, "field 'rvArchive'", RecyclerView.class);
    target.mDefaultLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mDefaultLoadingView'", DefaultLoadingView.class);
    // Bound as a plain View with no cast, so any view class under this id is accepted.
    target.bottomLine = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailArchiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArchive = null;
    target.mDefaultLoadingView = null;
    target.bottomLine = null;
  }
}
