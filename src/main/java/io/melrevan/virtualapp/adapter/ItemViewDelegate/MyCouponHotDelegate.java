/*
 * Binds one receivable coupon to its game icon, its texts and a single button whose label and
 * selected state follow whether the coupon is already received. Only the button reacts to taps;
 * the rest of the row does not.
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

import io.melrevan.virtualapp.bean.CouponInfoBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A coupon the user can receive ("hot" coupons of my coupons' empty page): its game, amount,
 * condition, name and dates, and a button, "领取" before it is received and "去使用" after. A tap on
 * the button goes to the listener with the row's position.
 */
public class MyCouponHotDelegate extends ItemViewBinder<CouponInfoBean, MyCouponHotDelegate.ViewHolder> {
    private final ItemClickListener<CouponInfoBean> itemClickListener;

    public MyCouponHotDelegate(ItemClickListener<CouponInfoBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_coupon_hot, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponInfoBean item) {
        ImageLoader2.loadImage(item.getIcon(), holder.ivIcon, R.drawable.icon_placeholder);
        holder.tvGameName.setText(item.getGameName());
        // Amount, condition, name and dates are shown as the bean gives them, with no formatting
        // here.
        holder.tvReduceMoney.setText(item.getReduceMoney());
        holder.tvMoneyCondition.setText(item.getCondition());
        holder.tvCouponName.setText(item.getCouponName());
        holder.tvCouponLimitTime.setText(item.getLimitTime());
        // One button serves both states, so the listener gets the same call either way. The item's
        // isReceive is the only thing in that call that tells receiving from using.
        holder.tvReceive.setText(item.isReceive() ? "去使用" : "领取");
        // Selected mirrors isReceive, so state-dependent drawables or colours in the layout can
        // follow it.
        holder.tvReceive.setSelected(item.isReceive());
        // getAdapterPosition is read at tap time. RecyclerView returns NO_POSITION (-1) while the
        // row is being removed or its adapter position is not yet known.
        holder.tvReceive.setOnClickListener(v -> itemClickListener.onItemClick(item, holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvGameName;
        final TextView tvReduceMoney;
        final TextView tvMoneyCondition;
        final TextView tvCouponName;
        final TextView tvCouponLimitTime;
        final TextView tvReceive;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvReduceMoney = itemView.findViewById(R.id.tv_reduce_money);
            tvMoneyCondition = itemView.findViewById(R.id.tv_money_condition);
            tvCouponName = itemView.findViewById(R.id.tv_coupon_name);
            tvCouponLimitTime = itemView.findViewById(R.id.tv_coupon_limit_time);
            tvReceive = itemView.findViewById(R.id.tv_receive);
        }
    }
}
