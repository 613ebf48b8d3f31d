/*
 * Binds the game detail sheet's views by id and routes their clicks into
 * GameDetailMoreDialog.onViewClicked. For each clickable id, the constructor stores the view on
 * the dialog's field, keeps its own reference, and installs a DebouncingOnClickListener. unbind
 * reverses both steps: it nulls the dialog's fields and then removes each listener through the
 * kept references. That is why the references are held apart from the dialog's fields, and why the
 * space-clear view, which has no dialog field, can still be detached.
 */
package io.melrevan.virtualapp.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.melrevan.virtualapp.view.StrokeTextView;

public class GameDetailMoreDialog_ViewBinding implements Unbinder {
  private GameDetailMoreDialog target;

  /**
   * Each of these nine fields holds one clickable view, so that unbind can remove its listener
   * after the dialog's own fields are already null.
   */
  private View qqView;

  private View qqSpaceView;

  private View wxView;

  private View wxSquareView;

  private View shareLinkView;

  private View cancelView;

  private View collectView;

  private View feedbackView;

  private View spaceClearView;

  /**
   * source is the dialog's root view. Every lookup is required, so a layout missing any of these
   * ids throws here, with the field or method named in the message.
   */
  @UiThread
  public GameDetailMoreDialog_ViewBinding(final GameDetailMoreDialog target, View source) {
    this.target = target;

    // R in this file is butterknife.R from the imports, so title uses that id. Every other id is
    // written in full with the app's R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", StrokeTextView.class);
    View view;
    // findRequiredView is followed by castView instead of findRequiredViewAsType because the same
    // view also needs the click listener. castView checks that it is an ImageView.
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_qq, "field 'ivQq' and method 'onViewClicked'");
    target.ivQq = Utils.castView(view, com.calromex.yunyou.R.id.iv_qq, "field 'ivQq'", ImageView.class);
    qqView = view;
    // The debouncing listener ignores a repeat tap that arrives before its re-enable runs on the
    // main thread. An accepted tap passes the tapped view to onViewClicked, whose id picks the
    // branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_qq_space, "field 'ivQqSpace' and method 'onViewClicked'");
    target.ivQqSpace = Utils.castView(view, com.calromex.yunyou.R.id.iv_qq_space, "field 'ivQqSpace'", ImageView.class);
    qqSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_wx, "field 'ivWx' and method 'onViewClicked'");
    target.ivWx = Utils.castView(view, com.calromex.yunyou.R.id.iv_wx, "field 'ivWx'", ImageView.class);
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_wx_square, "field 'ivWxSquare' and method 'onViewClicked'");
    target.ivWxSquare = Utils.castView(view, com.calromex.yunyou.R.id.iv_wx_square, "field 'ivWxSquare'", ImageView.class);
    wxSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_share_link, "field 'ivShareLink' and method 'onViewClicked'");
    target.ivShareLink = Utils.castView(view, com.calromex.yunyou.R.id.iv_share_link, "field 'ivShareLink'", ImageView.class);
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQq = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_qq, "field 'tvQq'", StrokeTextView.class);
    target.tvQqSpace = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_qq_space, "field 'tvQqSpace'", StrokeTextView.class);
    target.tvWx = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_wx, "field 'tvWx'", StrokeTextView.class);
    target.tvWxSquare = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_wx_square, "field 'tvWxSquare'", StrokeTextView.class);
    target.tvShareLink = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_share_link, "field 'tvShareLink'", StrokeTextView.class);
    // divider is bound as a plain View, with no type cast and no listener.
    target.divider = Utils.findRequiredView(source, com.calromex.yunyou.R.id.divider, "field 'divider'");
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, com.calromex.yunyou.R.id.tv_cancel, "field 'tvCancel'", StrokeTextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, com.calromex.yunyou.R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_feedback, "field 'ivFeedback' and method 'onViewClicked'");
    target.ivFeedback = Utils.castView(view, com.calromex.yunyou.R.id.iv_feedback, "field 'ivFeedback'", ImageView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCollect = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_collect, "field 'tvCollect'", StrokeTextView.class);
    // iv_space_clear has a click handler but no dialog field, so spaceClearView is the only
    // reference to it.
    view = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_space_clear, "method 'onViewClicked'");
    spaceClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because target is cleared first. After this, taps on views that are
   * still attached no longer reach the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameDetailMoreDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivQq = null;
    target.ivQqSpace = null;
    target.ivWx = null;
    target.ivWxSquare = null;
    target.ivShareLink = null;
    target.tvQq = null;
    target.tvQqSpace = null;
    target.tvWx = null;
    target.tvWxSquare = null;
    target.tvShareLink = null;
    target.divider = null;
    target.tvCancel = null;
    target.ivCollect = null;
    target.ivFeedback = null;
    target.tvCollect = null;

    // The listeners are removed through the references kept in the constructor. All nine are
    // non-null at this point, because the constructor sets every one of them or throws before
    // returning.
    qqView.setOnClickListener(null);
    qqView = null;
    qqSpaceView.setOnClickListener(null);
    qqSpaceView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    wxSquareView.setOnClickListener(null);
    wxSquareView = null;
    shareLinkView.setOnClickListener(null);
    shareLinkView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    spaceClearView.setOnClickListener(null);
    spaceClearView = null;
  }
}
