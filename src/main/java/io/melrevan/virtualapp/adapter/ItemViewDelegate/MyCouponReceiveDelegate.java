/*
 * Renders each CouponInfoBean as a received-coupon row in a multitype RecyclerView list.
 * onCreateViewHolder inflates the row, and the holder binds its views. onBindViewHolder then fills
 * the texts, forwards taps on the use button to the injected listener with the adapter position,
 * and wires an arrow that shows or hides the coupon's description. The expanded state lives on the
 * bean through setOpenDes/isOpenDes, so a recycled row restores it on the next bind.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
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
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class MyCouponReceiveDelegate extends ItemViewBinder<CouponInfoBean, MyCouponReceiveDelegate.ViewHolder> {
    /**
     * Receives use-button taps. Clicks call it without a null check, so it must be non-null.
     */
    private ItemClickListener<CouponInfoBean> itemClickListener;

    public MyCouponReceiveDelegate(ItemClickListener<CouponInfoBean> onCouponClickListener) {
        this.itemClickListener = onCouponClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false lets the parent supply layout params without attaching the view, since
        // RecyclerView adds the row itself.
        View item = inflater.inflate(R.layout.item_my_coupon_receive, parent, false);
        return new ViewHolder(item);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponInfoBean item) {
        holder.tvReduceMoney.setText(item.getReduceMoney());
        holder.tvMoneyCondition.setText(item.getCondition());
        holder.tvCouponName.setText(item.getCouponName());
        holder.tvCouponLimitTime.setText(item.getLimitTime());

        holder.tvUse.setOnClickListener(v -> handleUseClick(item, holder, v));
        // The new state is the inverse of the arrow's selected flag, which the lines below keep
        // equal to isOpenDes(). Example: on a collapsed row, a tap sets openDes true, shows the
        // description with its text and selects the arrow; a second tap hides the description
        // again.
        holder.ivNarrow.setOnClickListener(view -> {
            item.setOpenDes(!holder.ivNarrow.isSelected());
            if (item.isOpenDes()) {
                holder.tvDes.setVisibility(View.VISIBLE);
                holder.tvDes.setText(item.getInstruc());
                holder.ivNarrow.setSelected(true);
            } else {
                holder.tvDes.setVisibility(View.GONE);
                holder.ivNarrow.setSelected(false);
            }
        });
        // An empty or null instruction hides the arrow, and the branch below then hides the
        // description even when openDes is true.
        holder.ivNarrow.setVisibility(TextUtils.isEmpty(item.getInstruc()) ? View.GONE : View.VISIBLE);
        // The arrow is reset both ways because a recycled holder may still be selected from an
        // earlier item.
        if (item.isOpenDes()) {
            holder.ivNarrow.setSelected(true);
        } else {
            holder.ivNarrow.setSelected(false);
        }
        // The description is only shown while the arrow is visible.
        if (holder.ivNarrow.getVisibility() == View.VISIBLE) {
            holder.tvDes.setVisibility(holder.ivNarrow.isSelected() ? View.VISIBLE : View.GONE);
            holder.tvDes.setText(item.getInstruc());
        } else {
            holder.tvDes.setVisibility(View.GONE);
        }
    }

    private void handleUseClick(CouponInfoBean item, ViewHolder holder, View v) {
        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is being removed
        // or the adapter has pending changes.
        itemClickListener.onItemClick(item, holder.getAdapterPosition());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_bg)
        ImageView ivBg;
        @BindView(R.id.tv_reduce_money)
        TextView tvReduceMoney;
        @BindView(R.id.tv_money_condition)
        TextView tvMoneyCondition;
        @BindView(R.id.tv_coupon_name)
        StrokeTextView tvCouponName;
        @BindView(R.id.tv_coupon_limit_time)
        TextView tvCouponLimitTime;
        @BindView(R.id.tv_use)
        TextView tvUse;
        @BindView(com.calromex.record.R.id.iv_narrow)
        ImageView ivNarrow;
        @BindView(R.id.tv_des)
        TextView tvDes;
        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
