/*
 * Binds a home row, whose item is a HomeGameMenuListBeanWrap, into a horizontal RecyclerView of
 * menu cards. Each outer ViewHolder creates its own MultiTypeAdapter once, registers MenuDelegate
 * with the shared listener and attaches the adapter. After that, binding only swaps the adapter's
 * items. MenuDelegate builds each card's icon strip by hand from the menu's gameIcons. On a tap it
 * passes the menu and its position inside the row to the listener.
 */
package io.melrevan.virtualapp.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import java.util.ArrayList;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.HomeGameMenuBean;
import io.melrevan.virtualapp.bean.HomeGameMenuListBeanWrap;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The game menus of a home section side by side, each its title over the icons of up to three of
 * its games. A tap on a menu reports it and its position.
 */
class HomeGameMenuRowDelegate extends ItemViewBinder<HomeGameMenuListBeanWrap, HomeGameMenuRowDelegate.ViewHolder> {
    /**
     * Caps the icons per card: a menu with 5 games shows 3, and one with 2 games shows 2.
     */
    private static final int MAX_ICONS = 3;

    private final ItemClickListener<HomeGameMenuBean> listener;

    HomeGameMenuRowDelegate(ItemClickListener<HomeGameMenuBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_game_menu_row, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameMenuListBeanWrap item) {
        // The list is copied into a new ArrayList rather than handed over as the wrap's own list.
        // A null list binds as empty, which clears whatever the recycled holder showed before.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<>() : new ArrayList<Object>(item.getList()));
        // The same adapter serves every bind of this holder, so it must be told that its items
        // were replaced.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One adapter per holder, created with the holder and kept across binds.
         */
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameMenuBean> listener) {
            super(itemView);
            RecyclerView rvMenus = itemView.findViewById(R.id.rv_home_game_menus);
            rvMenus.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            adapter.register(HomeGameMenuBean.class, new MenuDelegate(listener));
            rvMenus.setAdapter(adapter);
        }
    }

    /** One game menu card. */
    static class MenuDelegate extends ItemViewBinder<HomeGameMenuBean, MenuDelegate.ViewHolder> {
        private final ItemClickListener<HomeGameMenuBean> listener;

        MenuDelegate(ItemClickListener<HomeGameMenuBean> listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_main_home_game_menu, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameMenuBean menu) {
            holder.tvTitle.setText(menu.getTitle());
            // A recycled card still holds the icons of its previous menu, so they are removed
            // before the new ones are added.
            holder.llIcons.removeAllViews();
            if (menu.getGameIcons() != null) {
                // Each icon is 40dp square with a 6dp right margin, both converted to pixels. The
                // grey background shows behind the icon while it has no image.
                int size = DensityUtils.dp2px(40);
                for (int i = 0; i < menu.getGameIcons().size() && i < MAX_ICONS; i++) {
                    HomeGameCardBean game = menu.getGameIcons().get(i);
                    ImageView icon = new ImageView(holder.itemView.getContext());
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    icon.setBackgroundColor(0xFFE6E6E6);
                    // The game name becomes the icon's content description for accessibility
                    // services.
                    icon.setContentDescription(game.getName());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = DensityUtils.dp2px(6);
                    holder.llIcons.addView(icon, params);
                    ImageLoader2.loadImage(game.getLlLogo(), icon);
                }
            }
            // getPosition is read when the click happens, so the listener gets the card's current
            // position within this row's adapter, not its position in the outer list.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(menu, getPosition(holder)));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final LinearLayout llIcons;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_home_menu_title);
                llIcons = itemView.findViewById(R.id.ll_home_menu_icons);
            }
        }
    }
}
