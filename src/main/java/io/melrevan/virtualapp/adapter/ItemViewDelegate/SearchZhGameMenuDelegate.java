/*
 * On each bind, builds one card view per HomeGameMenuBean in the wrapper's list and adds the cards
 * to a single LinearLayout in list order. Cards are inflated fresh rather than recycled. Each card
 * opens GameMenuDetailActivity for its menu id, on top of whatever activity ActivityUtils reports
 * as topmost. No listener is taken, so these taps never reach the hosting screen.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.HomeGameMenuBean;
import io.melrevan.virtualapp.bean.SearchZhGameMenuWrapBean;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The game menus that match a search, side by side: each shows its title, line and game count,
 * and opens its page when tapped.
 */
public class SearchZhGameMenuDelegate extends ItemViewBinder<SearchZhGameMenuWrapBean, SearchZhGameMenuDelegate.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_zh_game_menu, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchZhGameMenuWrapBean item) {
        // The holder may still hold another wrapper's cards; without clearing them, a rebind would
        // append a second set.
        holder.llMenus.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (HomeGameMenuBean menu : item.getList()) {
            // Passing the container with attachToRoot false gives the card LinearLayout params
            // from its XML, and addView below attaches it.
            View menuView = inflater.inflate(R.layout.item_search_zh_game_menu_card, holder.llMenus, false);
            ((TextView) menuView.findViewById(R.id.tv_menu_title)).setText(menu.getTitle());
            ((TextView) menuView.findViewById(R.id.tv_menu_intro)).setText(menu.getIntro());
            ((TextView) menuView.findViewById(R.id.tv_menu_count)).setText(
                    holder.itemView.getResources().getString(R.string.search_menu_game_count, menu.getGameNum()));
            // The top activity is looked up at tap time, so the page opens from whichever activity
            // is on top then.
            menuView.setOnClickListener(v -> GameMenuDetailActivity.start(ActivityUtils.getTopActivity(), menu.getId()));
            holder.llMenus.addView(menuView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout llMenus;

        ViewHolder(View itemView) {
            super(itemView);
            llMenus = itemView.findViewById(R.id.ll_search_menus);
        }
    }
}
