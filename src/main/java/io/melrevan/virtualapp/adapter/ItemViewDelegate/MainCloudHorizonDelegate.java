/*
 * Shows one cloud-game card in a horizontal strip as a rounded banner with its name, and forwards
 * row taps with the holder's adapter position to the ItemClickListener given at construction. It
 * binds the same fields as the bottom-grid card but inflates its own layout with the supplied
 * LayoutInflater.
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

import io.melrevan.virtualapp.bean.HomeGameCardBean;

import me.drakeet.multitype.ItemViewBinder;

public class MainCloudHorizonDelegate extends ItemViewBinder<HomeGameCardBean, MainCloudHorizonDelegate.ViewHolder> {

    private ItemClickListener<HomeGameCardBean> listener;

    public MainCloudHorizonDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    /**
     * The adapter position is read at tap time. It is RecyclerView.NO_POSITION (-1) while the item
     * is removed or awaiting layout, and it is passed to the listener as is.
     */
    private void onItemClick(HomeGameCardBean bean, ViewHolder holder, View view) {
        listener.onItemClick(bean, holder.getAdapterPosition());
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeGameCardBean bean) {
        // The same rounding call as the bottom-grid card, with 11 in place of 9.
        ImageLoader2.loadRoundImage(bean.getBanner(), viewHolder.ivIcon, 11, null);
        viewHolder.tvGameName.setText(bean.getName());
        // Set again on each bind so the tap carries the bean this recycled holder now shows.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(bean, viewHolder, view));
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself; viewGroup only
        // supplies the layout params.
        View v = layoutInflater.inflate(R.layout.item_main_cloud_game_horizon, viewGroup, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_game_name)
        TextView tvGameName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
