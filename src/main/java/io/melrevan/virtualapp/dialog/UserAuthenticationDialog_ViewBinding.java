/*
 * Fills UserAuthenticationDialog's four view fields from a given view hierarchy and clears them in
 * unbind, following ButterKnife's generated-binder pattern. No click listeners are attached here,
 * because the dialog sets its own in onViewCreated. unbind may run only once; a second call throws
 * IllegalStateException.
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

public class UserAuthenticationDialog_ViewBinding implements Unbinder {
    private UserAuthenticationDialog target;

    @UiThread
    public UserAuthenticationDialog_ViewBinding(UserAuthenticationDialog target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in the message, if the id is missing or the view
        // has another type.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tvAuth'", StrokeTextView.class);
        target.llOperation = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'llOperation'", LinearLayout.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAuthenticationDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
        target.tvAuth = null;
        target.llOperation = null;
        // Only the fields need clearing, because this binder never set any listeners.
        target.ivClose = null;
    }
}
