/*
 * Binds a HomeGameCardBean into a grid cell by loading its logo URL into the icon and setting its
 * name; there is no click handling.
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
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game in the game-coin grid: its logo over its name.
 */
public class GameCoinVildeGridItemDelegate extends ItemViewBinder<HomeGameCardBean, GameCoinVildeGridItemDelegate.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_coin_vilde_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean item) {
        // Runs on every bind, so a reused cell's image is replaced with this game's logo.
        ImageLoader2.loadImage(item.getLlLogo(), holder.ivIcon);
        holder.tvName.setText(item.getName());
    }

    /**
     * Looks up both views once when the holder is created, so each bind only sets content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
