/*
 * Binds each HomeGameCardBean into a grid cell with a rounded logo, the name and one short label.
 * The label comes from the first tag, or from the description when there are no tags. A tap passes
 * the game with its adapter position, read at tap time.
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
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game of a two-column grid: its logo, name and first tag (its one line about the game when it
 * has no tags). A tap reports the game and its position.
 */
public class CommonGameGridListDelegate extends ItemViewBinder<HomeGameCardBean, CommonGameGridListDelegate.ViewHolder> {
    /**
     * Used without a null check, since every cell click calls it.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public CommonGameGridListDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_game_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean item) {
        holder.ivAvatar.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvGameName.setText(item.getName());
        // A null or an empty tag list both fall back to getLlJie. A game with tags shows only the
        // first one, so tags [A, B] show A.
        if (item.getTagList() != null && !item.getTagList().isEmpty()) {
            holder.tvTag.setText(item.getTagList().get(0).getName());
        } else {
            holder.tvTag.setText(item.getLlJie());
        }
        // The position is read when the cell is tapped, not at bind time, so it follows later
        // inserts and removals.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundWithWaterImageView ivAvatar;
        final StrokeTextView tvGameName;
        final TextView tvTag;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
