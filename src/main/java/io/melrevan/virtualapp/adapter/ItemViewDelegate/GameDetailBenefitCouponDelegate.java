/*
 * Binds a CouponInfoBean to a coupon card, setting the amount, condition and name texts. The
 * receive label and its selected state switch according to whether the coupon has been received.
 * The whole card is the tap target, and the listener, which may be null, gets the coupon and the
 * holder's adapter position at tap time.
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

import io.melrevan.virtualapp.bean.CouponInfoBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One coupon card of the game detail page's benefit tab: its amount, condition and name, and
 * whether it has been received. A tap on the card goes to the listener with its position.
 */
public class GameDetailBenefitCouponDelegate extends ItemViewBinder<CouponInfoBean, GameDetailBenefitCouponDelegate.ViewHolder> {
    /**
     * May be null; card taps are then ignored.
     */
    private final ItemClickListener<CouponInfoBean> itemClickListener;

    public GameDetailBenefitCouponDelegate(ItemClickListener<CouponInfoBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_benefit_coupon, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponInfoBean item) {
        holder.tvReduceMoney.setText(item.getReduceMoney());
        holder.tvMoneyCondition.setText(item.getCondition());
        holder.tvCouponName.setText(item.getCouponName());
        // The text and the selected state both follow isReceive, so a selector drawable can style
        // a received coupon differently from an open one.
        holder.tvReceive.setText(item.isReceive() ? "已领取" : "领取");
        holder.tvReceive.setSelected(item.isReceive());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // getAdapterPosition is read at tap time, so it reflects moves after binding; it
                // is RecyclerView.NO_POSITION (-1) while the holder is being removed or updates
                // are pending.
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the four text views, found once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvReduceMoney;
        final TextView tvMoneyCondition;
        final TextView tvCouponName;
        final TextView tvReceive;

        ViewHolder(View itemView) {
            super(itemView);
            tvReduceMoney = itemView.findViewById(R.id.tv_reduce_money);
            tvMoneyCondition = itemView.findViewById(R.id.tv_money_condition);
            tvCouponName = itemView.findViewById(R.id.tv_coupon_name);
            tvReceive = itemView.findViewById(R.id.tv_receive);
        }
    }
}
