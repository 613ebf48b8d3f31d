package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeBigImageWithGridWrap;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A style-34 section led by a picture: the first card's banner with its icon, name, tags and
 * start button, and the other cards four to a row under it (MainHomeFourGridVerDelegate cells).
 * The first card reports 1000 for a tap and the start button's action code for the button; the
 * cells' taps reach the listener as they come.
 */
public class MainHomeBigImageWithGridRvDelegate extends ItemViewBinder<MainHomeBigImageWithGridWrap, MainHomeBigImageWithGridRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainHomeBigImageWithGridRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_big_image_with_grid, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeBigImageWithGridWrap item) {
        // The feed adds this row only for a section that has cards.
        List<HomeGameCardBean> list = item.getList();
        HomeGameCardBean first = list.get(0);
        ImageLoader2.loadRoundImage(first.getBanner(), holder.ivBig, 9, null);
        holder.game.bind(first, listener);
        holder.ivBig.setOnClickListener(v -> listener.onItemClick(first, 1000));
        holder.adapter.setItems(new ArrayList<>(list.subList(1, list.size())));
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * The headline card's line: icon, name, tags and start button.
     */
    static class GameLine {
        final View root;
        final RoundWithWaterImageView ivIcon;
        final TextView tvName;
        final LinearLayout llTab;
        final SwGameListBtn tvStart;

        GameLine(View itemView) {
            root = itemView.findViewById(R.id.ll_game);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
            llTab = itemView.findViewById(R.id.ll_tab);
            tvStart = itemView.findViewById(R.id.tv_start);
        }

        void bind(HomeGameCardBean bean, ItemClickListener<HomeGameCardBean> listener) {
            ivIcon.loadImage(bean.getLlLogo(), bean.getCorner());
            tvName.setText(bean.getName());
            MainHomeVerCommonDelegate.addTags(llTab, bean.getTagList(), bean.getHightTag(), 3);
            tvStart.setGameInfo(bean);
            root.setOnClickListener(v -> listener.onItemClick(bean, 1000));
            tvStart.setOnClickListener(v -> MainHomeVerCommonDelegate.reportStart(listener, tvStart, bean));
        }
    }

    /** A four-column grid of MainHomeFourGridVerDelegate cells that leaves scrolling to the page. */
    static void setUpGrid(RecyclerView recyclerView, MultiTypeAdapter adapter, ItemClickListener<HomeGameCardBean> listener) {
        adapter.register(HomeGameCardBean.class, new MainHomeFourGridVerDelegate(listener::onItemClick));
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        recyclerView.addItemDecoration(new MainFourGridRvDelegate.GridRowGap(DensityUtils.dp2px(12)));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivBig;
        final GameLine game;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            ivBig = itemView.findViewById(R.id.iv_big);
            game = new GameLine(itemView);
            setUpGrid(itemView.findViewById(R.id.recyclerView), adapter, listener);
        }
    }
}
