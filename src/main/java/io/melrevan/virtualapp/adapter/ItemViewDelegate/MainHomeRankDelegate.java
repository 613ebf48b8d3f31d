/*
 * Draws a rank card: a title row followed by up to five ranked games, each with a rank badge or
 * number, an icon, a shortened name, up to two tags and a start button. The card width is fixed at
 * creation as a share of the screen width, and each bind clears and rebuilds every row in the
 * container. Tapping the title opens FunctionActivity with the rank's id, its name and the shared
 * tab list given through setTabList. Taps on a game row report code 1000, and its button reports
 * 1001, 1004 or 1005.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeRankBean;
import io.melrevan.virtualapp.bean.MainHomeRankInfoBean;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 游戏排行版
 */

public class MainHomeRankDelegate extends ItemViewBinder<MainHomeRankBean, MainHomeRankDelegate.ViewHolder> {
    /**
     * Receives game row and button clicks; it is used without a null check.
     */
    private ItemClickListener<HomeGameCardBean> clickListener;

    /**
     * One list shared by every card this binder draws. It is passed whole to FunctionActivity when
     * a title is tapped, and is replaced by an empty list there if it was never set.
     */
    private List<MainHomeRankInfoBean> tabList;

    public MainHomeRankDelegate(ItemClickListener<HomeGameCardBean> clickListener) {
        this.clickListener = clickListener;
    }

    public void setTabList(List<MainHomeRankInfoBean> tabList) {
        this.tabList = tabList;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_main_home_rank, viewGroup, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Set only when inflation produced params; otherwise the layout's own width is left as is.
        if (layoutParams != null) {
            // The card is 0.67 of the screen width. For 1080 this gives (int) 723.6 = 723.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.67);

            view.setLayoutParams(layoutParams);
        }
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MainHomeRankBean homeRankBean) {
        // Cleared first because the holder is reused and every row below is added anew.
        viewHolder.llContainer.removeAllViews();

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_main_home_rank_title, viewHolder.llContainer,
                false);

        TextView tv_title = relativeLayout.findViewById(R.id.tv_title);

        tv_title.setText(homeRankBean.getName());

        viewHolder.llContainer.addView(relativeLayout);

        tv_title.setOnClickListener(v -> onTitleClick(homeRankBean, viewHolder, v));

        // Only the first five games are shown: the loop breaks once i reaches 5.
        for (int i = 0; i < homeRankBean.getList().size(); i++) {
            if (i > 4) {
                break;
            }

            HomeGameCardBean gameCardBean = homeRankBean.getList().get(i);

            View inflate = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_main_home_rank_game, viewHolder.llContainer,
                    false);

            RoundWithWaterImageView iv_icon = inflate.findViewById(R.id.iv_icon);

            TextView tv_rank = inflate.findViewById(R.id.tv_rank);

            // Ranks are 1-based, so index 0 shows 1.
            int j = i + 1;

            tv_rank.setText(String.valueOf(j));

            // The first three ranks get the orange color and also a badge image. Their number is
            // then made INVISIBLE rather than GONE, so the row keeps its layout space.
            if (i < 3) {
                tv_rank.setTextColor(Color.parseColor("#FF7B00"));
            } else {
                tv_rank.setTextColor(Color.parseColor("#999999"));
            }

