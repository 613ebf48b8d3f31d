/*
 * Fills UpdateApkDialog's nine view fields from a source hierarchy and sends taps on the
 * start-update and close views to its onViewClicked, following ButterKnife's generated-binder
 * form. The one-argument constructor uses the dialog window's decor view as the source, so it
 * finds the layout's views only after setContentView has run. unbind reverses the binding once,
 * clearing both fields and listeners.
 */
package io.melrevan.virtualapp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class UpdateApkDialog_ViewBinding implements Unbinder {
    private UpdateApkDialog target;

    private View viewTvStartUpdate;

    private View viewIvClose;

    @UiThread
    public UpdateApkDialog_ViewBinding(UpdateApkDialog target) {
        // The decor view holds whatever content the dialog has set, so the required lookups below
        // succeed only if that content contains every bound id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateApkDialog_ViewBinding(final UpdateApkDialog target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field, if the id is missing or the view
        // is of another type.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        View startUpdateView = Utils.findRequiredView(source, R.id.tv_start_update, "field 'tvStartUpdate' and method 'onViewClicked'");
        target.tvStartUpdate = Utils.castView(startUpdateView, R.id.tv_start_update, "field 'tvStartUpdate'", StrokeTextView.class);
        viewTvStartUpdate = startUpdateView;
        // Both clickable views share onViewClicked, which tells them apart by switching on the
        // view id.
        startUpdateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvUpdateTxt = Utils.findRequiredViewAsType(source, R.id.tv_update_txt, "field 'tvUpdateTxt'", StrokeTextView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", StrokeTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        View closeView = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(closeView, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewIvClose = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.progressGroup = Utils.findRequiredViewAsType(source, R.id.progress_group, "field 'progressGroup'", Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateApkDialog target = this.target;
        // Calling unbind twice throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBg = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.tvStartUpdate = null;
        target.tvUpdateTxt = null;
        target.tvProgress = null;
        target.progressBar = null;
        target.ivClose = null;
        target.progressGroup = null;

        // Listeners are cleared through the views saved in this binder, since the dialog's own
        // fields are already null at this point.
        viewTvStartUpdate.setOnClickListener(null);
        viewTvStartUpdate = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
    }
}
