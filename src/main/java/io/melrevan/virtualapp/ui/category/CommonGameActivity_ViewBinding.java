/*
 * Binds CommonGameActivity's back button, title, list, loading view and mode toggle from the
 * layout, routes back-button taps to onViewClicked, and undoes all of it in unbind.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

public class CommonGameActivity_ViewBinding implements Unbinder {
	private CommonGameActivity target;

	private View ivBackView;

	@UiThread
	public CommonGameActivity_ViewBinding(CommonGameActivity target) {
		// Searches from the window's decor view, so setContentView must already have run;
		// otherwise the required lookups below throw.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CommonGameActivity_ViewBinding(final CommonGameActivity target, View source) {
		this.target = target;

		View view;
		// The view is fetched once and used both for the ivBack field and for the click listener,
		// and it is kept in ivBackView so unbind can detach that listener.
		view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
		target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
		ivBackView = view;
		// The debouncing listener ignores further taps until the current one has been handled, so
		// a double tap does not call onViewClicked twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked();
			}
		});
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		// The loading view and mode toggle must be bound here because initView uses both straight
		// away.
		target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mLoadingView'", DefaultLoadingView.class);
		target.mPreviewDrawableTv = Utils.findRequiredViewAsType(source, R.id.tv_preview_mode, "field 'mPreviewDrawableTv'", DrawableTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CommonGameActivity target = this.target;
		// The first call nulls target, so calling unbind a second time throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBack = null;
		target.tvTitle = null;
		target.recyclerView = null;
		target.mLoadingView = null;
		target.mPreviewDrawableTv = null;

		// The listener captures the activity, so it is removed before the view reference is
		// dropped.
		ivBackView.setOnClickListener(null);
		ivBackView = null;
	}
}
