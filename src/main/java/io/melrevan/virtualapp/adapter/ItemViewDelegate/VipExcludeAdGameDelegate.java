/*
 * Binds HomeGameCardBean games into small cells from item_vip_exclude_ad_game. The logo goes to
 * the RoundWithWaterImageView along with the bean's corner value, and the name goes to a text
 * view. No click code is chosen here: the listener gets the game and its adapter position.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A small game card of a horizontal strip: the game's icon over its name. A tap goes to the
 * listener with its position.
 */
public class VipExcludeAdGameDelegate extends ItemViewBinder<HomeGameCardBean, VipExcludeAdGameDelegate.ViewHolder> {

    /**
     * Called on each tap without a null check, so it must be set.
     */
    private final ItemClickListener<HomeGameCardBean> itemClickListener;

    public VipExcludeAdGameDelegate(ItemClickListener<HomeGameCardBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean item) {
        holder.ivIcon.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvName.setText(item.getName());
        // getPosition runs inside the lambda, so a tap reports where the cell sits at that moment
        // rather than where it was bound.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(item, getPosition(holder)));
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_vip_exclude_ad_game, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundWithWaterImageView ivIcon;
        final TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
