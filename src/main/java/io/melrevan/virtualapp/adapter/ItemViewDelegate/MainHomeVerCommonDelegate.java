package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game card as one row of a vertical list: its icon with the corner badge, name, up to three
 * tags, one line about the game and the start button. A tap on the row reports 1000; the button
 * reports 1005 when selected, 1004 for a game that can only be booked, and 1001 otherwise.
 */
public class MainHomeVerCommonDelegate extends ItemViewBinder<HomeGameCardBean, MainHomeVerCommonDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;
    private int horizontalPadding;

    public MainHomeVerCommonDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    /** Insets the rows by this many dp on both sides. */
    public MainHomeVerCommonDelegate setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_home_ver_common, parent, false);
        int padding = DensityUtils.dp2px(horizontalPadding);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean bean) {
        holder.ivIcon.loadImage(bean.getLlLogo(), bean.getCorner());
        holder.tvName.setText(bean.getName());
        addTags(holder.llTab, bean.getTagList(), bean.getHightTag(), 3);
        if (TextUtils.isEmpty(bean.getLlJie())) {
            holder.tvDes.setVisibility(View.GONE);
        } else {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(bean.getLlJie());
        }
        holder.tvStart.setGameInfo(bean);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(bean, 1000));
        holder.tvStart.setOnClickListener(v -> reportStart(listener, holder.tvStart, bean));
    }

    /**
     * The start button's action: 1005 (cancel the booking) when the button is selected, 1004 for a
     * game that can only be booked, 1001 (play or download) for any other.
     */
    static void reportStart(ItemClickListener<HomeGameCardBean> listener, SwGameListBtn button, HomeGameCardBean bean) {
        if (button.isSelected()) {
            listener.onItemClick(bean, 1005);
        } else if (bean.getBookingGame() == 1) {
            listener.onItemClick(bean, 1004);
        } else {
            listener.onItemClick(bean, 1001);
        }
    }

    /**
     * Fills the container with up to max tags, after removing those of an earlier bind. With
     * hightTag 1 the first tag is drawn highlighted.
     */
    static void addTags(LinearLayout container, List<GameDetailBean.TagListBean> tags, int hightTag, int max) {
        container.removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size() && i < max; i++) {
            TextView textView = new TextView(container.getContext());
            if (i == 0 && hightTag == 1) {
                textView.setTextColor(0xFFFF9900);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.bg_high_light_tab);
                textView.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(DensityUtils.dp2px(6));
                textView.setLayoutParams(params);
            } else {
                textView.setTextColor(container.getResources().getColor(R.color.color_999));
                textView.setPadding(0, 0, DensityUtils.dp2px(8), 0);
            }
            textView.setTextSize(10);
            textView.setSingleLine(true);
            textView.setText(tags.get(i).getName());
            container.addView(textView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundWithWaterImageView ivIcon;
        final TextView tvName;
        final LinearLayout llTab;
        final TextView tvDes;
        final SwGameListBtn tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
            llTab = itemView.findViewById(R.id.ll_tab);
            tvDes = itemView.findViewById(R.id.tv_des);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
