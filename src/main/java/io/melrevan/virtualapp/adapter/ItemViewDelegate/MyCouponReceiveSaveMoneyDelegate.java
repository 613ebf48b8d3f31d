/*
 * Renders each CouponInfoBean as a save-money coupon row in a multitype list. Binding fills the
 * amount, condition, name and time texts, wires an arrow that expands or collapses the coupon's
 * instructions, and makes the game-list text open FunctionActivity. The expanded flag is stored on
 * the bean, so every rebind, including one after recycling, restores the arrow and the description
 * from it.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.os.Bundle;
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

import com.blankj.utilcode.util.ActivityUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class MyCouponReceiveSaveMoneyDelegate extends ItemViewBinder<CouponInfoBean, MyCouponReceiveSaveMoneyDelegate.ViewHolder> {
    private ItemClickListener<CouponInfoBean> itemClickListener;

    public MyCouponReceiveSaveMoneyDelegate(ItemClickListener<CouponInfoBean> onCouponClickListener) {
        this.itemClickListener = onCouponClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        View item = inflater.inflate(R.layout.item_my_coupon_receive_save_money, parent, false);
        return new ViewHolder(item);
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponInfoBean item) {
        holder.tvReduceMoney.setText(item.getReduceMoney());
        holder.tvMoneyCondition.setText(item.getCondition());
        holder.tvCouponName.setText(item.getCouponName());
        holder.tvCouponLimitTime.setText(item.getLimitTime());
        // The new state is the inverse of the arrow's selected flag, which the code below syncs
        // with isOpenDes() on every bind. The tap writes the state back to the bean so that a
        // later rebind keeps it.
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
        // Trace: with an empty instruction, the arrow is GONE and the else-branch hides the
        // description regardless of openDes. With an instruction set and openDes true, the arrow
        // is visible and selected, so the description is VISIBLE with its text.
        holder.ivNarrow.setVisibility(TextUtils.isEmpty(item.getInstruc()) ? View.GONE : View.VISIBLE);
        // The arrow is reset both ways because the holder may still carry the selected state from
        // an earlier item.
        if (item.isOpenDes()) {
            holder.ivNarrow.setSelected(true);
        } else {
            holder.ivNarrow.setSelected(false);
        }
        // The description's text is set only while the arrow is shown; otherwise it is hidden.
        if (holder.ivNarrow.getVisibility() == View.VISIBLE) {
            holder.tvDes.setVisibility(holder.ivNarrow.isSelected() ? View.VISIBLE : View.GONE);
            holder.tvDes.setText(item.getInstruc());
        } else {
            holder.tvDes.setVisibility(View.GONE);
        }
        // Opens FunctionActivity with the int extra "type" = 55. The launch context is the top
        // activity, not the item view.
        holder.tvGameList.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 55);
            ActivityLauncher.startActivity(ActivityUtils.getTopActivity(), FunctionActivity.class, bundle);
        });
    }

    /**
     * Holds the row's views. The ButterKnife call in the constructor fills the annotated fields,
     * so they are usable only after construction returns.
     */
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
        @BindView(com.calromex.record.R.id.iv_narrow)
        ImageView ivNarrow;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_game_list)
        TextView tvGameList;
        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
