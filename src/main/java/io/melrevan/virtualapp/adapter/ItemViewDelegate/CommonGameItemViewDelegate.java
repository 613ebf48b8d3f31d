/*
 * Binds each HomeGameCardBean into a large list card. onBindViewHolder picks the banner or the
 * logo for the top picture and fills the texts. It lets bindTags rebuild the tag area, then hands
 * the game to the SwGameListBtn and changes the button's label when BookingManager reports the
 * game as booked. Card and button taps report the game with a fixed code rather than a position.
 * The button's code is chosen from the selected state set during this bind.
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

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game of a one-column list, with its big picture on top (the logo when it has none), then its
 * logo, name, tags and one line about it, and the start button. A tap on the card reports 1000;
 * the button reports 1005 for a game the user has booked (cancel), 1004 for a game that can only
 * be booked, and 1001 (start or download) for any other.
 */
public class CommonGameItemViewDelegate extends ItemViewBinder<HomeGameCardBean, CommonGameItemViewDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public CommonGameItemViewDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_game_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean item) {
        // A null or empty banner falls back to the logo URL.
        String picture = TextUtils.isEmpty(item.getBanner()) ? item.getLlLogo() : item.getBanner();
        ImageLoader2.loadRoundImage(picture, holder.ivBanner, 8, null);
        holder.ivAvatar.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvGameName.setText(item.getName());
        holder.tvIntro.setText(item.getLlJie());
        holder.tvIntro.setVisibility(TextUtils.isEmpty(item.getLlJie()) ? View.GONE : View.VISIBLE);
        bindTags(holder, item);
        // setGameInfo runs first, so the booked label set below replaces its text. When the game
        // is not booked, this method leaves the button text as setGameInfo set it.
        holder.tvStart.setGameInfo(item);
        // Looks up getGameId, and only for bookable games (flag 1).
        boolean booked = item.getBookingGame() == 1 && BookingManager.getInstance().isBooked(item.getGameId());
        holder.tvStart.setSelected(booked);
        if (booked) {
            holder.tvStart.setText(R.string.lists_booked);
        }
        // 1000 marks a tap on the card itself, as distinct from the button codes below.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, 1000));
        holder.tvStart.setOnClickListener(v -> {
            if (holder.tvStart.isSelected()) {
                listener.onItemClick(item, 1005);
            } else if (item.getBookingGame() == 1) {
                listener.onItemClick(item, 1004);
            } else {
                listener.onItemClick(item, 1001);
            }
        });
    }

    /** Up to three tags; the first one stands out on its own when the game's hight_tag is 1. */
    private void bindTags(ViewHolder holder, HomeGameCardBean item) {
        // Both tag views are reset first, because a recycled holder keeps the previous game's
        // chips and highlighted tag.
        holder.llTabs.removeAllViews();
        holder.tvHighLightTab.setVisibility(View.GONE);
        if (item.getTagList() == null) {
            return;
        }
        // Tracks the most recent chip added to llTabs, which is the one marked as last after the
        // loop.
        GameTabTextView lastTab = null;
        for (int i = 0; i < item.getTagList().size() && i < 3; i++) {
            GameDetailBean.TagListBean tag = item.getTagList().get(i);
            // With hight_tag 1 and tags [A, B, C], A goes to tvHighLightTab and only B and C
            // become chips. With any other value, all three become chips.
            if (i == 0 && item.getHightTag() == 1) {
                holder.tvHighLightTab.setVisibility(View.VISIBLE);
                holder.tvHighLightTab.setText(tag.getName());
            } else {
                lastTab = new GameTabTextView(holder.itemView.getContext());
                lastTab.setTextColor(holder.itemView.getResources().getColor(R.color.color_999));
                lastTab.setTextSize(10);
                lastTab.setSingleLine(true);
                lastTab.setText(tag.getName());
                holder.llTabs.addView(lastTab);
            }
        }
        // Stays null when no chip was added, as with a single highlighted tag or an empty list,
        // and then no chip is marked.
        if (lastTab != null) {
            lastTab.setLastTab(true);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivBanner;
        final RoundWithWaterImageView ivAvatar;
        final StrokeTextView tvGameName;
        final TextView tvHighLightTab;
        final LinearLayout llTabs;
        final TextView tvIntro;
        final SwGameListBtn tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_banner);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvHighLightTab = itemView.findViewById(R.id.tv_high_light_tab);
            llTabs = itemView.findViewById(R.id.ll_tab_container_three);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
