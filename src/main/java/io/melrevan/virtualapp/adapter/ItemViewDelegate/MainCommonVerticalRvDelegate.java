package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCommonVerticalListWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A further page of a common vertical section. Its cards are drawn by the same card delegate, with
 * the same 19dp side padding, as the section's first page, whose cards stand as rows of their own.
 * A tap on a card reports the game and its place in the page.
 */
public class MainCommonVerticalRvDelegate extends ItemViewBinder<MainCommonVerticalListWrap, MainCommonVerticalRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainCommonVerticalRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_vertical_list_rv, parent, false),
                new MainHomeVerCommonDelegate(listener).setHorizontalPadding(19));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainCommonVerticalListWrap item) {
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemViewBinder<HomeGameCardBean, ?> cardDelegate) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            adapter.register(HomeGameCardBean.class, cardDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
