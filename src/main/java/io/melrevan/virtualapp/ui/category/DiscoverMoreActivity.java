/*
 * Shows one category's games in a pager of DiscoverMoreFragment pages, with a button that switches
 * the pages between list and grid display. The intent extras "type", "id" and "name" decide the
 * pages: type 1 gives three tabs with sort types 1 to 3 under a line indicator, and any other type
 * gives a single page with the indicator hidden. The display mode lives in the shared
 * AppConstants.sessionCounter, with 0 for list and 1 for grid. The activity flips that value and
 * refreshes only the current page, and each other page applies the change when it is selected.
 * currentFragment tracks the visible page and is moved to the attached instance after the fragment
 * manager restores pages.
 */
package io.melrevan.virtualapp.ui.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.DrawableTextView;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DiscoverMoreActivity extends BaseLogicActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.tv_preview_mode)
    DrawableTextView mPreviewDrawableTv;

    /**
     * Read from the "type" extra; only the value 1 builds the three sorted tabs.
     */
    private int contentType = 0;
    private int categoryId;
    private String categoryName;
    /**
     * Page fragments in tab order. instantiateItem swaps in restored instances, so index lookups
     * always reach the fragment actually attached.
     */
    private List<DiscoverMoreFragment> fragments;
    private String[] tabTitles = new String[]{"推荐", "最新", "最热"};

    /**
     * The page now shown, and the only page that togglePreviewMode refreshes.
     */
    private DiscoverMoreFragment currentFragment;

    private int pageSize = 20;

    private int sortType = 1;

    /**
     * Flips the shared mode between 0 and 1 and relabels the button: mode 0 shows "大图" and mode 1
     * shows "列表", matching initView. Taps are ignored while the current page's list is still
     * loading.
     */
    private void togglePreviewMode(View view) {
        if (currentFragment.isLoading()) {
            return;
        }
        if (AppConstants.sessionCounter == 0) {
            AppConstants.sessionCounter = 1;

            mPreviewDrawableTv.setText("列表");
        } else {
            AppConstants.sessionCounter = 0;
            mPreviewDrawableTv.setText("大图");

        }
        // refreshList sees that lastMode differs from the new value and lays the page out again.
        // Other pages keep their old layout until onPageSelected refreshes them.
        currentFragment.refreshList();
    }


    @Override
    protected void initView() {
        // Pads the base layout's container by the status bar height so content starts below the
        // status bar.
        findViewById(com.xmbz.base.R.id.container).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        contentType = getIntent().getIntExtra("type", 0);
        categoryId = getIntent().getIntExtra("id", 0);
        categoryName = getIntent().getStringExtra("name");
        // sessionCounter is static and keeps its value across instances of this screen, so the
        // button starts with the label for the mode already in effect.
        if (AppConstants.sessionCounter == 0) {
            mPreviewDrawableTv.setText("大图");
        } else {
            mPreviewDrawableTv.setText("列表");
        }
        tvTitle.setMaxWidth(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(174.0F));
        tvTitle.setText(categoryName);
        fragments = new ArrayList<>();
        DiscoverMoreFragment fragment;
        // Type 1 gives three pages, each with from 1 and with sort types 1, 2 and 3. Any other
        // type gives one page with from 0 and sort 0.
        if (contentType == 1) {
            mIndicator.setVisibility(View.VISIBLE);
            fragment = DiscoverMoreFragment.newInstance(categoryId, 1, 1);
            fragments.add(fragment);
            fragments.add(DiscoverMoreFragment.newInstance(categoryId, 1, 2));
            fragments.add(DiscoverMoreFragment.newInstance(categoryId, 1, 3));

        } else {
            mIndicator.setVisibility(View.GONE);
            fragment = DiscoverMoreFragment.newInstance(categoryId, 0, 0);
            fragments.add(fragment);
        }
        currentFragment = fragments.get(0);
        // Only the first page is told to load when its initData runs. The other pages load on
        // their first selection.
        currentFragment.markPendingLoad();
        // Pages come straight from the fragments list, and only the visible page is resumed.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the manager already holds for this position, or else
                // the one getItem gives.
                DiscoverMoreFragment item = (DiscoverMoreFragment) super.instantiateItem(container, position);
                DiscoverMoreFragment built = fragments.get(position);
                if (item != built) {
                    // A fragment restored by the fragment manager takes the place of the one built above.
                    if (built == currentFragment) {
                        currentFragment = item;
                        // A restored page may have run initData already, so it loads now instead.
                        if (item.getRecyclerView() != null) {
                            mViewPager.post(() -> {
                                if (item.getRecyclerView() != null) item.refreshList();
                            });
                        } else {
                            item.markPendingLoad();
                        }
                    }
                    // Keeping the list in step lets onPageSelected and togglePreviewMode act on
                    // the instance that is on screen.
                    fragments.set(position, item);
                }
                return item;
            }
        });


        // Tab strip with one title per tabTitles entry and a rounded line under the selected
        // title.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use this set width.
                indicator.setLineWidth(DensityUtils.dp2px(29.0F));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtils.dp2px(2.0F));
                indicator.setColors(Color.parseColor("#FFE600"), Color.parseColor("#FFE600"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                SimplePagerTitleView titleView = new SimplePagerTitleView(DiscoverMoreActivity.this.mContext){
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                    }
                };
                titleView.getPaint().setStrokeWidth(0.5f);
                titleView.setNormalColor(getResources().getColor(R.color.text_9a9a9a));
                titleView.setSelectedColor(getResources().getColor(R.color.color_ffae00));
                titleView.setTextSize(13);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(
                        DensityUtils.dp2px(6.0F), DensityUtils.dp2px(3.0F),
                        DensityUtils.dp2px(6.0F), DensityUtils.dp2px(3.0F));
                titleView.setText(tabTitles[index]);
                // Tapping a title selects its page. The null check covers a tap arriving after the
                // views were unbound.
                titleView.setOnClickListener(view -> {
                    if (mViewPager == null) {
                        return;
                    }
                    mViewPager.setCurrentItem(index);
                });
                return titleView;
            }

        });

        mIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with swipes and page changes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // A limit equal to the page count keeps every page alive instead of destroying off-screen
        // ones, so a loaded list survives swiping away.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mPreviewDrawableTv.setOnClickListener(this::togglePreviewMode);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes a page only once it has its view. On the page's first selection
                // lastMode is -1, so it loads. After that it lays out again only if the mode was
                // toggled in the meantime.
                currentFragment = fragments.get(position);
                if (currentFragment.getRecyclerView() != null) {
                    currentFragment.refreshList();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The back button closes this screen.
     */
    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discover_more;
    }
}
