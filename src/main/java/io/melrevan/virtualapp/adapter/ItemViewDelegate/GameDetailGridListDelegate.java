/*
 * Binds a HomeGameBean into a grid card with a rounded logo, the name and the score. A tap on the
 * whole card reports the game and the position from ItemViewBinder's getPosition.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game card of a two-column grid: logo, name and score. A tap reports the game and its position.
 */
public class GameDetailGridListDelegate extends ItemViewBinder<HomeGameBean, GameDetailGridListDelegate.ViewHolder> {
    /**
     * Must be non-null, because every card tap calls it without a check.
     */
    private final ItemClickListener<HomeGameBean> listener;

    public GameDetailGridListDelegate(ItemClickListener<HomeGameBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_grid_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        // Runs on every bind, so a reused card's previous logo is replaced by this game's.
        ImageLoader2.loadRoundImage(item.getLlLogo(), holder.ivIcon, 9, null);
        holder.tvGameName.setText(item.getName());
        holder.tvScore.setText(item.getScore());
        // getPosition is evaluated when the tap happens, not at bind, so it gives the holder's
        // position at that moment.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvGameName;
        final TextView tvScore;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvScore = itemView.findViewById(R.id.tv_score);
        }
    }
}
