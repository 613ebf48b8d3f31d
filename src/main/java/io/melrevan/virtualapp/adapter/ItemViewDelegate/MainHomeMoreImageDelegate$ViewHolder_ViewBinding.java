/*
 * Binds each view field of the more-image card holder to its view in the inflated row, and clears
 * those fields again on unbind. The constructor looks up every id in the given row view and keeps
 * the holder, so unbind can later null the same fields. unbind may run once per binding: a second
 * call finds the holder already cleared and throws.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.RoundRecyclerView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class MainHomeMoreImageDelegate$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept so unbind knows which holder to clear. It is null after unbind, which is how a repeated
     * unbind is detected.
     */
    private MainHomeMoreImageDelegate.ViewHolder holder;

    @UiThread
    public MainHomeMoreImageDelegate$ViewHolder_ViewBinding(MainHomeMoreImageDelegate.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // Each lookup throws, naming the quoted field, if the id is absent from the row or the
        // view is not of the given type. The layout and the holder's field types must therefore
        // stay in step.
        viewHolder.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RoundRecyclerView.class);
        viewHolder.ivBottomBg = Utils.findRequiredViewAsType(view, R.id.iv_bottom_bg, "field 'ivBottomBg'", ImageView.class);
        viewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'ivIcon'", RoundWithWaterImageView.class);
        viewHolder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
        viewHolder.llTab = Utils.findRequiredViewAsType(view, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
        viewHolder.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'", TextView.class);
        viewHolder.tvStartOne = Utils.findRequiredViewAsType(view, R.id.tv_start_one, "field 'tvStartOne'", SwGameListBtn.class);
        viewHolder.llDesTab = Utils.findRequiredViewAsType(view, R.id.ll_des_tab, "field 'llDesTab'", LinearLayout.class);
        viewHolder.ivPhraseBottom = Utils.findRequiredViewAsType(view, R.id.iv_phrase_bottom, "field 'ivPhraseBottom'", ImageView.class);
        viewHolder.ivQuotation = Utils.findRequiredViewAsType(view, R.id.iv_quotation, "field 'ivQuotation'", ImageView.class);
        viewHolder.tvPhrase = Utils.findRequiredViewAsType(view, R.id.tv_phrase, "field 'tvPhrase'", StrokeTextView.class);
        viewHolder.groupPhrase = Utils.findRequiredViewAsType(view, R.id.group_phrase, "field 'groupPhrase'", Group.class);
        viewHolder.iv2 = Utils.findRequiredViewAsType(view, R.id.iv2, "field 'iv2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainHomeMoreImageDelegate.ViewHolder viewHolder = this.holder;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The holder reference is dropped before the fields are nulled, so any later unbind
        // reaches the check above and throws.
        this.holder = null;
        viewHolder.recyclerView = null;
        viewHolder.ivBottomBg = null;
        viewHolder.ivIcon = null;
        viewHolder.tvTitle = null;
        viewHolder.llTab = null;
        viewHolder.tvDes = null;
        viewHolder.tvStartOne = null;
        viewHolder.llDesTab = null;
        viewHolder.ivPhraseBottom = null;
        viewHolder.ivQuotation = null;
        viewHolder.tvPhrase = null;
        viewHolder.groupPhrase = null;
        viewHolder.iv2 = null;
    }
}
