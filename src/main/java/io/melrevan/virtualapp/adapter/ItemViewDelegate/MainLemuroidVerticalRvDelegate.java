/*
 * Shows one page of game cards as a vertical list nested in a feed row. Each row view holds its
 * own adapter with a fresh card delegate, and a bind only swaps that adapter's items and redraws
 * it.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainLemuroidVerticalListWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A further page of a per-platform (emulator) section. Its cards are drawn by the same card
 * delegate as the section's first page and sit 23dp apart as those do; the feed gives this row its
 * 19dp sides. A tap on a card reports the game and its place in the page.
 */
public class MainLemuroidVerticalRvDelegate extends ItemViewBinder<MainLemuroidVerticalListWrap, MainLemuroidVerticalRvDelegate.ViewHolder> {
    /**
     * Passed on to every card delegate this binder creates. This class makes no calls on it
     * itself.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainLemuroidVerticalRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Each holder gets a new card delegate, and all of them share this binder's listener.
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_vertical_list_rv, parent, false),
                new MainHomeLemuroidVerDelegate(listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainLemuroidVerticalListWrap item) {
        // A null list becomes an empty one, so a recycled row drops the cards of its earlier bind
        // instead of keeping them.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        // A full redraw, since the new page may differ from the old one in every card.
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
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Applies to every card, the first included, so the page also starts 23dp
                    // below the row's top.
                    outRect.top = DensityUtils.dp2px(23f);
                }
            });
            // Turns off the inner list's nested scrolling, so scrolling is left to the outer feed.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
