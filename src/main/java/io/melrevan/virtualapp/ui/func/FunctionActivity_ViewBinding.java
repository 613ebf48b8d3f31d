/*
 * Binds three views in a FunctionActivity's window to its fields, and later clears them, in the
 * Butter Knife Unbinder pattern. The one-argument constructor searches from the window's decor
 * view. The two-argument constructor searches from any root view. After unbind the fields are
 * null, and a second unbind throws.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.TitleBarTransparentView;

public class FunctionActivity_ViewBinding implements Unbinder {
    private FunctionActivity target;

    @UiThread
    public FunctionActivity_ViewBinding(FunctionActivity target) {
        // The decor view is the top of the window's hierarchy, so all three ids are searched
        // across the whole window; the content view must already be set or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FunctionActivity_ViewBinding(FunctionActivity target, View source) {
      this.target = target;

        // Each lookup throws if the id is missing or the view is not the given class; the quoted
        // text names the field in that error.
        target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'", TitleBarTransparentView.class);
        target.container = Utils.findRequiredViewAsType(source, com.xmbz.base.R.id.container, "field 'container'", FrameLayout.class);
        target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll, "field 'llLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FunctionActivity target = this.target;
        // A null target means unbind already ran, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewTitle = null;
        target.container = null;
        target.llLayout = null;
    }
}
