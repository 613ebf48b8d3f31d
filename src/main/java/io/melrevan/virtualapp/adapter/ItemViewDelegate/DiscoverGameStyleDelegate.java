/*
 * Binds each discover section: its title row, an optional banner and a fixed row of four game
 * cells built inside llGames. Section clicks go to sectionListener, with the adapter position for
 * "更多" and BANNER for the banner. Each game cell goes to gameListener with its index in the
 * section's list. The cells are inflated anew on every bind, so a recycled holder keeps no cells
 * or cell click handlers from an earlier section.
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
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.DiscoverGameStyleBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One discover section: its name with "更多", its banner when it has one, and its first four games
 * in a row. "更多" and the banner report the section (the banner with its own position, -1); a
 * game reports itself.
 */
public class DiscoverGameStyleDelegate extends ItemViewBinder<DiscoverGameStyleBean, DiscoverGameStyleDelegate.ViewHolder> {
    /** The position the banner reports, to tell it from "更多". */
    public static final int BANNER = -1;
    /**
     * Fixed cell count, so a section with more games shows only its first four.
     */
    private static final int SHOWN_GAMES = 4;

    private final ItemClickListener<DiscoverGameStyleBean> sectionListener;
    private final ItemClickListener<DiscoverGameStyleBean.ListGame> gameListener;

    public DiscoverGameStyleDelegate(ItemClickListener<DiscoverGameStyleBean> sectionListener,
                                     ItemClickListener<DiscoverGameStyleBean.ListGame> gameListener) {
        this.sectionListener = sectionListener;
        this.gameListener = gameListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_discover_game_style, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverGameStyleBean item) {
        holder.tvName.setText(item.getName());
        holder.tvMore.setOnClickListener(v -> sectionListener.onItemClick(item, getPosition(holder)));
        // A hidden banner takes no taps, so a section without one reports only through "更多" and
        // its games.
        if (TextUtils.isEmpty(item.getBanner())) {
            holder.ivBanner.setVisibility(View.GONE);
        } else {
            holder.ivBanner.setVisibility(View.VISIBLE);
            ImageLoader2.loadRoundImage(item.getBanner(), holder.ivBanner, 8, null);
            holder.ivBanner.setOnClickListener(v -> sectionListener.onItemClick(item, BANNER));
        }
        // Each bind clears and re-inflates all four cells, so no cell is shared between sections.
        holder.llGames.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (int i = 0; i < SHOWN_GAMES; i++) {
            View cell = inflater.inflate(R.layout.item_main_home_four_grid_ver, holder.llGames, false);
            // Width 0 with weight 1 splits the row into four equal columns, whatever each cell
            // contains.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            holder.llGames.addView(cell, params);
            // With two games, cells i = 2 and i = 3 take this path. INVISIBLE, unlike GONE, keeps
            // their width.
            if (i >= item.getList().size()) {
                // Empty cells keep the games of short sections in the same columns.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            DiscoverGameStyleBean.ListGame game = item.getList().get(i);
            ((RoundWithWaterImageView) cell.findViewById(R.id.iv_avatar)).loadImage(game.getLl_logo(), game.getCorner());
            ((TextView) cell.findViewById(R.id.tv_game_name)).setText(game.getName());
            // Copied to an effectively final local so that each lambda reports its own cell index
            // (0 to 3), not the section's adapter position.
            int position = i;
            cell.setOnClickListener(v -> gameListener.onItemClick(game, position));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvMore;
        final ImageView ivBanner;
        final LinearLayout llGames;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMore = itemView.findViewById(R.id.tv_more);
            ivBanner = itemView.findViewById(R.id.iv_banner);
            llGames = itemView.findViewById(R.id.ll_games);
        }
    }
}
