/*
 * Binds a SearchZhGameTopBean: the game card comes from its HomeGameCardBean, and a row of link
 * buttons is merged from three lists. The listener is typed on HomeGameCardBean because game taps
 * report the inner game, not the wrapper. Link taps bypass the listener and go through openLink,
 * which opens FunctionActivity as a web page titled by the link. The link row is rebuilt on every
 * bind and hidden when all three lists are empty or null.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.SearchZhGameTopBean;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The top card of a search: the game that best matches (a tap reports it with 1000, its start
 * button with 1001) and its links (news, the server's own, tools), each opening its web page.
 */
public class SearchZhGameTopDelegate extends ItemViewBinder<SearchZhGameTopBean, SearchZhGameTopDelegate.ViewHolder> {
    /**
     * Receives game taps only; link taps never reach it.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public SearchZhGameTopDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_zh_game_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchZhGameTopBean item) {
        // The game info is used without a null check, so every wrapper must carry one.
        HomeGameCardBean game = item.getGameInfo();
        holder.ivAvatar.loadImage(game.getLlLogo(), game.getCorner());
        holder.tvGameName.setText(game.getName());
        holder.tvScore.setText(game.getScore());
        holder.tvIntro.setText(game.getLlJie());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(game, 1000));
        holder.tvStart.setOnClickListener(v -> listener.onItemClick(game, 1001));
        // Links appear in this order: info links, then custom, then tool. For example, two info
        // links, a null custom list and one tool link give three buttons in that order.
        List<SearchZhGameTopBean.LinkBean> links = new ArrayList<>();
        addAll(links, item.getInfoList());
        addAll(links, item.getCustomList());
        addAll(links, item.getToolList());
        // Clears the buttons from an earlier bind of this recycled holder before adding the new
        // ones.
        holder.llLinks.removeAllViews();
        // GONE also removes the row's space when there are no links, and VISIBLE restores it when
        // a rebind brings links back.
        holder.llLinks.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (SearchZhGameTopBean.LinkBean link : links) {
            // The link layout's root must be a TextView for this cast to hold.
            TextView linkView = (TextView) inflater.inflate(R.layout.item_search_zh_game_link, holder.llLinks, false);
            linkView.setText(link.getTitle());
            linkView.setOnClickListener(v -> openLink(link));
            holder.llLinks.addView(linkView);
        }
    }

    /**
     * Skips a null list, so any of the three sources may be absent; the order of the calls decides
     * the order of the buttons.
     */
    private static void addAll(List<SearchZhGameTopBean.LinkBean> links, List<SearchZhGameTopBean.LinkBean> more) {
        if (more != null) {
            links.addAll(more);
        }
    }

    /**
     * Starts FunctionActivity from the activity ActivityUtils reports as topmost at tap time, with
     * a fresh bundle built on each tap.
     */
    private static void openLink(SearchZhGameTopBean.LinkBean link) {
        Activity activity = ActivityUtils.getTopActivity();
        Bundle bundle = new Bundle();
        // PAGE_WEB under EXTRA_TYPE selects the web page, with the link's title under
        // EXTRA_CONTENT and its address under EXTRA_URL.
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_WEB);
        bundle.putString(FunctionActivity.EXTRA_CONTENT, link.getTitle());
        bundle.putString(FunctionActivity.EXTRA_URL, link.getUrl());
        ActivityLauncher.startWithBundle(activity, FunctionActivity.class, bundle);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundWithWaterImageView ivAvatar;
        final StrokeTextView tvGameName;
        final TextView tvScore;
        final TextView tvIntro;
        final TextView tvStart;
        final LinearLayout llLinks;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvStart = itemView.findViewById(R.id.tv_start);
            llLinks = itemView.findViewById(R.id.ll_search_links);
        }
    }
}
