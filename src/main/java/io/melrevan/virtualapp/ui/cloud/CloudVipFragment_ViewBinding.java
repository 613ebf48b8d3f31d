/*
 * Binds the fragment's view fields to views found by id in a source view, and clears them again on
 * unbind. The constructor fills each field with Butterknife's required-view lookups, which throw
 * if a view is missing or has the wrong type. A bad layout therefore fails at binding instead of
 * on a later click. unbind nulls the same fields and the target reference, so a second call throws
 * IllegalStateException.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.VerticalScrollTextView;

public class CloudVipFragment_ViewBinding implements Unbinder {
    private CloudVipFragment target;

    @UiThread
    public CloudVipFragment_ViewBinding(CloudVipFragment target, View source) {
        this.target = target;

        target.rvPrice = Utils.findRequiredViewAsType(source,
                R.id.rv_price, "field 'rvPrice'", RecyclerView.class);
        target.tvDescriptionTitle = Utils.findRequiredViewAsType(source,
                R.id.tv_description_title, "field 'tvDescriptionTitle'", TextView.class);
        target.rvVipPowerContainer = Utils.findRequiredViewAsType(source,
                R.id.rv_vip_power_container, "field 'rvVipPowerContainer'", RecyclerView.class);
        target.checkProtocol = Utils.findRequiredViewAsType(source,
                R.id.check_protocol, "field 'checkProtocol'", CheckBox.class);
        target.tvProtocolContent = Utils.findRequiredViewAsType(source,
                R.id.tv_protocol_content, "field 'tvProtocolContent'", TextView.class);
        target.ivCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'ivCommit'",
                TextView.class);
        target.mPowerAbout = Utils.findRequiredViewAsType(source,
                R.id.tv_power_about, "field 'mPowerAbout'",
                TextView.class);
        target.loadingView = Utils.findRequiredViewAsType(source,
                R.id.loading_view, "field 'loadingView'",
                DefaultLoadingView.class);
        target.mVerticalScrollTextVie = Utils.findRequiredViewAsType(source,
                R.id.vertical_scroll_view, "field 'mVerticalScrollTextVie'", VerticalScrollTextView.class);
        target.mAdTextFl = Utils.findRequiredViewAsType(source,
                R.id.fl_tv_scroll, "field 'mAdTextFl'",
                FrameLayout.class);
        target.tvExcludeAdGame = Utils.findRequiredViewAsType(source,
                R.id.tv_exclude_ad_game, "field 'tvExcludeAdGame'", StrokeTextView.class);
        target.ivExcludeAdGameNarrow = Utils.findRequiredViewAsType(source,
                R.id.iv_exclude_ad_game_narrow, "field 'ivExcludeAdGameNarrow'", ImageView.class);
        target.rvExcludeGame = Utils.findRequiredViewAsType(source,
                R.id.rv_exclude_game, "field 'rvExcludeGame'", RecyclerView.class);
        target.viewExcludeAdGame = Utils.findRequiredViewAsType(source,
                R.id.view_exclude_ad_game, "field 'viewExcludeAdGame'", ConstraintLayout.class);
        // This field is a plain View, so findRequiredView is used and no type check is needed.
        target.excludeGameRvSpaceView = Utils.findRequiredView(source,
                R.id.exclude_game_rv_space, "field 'excludeGameRvSpaceView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudVipFragment target = this.target;
        // The guard makes a second unbind fail loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the guard fires on any later call.
        this.target = null;

        // After this point the fragment's view fields are null. onPause and onResume check the
        // scroller for null, and updateUserWealth checks the button and title.
        target.rvPrice = null;
        target.tvDescriptionTitle = null;
        target.rvVipPowerContainer = null;
        target.checkProtocol = null;
        target.tvProtocolContent = null;
        target.ivCommit = null;
        target.mPowerAbout = null;
        target.loadingView = null;
        target.mVerticalScrollTextVie = null;
        target.mAdTextFl = null;
        target.tvExcludeAdGame = null;
        target.ivExcludeAdGameNarrow = null;
        target.rvExcludeGame = null;
        target.viewExcludeAdGame = null;
        target.excludeGameRvSpaceView = null;
    }
}
