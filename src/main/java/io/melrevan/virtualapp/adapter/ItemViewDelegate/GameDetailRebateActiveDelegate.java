/*
 * Renders a rebate activity (RebateActiveBean) as a list row with a title, a description and an
 * action button. onCreateViewHolder inflates the row, and onBindViewHolder fills the texts from
 * the bean. The button's label and selected state are chosen from the bean's type, and every
 * button tap goes to the ItemClickListener supplied at construction together with the holder's
 * current adapter position.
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

import io.melrevan.virtualapp.bean.RebateActiveBean;

import me.drakeet.multitype.ItemViewBinder;

public class GameDetailRebateActiveDelegate extends ItemViewBinder<RebateActiveBean, GameDetailRebateActiveDelegate.ViewHolder> {

    /**
     * This may be null. notifyItemClick then drops the click.
     */
    private ItemClickListener<RebateActiveBean> itemClickListener;

    public GameDetailRebateActiveDelegate(ItemClickListener<RebateActiveBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Forwards a button tap with the adapter position current at tap time. That position can be
     * NO_POSITION (-1) if the row has left the adapter.
     */
    private void notifyItemClick(RebateActiveBean item, ViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, holder.getAdapterPosition());
        }
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RebateActiveBean item) {

        holder.tvTitle.setText(item.getName());
        holder.tvDes.setText(item.getContent());
        // Type 0 gives the label 自动发放 and a selected button. Any other type, for example 1, gives
        // 申请 and an unselected button.
        holder.tvBtn.setText(item.getType() == 0? "自动发放": "申请");
        holder.tvBtn.setSelected(item.getType() == 0);
        // The lambda captures this bind's item, and rebinding a recycled holder replaces it, so a
        // tap never reports a stale bean.
        holder.tvBtn.setOnClickListener(view -> {
            notifyItemClick(item, holder, view);
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_game_detail_rebate_active, parent, false);

        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_btn)
        TextView tvBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
