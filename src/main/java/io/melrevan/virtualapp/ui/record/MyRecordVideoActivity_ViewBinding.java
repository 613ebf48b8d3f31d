/*
 * Binds the eight @BindView fields of MyRecordVideoActivity to their views by resource id, and
 * clears them again on unbind. The constructor must run after the activity's layout is set,
 * because every lookup is required.
 */
package io.melrevan.virtualapp.ui.record;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class MyRecordVideoActivity_ViewBinding implements Unbinder {
  private MyRecordVideoActivity target;

  @UiThread
  public MyRecordVideoActivity_ViewBinding(MyRecordVideoActivity target) {
    // Uses the window's decor view as the search root, so all ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecordVideoActivity_ViewBinding(MyRecordVideoActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view is not of the given class. The
    // quoted field name appears in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    target.tvMyGame = Utils.findRequiredViewAsType(source, R.id.tv_my_game, "field 'tvMyGame'", StrokeTextView.class);
    target.tvActiveTip = Utils.findRequiredViewAsType(source, R.id.tv_active_tip, "field 'tvActiveTip'", TextView.class);
    target.flActive = Utils.findRequiredViewAsType(source, R.id.fl_active, "field 'flActive'", FrameLayout.class);
    target.rvRecordVideo = Utils.findRequiredViewAsType(source, R.id.rv_record_video, "field 'rvRecordVideo'", RecyclerView.class);
    target.tvKnowRule = Utils.findRequiredViewAsType(source, R.id.tv_know_rule, "field 'tvKnowRule'", StrokeTextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordVideoActivity target = this.target;
    // Unbinding works only once. The target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvMyGame = null;
    target.tvActiveTip = null;
    target.flActive = null;
    target.rvRecordVideo = null;
    target.tvKnowRule = null;
    target.llEmpty = null;
  }
}
