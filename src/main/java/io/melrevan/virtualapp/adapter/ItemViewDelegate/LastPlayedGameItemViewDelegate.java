/*
 * Lists HomeGameBean entries with an add toggle. The added state is kept in each bean's addStatus,
 * not in the view, so it survives recycling: 1 means added, and any other value means not added. A
 * tap flips the state, asks the outer adapter to rebind that row from the changed bean, and then
 * reports the bean to the optional callback.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.gameform.SelectCallback;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game that can be added to a selection: its icon, its name, and a button that adds it or,
 * once added, takes it out again.
 */
public class LastPlayedGameItemViewDelegate extends ItemViewBinder<HomeGameBean, LastPlayedGameItemViewDelegate.ViewHolder> {
    private final SelectCallback callback;

    public LastPlayedGameItemViewDelegate(SelectCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_last_played_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        ImageLoader2.loadImage(item.getLlLogo(), holder.ivIcon);
        holder.tvName.setText(item.getName());
        // The selected state and the label both come from addStatus, so a value of 2 looks the
        // same as 0.
        holder.tvAdd.setSelected(item.getAddStatus() == 1);
        holder.tvAdd.setText(item.getAddStatus() == 1 ? R.string.game_added : R.string.game_add);
        holder.tvAdd.setOnClickListener(v -> {
            // Flips the state: 1 becomes 0, and any other value becomes 1.
            item.setAddStatus(item.getAddStatus() == 1 ? 0 : 1);
            // Rebinding this row redraws the button from the bean's new state, so the view never
            // holds the state on its own.
            getAdapter().notifyItemChanged(holder.getAdapterPosition());
            // The callback may be null; the toggle and redraw still happen without it. When it is
            // set, it gets the bean after its state has changed.
            if (callback != null) {
                callback.onSelect(item, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvAdd;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAdd = itemView.findViewById(R.id.tv_add);
        }
    }
}
