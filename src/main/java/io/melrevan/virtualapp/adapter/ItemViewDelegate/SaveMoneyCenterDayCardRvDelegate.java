/*
 * Renders one SaveMoneyCenterBean as a row that holds a horizontal list of its ListBean entries.
 * onCreateViewHolder inflates the row, and the ViewHolder constructor builds a nested
 * MultiTypeAdapter that maps ListBean to SaveMoneyCenterDayCardDelegate. onBindViewHolder then
 * replaces that adapter's items with the bean's list. Each holder hands the listener given to this
 * delegate's constructor to its own nested card delegate.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class SaveMoneyCenterDayCardRvDelegate extends
    ItemViewBinder<SaveMoneyCenterBean, SaveMoneyCenterDayCardRvDelegate.ViewHolder> {

    /**
     * The click target for the inner cards, not for this outer row; it is read each time a
     * ViewHolder is built.
     */
    private ItemClickListener<SaveMoneyCenterBean.ListBean> itemClickListener;

    public SaveMoneyCenterDayCardRvDelegate(
        ItemClickListener<SaveMoneyCenterBean.ListBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull SaveMoneyCenterDayCardRvDelegate.ViewHolder holder, @NonNull SaveMoneyCenterBean item) {
        if (holder.adapter != null){
            // The whole list is replaced and redrawn, so a recycled holder shows none of the
            // previous bean's cards.
            holder.adapter.setItems(item.getList());
            holder.adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected SaveMoneyCenterDayCardRvDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater
            .inflate(R.layout.item_save_money_center_day_card_rv, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Inner (non-static) class, so it can reach itemClickListener from the enclosing delegate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        MultiTypeAdapter adapter;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before recyclerView is used below, because the binding is what assigns that
            // field.
            ButterKnife.bind(this, itemView);

            // One adapter per holder, created once here and reused on every later bind of this
            // row.
            adapter = new MultiTypeAdapter();
            adapter.register(SaveMoneyCenterBean.ListBean.class,
                new SaveMoneyCenterDayCardDelegate(itemClickListener));

            // Horizontal and not reversed, so the cards run left to right in list order.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}
