/*
 * Binds a CouponInfoBean into a coupon row showing its amount, condition, name, time limit and
 * receive state, plus a terms text that opens and closes. Whether the terms are open is stored on
 * the bean through setOpenDes, so a row rebound after scrolling comes back in the same state.
 * Receive taps go to the optional listener with the holder's position at tap time.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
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
 * One coupon of a game's coupon page: its amount, condition, name and time limit, its terms (shown
 * on a tap of "使用说明", kept open on the bean), and a receive button whose taps go to the
 * listener with the row's position.
 */
public class GameDetailCouponDelegate extends ItemViewBinder<CouponInfoBean, GameDetailCouponDelegate.ViewHolder> {
    /**
     * May be null; receive taps are then ignored.
     */
    private final ItemClickListener<CouponInfoBean> itemClickListener;

    public GameDetailCouponDelegate(ItemClickListener<CouponInfoBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_coupon, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponInfoBean item) {
        holder.tvReduceMoney.setText(item.getReduceMoney());
        holder.tvMoneyCondition.setText(item.getCondition());
        holder.tvCouponName.setText(item.getCouponName());
        holder.tvCouponLimitTime.setText(item.getLimitTime());
        holder.tvReceive.setText(item.isReceive() ? "已领取" : "领取");
        holder.tvReceive.setSelected(item.isReceive());
        // Only the receive button reports to the listener; this binder gives the row itself no
        // click handling.
        holder.tvReceive.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
        // Empty or null terms hide the toggle, and the and-condition below keeps the terms closed
        // even when the bean says open.
        boolean hasTerms = !TextUtils.isEmpty(item.getInstruc());
        holder.tvInstruction.setVisibility(hasTerms ? View.VISIBLE : View.GONE);
        holder.tvDes.setText(item.getInstruc());
        // Visibility and the toggle's selected state are both set on every bind, because a reused
        // holder may still carry another coupon's open state.
        showTerms(holder, hasTerms && item.isOpenDes());
        holder.tvInstruction.setOnClickListener(v -> {
            // Flips the stored flag first and then shows from it; for example, false becomes true
            // and the terms appear.
            item.setOpenDes(!item.isOpenDes());
            showTerms(holder, item.isOpenDes());
        });
    }

    /**
     * Keeps the terms' visibility and the toggle's selected state in step, so the toggle's
     * selector can mark open versus closed.
     */
    private void showTerms(ViewHolder holder, boolean open) {
        holder.tvDes.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.tvInstruction.setSelected(open);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvReduceMoney;
        final TextView tvMoneyCondition;
        final TextView tvCouponName;
        final TextView tvCouponLimitTime;
        final TextView tvReceive;
        final TextView tvInstruction;
        final TextView tvDes;

        ViewHolder(View itemView) {
            super(itemView);
            tvReduceMoney = itemView.findViewById(R.id.tv_reduce_money);
            tvMoneyCondition = itemView.findViewById(R.id.tv_money_condition);
            tvCouponName = itemView.findViewById(R.id.tv_coupon_name);
            tvCouponLimitTime = itemView.findViewById(R.id.tv_coupon_limit_time);
            tvReceive = itemView.findViewById(R.id.tv_receive);
            tvInstruction = itemView.findViewById(R.id.tv_instruction);
            tvDes = itemView.findViewById(R.id.tv_des);
        }
    }
}
