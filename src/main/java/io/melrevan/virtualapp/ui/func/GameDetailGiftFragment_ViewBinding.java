/*
 * Puts the RecyclerView from the inflated layout into GameDetailGiftFragment and clears it on
 * unbind. A second unbind throws IllegalStateException, because the target reference has already
 * been dropped.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameDetailGiftFragment_ViewBinding implements Unbinder {
	private GameDetailGiftFragment fragment;

	@UiThread
	public GameDetailGiftFragment_ViewBinding(GameDetailGiftFragment target, View source) {
		this.fragment = target;
		// A required binding: a layout without this id makes binding fail at once instead of
		// leaving the field null.
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		GameDetailGiftFragment target = this.fragment;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.fragment = null;
			target.recyclerView = null;
		}
	}
}
