/*
 * Renders an InterestsBean as a row with its rank label, its name and an icon image. Unlike
 * SaveMoneyCenterVoucherPowerDelegate for the same bean type, it adds no voucher rows. Binding
 * copies the three fields straight into the views the ViewHolder holds.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;

import me.drakeet.multitype.ItemViewBinder;

public class SaveMoneyEveryDayDelegate extends
    ItemViewBinder<SaveMoneyCenterBean.ListBean.InterestsBean, SaveMoneyEveryDayDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull SaveMoneyEveryDayDelegate.ViewHolder holder, @NonNull SaveMoneyCenterBean.ListBean.InterestsBean interestsBean) {
        holder.tvIndex.setText(interestsBean.getRankText());
        holder.tvTitle.setText(interestsBean.getName());
        // Runs on every bind, so a recycled row asks for the current bean's icon instead of
        // keeping the image its view already shows.
        ImageLoader2.loadImage(interestsBean.getIcon(), holder.ivVoucher);
    }

    @NonNull
    @Override
    protected SaveMoneyEveryDayDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Uses item_save_money_power_two, a different layout from the voucher card's
        // item_save_money_power_one, though both bind tv_index and tv_title.
        final View root = inflater
            .inflate(R.layout.item_save_money_power_two, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_index)
        TextView tvIndex;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_voucher)
        ImageView ivVoucher;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
