/*
 * Butter Knife binding that fills LocalGameActivity.container from the view tree and sets it back
 * to null on unbind.
 */
package io.melrevan.virtualapp.ui.local;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xmbz.base.R;

public class LocalGameActivity_ViewBinding implements Unbinder {
    private LocalGameActivity target;

    @UiThread
    public LocalGameActivity_ViewBinding(LocalGameActivity target) {
        // Uses the window's decor view as the root, so the lookup searches the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocalGameActivity_ViewBinding(LocalGameActivity target, View source) {
        this.target = target;

        // Throws if no view with this id exists or it is not a FrameLayout; the string names the
        // field in that error.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalGameActivity target = this.target;
        // unbind works once; clearing target below makes any second call throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
    }
}
