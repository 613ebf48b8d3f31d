/*
 * Binds a HomeGameCardBean to a game row in a savings list: logo, name, a start button, a label
 * whose background depends on getCan_expand(), and up to three tags. Taps on the whole card and on
 * the start button are not handled here. They are reported to the ItemClickListener given to the
 * constructor, each with an int code telling which action was chosen. onCreateViewHolder inflates
 * the row, and onBindViewHolder refills every view and replaces the listeners each time a row is
 * reused.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

public class SaveMoneyGameItemViewDelegate extends ItemViewBinder<HomeGameCardBean, SaveMoneyGameItemViewDelegate.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        RoundWithWaterImageView ivAvatar;
        @BindView(R.id.tv_game_name)
        StrokeTextView tvGameName;
        @BindView(R.id.tv_start)
        SwGameListBtn tvStart;
        @BindView(R.id.tv_high_light_tab)
        TextView tvHighLightTab;
        @BindView(R.id.ll_tab_container_three)
        LinearLayout tabLinearLayout;
        @BindView(R.id.iv_pz_big_small)
        TextView ivPz;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Receives every card tap and button tap. It is called without a null check, so it must be
     * non-null.
     */
    private ItemClickListener<HomeGameCardBean> onItemClickListener;

    private boolean checkBoxVisible;

    public SaveMoneyGameItemViewDelegate(ItemClickListener<HomeGameCardBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean itemBean) {
        // The button receives the whole bean before its listener is set.
        holder.tvStart.setGameInfo(itemBean);
        holder.ivAvatar.loadImage(itemBean.getLlLogo(), itemBean.getCorner());
        String name = itemBean.getName();
        holder.tvGameName.setText(name);
        holder.itemView.setOnClickListener(v -> onCardClick(itemBean, v));
        holder.tvStart.setOnClickListener((v) -> onStartButtonClick(holder, itemBean, v));
        // Only a value of exactly 1 picks the big icon and its label. 0 or any other value picks
        // the small icon.
        if (itemBean.getCan_expand() == 1) {
            holder.ivPz.setBackground(holder.itemView.getResources().getDrawable(R.drawable.bz_save_money_big_icon));
            holder.ivPz.setText("可膨胀");
        } else {
            holder.ivPz.setBackground(holder.itemView.getResources().getDrawable(R.drawable.bz_save_money_small_icon));
            holder.ivPz.setText("不可膨胀");
        }
        //标签
        holder.tabLinearLayout.removeAllViews();
        // Tag views added on an earlier bind are removed above, and the highlight label is hidden,
        // so a reused holder starts with no tags.
        holder.tvHighLightTab.setVisibility(View.GONE);
        // A null tag list leaves both tag areas empty.
        if (itemBean.getTagList() != null) {
            for (int i = 0; i < itemBean.getTagList().size(); i++) {
                GameDetailBean.TagListBean tagListBean = itemBean.getTagList().get(i);
                // When getHightTag() equals 1, tag 0 goes into the highlight label instead of the
                // row. Example: with five tags and the highlight set, the label gets tag 0 and the
                // row gets tags 1 and 2. Without the highlight, the row gets tags 0, 1 and 2.
                // Either way the loop stops at index 2.
                if (i == 0 && itemBean.getHightTag() == 1) {
                    holder.tvHighLightTab.setVisibility(View.VISIBLE);
                    holder.tvHighLightTab.setText(tagListBean.getName());
                } else {
                    GameTabTextView tabTextView = new GameTabTextView(holder.itemView.getContext());
                    tabTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999));
                    tabTextView.setTextSize(10);
                    tabTextView.setSingleLine(true);
                    tabTextView.setText(tagListBean.getName());
                    holder.tabLinearLayout.addView(tabTextView);
                    // The tab at index 2, or at the final index, is marked as the last tab, and
                    // the loop ends at index 2. If the only tag is highlighted, no row tab exists
                    // and none is marked.
                    if (i == 2) {
                        tabTextView.setLastTab(true);
                        break;
                    } else if (i == itemBean.getTagList().size() - 1) {
                        tabTextView.setLastTab(true);
                    }
                }

            }
        }
    }

    private void onCardClick(HomeGameCardBean gameInfo, View view) {
        onItemClickListener.onItemClick(gameInfo, 1000);
    }

    /**
     * Codes are chosen in order. A selected button gives 1005 whatever the booking flag is.
     * Otherwise a booking flag of 1 gives 1004, and anything else gives 1001. Card taps always use
     * 1000.
     */
    private void onStartButtonClick(ViewHolder holder, HomeGameCardBean gameInfo, View view) {
        if (holder.tvStart.isSelected()) {
            onItemClickListener.onItemClick(gameInfo, 1005);
        } else if (gameInfo.getBookingGame() == 1) {
            //预订
            onItemClickListener.onItemClick(gameInfo, 1004);
        } else {
            onItemClickListener.onItemClick(gameInfo, 1001);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_save_money_game_list, parent, false);
        return new ViewHolder(itemView);
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }
}
