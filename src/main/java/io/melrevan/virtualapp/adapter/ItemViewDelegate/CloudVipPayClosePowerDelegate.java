/*
 * Renders each perk of the retention offer as a grid cell with a loaded icon and a name.
 * onCreateViewHolder inflates the row, and the ViewHolder has ButterKnife fill its annotated
 * fields through CloudVipPayClosePowerDelegate$ViewHolder_ViewBinding. onBindViewHolder then sets
 * both views and installs the tap handler.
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
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.CloudVipBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One VIP perk in the retention offer's grid: its icon over its name. A tap goes to the listener.
 */
public class CloudVipPayClosePowerDelegate extends ItemViewBinder<CloudVipBean.InterestsBean, CloudVipPayClosePowerDelegate.ViewHolder> {

    /**
     * May be null, and taps are then ignored.
     */
    private ItemClickListener<CloudVipBean.InterestsBean> itemClickListener;

    public CloudVipPayClosePowerDelegate(ItemClickListener<CloudVipBean.InterestsBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CloudVipBean.InterestsBean item) {
        ImageLoader2.loadImage(item.getIcon(), holder.ivIcon);
        holder.tvName.setText(item.getName());
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // getAdapterPosition is read at tap time, so it follows moves made since binding,
                // and it is -1 (NO_POSITION) while the row has no place in the adapter.
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_cloud_vip_pay_close_power, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are left non-private and non-final because the binding class assigns them
         * directly.
         */
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
