/*
 * Binds each HomeGameBean of a ranked list into a row inflated from item_rank_game_list, for a
 * MultiType adapter that registers this binder. The place shown is derived from the row's adapter
 * position and the hasHeader flag, which the owner must set to match whether a header row sits at
 * position zero. Booking state is read from the BookingManager singleton on every bind and stored
 * on the start button as its selected state. The button's tap handler later reads that state to
 * choose the code it sends to the shared listener.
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

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game of a ranked list: its place (the first three stand out), logo, name, score, tags and one
 * line about it, and the start button. A tap on the row reports 1000; the button reports 1005 for
 * a game the user has booked (cancel), 1004 for a game that can only be booked, and 1001 (start
 * or download) for any other.
 */
public class RankGameListViewDelegate extends ItemViewBinder<HomeGameBean, RankGameListViewDelegate.ViewHolder> {
    /**
     * Receives every tap from every row this binder binds; it is called without a null check, so
     * it must be set.
     */
    private final ItemClickListener<HomeGameBean> listener;
    /** A header row comes before the games, so the places start one row later. */
    private boolean hasHeader;

    public RankGameListViewDelegate(ItemClickListener<HomeGameBean> listener) {
        this.listener = listener;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_rank_game_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        // getPosition gives the adapter position, which counts the header if there is one. With a
        // header, the first game sits at position 1 and gets place 1; without one, it sits at
        // position 0 and the added 1 makes it place 1.
        int place = getPosition(holder) + (hasHeader ? 0 : 1);
        holder.tvRank.setText(String.valueOf(place));
        // Places 1 to 3 get the highlight colour and every later place gets the grey one; both
        // cases set a colour because holders are reused across places.
        holder.tvRank.setTextColor(holder.itemView.getResources().getColor(place <= 3 ? R.color.rank_top_place : R.color.color_999));
        holder.ivAvatar.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvGameName.setText(item.getName());
        holder.tvScore.setText(item.getScore());
        // An empty or null score hides the view instead of leaving a blank gap, and a non-empty
        // score makes it visible again, undoing a hide from an earlier bind of this holder.
        holder.tvScore.setVisibility(TextUtils.isEmpty(item.getScore()) ? View.GONE : View.VISIBLE);
        holder.tvIntro.setText(item.getLlJie());
        // Holders are recycled, so the tags of the game bound before must be cleared or they would
        // pile up.
        holder.llTabs.removeAllViews();
        if (item.getTagList() != null) {
            // Only the first three tags are shown, and a null list shows none.
            for (int i = 0; i < item.getTagList().size() && i < 3; i++) {
                GameTabTextView tabView = new GameTabTextView(holder.itemView.getContext());
                tabView.setTextColor(holder.itemView.getResources().getColor(R.color.color_999));
                tabView.setTextSize(10);
                tabView.setSingleLine(true);
                tabView.setText(item.getTagList().get(i).getName());
                // Marks the last tag shown. With two tags that is index 1 (size - 1); with five
                // tags it is index 2, the cap.
                tabView.setLastTab(i == item.getTagList().size() - 1 || i == 2);
                holder.llTabs.addView(tabView);
            }
        }
        // Only a game flagged as bookable (value 1) can count as booked, even if the manager holds
        // its id.
        boolean booked = item.getBookingGame() == 1 && BookingManager.getInstance().isBooked(item.getId());
        // The selected state carries the booking result to the tap handler below.
        holder.tvStart.setSelected(booked);
        // A booked game shows the booked label, a bookable game that is not booked shows the book
        // label, and any other game shows the start label.
        holder.tvStart.setText(booked ? R.string.lists_booked
                : item.getBookingGame() == 1 ? R.string.game_btn_book : R.string.game_btn_start);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, 1000));
        holder.tvStart.setOnClickListener(v -> {
            // This is read at tap time and holds whatever the latest bind set. The item held by
            // the lambda also comes from that bind, because each bind replaces the listener.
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
        final TextView tvRank;
        final RoundWithWaterImageView ivAvatar;
        final StrokeTextView tvGameName;
        final TextView tvScore;
        final LinearLayout llTabs;
        final TextView tvIntro;
        final TextView tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvScore = itemView.findViewById(R.id.tv_score);
            llTabs = itemView.findViewById(R.id.ll_tab_container_three);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
