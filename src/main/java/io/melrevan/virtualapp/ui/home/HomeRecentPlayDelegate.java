/*
 * Binds the recent-play item, a MainHomeRecentBeanWrap holding a map from group name to games,
 * into the holder's LinearLayout of group views. Each bind clears that layout first. Then, for
 * every map entry, it inflates a group view with its title and a horizontal RecyclerView. That
 * list gets a fresh MultiTypeAdapter, which shows the games through HomeSmallGameDelegate with the
 * shared listener.
 */
package io.melrevan.virtualapp.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The recent-play section: each group of games under its name, in the server's order, as a row
 * of small games. A tap on a game reports it with 1000.
 */
class HomeRecentPlayDelegate extends ItemViewBinder<MainHomeRecentBeanWrap, HomeRecentPlayDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    HomeRecentPlayDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_recent_play, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeRecentBeanWrap item) {
        // A recycled holder keeps the groups of its last item; they are built anew each time.
        holder.llGroups.removeAllViews();
        // With no map the item shows no groups, since the old views were already cleared above.
        if (item.getMap() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (Map.Entry<String, List<HomeGameCardBean>> group : item.getMap().entrySet()) {
            // Inflated with llGroups as parent so its layout params resolve, but not attached;
            // addView below attaches it.
            View groupView = inflater.inflate(R.layout.item_main_home_recent_group, holder.llGroups, false);
            TextView tvGroup = groupView.findViewById(R.id.tv_home_recent_group);
            RecyclerView rvGames = groupView.findViewById(R.id.rv_home_recent_games);
            tvGroup.setText(group.getKey());
            rvGames.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // Nothing is reused between binds: a map of 3 groups builds 3 new adapters and layout
            // managers each time the row is bound.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(HomeGameCardBean.class, new HomeSmallGameDelegate(listener));
            // The games are copied into a list of Object, the type setItems takes.
            adapter.setItems(new ArrayList<Object>(group.getValue()));
            rvGames.setAdapter(adapter);
            holder.llGroups.addView(groupView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout llGroups;

        ViewHolder(View itemView) {
            super(itemView);
            llGroups = itemView.findViewById(R.id.ll_home_recent_groups);
        }
    }
}
