/*
 * Binds a HomeGameCardBean into a small card showing its name, with its logo loaded by
 * ImageLoader2. Each bind sets a fresh click listener holding that game, so a recycled card
 * reports the game it now shows.
 */
package io.melrevan.virtualapp.ui.home;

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

import io.melrevan.virtualapp.bean.HomeGameCardBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game in small, its icon over its name, inside a home row (recent play, game menus). A tap
 * reports the game with 1000, which opens it.
 */
class HomeSmallGameDelegate extends ItemViewBinder<HomeGameCardBean, HomeSmallGameDelegate.ViewHolder> {
    /**
     * Shared by every card this delegate builds; HomeRecentPlayDelegate hands the same listener to
     * the delegate of each group.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    HomeSmallGameDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_small_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean game) {
        holder.tvName.setText(game.getName());
        ImageLoader2.loadImage(game.getLlLogo(), holder.ivIcon);
        // 1000 goes in the argument where HomeGameMenuRowDelegate passes a position. It is the
        // same for every card, so the receiver can tell the tapped game only from the first
        // argument.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(game, 1000));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_home_game_icon);
            tvName = itemView.findViewById(R.id.tv_home_game_name);
        }
    }
}
