package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.app.Activity;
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
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A horizontal strip of games sized so four and a half fit across the screen. The QQ tab first
 * binds blank cards and binds again once the mini games are in the wrap. A tap on a game reports
 * it and its place in the strip.
 */
public class MainHomeHorizonCommonRvDelegate extends ItemViewBinder<MainHomeHorizonCommonBeanWrap, MainHomeHorizonCommonRvDelegate.ViewHolder> {
    private final Activity activity;
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainHomeHorizonCommonRvDelegate(Activity activity, ItemClickListener<HomeGameCardBean> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The strip's side padding (16dp each) is taken off the screen width before sharing it out;
        // each share holds a card and the 12dp gap after it.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int cardWidth = (int) ((screenWidth - DensityUtils.dp2px(32)) / 4.5f) - DensityUtils.dp2px(12);
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false),
                new HomeFindHorizonListRvDelegate.CardDelegate(listener, cardWidth));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeHorizonCommonBeanWrap item) {
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, HomeFindHorizonListRvDelegate.CardDelegate cardDelegate) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            adapter.register(HomeGameCardBean.class, cardDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
