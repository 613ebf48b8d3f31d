/*
 * Shows the limited-time activity strip nested in one feed row. At creation each holder sets up a
 * horizontal RecyclerView whose adapter registers the nested CardDelegate for
 * MainHomeDiscountActiveBean, with the row's listener passed down. Each bind hands the wrap's list
 * to that adapter and redraws the whole strip. CardDelegate fills a card's banner, logo, name and
 * description from the bean, and a tap reports the bean with the card's place at the time of the
 * tap.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveWrap;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The limited-time activity strip (限时活动): one card per game with its banner, logo and corner,
 * name and one-line intro (else its first tag). A tap on a card reports the game and its place in
 * the strip.
 */
public class MainDiscountActiveRvDelegate extends ItemViewBinder<MainHomeDiscountActiveWrap, MainDiscountActiveRvDelegate.ViewHolder> {
    /**
     * Passed to each card delegate and called on every card tap without a null check.
     */
    private final ItemClickListener<MainHomeDiscountActiveBean> listener;

    public MainDiscountActiveRvDelegate(ItemClickListener<MainHomeDiscountActiveBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // One card delegate per holder, all sharing the same listener.
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false), new CardDelegate(listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeDiscountActiveWrap item) {
        // The wrap's list goes to the adapter as returned. The full redraw is needed because a
        // recycled holder may still show another wrap's cards.
        holder.adapter.setItems(item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, CardDelegate cardDelegate) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Only MainHomeDiscountActiveBean is registered, so the wrap's list must hold only
            // that type.
            adapter.register(MainHomeDiscountActiveBean.class, cardDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * One activity card.
     */
    static class CardDelegate extends ItemViewBinder<MainHomeDiscountActiveBean, CardDelegate.CardHolder> {
        private final ItemClickListener<MainHomeDiscountActiveBean> listener;

        CardDelegate(ItemClickListener<MainHomeDiscountActiveBean> listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected CardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new CardHolder(inflater.inflate(R.layout.item_main_home_discount_active, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull CardHolder holder, @NonNull MainHomeDiscountActiveBean item) {
            // The banner is loaded rounded through ImageLoader2, and the logo goes through the
            // custom image view together with the card's corner value.
            ImageLoader2.loadRoundImage(item.getBanner(), holder.ivBanner, 9, null);
            holder.ivIcon.loadImage(item.getLlLogo(), item.getCorner());
            holder.tvGameName.setText(item.getName());
            // The first text that exists wins: the intro, else the first tag's name, else an empty
            // string. For example, with no intro and tags "RPG" and "Idle", the card shows "RPG".
            // Clearing the text in the last case stops a recycled card from keeping the previous
            // game's text.
            if (!TextUtils.isEmpty(item.getLlJie())) {
                holder.tvDes.setText(item.getLlJie());
            } else if (item.getTagList() != null && item.getTagList().size() > 0) {
                holder.tvDes.setText(item.getTagList().get(0).getName());
            } else {
                holder.tvDes.setText("");
            }
            // The position is read when the tap happens, so it gives the card's current place in
            // the strip.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
        }

        static class CardHolder extends RecyclerView.ViewHolder {
            final ImageView ivBanner;
            final RoundWithWaterImageView ivIcon;
            final TextView tvGameName;
            final TextView tvDes;

            CardHolder(View itemView) {
                super(itemView);
                ivBanner = itemView.findViewById(R.id.iv_banner);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvGameName = itemView.findViewById(R.id.tv_game_name);
                tvDes = itemView.findViewById(R.id.tv_des);
            }
        }
    }
}
