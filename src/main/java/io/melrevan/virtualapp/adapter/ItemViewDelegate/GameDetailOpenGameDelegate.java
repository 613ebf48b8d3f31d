/*
 * Renders one server-opening entry (a KaifuBean) as a row in a MultiType list. onCreateViewHolder
 * inflates the row layout, and the ViewHolder fills its three text fields through ButterKnife at
 * construction. onBindViewHolder then writes the open date, server name and reminder state into
 * those views. It also wires the reminder view to the listener given to the constructor, so the
 * caller decides what subscribing or unsubscribing does.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameDetailOpenGameBean;
import io.melrevan.virtualapp.utils.SafeClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class GameDetailOpenGameDelegate extends ItemViewBinder<GameDetailOpenGameBean.KaifuBean, GameDetailOpenGameDelegate.ViewHolder> {

    /**
     * This can be null. Taps on the reminder view are then simply ignored.
     */
    private ItemClickListener<GameDetailOpenGameBean.KaifuBean> itemClickListener;

    public GameDetailOpenGameDelegate(ItemClickListener<GameDetailOpenGameBean.KaifuBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailOpenGameBean.KaifuBean item) {
        holder.tvTime.setText(item.getOpen_date());
        holder.tvDes.setText(item.getServer_name());
        // An is_rss of "0" shows 提醒 and leaves the view unselected. "1" shows 取消 and selects it.
        // Any other value shows 取消 but stays unselected, because the two lines test different
        // strings.
        holder.tvTip.setText(item.getIs_rss().equals("0") ? "提醒" : "取消");
        holder.tvTip.setSelected(item.getIs_rss().equals("1"));
        // The listener is replaced on every bind, so a recycled holder always reports the bean it
        // currently shows.
        holder.tvTip.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, not bind time, so it follows later moves
                    // in the list. It is RecyclerView.NO_POSITION (-1) if the holder is no longer
                    // attached to adapter data.
                    itemClickListener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_game_detail_open_game, parent, false);

        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This id is taken from the com.calromex.record R class, unlike the other two fields. It
         * must match the id actually present in item_game_detail_open_game.
         */
        @BindView(com.calromex.record.R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_tip)
        TextView tvTip;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
