/*
 * Shows one home cloud-game card in the bottom grid as a rounded banner with the game name, and
 * passes taps to an ItemClickListener together with the holder's current adapter position. Holders
 * are inflated through the shared BaseMainHomeListFragment instance rather than through the
 * supplied LayoutInflater.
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
import io.melrevan.virtualapp.ui.home.BaseMainHomeListFragment;

import me.drakeet.multitype.ItemViewBinder;

public class MainCloudBottomDelegate extends ItemViewBinder<HomeGameCardBean, MainCloudBottomDelegate.ViewHolder> {

    private ItemClickListener<HomeGameCardBean> listener;

    public MainCloudBottomDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    /**
     * The position is read when the tap happens, not at bind time, so it reflects moves since
     * binding. RecyclerView gives NO_POSITION (-1) while the item is removed or awaiting layout,
     * and that value is passed on unchanged.
     */
    private void onItemClick(HomeGameCardBean bean, ViewHolder holder, View view) {
        listener.onItemClick(bean, holder.getAdapterPosition());
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeGameCardBean homeGameCardBean) {
        // The banner image, not a separate icon, fills ivIcon, rounded by ImageLoader2 with the
        // value 9.
        ImageLoader2.loadRoundImage(homeGameCardBean.getBanner(), viewHolder.ivIcon, 9, null);
        viewHolder.tvGameName.setText(homeGameCardBean.getName());

        // The listener is replaced on each bind so the click closure holds the bean this recycled
        // holder now shows.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(homeGameCardBean, viewHolder, view));
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflation goes through the fragment's shared instance instead of layoutInflater, so that
        // instance must be available whenever the grid creates a holder.
        View v = BaseMainHomeListFragment.getSharedInstance().inflate(viewGroup, R.layout.item_main_cloud_game_bottom);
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
