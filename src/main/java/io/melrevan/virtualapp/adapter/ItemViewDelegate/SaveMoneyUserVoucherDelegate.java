/*
 * Binds each SaveMoneyUserDetailBean.VoucherListBean into a reused voucher layout, filling in the
 * amount, name and expiry text. It takes no constructor argument and sets no click listener, so
 * rows are display-only and one instance can serve any list.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.SaveMoneyUserDetailBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One voucher the user's savings card gave: its amount, its name and until when it can be used.
 */
public class SaveMoneyUserVoucherDelegate extends ItemViewBinder<SaveMoneyUserDetailBean.VoucherListBean, SaveMoneyUserVoucherDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SaveMoneyUserDetailBean.VoucherListBean item) {
        // Each field is written exactly as the bean returns it, with no formatting and no hiding
        // of empty values.
        holder.tvMoney.setText(item.getAmount());
        holder.tvName.setText(item.getName());
        holder.tvDes.setText(item.getExpire_text());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The same voucher line as the plans' voucher perk shows.
        return new ViewHolder(inflater.inflate(R.layout.view_save_money_power_one_content, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvMoney;
        final TextView tvName;
        final TextView tvDes;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // These ids are looked up in view_save_money_power_one_content, so any change to that
            // layout's ids also affects this row.
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDes = itemView.findViewById(R.id.tv_des);
        }
    }
}
