/*
 * Binds one HomeGameBean into the larger card of item_rank_game_top and chooses its medal image
 * from the row's adapter position. Unlike the list row, it applies no header offset and has no
 * booking logic. Taps go to the listener passed in at construction.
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

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game among the first three of a ranked list, as a larger card with its medal: logo, name,
 * score and one line about it. A tap reports 1000, the start button 1001.
 */
public class RankGameTopViewDelegate extends ItemViewBinder<HomeGameBean, RankGameTopViewDelegate.ViewHolder> {
    /**
     * Medal images in place order: index 0 is first place, index 1 second and index 2 third.
     */
    private static final int[] MEDALS = {R.drawable.home_rank_one, R.drawable.home_rank_two, R.drawable.home_rank_three};
    private final ItemClickListener<HomeGameBean> listener;

    public RankGameTopViewDelegate(ItemClickListener<HomeGameBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_rank_game_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        int index = getPosition(holder);
        // The raw adapter position picks the medal, so position 0 gets the first medal. Positions
        // past 2 are clamped to index 2 and all get the third medal, which keeps the array read in
        // bounds.
        holder.ivMedal.setImageResource(MEDALS[Math.min(index, MEDALS.length - 1)]);
        holder.ivAvatar.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvGameName.setText(item.getName());
        holder.tvScore.setText(item.getScore());
        holder.tvIntro.setText(item.getLlJie());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, 1000));
        // The same code is sent whatever the game's booking flag, since none is checked here.
        holder.tvStart.setOnClickListener(v -> listener.onItemClick(item, 1001));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivMedal;
        final RoundWithWaterImageView ivAvatar;
        final StrokeTextView tvGameName;
        final TextView tvScore;
        final TextView tvIntro;
        final TextView tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            ivMedal = itemView.findViewById(R.id.iv_rank_medal);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
