/*
 * Binds one recommend bean straight into its row's views. Every bind sets every view and all three
 * click listeners again, so a recycled holder carries nothing over from the game it showed before.
 * The tag row and the start button's code come from HomeFindVerticalRvDelegate helpers, so
 * changing those helpers changes this card too.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A today's-recommend card with one big picture: the card's first picture (else its banner), then
 * logo and corner, name, up to three tags, recommend title, start button and the recommend text
 * when there is one. A tap on the card or its picture reports 1000 (open the game); the button
 * reports 1005 when selected, 1004 for a game that can only be booked, else 1001.
 */
public class MainHomeBigImageDelegate extends ItemViewBinder<MainHomeTodayBigImageBean, MainHomeBigImageDelegate.ViewHolder> {
    /**
     * Receives the bean together with 1000 or the start button's code.
     */
    private final ItemClickListener<MainHomeTodayBigImageBean> listener;

    public MainHomeBigImageDelegate(ItemClickListener<MainHomeTodayBigImageBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_big_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeTodayBigImageBean item) {
        // Takes the first entry of getLlLogob when that list is non-empty, and falls back to the
        // banner when it is null or empty. For example, a list of two pictures shows the first,
        // while an empty list shows getBanner().
        String picture = item.getLlLogob() != null && item.getLlLogob().size() > 0 ? item.getLlLogob().get(0) : item.getBanner();
        ImageLoader2.loadRoundImage(picture, holder.ivBig, 9, null);
        holder.ivIcon.loadImage(item.getLlLogo(), item.getCorner());
        holder.tvTitle.setText(item.getName());
        // Fills the tag row with the helper shared with HomeFindVerticalRvDelegate.
        HomeFindVerticalRvDelegate.bindTags(holder.llTab, item.getTagList(), false);
        holder.tvDes.setText(item.getRtitle());
        // A null or empty recommend text hides the line with GONE, so it takes no space. The else
        // branch must set VISIBLE again, because a recycled holder may have hidden the line.
        if (TextUtils.isEmpty(item.getRdesc())) {
            holder.tvPhrase.setVisibility(View.GONE);
        } else {
            holder.tvPhrase.setVisibility(View.VISIBLE);
            holder.tvPhrase.setText(item.getRdesc());
        }
        // The button gets the bean before its listener is set.
        holder.tvStartOne.setGameInfo(item);
        // startCode runs inside the lambda, so the reported code follows the button's state at the
        // moment of the tap rather than at bind time.
        holder.tvStartOne.setOnClickListener(v -> listener.onItemClick(item, HomeFindVerticalRvDelegate.startCode(holder.tvStartOne, item)));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, 1000));
        // The picture has a listener of its own, so a tap on it also reports 1000, the same as a
        // tap on the card.
        holder.ivBig.setOnClickListener(v -> listener.onItemClick(item, 1000));
    }

    /**
     * Views are looked up once per holder and reused for every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivBig;
        final RoundWithWaterImageView ivIcon;
        final TextView tvTitle;
        final LinearLayout llTab;
        final TextView tvDes;
        final SwGameListBtn tvStartOne;
        final TextView tvPhrase;

        ViewHolder(View itemView) {
            super(itemView);
            ivBig = itemView.findViewById(R.id.iv_big);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            llTab = itemView.findViewById(R.id.ll_tab);
            tvDes = itemView.findViewById(R.id.tv_des);
            tvStartOne = itemView.findViewById(R.id.tv_start_one);
            tvPhrase = itemView.findViewById(R.id.tv_phrase);
        }
    }
}