            if (i == 0) {
                ImageView iv_rank_one = inflate.findViewById(R.id.iv_rank_one);

                iv_rank_one.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                ImageView iv_rank_two = inflate.findViewById(R.id.iv_rank_two);

                iv_rank_two.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                ImageView iv_rank_three = inflate.findViewById(R.id.iv_rank_three);

                iv_rank_three.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.INVISIBLE);
            }

            iv_icon.loadImage(gameCardBean.getLlLogo(), gameCardBean.getCorner());

            TextView tv_title1 = inflate.findViewById(R.id.tv_title);

            String gameName = gameCardBean.getName();
            // Names longer than five characters are cut to five plus "...". A seven-character name
            // becomes its first five characters followed by three dots, and names of five or fewer
            // stay whole.
            if (gameName.length() > 5) {
                String substring = gameName.substring(0, 5);
                substring += "...";

                gameName = substring;
            }
            tv_title1.setText(gameName);

            SwGameListBtn tv_start = inflate.findViewById(R.id.tv_start);

            LinearLayout ll_tab = inflate.findViewById(R.id.ll_tab);

            ll_tab.removeAllViews();

            // The listeners capture this row's button and bean, so each row reports its own game.
            tv_start.setOnClickListener(v -> onGameButtonClick(tv_start, gameCardBean, v));
            inflate.setOnClickListener(v -> onGameItemClick(gameCardBean, v));

            if (gameCardBean.getTagList() != null) {
                // At most two tags per game: the loop breaks after index 1.
                for (int j1 = 0; j1 < gameCardBean.getTagList().size(); j1++) {
                    GameDetailBean.TagListBean tagListBean = gameCardBean.getTagList().get(j1);

                    TextView textView = new TextView(viewHolder.itemView.getContext());

                    // When getHightTag() is 1, the first tag is highlighted with orange, centered
                    // text and a highlight background. All other tags use the gray color.
                    if (j1 == 0 && gameCardBean.getHightTag() == 1) {
                        textView.setTextColor(0xFFFF9900);

                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.bg_high_light_tab);
                    } else {
                        textView.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
                    }

                    // Padding depends on the highlight. When highlighted, the first tag gets 4 dp
                    // on both sides and the second 6 dp on the left; when not highlighted, each
                    // tag gets 8 dp on the right to space it from the next.
                    if (gameCardBean.getHightTag() == 1) {
                        if (j1 == 0) {
                            textView.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
                        } else if (j1 == 1) {
                            textView.setPadding(DensityUtils.dp2px(6), 0, 0, 0);
                        } else {
                            textView.setPadding(DensityUtils.dp2px(8), 0, 0, 0);
                        }
                    } else {
                        textView.setPadding(0, 0, DensityUtils.dp2px(8), 0);
                    }

                    textView.setTextSize(10);
                    textView.setSingleLine(true);

                    textView.setText(tagListBean.getName());

                    ll_tab.addView(textView);

                    if (j1 == 1) {
                        break;
                    }
                }
            }

            // The button is given the bean after its listener is set, and its selected state later
            // decides which code onGameButtonClick reports.
            tv_start.setGameInfo(gameCardBean);

            viewHolder.llContainer.addView(inflate);
        }
    }

    private void onTitleClick(MainHomeRankBean homeRankBean, ViewHolder viewHolder, View v) {
        Bundle bundle = new Bundle();
        // FunctionActivity receives type 58, the rank id as a string, the rank name as title, and
        // the tab list.
        bundle.putInt("type", 58);
        bundle.putString("content", String.valueOf(homeRankBean.getId()));
        bundle.putString("title", homeRankBean.getName());

        if (tabList == null) {
            tabList = new ArrayList<>();
        }

        // The cast needs the list to be Serializable, which the ArrayList created above is.
        bundle.putSerializable("tabList", (Serializable) tabList);

        // The item view's context must be an AppCompatActivity, or this cast throws
        // ClassCastException.
        ActivityLauncher.startActivity((AppCompatActivity) viewHolder.itemView.getContext(), FunctionActivity.class, bundle);
    }

    private void onGameButtonClick(SwGameListBtn tv_start, HomeGameCardBean gameCardBean, View v) {
        // The selected state wins and gives 1005. Otherwise a booking game (getBookingGame() == 1)
        // gives 1004 and any other game gives 1001.
        if (tv_start.isSelected()) {
            clickListener.onItemClick(gameCardBean, 1005);
        } else {
            if (gameCardBean.getBookingGame() == 1) {
                clickListener.onItemClick(gameCardBean, 1004);
            } else {
                clickListener.onItemClick(gameCardBean, 1001);
            }
        }
    }

    private void onGameItemClick(HomeGameCardBean gameCardBean, View v) {
        // A tap anywhere else on a game row reports code 1000.
        clickListener.onItemClick(gameCardBean, 1000);
    }

    public List<MainHomeRankInfoBean> getTabList() {
        return tabList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_container)
        LinearLayout llContainer;

        ViewHolder(View view) {
            super(view);
            // Fills llContainer from the row; this must happen before onBindViewHolder uses the
            // container.
            ButterKnife.bind(this, view);
        }
    }
}
