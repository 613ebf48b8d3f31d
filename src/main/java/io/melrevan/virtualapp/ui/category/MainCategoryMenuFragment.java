/*
 * Hosts three child pages (Discover, Category and Game list, in that order) in a ViewPager with a
 * scrollable tab strip above it, and opens the my-games or search screen when a header icon is
 * tapped. initView creates the child fragments, the pager adapter and the MagicIndicator
 * navigator, then binds the indicator to the pager so swipes and tab taps stay in step. The
 * fragment registers with the default EventBus in initView and unregisters in onDestroy. While it
 * is registered, a MainTabJumpEvent can switch the visible page, and for the category page it can
 * also pre-select a category in the child fragment.
 */
package io.melrevan.virtualapp.ui.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.gamemenu.DiscoverFragment;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuListFragment;
import io.melrevan.virtualapp.ui.me.MyGameActivity;
import io.melrevan.virtualapp.ui.search.SearchActivity;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCategoryMenuFragment extends BaseLogicFragment {


    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.title)
    RelativeLayout title;

    /**
     * Tab labels. Their order must match the order in which initView adds fragments, because tab i
     * of the strip selects pager page i.
     */
    private String[] tabTitles = new String[]{
            "发现",
            "分类",
            "游戏单"
    };

    /**
     * Built in initView and read by both getCount and getItem of the pager adapter, so the adapter
     * hands back these same instances instead of creating new ones.
     */
    private List<AbsFragment> fragments;

    /**
     * Kept in its own field so tabToggle can call selectCategory on the category page before
     * switching to it.
     */
    private MainCategoryFragment categoryFragment;
    private GameMenuListFragment gameMenuFragment;
    private DiscoverFragment discoverFragment;
    @BindView(R.id.iv_game)
    ImageView ivGame;

    /**
     * Secondary page code checked by tabToggle. Together with primary page 291 it selects the
     * game-list tab.
     */
    public static final int SUB_PAGE_CODE = 100;


    public static MainCategoryMenuFragment newInstance() {
        MainCategoryMenuFragment fragment = new MainCategoryMenuFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_game_menu;
    }


    /**
     * Balances the register call in initView, so events posted after destruction no longer reach
     * tabToggle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wired by the ButterKnife binder to both header icons. Each id opens its own activity, and
     * any other id is ignored.
     */
    @OnClick({R.id.iv_game, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_game:
                ActivityLauncher.start(mActivity, MyGameActivity.class);
                break;
            case R.id.iv_search:
                ActivityLauncher.start(mActivity, SearchActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread, so it can touch the ViewPager directly. It returns early while
     * mViewPager is null, which is the case before binding and after unbind. Page 291 with second
     * page 100 shows index 2. Page 292 first passes the event's name and id to the category
     * fragment and then shows index 1. Any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent mainTabJumpEvent) {
        if (mViewPager == null) {
            return;
        }
        if (mainTabJumpEvent.getPage() == 291 && mainTabJumpEvent.getSecondPage() == SUB_PAGE_CODE) {
            mViewPager.setCurrentItem(2);
        } else if (mainTabJumpEvent.getPage() == 292) {
            categoryFragment.selectCategory(mainTabJumpEvent.getName(), mainTabJumpEvent.getId());
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void initView() {
        // Registered only after the views are bound, so tabToggle finds a pager once setup
        // completes. onDestroy removes the registration.
        EventBus.getDefault().register(this);

        setTopContainer(getViewById(R.id.container));
        fragments = new ArrayList<>();
        categoryFragment = MainCategoryFragment.newInstance();
        gameMenuFragment = GameMenuListFragment.newInstance();
        discoverFragment = DiscoverFragment.newInstance();

        fragments.add(discoverFragment);
        fragments.add(categoryFragment);
        fragments.add(gameMenuFragment);


        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible child. The other children
        // stay at STARTED.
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
        // With adjust mode off, titles keep their natural width and the strip scrolls, instead of
        // the titles being stretched to share the width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                // MODE_EXACTLY fixes the underline at this 29dp width, whatever the title width.
                // Both color ends are the same, so the line has one solid color.
                indicator.setLineWidth(DensityUtils.dp2px(29));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtils.dp2px(2));
                indicator.setColors(Color.parseColor("#FFE600"), Color.parseColor("#FFE600"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // A selected title grows from 17 to 20 and turns fake-bold, and deselecting
                // restores 17 and normal weight. The super calls keep the library's switch between
                // normal and selected colors.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(mActivity) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(17);
                        getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(20);
                        getPaint().setFakeBoldText(true);
                    }
                };
                // A 0.5 stroke drawn with FILL_AND_STROKE slightly thickens the glyphs of every
                // tab title.
                simplePagerTitleView.getPaint().setStrokeWidth(0.5f);
                simplePagerTitleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_666));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setPadding(DensityUtils.dp2px(14), 0, DensityUtils.dp2px(14), 0);
                simplePagerTitleView.setText(tabTitles[index]);
                // The captured index is the tab position, so a tap jumps straight to the matching
                // page.
                simplePagerTitleView.setOnClickListener(v -> onTabClicked(index, v));
                return simplePagerTitleView;
            }
        });

        mIndicator.setNavigator(commonNavigator);

        // Forwards pager scroll and selection callbacks to the indicator, so swiping moves the
        // underline and updates title states. The offscreen limit set below equals the tab count,
        // which keeps all three pages alive.
        ViewPagerHelper.bind(mIndicator, mViewPager);


        /**
         * 设置viewPage打开的时候默认读取距离当前部分几个页面的数据
         */
        mViewPager.setOffscreenPageLimit(tabTitles.length);

    }

    /**
     * Does nothing once the views are unbound.
     */
    private void onTabClicked(int index, View v) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }
}
