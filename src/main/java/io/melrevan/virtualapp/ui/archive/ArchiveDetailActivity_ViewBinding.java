/*
 * Binds the archive detail screen's views onto the fields of an ArchiveDetailActivity and later
 * clears them. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root. Each lookup goes through Utils.findRequiredView or
 * findRequiredViewAsType, which fail when the id is missing or the view has another class, and
 * quote the field name in the message. unbind may run only once: it drops the activity reference
 * before nulling the fields, so a second call finds no target and throws.
 */
package io.melrevan.virtualapp.ui.archive;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ArchiveDetailActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * released.
     */
    private ArchiveDetailActivity target;

    @UiThread
    public ArchiveDetailActivity_ViewBinding(ArchiveDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ArchiveDetailActivity_ViewBinding(ArchiveDetailActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarTransparentView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", StrokeTextView.class);
        // This id comes from the com.calromex.record R class, not this module's R, so that layout
        // must be merged into the one inflated here.
        target.ivNarrow = Utils.findRequiredViewAsType(source, com.calromex.record.R.id.iv_narrow, "field 'ivNarrow'", ImageView.class);
        target.ivWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_game_icon_waterMark, "field 'ivWaterMark'", ImageView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        // These two are bound as plain View with no class check, so any view class under those ids
        // is accepted.
        target.gameInfoView = Utils.findRequiredView(source, R.id.view_top_card, "field 'gameInfoView'");
        target.gameInfoDividerView = Utils.findRequiredView(source, R.id.view_divider, "field 'gameInfoDividerView'");
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", DefaultLoadingView.class);
        target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_three, "field 'llTab'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArchiveDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so any later unbind call fails
        // the null check above instead of running again.
        this.target = null;

        target.titleBar = null;
        target.ivIcon = null;
        target.tvName = null;
        target.ivNarrow = null;
        target.ivWaterMark = null;
        target.mIndicator = null;
        target.mViewPager = null;
        target.gameInfoView = null;
        target.gameInfoDividerView = null;
        target.loadingView = null;
        target.llTab = null;
    }
}
