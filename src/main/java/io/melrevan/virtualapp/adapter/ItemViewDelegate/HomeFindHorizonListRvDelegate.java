/*
 * Builds one feed row that holds a horizontally scrolling strip of games. The outer binder creates
 * a holder whose nested RecyclerView, layout manager and MultiTypeAdapter are set up once. Each
 * bind swaps in the wrap's card list and redraws the strip. The nested adapter's only registered
 * type is HomeGameCardBean, drawn by CardDelegate, and the listener is passed down unchanged, so
 * card taps go straight to the caller.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.HomeFindHorListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A horizontal strip of games: logo with its corner, name, and the score or first tag under it.
 * A tap on a game reports it and its place in the strip.
 */
public class HomeFindHorizonListRvDelegate extends ItemViewBinder<HomeFindHorListBeanWrap, HomeFindHorizonListRvDelegate.ViewHolder> {
    /**
     * Called on every card tap without a null check, so a non-null listener is expected.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public HomeFindHorizonListRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The strip's card binder gets width 0, so the width > 0 branch in CardDelegate is not
        // taken here and each card keeps the width set in its layout.
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false),
                new CardDelegate(listener, 0));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFindHorListBeanWrap item) {
        // A null list becomes a fresh empty list, so the strip shows no cards.
        // notifyDataSetChanged redraws every card because a recycled holder may have shown another
        // wrap's list.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, CardDelegate cardDelegate) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Only HomeGameCardBean is registered, so the wrap's list must hold only that type.
            adapter.register(HomeGameCardBean.class, cardDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // The strip scrolls sideways on its own but takes no part in nested scrolling with the
            // feed that holds it.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * One game of a horizontal strip. A width above 0 (px) replaces the layout's card width.
     */
    static class CardDelegate extends ItemViewBinder<HomeGameCardBean, CardDelegate.CardHolder> {
        private final ItemClickListener<HomeGameCardBean> listener;
        private final int width;

        CardDelegate(ItemClickListener<HomeGameCardBean> listener, int width) {
            this.listener = listener;
            this.width = width;
        }

        @NonNull
        @Override
        protected CardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_home_find_horizon_card, parent, false);
            // The width is in px and is applied once, when the card is created, so each recycled
            // card keeps it. For example, 300 gives 300 px cards, while 0 or less keeps the
            // layout's width.
            if (width > 0) {
                view.getLayoutParams().width = width;
            }
            return new CardHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull CardHolder holder, @NonNull HomeGameCardBean item) {
            holder.ivIcon.loadImage(item.getLlLogo(), item.getCorner());
            holder.tvGameName.setText(item.getName());
            // The first text that exists wins. A score of "8.5" shows "8.5分"; with no score, the
            // first tag's name is shown. With neither, the text is cleared so a recycled card
            // drops the previous game's text.
            if (!TextUtils.isEmpty(item.getScore())) {
                holder.tvDes.setText(item.getScore() + "分");
            } else if (item.getTagList() != null && item.getTagList().size() > 0) {
                holder.tvDes.setText(item.getTagList().get(0).getName());
            } else {
                holder.tvDes.setText("");
            }
            // The position is read when the tap happens, not at bind time, so it matches the
            // card's current place even after the list has shifted.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
        }

        static class CardHolder extends RecyclerView.ViewHolder {
            final RoundWithWaterImageView ivIcon;
            final TextView tvGameName;
            final TextView tvDes;

            CardHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvGameName = itemView.findViewById(R.id.tv_game_name);
                tvDes = itemView.findViewById(R.id.tv_des);
            }
        }
    }
}
