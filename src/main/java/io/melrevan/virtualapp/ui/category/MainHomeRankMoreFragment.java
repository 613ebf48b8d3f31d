/*
 * Shows several rankings as tabs, with one MainHomeRankListFragment for each MainHomeRankInfoBean
 * passed in, and opens on the tab whose id equals the given rankId. initView reads rankId,
 * moduleId and the serialized tab list from the arguments, and finishes the host activity when the
 * arguments or rankId are missing. loadTabs then fills the title and fragment lists in step,
 * initPager builds the pager and the pill-style tab strip, and the initial selection is run last.
 * TabItemView wraps each title and swaps its background drawable as the selection changes.
 */
package io.melrevan.virtualapp.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ThreadUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.MainHomeRankInfoBean;
import io.melrevan.virtualapp.ui.BaseLogicFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainHomeRankMoreFragment extends BaseLogicFragment {

    /**
     * Filled by loadTabs in step with tabTitles, so index i in both lists refers to the same rank.
     */
    private List<BaseLogicFragment> fragments;
    private List<String> tabTitles;

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private String rankId;
    private String moduleId;
    private List<MainHomeRankInfoBean> rankInfoList;
    /**
     * Tab shown first. It stays 0 when no entry id matches rankId.
     */
    private int initialIndex = 0;

    /**
     * The list is cast to Serializable, so the List implementation passed in must be Serializable,
     * otherwise the cast throws ClassCastException.
     */
    public static MainHomeRankMoreFragment newInstance(String rankId, String moduleId, List<MainHomeRankInfoBean> mainHomeRankInfoBeanList) {
        Bundle args = new Bundle();
        args.putString("rankId", rankId);
        args.putString("moduleId", moduleId);
        args.putSerializable("tabList", (Serializable) mainHomeRankInfoBeanList);
        MainHomeRankMoreFragment fragment = new MainHomeRankMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home_rank_more;
    }

    private void initPager() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline, so selection shows only through the
                // TabItemView backgrounds.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Normal and selected colors are the same, so text color never changes and the
                // background marks the selection.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(requireContext());
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_333));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333));
                simplePagerTitleView.setTextSize(13);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setBackgroundResource(R.drawable.c13_f6f6f6);
                simplePagerTitleView.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(4), DensityUtils.dp2px(10), DensityUtils.dp2px(4));

                // Sets 4dp side margins around each pill, the same 4dp that TabItemView reports
                // from getContentLeft and getContentRight.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtils.dp2px(4);
                params.leftMargin = DensityUtils.dp2px(4);

                simplePagerTitleView.setLayoutParams(params);
                // The title is wrapped so that the navigator's selection callbacks reach
                // TabItemView, which forwards them to the title.
                TabItemView itemView = new TabItemView(context);
                itemView.addView(simplePagerTitleView);

                // The listener sits on the inner title, not on the wrapper, so taps in the margin
                // around a pill do not switch pages.
                simplePagerTitleView.setOnClickListener(v -> onTabClicked(index, v));

                return itemView;
            }
        });
        mIndicator.setNavigator(commonNavigator);

        // Keeps the pager and strip in sync. The offscreen limit set below equals the tab count,
        // so every rank list stays alive once created.
        ViewPagerHelper.bind(mIndicator, mViewPager);

        /**
         * 设置viewPage打开的时候默认读取距离当前部分几个页面的数据
         */
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Tab view handed to the navigator. onSelected and onDeselected swap the child's background
     * drawable and forward the call to the child. onEnter and onLeave are empty, so tabs change
     * state without progress during a swipe.
     */
    class TabItemView extends FrameLayout implements IMeasurablePagerTitleView {

        public TabItemView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            // Handles only the first child, and getTitleView adds exactly one.
            View childAt = getChildAt(0);
            if (childAt != null) {
                childAt.setBackgroundResource(R.drawable.c13_f6f6f6);
                if (childAt instanceof SimplePagerTitleView) {
                    ((SimplePagerTitleView) childAt).onDeselected(index, totalCount);
                }
            }

        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {


        }

        @Override
        public void onSelected(int index, int totalCount) {

            View childAt = getChildAt(0);
            if (childAt != null) {
                childAt.setBackgroundResource(R.drawable.c13_yellow);
                if (childAt instanceof SimplePagerTitleView) {
                    ((SimplePagerTitleView) childAt).onSelected(index, totalCount);
                }
            }
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }

        /**
         * Fixed content edges: left and right both return 4dp, while top and bottom return 0.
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

    private void onTabClicked(int index, View v) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * The null check covers the views being unbound before the call runs.
     */
    private void selectInitialTab() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(initialIndex);
        }
    }

    /**
     * rankInfoList must be non-null and every entry needs a non-null id, because equals is called
     * on it. For ids [a, b, c] and rankId b, initialIndex becomes 1. If several ids match, the
     * last match wins.
     */
    public void loadTabs() {


        for (int i = 0; i < rankInfoList.size(); i++) {
            MainHomeRankInfoBean mainHomeRankInfoBean = rankInfoList.get(i);
            tabTitles.add(mainHomeRankInfoBean.getName());
            fragments.add(MainHomeRankListFragment.newInstance(mainHomeRankInfoBean.getId()));
            if (mainHomeRankInfoBean.getId().equals(rankId)) {
                initialIndex = i;
            }
        }

        initPager();
        // Runs after initPager, so the adapter and indicator exist when setCurrentItem fires.
        ThreadUtils.runOnUiThread(() -> selectInitialTab());
    }

    @Override
    protected void initView() {
        if (getArguments() == null) {
            mActivity.finish();
            return;
        }

        rankId = getArguments().getString("rankId");
        moduleId = getArguments().getString("moduleId");
        rankInfoList = (List<MainHomeRankInfoBean>) getArguments().getSerializable("tabList");

        // A missing or empty rankId closes the host activity instead of showing a list with no
        // chosen tab.
        if (TextUtils.isEmpty(rankId)) {
            mActivity.finish();
            return;
        }

        // Both lists start empty before loadTabs, so the titles and fragments always line up index
        // for index.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        loadTabs();


    }

}
