/*
 * Binds a HomeGameMenuBean into a menu row with its title, intro and game count. It then rebuilds
 * a strip of at most four game logos as RoundWithWaterImageViews created in code. A tap on the row
 * reports the menu and the holder's position from getPosition.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.HomeGameMenuBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One game menu of the game-menu list: its title, line and game count, and the logos of its first
 * games. A tap reports the menu and its position.
 */
public class GameMenuListDelegate extends ItemViewBinder<HomeGameMenuBean, GameMenuListDelegate.ViewHolder> {
    /**
     * Caps the logo strip: a menu with ten icons shows its first four, and one with two icons
     * shows both.
     */
    private static final int SHOWN_LOGOS = 4;

    /**
     * Must be non-null, because each row tap calls it without a check.
     */
    private final ItemClickListener<HomeGameMenuBean> listener;

    public GameMenuListDelegate(ItemClickListener<HomeGameMenuBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_menu_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameMenuBean item) {
        holder.tvTitle.setText(item.getTitle());
        holder.tvIntro.setText(item.getIntro());
        holder.tvCount.setText(holder.itemView.getContext().getString(R.string.lists_game_count, item.getGameNum()));
        // Removing the old logos first keeps a reused row from holding the previous menu's logos
        // ahead of this one's.
        holder.llLogos.removeAllViews();
        // A null icon list leaves the strip empty while the texts still show.
        if (item.getGameIcons() != null) {
            // Each logo is a 44dp square, converted once per bind.
            int size = DensityUtils.dp2px(44);
            for (int i = 0; i < item.getGameIcons().size() && i < SHOWN_LOGOS; i++) {
                HomeGameCardBean game = item.getGameIcons().get(i);
                RoundWithWaterImageView logo = new RoundWithWaterImageView(holder.itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // Every logo, the last one included, gets an 8dp end margin.
                params.setMarginEnd(DensityUtils.dp2px(8));
                // The logo is added with its size params before loadImage is called, so it is
                // already in the row when loading starts.
                holder.llLogos.addView(logo, params);
                logo.loadImage(game.getLlLogo(), game.getCorner());
            }
        }
        // The position is read at tap time, not captured at bind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvIntro;
        final TextView tvCount;
        final LinearLayout llLogos;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvCount = itemView.findViewById(R.id.tv_count);
            llLogos = itemView.findViewById(R.id.ll_logos);
        }
    }
}
