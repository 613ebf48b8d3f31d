/*
 * Renders a home-feed card for a MainHomeTodayMoreImageBean. The card has a title, an icon, a
 * start button, up to three tags, and either a single wide image or a horizontal strip of image
 * URLs, plus a bottom area sized to fit a phrase and recommend tags. Each holder builds its own
 * nested MultiTypeAdapter once, and onBindViewHolder then refills it and resets the recycled views
 * for the new bean. A tap on the card, the strip, the wide image or any item inside the strip is
 * reported to the shared ItemClickListener with code 1000; the start button reports 1001, 1004 or
 * 1005 depending on its state.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundRecyclerView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainHomeMoreImageDelegate extends ItemViewBinder<MainHomeTodayMoreImageBean, MainHomeMoreImageDelegate.ViewHolder> {
    /**
     * Receives every click from all cards this binder draws. Calls go straight to it without a
     * null check.
     */
    private ItemClickListener<HomeGameCardBean> clickListener;

    public MainHomeMoreImageDelegate(ItemClickListener<HomeGameCardBean> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Inflated with the parent for layout params but not attached; the RecyclerView attaches
        // it.
        View view = inflater.inflate(R.layout.item_main_home_more_image, viewGroup, false);

        return new MainHomeMoreImageDelegate.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MainHomeTodayMoreImageBean homeMoreGameBean) {
        String orientation = homeMoreGameBean.getOrientation();

        // Reset to hidden first because holders are reused; only the "X" orientation shows it
        // again.
        viewHolder.iv2.setVisibility(View.GONE);
        if ("X".equals(orientation)) {
            viewHolder.iv2.setVisibility(View.VISIBLE);
            // Only the first URL is loaded into the wide image, with a rounding radius of 9. An
            // empty list loads nothing.
            for (int i = 0; i < homeMoreGameBean.getLlLogob().size(); i++) {
                if (i == 0) {
                    String url = homeMoreGameBean.getLlLogob().get(i);
                    ImageLoader2.loadRoundImage(url, viewHolder.iv2, 9, null);
                }
            }
        } else if (viewHolder.recyclerView.getAdapter() != null) {
            ((MultiTypeAdapter) viewHolder.recyclerView.getAdapter()).setItems(homeMoreGameBean.getLlLogob());

            // The constructor always sets a MultiTypeAdapter, so for any orientation other than
            // "X" the strip is refilled with the bean's URL list and redrawn in full.
            viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
        }

        viewHolder.tvDes.setText(homeMoreGameBean.getRtitle());
        viewHolder.tvTitle.setText(homeMoreGameBean.getName());

        // Listeners are set anew on each bind so the lambdas capture the current bean, not the one
        // a recycled holder last showed.
        viewHolder.tvStartOne.setOnClickListener(v -> onTvStartOneClick(viewHolder, homeMoreGameBean, v));

        viewHolder.ivIcon.loadImage(homeMoreGameBean.getLlLogo(), homeMoreGameBean.getCorner());

        viewHolder.tvStartOne.setGameInfo(homeMoreGameBean);

        viewHolder.itemView.setOnClickListener(v -> onItemViewClick(homeMoreGameBean, v));
        viewHolder.recyclerView.setOnClickListener(v -> onRecyclerViewClick(homeMoreGameBean, v));
        viewHolder.iv2.setOnClickListener(v -> onIv2Click(homeMoreGameBean, v));

        // Cleared because the holder may be reused; without this, tags from earlier binds would
        // pile up.
        viewHolder.llTab.removeAllViews();

        if (homeMoreGameBean.getTagList() != null) {
            // At most three tags are added, since the loop stops after index 2. Whichever tag is
            // added last is marked as the last tab: with five tags index 2 is marked, and with two
            // tags index 1 is marked.
            for (int j = 0; j < homeMoreGameBean.getTagList().size(); j++) {
                GameTabTextView textView = new GameTabTextView(viewHolder.itemView.getContext());
                textView.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
                textView.setTextSize(10);
                textView.setSingleLine(true);

                textView.setText(homeMoreGameBean.getTagList().get(j).getName());

                viewHolder.llTab.addView(textView);

                if (j == 2) {
                    textView.setLastTab(true);
                    break;
                } else if (j == homeMoreGameBean.getTagList().size() - 1) {
                    textView.setLastTab(true);
                }
            }
        }

        viewHolder.llDesTab.removeAllViews();

        // The bottom background height follows the content. It is 90 dp with no phrase, no
        // recommend tags and no subtitle, 100 dp with a subtitle only, and 126 dp whenever
        // recommend tags or a phrase exist.
        ViewGroup.LayoutParams layoutParams = viewHolder.ivBottomBg.getLayoutParams();

        if (TextUtils.isEmpty(homeMoreGameBean.getRdesc()) &&
                (homeMoreGameBean.getRecommendTagList() == null || homeMoreGameBean.getRecommendTagList().size() == 0)) {
            if (TextUtils.isEmpty(homeMoreGameBean.getRtitle())) {
                layoutParams.height = DensityUtils.dp2px(90);
            } else {
                layoutParams.height = DensityUtils.dp2px(100);
            }
            viewHolder.ivBottomBg.setLayoutParams(layoutParams);
            viewHolder.groupPhrase.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(homeMoreGameBean.getRdesc())) {
            layoutParams.height = DensityUtils.dp2px(126);
            viewHolder.ivBottomBg.setLayoutParams(layoutParams);

            viewHolder.groupPhrase.setVisibility(View.GONE);

            // Available row width is the screen width minus 60 dp. With 1080 px and 3 px per dp
            // this is 1080 - 180 = 900 px.
            int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(10 + 30 + 10 + 10);

            int lineWidth = 0;

            if (homeMoreGameBean.getRecommendTagList() != null && homeMoreGameBean.getRecommendTagList().size() > 0) {
                for (int i = 0; i < homeMoreGameBean.getRecommendTagList().size(); i++) {
                    String content = homeMoreGameBean.getRecommendTagList().get(i);
                    View inflate = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_main_home_image_video_tab_phrase, viewHolder.llTab, false);
                    TextView textview = inflate.findViewById(R.id.textview);
                    Paint p = textview.getPaint();
                    // Each tag's width is its text width, measured with the tag view's own paint
                    // so the text size matches, plus 20 dp. It is taken before the text is set.
                    int width = (int) p.measureText(content) + DensityUtils.dp2px(20);

                    // Widths accumulate, and the tag that makes the total reach or pass maxWidth
                    // is not added. With maxWidth 900 and widths 300, 360 and 310, the running
                    // totals are 300, 660 and 970, so only the first two tags show.
                    lineWidth += width;

                    // stop adding tags once the row would overflow
                    if (lineWidth >= maxWidth) {
                        // The return ends the whole bind, not just the loop, so any step placed
                        // after these branches would be skipped once tags overflow.
                        return;
                    }

                    textview.setText(content);
                    viewHolder.llDesTab.addView(inflate);
                }
            }

        } else {
            // A phrase is present, so it shows in the phrase group. Any recommend tags are laid
            // out under the same width rule as above.
            if (homeMoreGameBean.getRecommendTagList() != null && homeMoreGameBean.getRecommendTagList().size() != 0) {
                layoutParams.height = DensityUtils.dp2px(126);
                viewHolder.ivBottomBg.setLayoutParams(layoutParams);

                viewHolder.groupPhrase.setVisibility(View.VISIBLE);

                viewHolder.tvPhrase.setText(homeMoreGameBean.getRdesc());

                int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(10 + 30 + 10 + 10);

                int lineWidth = 0;

                if (homeMoreGameBean.getRecommendTagList() != null && homeMoreGameBean.getRecommendTagList().size() > 0) {
                    for (int i = 0; i < homeMoreGameBean.getRecommendTagList().size(); i++) {
                        String content = homeMoreGameBean.getRecommendTagList().get(i);
                        View inflate = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_main_home_image_video_tab_phrase, viewHolder.llTab, false);
                        TextView textview = inflate.findViewById(R.id.textview);
                        Paint p = textview.getPaint();
                        int width = (int) p.measureText(content) + DensityUtils.dp2px(20);

                        lineWidth += width;

                        if (lineWidth >= maxWidth) {
                            return;
                        }

                        textview.setText(content);
                        viewHolder.llDesTab.addView(inflate);
                    }
                }
            } else {
                // Phrase only: the same 126 dp height, the phrase shown, and no recommend tags
                // added.
                layoutParams.height = DensityUtils.dp2px(126);
                viewHolder.ivBottomBg.setLayoutParams(layoutParams);

                viewHolder.groupPhrase.setVisibility(View.VISIBLE);

                viewHolder.tvPhrase.setText(homeMoreGameBean.getRdesc());
            }
        }
    }

    /**
     * The wide image, the strip and the card all report code 1000 with the card's bean.
     */
    private void onIv2Click(MainHomeTodayMoreImageBean homeMoreGameBean, View v) {
        clickListener.onItemClick(homeMoreGameBean, 1000);
    }

    private void onRecyclerViewClick(MainHomeTodayMoreImageBean homeMoreGameBean, View v) {
        clickListener.onItemClick(homeMoreGameBean, 1000);
    }

    private void onItemViewClick(MainHomeTodayMoreImageBean homeMoreGameBean, View v) {
        clickListener.onItemClick(homeMoreGameBean, 1000);
    }

    /**
     * The button's selected state is checked first, so a selected button reports 1005 even for a
     * bookable game. Otherwise getBookingGame() == 1 gives 1004 and any other value gives 1001.
     */
    private void onTvStartOneClick(ViewHolder viewHolder, MainHomeTodayMoreImageBean homeMoreGameBean, View v) {
        if (viewHolder.tvStartOne.isSelected()) {
            clickListener.onItemClick(homeMoreGameBean, 1005);
        } else {
            if (homeMoreGameBean.getBookingGame() == 1) {
                clickListener.onItemClick(homeMoreGameBean, 1004);
            } else {
                clickListener.onItemClick(homeMoreGameBean, 1001);
            }
        }
    }

    /**
     * Holds the card's views and owns the nested strip adapter, which is created once per holder
     * so that binds only swap its items.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerView)
        RoundRecyclerView recyclerView;

        @BindView(R.id.iv_bottom_bg)
        ImageView ivBottomBg;

        @BindView(R.id.iv_icon)
        RoundWithWaterImageView ivIcon;
        @BindView(R.id.tv_title)
        StrokeTextView tvTitle;
        @BindView(R.id.ll_tab)
        LinearLayout llTab;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_start_one)
        SwGameListBtn tvStartOne;
        @BindView(R.id.ll_des_tab)
        LinearLayout llDesTab;
        @BindView(R.id.iv_phrase_bottom)
        ImageView ivPhraseBottom;
        @BindView(R.id.iv_quotation)
        ImageView ivQuotation;
        @BindView(R.id.tv_phrase)
        StrokeTextView tvPhrase;
        @BindView(R.id.group_phrase)
        Group groupPhrase;
        @BindView(R.id.iv2)
        ImageView iv2;

        ViewHolder(View view) {
            super(view);
            // Must run before the setup below, which reads recyclerView; until binding, the fields
            // are null.
            ButterKnife.bind(this, view);

            MultiTypeAdapter adapter = new MultiTypeAdapter();

            // The strip's items are String URLs. A click inside the strip is turned into a click
            // on the whole card through onItemSelected.
            adapter.register(String.class, new MainHomeTodayMoreImageDelegate((name, type) -> onItemSelected(name, type)));

            recyclerView.setHasFixedSize(true);
            recyclerView.setTopCornerRadius(DensityUtils.dp2px(9));

            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager1);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Every item but the last gets a 10 px right gap, so there is no trailing
                    // space after the final image. The adapter is read here during layout, which
                    // runs after setAdapter below.
                    if (parent.getChildAdapterPosition(view) < recyclerView.getAdapter().getItemCount() - 1) {
                        outRect.right = 10;
                    } else {
                        outRect.right = 0;
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        }

        private void onItemSelected(String name, int type) {
            // performClick runs the card's own click listener set in onBindViewHolder, so a strip
            // item reports the card's bean with code 1000. The name and type are ignored.
            itemView.performClick();
        }
    }
}
