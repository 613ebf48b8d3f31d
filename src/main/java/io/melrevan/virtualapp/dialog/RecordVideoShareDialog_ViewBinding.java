/*
 * Binding for RecordVideoShareDialog that fills its six view fields from a given view tree and
 * clears them on unbind. It has only the two-argument constructor, so the caller must pass the
 * fragment's inflated view as source.
 */
package io.melrevan.virtualapp.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class RecordVideoShareDialog_ViewBinding implements Unbinder {
    private RecordVideoShareDialog target;

    @UiThread
    public RecordVideoShareDialog_ViewBinding(RecordVideoShareDialog target, View source) {
        this.target = target;

        // A missing id or a mismatched view class throws IllegalStateException here, so the share
        // layout must contain all six ids.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.rvShare = Utils.findRequiredViewAsType(source, R.id.rv_share, "field 'rvShare'", RecyclerView.class);
        target.tvDouYinAccount = Utils.findRequiredViewAsType(source, R.id.tv_dou_yin_account, "field 'tvDouYinAccount'", TextView.class);
        target.tvFollowDouyin = Utils.findRequiredViewAsType(source, R.id.tv_follow_douyin, "field 'tvFollowDouyin'", TextView.class);
        target.tvKuaiShouAccount = Utils.findRequiredViewAsType(source, R.id.tv_kuai_shou_account, "field 'tvKuaiShouAccount'", TextView.class);
        target.tvFollowKwai = Utils.findRequiredViewAsType(source, R.id.tv_follow_kwai, "field 'tvFollowKwai'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordVideoShareDialog target = this.target;
        // A second unbind throws because target was nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivClose = null;
        target.rvShare = null;
        target.tvDouYinAccount = null;
        target.tvFollowDouyin = null;
        target.tvKuaiShouAccount = null;
        target.tvFollowKwai = null;
    }
}
