package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GiftInfoBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One gift pack row: its name, what it holds, the members-only tag, and a receive button that
 * shows "查看" once received. A tap on the row goes to the listener with position -1 (show the
 * pack's details), a tap on the button with the row's position (receive it). The pack the page
 * was opened for (defaultCheck) is picked out.
 */
public class GameDetailBenefitGiftDelegate extends ItemViewBinder<GiftInfoBean, GameDetailBenefitGiftDelegate.ViewHolder> {
    private final ItemClickListener<GiftInfoBean> itemClickListener;

    public GameDetailBenefitGiftDelegate(ItemClickListener<GiftInfoBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_benefit_gift, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GiftInfoBean item) {
        holder.tvGiftName.setText(item.getName());
        holder.tvGiftContent.setText(item.getDescription());
        holder.tvVipTag.setVisibility(item.isSvGift() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(item.isDefaultCheck());
        holder.tvReceive.setText(item.isReceive() ? "查看" : "领取");
        holder.tvReceive.setSelected(item.isReceive());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, -1);
            }
        });
        holder.tvReceive.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVipTag;
        final TextView tvGiftName;
        final TextView tvGiftContent;
        final TextView tvReceive;

        ViewHolder(View itemView) {
            super(itemView);
            tvVipTag = itemView.findViewById(R.id.tv_vip_tag);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
            tvGiftContent = itemView.findViewById(R.id.tv_gift_content);
            tvReceive = itemView.findViewById(R.id.tv_receive);
        }
    }
}
