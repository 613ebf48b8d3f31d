/*
 * Renders each perk of the VIP perks grid, loading its icon and showing the phrase line only when
 * it has text. The holder looks up its views once, on creation. Each bind rewrites all of them, so
 * a recycled cell keeps nothing from its previous perk. A tap hands the perk and its current
 * adapter position to the listener given to the constructor.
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

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.CloudVipBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One VIP perk of the perks grid: its icon, its name and its short line (the phrase). A tap goes to
 * the listener with its position.
 */
public class CloudVipPowerDelegate extends ItemViewBinder<CloudVipBean.InterestsBean, CloudVipPowerDelegate.ViewHolder> {

    /**
     * Called without a null check on every tap, so callers must pass a listener.
     */
    private final ItemClickListener<CloudVipBean.InterestsBean> itemClickListener;

    public CloudVipPowerDelegate(ItemClickListener<CloudVipBean.InterestsBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CloudVipBean.InterestsBean item) {
        ImageLoader2.loadImage(item.getIcon(), holder.ivIcon);
        holder.tvName.setText(item.getName());
        holder.tvPhrase.setText(item.getPhrase());
        // GONE rather than INVISIBLE, so a perk without a phrase takes no space for that line.
        // Setting both states undoes a hidden line left on a recycled cell.
        holder.tvPhrase.setVisibility(TextUtils.isEmpty(item.getPhrase()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(item, getPosition(holder)));
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_cloud_vip_power, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvPhrase;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhrase = itemView.findViewById(R.id.tv_phrase);
        }
    }
}
