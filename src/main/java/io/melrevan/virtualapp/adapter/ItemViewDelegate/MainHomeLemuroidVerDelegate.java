/*
 * Binds a game card in which the banner is optional and the side padding is applied once per
 * created view. setHorizontalPadding must be called before the adapter creates views:
 * onCreateViewHolder reads the field, so rows created earlier keep the old padding. Tags and the
 * start tap go through MainHomeVerCommonDelegate's helpers, which the other vertical cards share.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game card of the by-platform (emulator) sections as a row of its own: the game's banner
 * picture, when it has one, over its icon, name, tags and start button. Taps report as in
 * MainHomeVerCommonDelegate: 1000 for the card, the start button's action code for the button.
 */
public class MainHomeLemuroidVerDelegate extends ItemViewBinder<HomeGameCardBean, MainHomeLemuroidVerDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;
    /**
     * Held in dp. It defaults to 0, which gives no side padding.
     */
    private int horizontalPadding;

    public MainHomeLemuroidVerDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    /** Insets the rows by this many dp on both sides. */
    public MainHomeLemuroidVerDelegate setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_home_lemuroid_ver, parent, false);
        // Converted to pixels when the view is created. For example, 16 gives 16dp of padding on
        // each side.
        int padding = DensityUtils.dp2px(horizontalPadding);
        // Only left and right are replaced; top and bottom keep the layout's own padding.
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean bean) {
        // With no banner the picture is hidden and takes no space. With a banner it is made
        // visible again, since a recycled row may have been hidden.
        if (TextUtils.isEmpty(bean.getBanner())) {
            holder.ivBanner.setVisibility(View.GONE);
        } else {
            holder.ivBanner.setVisibility(View.VISIBLE);
            ImageLoader2.loadRoundImage(bean.getBanner(), holder.ivBanner, 9, null);
        }
        holder.ivIcon.loadImage(bean.getLlLogo(), bean.getCorner());
        holder.tvName.setText(bean.getName());
        // Shows at most 3 tags, with the highlight tag passed alongside them.
        MainHomeVerCommonDelegate.addTags(holder.llTab, bean.getTagList(), bean.getHightTag(), 3);
        // The button's game is set before its listener, and reportStart reads the button when it
        // is tapped.
        holder.tvStart.setGameInfo(bean);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(bean, 1000));
        holder.tvStart.setOnClickListener(v -> MainHomeVerCommonDelegate.reportStart(listener, holder.tvStart, bean));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivBanner;
        final RoundWithWaterImageView ivIcon;
        final TextView tvName;
        final LinearLayout llTab;
        final SwGameListBtn tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_banner);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
            llTab = itemView.findViewById(R.id.ll_tab);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
