/*
 * On each bind, turns the wrap's ranks into two things: a tab list of ids and names for the rank
 * cards, and the adapter's items. The tab list goes to the single MainHomeRankDelegate that the
 * holder owns, so every card in this strip shares the tabs from the latest bind. The strip scrolls
 * sideways.
 */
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
import io.melrevan.virtualapp.bean.MainHomeRankBean;
import io.melrevan.virtualapp.bean.MainHomeRankInfoBean;
import io.melrevan.virtualapp.bean.MainHomeRankWrapBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The rank section (style 51): its ranks as MainHomeRankDelegate cards side by side, each with its
 * top five games. The ranks' ids and names become the tabs of the page a card's title opens. The
 * games' taps reach the listener with the codes the cards report.
 */
public class MainHomeRankRvDelegate extends ItemViewBinder<MainHomeRankWrapBean, MainHomeRankRvDelegate.ViewHolder> {
    /**
     * Passed to the rank card binder, which reports each game tap through it.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainHomeRankRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_rank_rv, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeRankWrapBean item) {
        // A null list becomes an empty one, which gives no cards and an empty tab list.
        List<MainHomeRankBean> ranks = item.getList() == null ? new ArrayList<>() : item.getList();
        ArrayList<MainHomeRankInfoBean> tabs = new ArrayList<>();
        for (MainHomeRankBean rank : ranks) {
            // Each rank's id is turned into a string. Tabs keep the ranks' order, so tab i matches
            // card i.
            tabs.add(new MainHomeRankInfoBean(String.valueOf(rank.getId()), rank.getName()));
        }
        // Tabs are set before the redraw, so the cards bound during it see the new list.
        holder.rankDelegate.setTabList(tabs);
        holder.adapter.setItems(ranks);
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        /**
         * Kept so that each bind can give it the current tabs.
         */
        final MainHomeRankDelegate rankDelegate;

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            rankDelegate = new MainHomeRankDelegate(listener);
            adapter.register(MainHomeRankBean.class, rankDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}
