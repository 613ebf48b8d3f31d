/*
 * Connects a ShareDialog's views to its fields and sends clicks on six of them to its one
 * onViewClicked handler, following ButterKnife's generated-binder pattern. The constructor looks
 * up every view in the source hierarchy and keeps its own reference to each clickable view. The
 * required-view helpers fail at once if an id is missing or a view has the wrong type. unbind
 * undoes all of this a single time: it nulls the dialog's fields, removes every click listener and
 * drops the stored views.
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

public class ShareDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound. unbind sets this to null, and that is how a second unbind call is
     * detected.
     */
    private ShareDialog target;

    /**
     * Each clickable view is kept here as well as in the dialog's field, so unbind can still reach
     * it after the dialog's field has been nulled.
     */
    private View viewIvQq;

    private View viewIvQqSpace;

    private View viewIvWx;

    private View viewIvWxSquare;

    private View viewIvShareLink;

    private View viewTvCancel;

    @UiThread
    public ShareDialog_ViewBinding(final ShareDialog target, View source) {
        this.target = target;

        // title and the five label fields further down are only looked up and cast. They get no
        // click listener.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", StrokeTextView.class);
        // findRequiredView throws if the id is absent, so the layout must contain every view bound
        // here. The quoted description is used in that error message.
        View qqView = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_qq, "field 'ivQq' and method 'onViewClicked'");
        target.ivQq = Utils.castView(qqView, com.calromex.yunyou.R.id.iv_qq, "field 'ivQq'", ImageView.class);
        viewIvQq = qqView;
        // DebouncingOnClickListener filters out rapid repeat clicks. All six views share the same
        // onViewClicked handler, which has to tell them apart through the view it is given.
        qqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View qqSpaceView = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_qq_space, "field 'ivQqSpace' and method 'onViewClicked'");
        target.ivQqSpace = Utils.castView(qqSpaceView, com.calromex.yunyou.R.id.iv_qq_space, "field 'ivQqSpace'", ImageView.class);
        viewIvQqSpace = qqSpaceView;
        qqSpaceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View wxView = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_wx, "field 'ivWx' and method 'onViewClicked'");
        target.ivWx = Utils.castView(wxView, com.calromex.yunyou.R.id.iv_wx, "field 'ivWx'", ImageView.class);
        viewIvWx = wxView;
        wxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View wxSquareView = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_wx_square, "field 'ivWxSquare' and method 'onViewClicked'");
        target.ivWxSquare = Utils.castView(wxSquareView, com.calromex.yunyou.R.id.iv_wx_square, "field 'ivWxSquare'", ImageView.class);
        viewIvWxSquare = wxSquareView;
        wxSquareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View shareLinkView = Utils.findRequiredView(source, com.calromex.yunyou.R.id.iv_share_link, "field 'ivShareLink' and method 'onViewClicked'");
        target.ivShareLink = Utils.castView(shareLinkView, com.calromex.yunyou.R.id.iv_share_link, "field 'ivShareLink'", ImageView.class);
        viewIvShareLink = shareLinkView;
        shareLinkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The five text labels are bound as plain fields with no click handling.
        target.tvQq = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_qq, "field 'tvQq'", StrokeTextView.class);
        target.tvQqSpace = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_qq_space, "field 'tvQqSpace'", StrokeTextView.class);
        target.tvWx = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_wx, "field 'tvWx'", StrokeTextView.class);
        target.tvWxSquare = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_wx_square, "field 'tvWxSquare'", StrokeTextView.class);
        target.tvShareLink = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_share_link, "field 'tvShareLink'", StrokeTextView.class);
        // The cancel text goes to the same onViewClicked handler as the share icons, so closing is
        // handled there too.
        View cancelView = Utils.findRequiredView(source, com.calromex.yunyou.R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(cancelView, com.calromex.yunyou.R.id.tv_cancel, "field 'tvCancel'", StrokeTextView.class);
        viewTvCancel = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local lets the field be cleared straight away while the rest of the
        // method still has the dialog to null out.
        ShareDialog target = this.target;
        // A second unbind throws instead of quietly succeeding, because the first call already
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields releases the dialog's hold on the bound views.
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
        target.tvCancel = null;

        // Listeners are removed through the stored view references, not the dialog fields that
        // were just nulled. Clearing each listener also drops the anonymous listener's reference
        // to the dialog.
        viewIvQq.setOnClickListener(null);
        viewIvQq = null;
        viewIvQqSpace.setOnClickListener(null);
        viewIvQqSpace = null;
        viewIvWx.setOnClickListener(null);
        viewIvWx = null;
        viewIvWxSquare.setOnClickListener(null);
        viewIvWxSquare = null;
        viewIvShareLink.setOnClickListener(null);
        viewIvShareLink = null;
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
    }
}
