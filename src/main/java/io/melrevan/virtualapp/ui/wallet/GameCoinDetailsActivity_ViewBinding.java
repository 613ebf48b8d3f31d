/*
 * Connects the game coin details activity to the views of its layout and later releases them. The
 * one-argument constructor uses the window's decor view as the search root. The two-argument
 * constructor finds each view by id and assigns it to the matching activity field. unbind nulls
 * those fields again and may run only once per binding.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

public class GameCoinDetailsActivity_ViewBinding implements Unbinder {
    private GameCoinDetailsActivity target;

    @UiThread
    public GameCoinDetailsActivity_ViewBinding(GameCoinDetailsActivity target) {
        // Searching from the decor view covers the whole window, so the activity's content view
        // must already be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameCoinDetailsActivity_ViewBinding(GameCoinDetailsActivity target, View source) {
        this.target = target;

        // Each required lookup fails at bind time if the id is absent from the layout or the view
        // is not of the requested class.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarTransparentView.class);
        target.tvDealType = Utils.findRequiredViewAsType(source, R.id.tv_deal_type, "field 'tvDealType'", TextView.class);
        target.mDefaultLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mDefaultLoadingView'", DefaultLoadingView.class);
        target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
        // This header is bound as a plain View, so no type check applies to it.
        target.view = Utils.findRequiredView(source, R.id.ll_top_header, "field 'view'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GameCoinDetailsActivity target = this.target;
        // Clearing target first makes a second unbind call throw, rather than silently nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.tvDealType = null;
        target.mDefaultLoadingView = null;
        target.rvOrder = null;
        target.view = null;
    }
}
