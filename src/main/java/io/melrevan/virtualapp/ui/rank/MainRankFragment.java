/*
 * Shows a ranking screen whose tabs come from the server: loadRankTabs fetches the tab list, and
 * initTabs turns it into one MainRankListFragment page per tab plus a row of title chips bound to
 * a ViewPager. The two paths meet through tabBeans and tabsReady: onLazyLoad calls initTabs, which
 * sets tabsReady and returns early while tabBeans is still null or empty, and the request's
 * success callback calls initTabs only once tabsReady is set. So whichever of the response and the
 * lazy load comes last builds the tabs. The loading view shows error or empty states and retries
 * the request when tapped, while the search box and game icon open other screens.
 */
package io.melrevan.virtualapp.ui.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.RankTabBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.me.MyGameActivity;
import io.melrevan.virtualapp.ui.search.SearchActivity;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainRankFragment extends BaseLogicFragment {

    @BindView(R.id.view_search)
    View mSearchView;
    @BindView(R.id.iv_game)
    ImageView mIvGame;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.loading_view)
    DefaultLoadingView mLoadingView;

    /**
     * Parallel lists filled by initTabs: index i in tabFragments is the page whose chip shows
     * tabTitles at index i.
     */
    private List<AbsFragment> tabFragments;
    private List<String> tabTitles;
    /**
     * Last successful tab response; null until the first onSuccess, and kept as it is when a later
     * request fails or comes back empty.
     */
    private List<RankTabBean> tabBeans;
    /**
     * Set by the first initTabs call and never cleared, so any later successful response rebuilds
     * the tabs at once.
     */
    private boolean tabsReady;

    /**
     * Retry path from the loading view; it only repeats the request, and the tabs are rebuilt on
     * success if the lazy load already ran.
     */
    private void reload() {
        loadRankTabs();
    }

    public static MainRankFragment newInstance() {
        MainRankFragment fragment = new MainRankFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_rank;
    }

    /**
     * The page keeps its content clear of the status bar when the window is drawn behind it.
     */
    private void initRootView(View rootView) {
        rootView.setFitsSystemWindows(true);
    }

    @Override
    protected void initView() {
        initRootView(mRootView);
        // The request starts here, possibly before onLazyLoad, which is why onSuccess checks
        // tabsReady instead of building tabs straight away.
        loadRankTabs();
        mLoadingView.setOnDefaultLoadingListener(() -> reload());
    }

    private void loadRankTabs() {
        // The anonymous TypeToken subclass keeps the generic list type, which Java erases at
        // runtime, so the JSON can be parsed into RankTabBean objects.
        Type type = new TypeToken<ArrayList<RankTabBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.rankTab, new HashMap<>(), new JsonResponseCallback<ArrayList<RankTabBean>>(mContext, type) {
            @Override
            public void onFailure(int responseCode, String msg) {
                // On failure no tabs are built and any existing pager stays as it was; tapping the
                // loading view calls reload.
                mLoadingView.showError();
            }

            @Override
            public void onNoData(int responseCode, String msg) {
                mLoadingView.showEmpty();
            }

            @Override
            public void onSuccess(ArrayList<RankTabBean> response, int id) {
                tabBeans = response;
                // The loading view is hidden even when the tabs wait for onLazyLoad.
                mLoadingView.setVisible(View.GONE);
                // Tabs are only built once the fragment has been lazily loaded
                if (tabsReady) {
                    initTabs();
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        initTabs();
    }

    protected void initTabs() {
        // Set before the empty check, so that a response arriving later still gets through the
        // gate in onSuccess.
        tabsReady = true;

        // An empty or missing tab list leaves the pager and indicator untouched.
        if (tabBeans == null || tabBeans.size() == 0) {
            return;
        }
        tabFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        for (int i = 0; i < tabBeans.size(); i++) {
            RankTabBean rankTabBean = tabBeans.get(i);
            // Each page receives its tab bean and that bean's description, which
            // MainRankListFragment shows as a rule header.
            tabFragments.add(MainRankListFragment.newInstance(rankTabBean, rankTabBean.getDesc()));
            tabTitles.add(rankTabBean.getTitle());
        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is moved to the resumed
        // state; the other pages stop at started.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(
                getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(requireContext());
        commonNavigator.setLeftPadding(DensityUtils.dp2px(14));
        // With adjust mode off, each chip keeps its own width and the row scrolls sideways instead
        // of sharing the width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(requireContext());
                // Normal and selected text colours are the same, so selection shows only through
                // the background swap done by TabItemView.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_333));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333));
                simplePagerTitleView.setTextSize(13);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setBackgroundResource(R.drawable.c13_f6f6f6);
                // 10dp side and 4dp top and bottom padding inside the chip background.
                simplePagerTitleView
                        .setPadding(DensityUtils.dp2px(10),
                                DensityUtils.dp2px(4),
                                DensityUtils.dp2px(10),
                                DensityUtils.dp2px(4));
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The 4dp side margins match the insets that TabItemView reports from
                // getContentLeft and getContentRight.
                layoutParams.rightMargin = DensityUtils.dp2px(4);
                layoutParams.leftMargin = DensityUtils.dp2px(4);
                simplePagerTitleView.setLayoutParams(layoutParams);
                // The chip is wrapped so the navigator's select and deselect callbacks reach
                // TabItemView, which swaps the chip's background.
                TabItemView tabItemView = new TabItemView(context);
                tabItemView.addView(simplePagerTitleView);
                // The listener sits on the inner title view, so a tap switches pages and logs the
                // tab's visible text.
                simplePagerTitleView.setOnClickListener(v -> onTabClicked(index, simplePagerTitleView, v));
                return tabItemView;
            }

            private void onTabClicked(int index, SimplePagerTitleView simplePagerTitleView, View v) {
                // The pager field may already be cleared when a click arrives after the views were
                // unbound.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                    Map<String, String> map = new HashMap();
                    map.put("name", simplePagerTitleView.getText().toString());
                    Analytics.onEvent("bz_main_rank_tab", map);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles; the selected tab is shown only by its
                // chip background.
                return null;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll and selection events to the indicator, which drives the onSelected
        // and onDeselected calls.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // A limit equal to the tab count keeps every created page alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(tabTitles.size());
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wired by MainRankFragment_ViewBinding through debouncing click listeners.
     */
    @OnClick({R.id.view_search, R.id.iv_game})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_search:
                ActivityLauncher.start(mActivity, SearchActivity.class);
                break;
            case R.id.iv_game:
                ActivityLauncher.start(mActivity, MyGameActivity.class);
                break;
        }
    }

    /**
     * Wraps a tab title and swaps its background between the normal and selected drawables.
     */
    class TabItemView extends FrameLayout implements IMeasurablePagerTitleView {

        public TabItemView(@NonNull Context context) {
            super(context);
        }

        /**
         * Restores the grey chip background and forwards the call so the title view updates its
         * text colour.
         */
        @Override
        public void onDeselected(int index, int totalCount) {
            View child = getChildAt(0);
            if (child != null) {
                child.setBackgroundResource(R.drawable.c13_f6f6f6);
                if (child instanceof SimplePagerTitleView) {
                    ((SimplePagerTitleView) child).onDeselected(index, totalCount);
                }
            }
        }

        /**
         * Left empty, so nothing changes during a swipe; the chip changes only on discrete select
         * and deselect.
         */
        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

        }

        /**
         * Gives the selected chip the yellow background; the title text colour stays the same.
         */
        @Override
        public void onSelected(int index, int totalCount) {
            View child = getChildAt(0);
            if (child != null) {
                child.setBackgroundResource(R.drawable.c13_yellow);
                if (child instanceof SimplePagerTitleView) {
                    ((SimplePagerTitleView) child).onSelected(index, totalCount);
                }
            }
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }

        /**
         * The navigator reads these content bounds: the 4dp side insets match the chip's margins,
         * and top and bottom are 0.
         */
        @Override
        public int getContentLeft() {
            return DensityUtils.dp2px(4);
        }

        @Override
        public int getContentTop() {
            return 0;
        }

        @Override
        public int getContentRight() {
            return DensityUtils.dp2px(4);
        }

        @Override
        public int getContentBottom() {
            return 0;
        }
    }
}
