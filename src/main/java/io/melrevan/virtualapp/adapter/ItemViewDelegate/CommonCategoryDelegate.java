/*
 * Binds each game row of a tag-filtered list from a GameDetailBean. onBindViewHolder loads the
 * logo with its corner value, fills the texts and rebuilds up to three tag chips. It then sets the
 * start button's state from the game's booking flag and BookingManager. Row and button taps report
 * the game with a fixed code instead of a position, and the listener tells the actions apart by
 * that number. The button's selected state, set during binding, is what its click reads back to
 * choose the code.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game of a tag-filtered list: logo, name, score, tags and one line about it, and the start
 * button. A tap on the row reports 1000; the button reports 1005 for a game the user has booked
 * (cancel), 1004 for a game that can only be booked, and 1001 (start or download) for any other.
 */
public class CommonCategoryDelegate extends ItemViewBinder<GameDetailBean, CommonCategoryDelegate.ViewHolder> {
    private final ItemClickListener<GameDetailBean> listener;

    public CommonCategoryDelegate(ItemClickListener<GameDetailBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailBean item) {
        holder.ivAvatar.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvGameName.setText(item.getName());
        holder.tvScore.setText(item.getScore());
        holder.tvScore.setVisibility(TextUtils.isEmpty(item.getScore()) ? View.GONE : View.VISIBLE);
        holder.tvIntro.setText(item.getLlJie());
        // Holders are recycled, so the previous game's chips are dropped before new ones are
        // added.
        holder.llTabs.removeAllViews();
        if (item.getTagList() != null) {
            // Capped at three chips, so a game with five tags shows only the tags at i = 0, 1 and
            // 2.
            for (int i = 0; i < item.getTagList().size() && i < 3; i++) {
                GameTabTextView tabView = new GameTabTextView(holder.itemView.getContext());
                tabView.setTextColor(holder.itemView.getResources().getColor(R.color.color_999));
                tabView.setTextSize(10);
                tabView.setSingleLine(true);
                tabView.setText(item.getTagList().get(i).getName());
                // The last chip is either the final tag or the third one. With five tags, the chip
                // at i = 2 is marked, and with two tags, the chip at i = 1.
                tabView.setLastTab(i == item.getTagList().size() - 1 || i == 2);
                holder.llTabs.addView(tabView);
            }
        }
        // Counts as booked only when the game is bookable (flag 1) and BookingManager lists its
        // id. A BookingManager entry for a game whose flag is not 1 is never checked.
        boolean booked = item.getBookingGame() == 1 && BookingManager.getInstance().isBooked(item.getId());
        holder.tvStart.setSelected(booked);
        // One of three labels: booked, book for bookable games that are not yet booked, or start
        // for games whose flag is not 1.
        holder.tvStart.setText(booked ? R.string.lists_booked
                : item.getBookingGame() == 1 ? R.string.game_btn_book : R.string.game_btn_start);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, 1000));
        holder.tvStart.setOnClickListener(v -> {
            // Reads the state set above rather than asking BookingManager again, so the reported
            // action matches what the button shows.
            if (holder.tvStart.isSelected()) {
                listener.onItemClick(item, 1005);
            } else if (item.getBookingGame() == 1) {
                listener.onItemClick(item, 1004);
            } else {
                listener.onItemClick(item, 1001);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundWithWaterImageView ivAvatar;
        final StrokeTextView tvGameName;
        final TextView tvScore;
        final LinearLayout llTabs;
        final TextView tvIntro;
        final TextView tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvScore = itemView.findViewById(R.id.tv_score);
            llTabs = itemView.findViewById(R.id.ll_tab_container_three);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
