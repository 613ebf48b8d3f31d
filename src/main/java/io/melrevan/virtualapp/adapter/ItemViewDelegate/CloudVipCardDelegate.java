/*
 * Binds each VIP product card in a multitype list and keeps the card the user last tapped in this
 * binder's selected field, which every holder shares. onBindViewHolder fills the texts and asks
 * isSelected whether to mark the row. A tap stores the product and redraws the whole list, so the
 * previous choice loses its mark. It then passes the product and its position to the listener. A
 * chosen product that is no longer among the adapter's items counts as no choice, so the first
 * card is marked again.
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

import io.melrevan.virtualapp.bean.CloudVipBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A VIP product's price card: its name, price and the play time it gives. The tapped card is
 * marked as chosen and goes to the listener with its position; until one is tapped among the
 * cards shown, the first is the chosen one.
 */
public class CloudVipCardDelegate extends ItemViewBinder<CloudVipBean.ProductBean, CloudVipCardDelegate.ViewHolder> {

    private final ItemClickListener<CloudVipBean.ProductBean> itemClickListener;
    /**
     * Null until the first tap, and compared by identity with each bound item.
     */
    private CloudVipBean.ProductBean selected;

    public CloudVipCardDelegate(ItemClickListener<CloudVipBean.ProductBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CloudVipBean.ProductBean item) {
        holder.tvName.setText(item.getName());
        holder.tvPrice.setText(item.getPrice());
        holder.tvDuration.setText(item.getInterestsDuration());
        // An empty or null duration hides the line, and setting both states restores VISIBLE on a
        // recycled holder whose new product has one.
        holder.tvDuration.setVisibility(TextUtils.isEmpty(item.getInterestsDuration()) ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(isSelected(item, getPosition(holder)));
        holder.itemView.setOnClickListener(v -> {
            selected = item;
            // Read before notifyDataSetChanged, because after that call RecyclerView reports no
            // adapter position until its next layout.
            int position = getPosition(holder);
            getAdapter().notifyDataSetChanged();
            itemClickListener.onItemClick(item, position);
        });
    }

    private boolean isSelected(CloudVipBean.ProductBean item, int position) {
        if (selected != null && getAdapter().getItems().contains(selected)) {
            return item == selected;
        }
        return position == 0;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_cloud_vip_card, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvPrice;
        final TextView tvDuration;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
