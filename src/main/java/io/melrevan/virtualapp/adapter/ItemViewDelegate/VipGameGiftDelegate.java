/*
 * Binds VipGameGiftBean packs into rows from item_vip_game_gift. The pack's received flag drives
 * both the button's label and its selected state. A tap on the button passes the bean and its
 * adapter position to the listener, and the binder itself never changes the flag. To show a newly
 * received pack as received, the bean must be updated and the row rebound.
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
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.VipGameGiftBean;
import me.drakeet.multitype.ItemViewBinder;

/**
 * One VIP gift pack of the VIP gift list: its game, the pack and when it can be used; the button
 * receives it ("领取") or, once received, shows its code again ("查看").
 */
public class VipGameGiftDelegate extends ItemViewBinder<VipGameGiftBean, VipGameGiftDelegate.ViewHolder> {

    /**
     * May be null: the tap handler checks it and does nothing when it is missing.
     */
    private final ItemClickListener<VipGameGiftBean> itemClickListener;

    public VipGameGiftDelegate(ItemClickListener<VipGameGiftBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_vip_game_gift, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VipGameGiftBean item) {
        // The logo is loaded through ImageLoader2 into a plain ImageView; no corner value is
        // passed here.
        ImageLoader2.loadImage(item.getLl_logo(), holder.ivIcon);
        holder.tvGameName.setText(item.getGame_name());
        holder.tvGiftName.setText(item.getName());
        holder.tvGiftDes.setText(item.getDescription());
        // The date text gets a fixed prefix written in code rather than taken from string
        // resources.
        holder.tvGiftDate.setText("有效期：" + item.getActive_date_plain());
        holder.tvReceive.setText(item.isReceive() ? "查看" : "领取");
        // Both label and selected state are set on every bind, so a recycled holder never keeps
        // the state of the pack bound before it.
        holder.tvReceive.setSelected(item.isReceive());
        holder.tvReceive.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // getAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION (-1)
                // while an adapter update is pending.
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvGameName;
        final TextView tvGiftName;
        final TextView tvGiftDes;
        final TextView tvGiftDate;
        final TextView tvReceive;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
            tvGiftDes = itemView.findViewById(R.id.tv_gift_des);
            tvGiftDate = itemView.findViewById(R.id.tv_gift_date);
            tvReceive = itemView.findViewById(R.id.tv_receive);
        }
    }
}
