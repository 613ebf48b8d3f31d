/*
 * Butter Knife binding that fills six view fields of LocalGameFragment and sends clicks on iv_game
 * to target.onViewClicked through a debouncing listener. unbind clears the fields and removes that
 * listener, using the view it kept for this purpose.
 */
package io.melrevan.virtualapp.ui.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.youth.banner.Banner;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class LocalGameFragment_ViewBinding implements Unbinder {
    private LocalGameFragment target;

    /**
     * Keeps the clicked view so unbind can remove its listener even after target.ivGame has been
     * set to null.
     */
    private View ivGameView;

    @UiThread
    public LocalGameFragment_ViewBinding(final LocalGameFragment target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the click method, so a missing id is
        // reported against both.
        view = Utils.findRequiredView(source, R.id.iv_game, "field 'ivGame' and method 'onViewClicked'");
        target.ivGame = Utils.castView(view, R.id.iv_game, "field 'ivGame'", ImageView.class);
        ivGameView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run again, so
        // a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The field rlSearch is bound to the view with id rl_title.
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlSearch'", RelativeLayout.class);
        target.tvCloudStorage = Utils.findRequiredViewAsType(source, R.id.tv_cloud_storage, "field 'tvCloudStorage'", TextView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalGameFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivGame = null;
        target.banner = null;
        target.recyclerView = null;
        target.rlSearch = null;
        target.tvCloudStorage = null;
        target.loadingView = null;

        // Removing the listener drops the anonymous class, which holds target, so the view no
        // longer reaches the fragment.
        ivGameView.setOnClickListener(null);
        ivGameView = null;
    }
}
