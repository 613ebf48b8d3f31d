/*
 * Connects a SaveMoneyCenterDayCardRvDelegate.ViewHolder to its row view and later lets go of it.
 * The constructor stores the holder and fills its recyclerView field from the layout. unbind
 * clears the stored holder and that field, so the holder no longer points at the view.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class SaveMoneyCenterDayCardRvDelegate$ViewHolder_ViewBinding implements Unbinder {

    private SaveMoneyCenterDayCardRvDelegate.ViewHolder holder;

    @UiThread
    public SaveMoneyCenterDayCardRvDelegate$ViewHolder_ViewBinding(SaveMoneyCenterDayCardRvDelegate.ViewHolder target, View source) {
        this.holder = target;

        // Throws if the layout has no R.id.recyclerView child or that child is not a RecyclerView,
        // and the message names the field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SaveMoneyCenterDayCardRvDelegate.ViewHolder target = this.holder;
        // A second unbind finds the holder already null and throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            target.recyclerView = null;
        }
    }
}
