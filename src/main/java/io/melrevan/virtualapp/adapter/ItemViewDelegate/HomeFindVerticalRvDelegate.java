package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A vertical game list section: one line per game with its rank (when shown), logo and corner,
 * name, tags, score and one-line intro, and a start button. A tap on a line reports the game and
 * its place in the list; the button reports 1004 to book a booking game, 1005 when it is selected
 * (booked) and 1001 to start any other game.
 */
public class HomeFindVerticalRvDelegate extends ItemViewBinder<HomeFindVerListBeanWrap, HomeFindVerticalRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;
    private boolean showRank = true;

    public HomeFindVerticalRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    /** Whether each line shows the card's rank; set before the rows are created. */
    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_vertical_list_rv, parent, false),
                new CardDelegate(listener, showRank));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFindVerListBeanWrap item) {
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Puts up to three of the tags into the row, the last without a divider; with highlightFirst
     * the first tag takes the highlight colour. Tags of an earlier bind are removed first.
     */
    static void bindTags(LinearLayout llTab, List<GameDetailBean.TagListBean> tags, boolean highlightFirst) {
        llTab.removeAllViews();
        if (tags == null) {
            return;
        }
        Context context = llTab.getContext();
        int count = Math.min(3, tags.size());
        for (int i = 0; i < count; i++) {
            GameTabTextView textView = new GameTabTextView(context);
            textView.setTextSize(10);
            textView.setSingleLine(true);
            textView.setTextColor(ContextCompat.getColor(context, highlightFirst && i == 0 ? R.color.home_rows_tag_highlight : R.color.color_999));
            textView.setText(tags.get(i).getName());
            textView.setLastTab(i == count - 1);
            llTab.addView(textView);
        }
    }

    /**
     * What the start button reports: 1005 when it is selected, else 1004 for a game that can only
     * be booked yet, else 1001.
     */
    static int startCode(SwGameListBtn button, HomeGameCardBean bean) {
        if (button.isSelected()) {
            return 1005;
        }
        return bean.getBookingGame() == 1 ? 1004 : 1001;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, CardDelegate cardDelegate) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            adapter.register(HomeGameCardBean.class, cardDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The lines scroll with the feed, not on their own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * One game line.
     */
    static class CardDelegate extends ItemViewBinder<HomeGameCardBean, CardDelegate.CardHolder> {
        private final ItemClickListener<HomeGameCardBean> listener;
        private final boolean showRank;

        CardDelegate(ItemClickListener<HomeGameCardBean> listener, boolean showRank) {
            this.listener = listener;
            this.showRank = showRank;
        }

        @NonNull
        @Override
        protected CardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new CardHolder(inflater.inflate(R.layout.item_home_find_vertical_card, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull CardHolder holder, @NonNull HomeGameCardBean item) {
            // Ranks 1 to 3 stand out; a card without a rank shows none.
            if (showRank && item.getRank() > 0) {
                holder.tvRank.setVisibility(View.VISIBLE);
                holder.tvRank.setText(String.valueOf(item.getRank()));
                holder.tvRank.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                        item.getRank() <= 3 ? R.color.home_rows_rank_top : R.color.home_rows_rank));
            } else {
                holder.tvRank.setVisibility(View.GONE);
            }
            holder.ivIcon.loadImage(item.getLlLogo(), item.getCorner());
            holder.tvGameName.setText(item.getName());
            bindTags(holder.llTab, item.getTagList(), item.getHightTag() == 1);
            holder.tvDes.setText(describe(item));
            holder.tvStart.setGameInfo(item);
            holder.tvStart.setOnClickListener(v -> listener.onItemClick(item, startCode(holder.tvStart, item)));
            holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
        }

        /** "score分 · intro", or whichever of the two the card has. */
        private static String describe(HomeGameCardBean item) {
            boolean hasScore = !TextUtils.isEmpty(item.getScore());
            boolean hasIntro = !TextUtils.isEmpty(item.getLlJie());
            if (hasScore && hasIntro) {
                return item.getScore() + "分 · " + item.getLlJie();
            }
            if (hasScore) {
                return item.getScore() + "分";
            }
            return hasIntro ? item.getLlJie() : "";
        }

        static class CardHolder extends RecyclerView.ViewHolder {
            final TextView tvRank;
            final RoundWithWaterImageView ivIcon;
            final TextView tvGameName;
            final LinearLayout llTab;
            final TextView tvDes;
            final SwGameListBtn tvStart;

            CardHolder(View itemView) {
                super(itemView);
                tvRank = itemView.findViewById(R.id.tv_rank);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvGameName = itemView.findViewById(R.id.tv_game_name);
                llTab = itemView.findViewById(R.id.ll_tab);
                tvDes = itemView.findViewById(R.id.tv_des);
                tvStart = itemView.findViewById(R.id.tv_start);
            }
        }
    }
}
