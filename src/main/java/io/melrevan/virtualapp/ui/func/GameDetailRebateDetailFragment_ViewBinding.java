/*
 * Connects a GameDetailRebateDetailFragment to its views. The constructor looks up each view by id
 * in the given root and writes it into the fragment's matching field. unbind sets those fields
 * back to null. The binding keeps the fragment only until unbind, which may run once; a second
 * call throws.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

/**
 * Assigns the rebate detail's text views and its loading view by id.
 */
public class GameDetailRebateDetailFragment_ViewBinding implements Unbinder {
  private GameDetailRebateDetailFragment target;

  /**
   * Run this after the fragment's layout is inflated into source. findRequiredViewAsType fails,
   * naming the quoted field, when an id is not found in source.
   */
  @UiThread
  public GameDetailRebateDetailFragment_ViewBinding(GameDetailRebateDetailFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvLowestMoney = Utils.findRequiredViewAsType(source, R.id.tv_lowest_money, "field 'tvLowestMoney'", TextView.class);
    target.tvActiveTime = Utils.findRequiredViewAsType(source, R.id.tv_active_time, "field 'tvActiveTime'", TextView.class);
    target.tvWay = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tvWay'", TextView.class);
    // Unlike the other ids, tvTime's id is taken from the com.calromex.record R class rather than
    // this app's R.
    target.tvTime = Utils.findRequiredViewAsType(source, com.calromex.record.R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailRebateDetailFragment target = this.target;
    // target is null only after an earlier unbind, so a second call stops here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its hold on the fragment before clearing the fields.
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvLowestMoney = null;
    target.tvActiveTime = null;
    target.tvWay = null;
    target.tvTime = null;
    target.tvDes = null;
    target.loadingView = null;
  }
}
