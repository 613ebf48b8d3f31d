/*
 * Binds one game into a grid cell: the logo with its corner, the name, and a click listener set
 * again on each bind. The reported position comes from getPosition at tap time, so it is the
 * cell's place in its own grid adapter, not its place in the outer page.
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
 * A game of a four-column grid: a 69dp cell with the logo above the name. A tap reports the game
 * and its position.
 */
public class MainHomeFourGridVerDelegate extends ItemViewBinder<HomeGameCardBean, MainHomeFourGridVerDelegate.ViewHolder> {
    /**
     * Called with the game and that position. The grid sections pass their own listener's
     * onItemClick here.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainHomeFourGridVerDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_four_grid_ver, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean item) {
        holder.ivAvatar.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvGameName.setText(item.getName());
        // getPosition is read when the cell is tapped, so a cell that moved after its bind still
        // reports its current index.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundWithWaterImageView ivAvatar;
        final TextView tvGameName;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
        }
    }
}
