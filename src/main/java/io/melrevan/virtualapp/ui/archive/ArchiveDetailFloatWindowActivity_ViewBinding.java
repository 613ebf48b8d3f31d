/*
 * Binds the float-window archive screen's views onto the fields of
 * ArchiveDetailFloatWindowActivity and wires the outside-area view to its onClick. Each lookup
 * fails on a missing id or the wrong view class, and names the field in its message; the
 * outside-area lookup also names the method. The click goes through Butter Knife's
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. unbind may run only once: it
 * nulls the target first, so a second call throws, and then clears every bound field and detaches
 * the click listener.
 */
package io.melrevan.virtualapp.ui.archive;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ArchiveDetailFloatWindowActivity_ViewBinding implements Unbinder {
    private ArchiveDetailFloatWindowActivity target;

    /**
     * Kept only so that unbind can remove the listener set below. The activity's own mLyOutsize
     * field is cleared separately.
     */
    private View outsideView;

    @UiThread
    public ArchiveDetailFloatWindowActivity_ViewBinding(ArchiveDetailFloatWindowActivity target) {
        // Uses the window decor view as the root, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ArchiveDetailFloatWindowActivity_ViewBinding(final ArchiveDetailFloatWindowActivity target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", StrokeTextView.class);
        target.uploadGameArchiveTv = Utils.findRequiredViewAsType(source, R.id.tv_upload_game_archive, "field 'uploadGameArchiveTv'", TextView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", DefaultLoadingView.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rgTab, "field 'mRadioGroup'", RadioGroup.class);
        View view = Utils.findRequiredView(source, R.id.ly_dialog_outsize, "field 'mLyOutsize' and method 'onClick'");
        target.mLyOutsize = view;
        outsideView = view;
        // The anonymous listener captures target, which is why the parameter is final. It keeps
        // calling the activity until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mToolRadio = Utils.findRequiredViewAsType(source, R.id.rbTool, "field 'mToolRadio'", RadioButton.class);
        target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_three, "field 'llTab'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArchiveDetailFloatWindowActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
        target.uploadGameArchiveTv = null;
        target.mIndicator = null;
        target.mViewPager = null;
        target.loadingView = null;
        target.mRadioGroup = null;
        target.mLyOutsize = null;
        target.mToolRadio = null;
        target.llTab = null;

        // This runs after the fields are cleared, because the view is reached through outsideView
        // and not through the activity's field.
        outsideView.setOnClickListener(null);
        outsideView = null;
    }
}
