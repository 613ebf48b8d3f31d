/*
 * Copies five views from an inflated layout into the fields of a PreventAddictionDialog and later
 * clears them. The constructor must run on the UI thread before the dialog uses those fields, and
 * unbind releases the view references once; a second call throws.
 */
package io.melrevan.virtualapp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class PreventAddictionDialog_ViewBinding implements Unbinder {
    private PreventAddictionDialog target;

    @UiThread
    public PreventAddictionDialog_ViewBinding(PreventAddictionDialog target, View source) {
        this.target = target;

        // Each lookup throws if source lacks the id or the view is not of the named class, so the
        // layout must hold all five ids.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", StrokeTextView.class);
        target.tvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tvAuth'", StrokeTextView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'mLinearLayout'", LinearLayout.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreventAddictionDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields are cleared, so a later unbind call on this instance hits the
        // check above.
        this.target = null;

        target.tvContent = null;
        target.tvClose = null;
        target.tvAuth = null;
        target.mLinearLayout = null;
        target.mIvClose = null;
    }
}
