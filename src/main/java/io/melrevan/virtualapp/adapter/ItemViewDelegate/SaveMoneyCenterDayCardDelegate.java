/*
 * Binds SaveMoneyCenterBean.ListBean plans into cells from item_save_money_center_day_card and
 * shows only the title and price. Taps go straight to the listener given at construction. The
 * binder keeps no selection state, so it draws no highlight for a chosen plan.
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

import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A savings-card plan: its title and price. A tap reports the plan and its position.
 */
public class SaveMoneyCenterDayCardDelegate extends ItemViewBinder<SaveMoneyCenterBean.ListBean, SaveMoneyCenterDayCardDelegate.ViewHolder> {
    private final ItemClickListener<SaveMoneyCenterBean.ListBean> listener;

    public SaveMoneyCenterDayCardDelegate(ItemClickListener<SaveMoneyCenterBean.ListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_save_money_center_day_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SaveMoneyCenterBean.ListBean item) {
        holder.tvTitle.setText(item.getTitle());
        holder.tvPrice.setText(item.getPrice());
        // getPosition runs inside the lambda, so the position is taken at tap time. It stays
        // correct after items above the plan are inserted or removed without a rebind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
