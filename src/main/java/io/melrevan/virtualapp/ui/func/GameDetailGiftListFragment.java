/*
 * Gift page of the game detail screen. It reads a GameDetailBean from its arguments and asks the
 * server for the game's benefit info. It splits the answer into normal and VIP lists and makes one
 * GameDetailGiftFragment for each list that is not empty, paged in a ViewPager under pill-shaped
 * tab titles. DefaultLoadingView shows error or no-data states and calls loadGifts again through
 * its listener. A UserObserver reloads whenever a non-null user arrives, and onDestroy removes it.
 * Each successful load rebuilds all pages and titles.
 */
package io.melrevan.virtualapp.ui.func;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.BenefitInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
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

/**
 * 礼包列表页面
 */
public class GameDetailGiftListFragment extends BaseLogicFragment {

    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView defaultLoadingView;

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private GameDetailBean gameDetail;
    /**
     * Replaced with new lists at the start of each load and again on success, so retries never
     * pile up old gifts.
     */
    private List<GiftInfoBean> normalGifts, vipGifts;
    /**
     * Kept in step with tabTitles: the title at index i belongs to the page at index i.
     */
    private List<AbsFragment> fragments;
    private List<String> tabTitles;
    /**
     * Kept so that onDestroy can remove the same instance it registered.
     */
    private UserObserver userObserver;

    /**
     * The game bean goes into the arguments under "gameDetailBean", which initView reads back. The
     * tab position comes from AppConfigManager2 for the "gift" key.
     */
    public static GameDetailGiftListFragment newInstance(GameDetailBean gameDetailBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameDetailBean", gameDetailBean);
        GameDetailGiftListFragment fragment = new GameDetailGiftListFragment();
        fragment.setTabPosition(AppConfigManager2.getInstance().getGameTabPosition("gift"));
        fragment.setArguments(bundle);
        fragment.setTabTitle("礼包");
        return fragment;
    }

    /**
     * Normal gifts are added before VIP gifts. With both lists filled, page 0 is normal and page 1
     * is VIP; with only VIP gifts, VIP is page 0. With both lists empty there are no pages.
     */
    private void setupTabs() {
        fragments = new ArrayList();
        tabTitles = new ArrayList<>();
        if (normalGifts.size() != 0) {
            tabTitles.add("普通礼包");
            GameDetailGiftFragment normalFragment = new GameDetailGiftFragment();
            // Each page gets its list before it is attached, so the page's initView shows the list
            // as soon as the page has a view.
            normalFragment.updateGifts(gameDetail, normalGifts);
            fragments.add(normalFragment);
        }

        if (vipGifts.size() > 0) {
            tabTitles.add("会员礼包");
            GameDetailGiftFragment vipFragment = new GameDetailGiftFragment();
            vipFragment.updateGifts(gameDetail, vipGifts);
            fragments.add(vipFragment);
        }

        // Example: only VIP gifts gives one page, so the tab row is hidden and the lone page fills
        // the pager.
        if (fragments.size() < 2) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }

        // Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode. getItem
        // returns the instances made above and does not create new ones.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), 1) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        CommonNavigator navigator = new CommonNavigator(requireContext());
        navigator.setLeftPadding(DensityUtils.dp2px(14.0F));
        // With adjust mode off, titles keep their own width and the row scrolls instead of sharing
        // the width evenly.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; selection shows only as the background and text
                // color changes in TabTitleContainer.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(requireContext());
                titleView.setNormalColor(getResources().getColor(R.color.color_666));
                titleView.setSelectedColor(getResources().getColor(R.color.color_333));
                titleView.setTextSize(12);
                titleView.setText(tabTitles.get(index));
                titleView.setBackgroundResource(R.drawable.c15_f2f2f2);
                titleView.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(4.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(4.0F));
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtils.dp2px(5.0F);
                params.leftMargin = DensityUtils.dp2px(5.0F);
                titleView.setLayoutParams(params);
                // Wraps the title so that the navigator's selection callbacks swap the pill
                // background between c15_f2f2f2 and c15_yellow and pass selection on to the inner
                // title for its color. It reports fixed content bounds of 4dp on the left and
                // right and 0 at the top and bottom.
                class TabTitleContainer extends FrameLayout implements IMeasurablePagerTitleView {
                    public TabTitleContainer(@NonNull Context context) {
                        super(context);
                    }

                    @Override
                    public int getContentBottom() {
                        return 0;
                    }

                    @Override
                    public int getContentLeft() {
                        return DensityUtils.dp2px(4.0F);
                    }

                    @Override
                    public int getContentRight() {
                        return DensityUtils.dp2px(4.0F);
                    }

                    @Override
                    public int getContentTop() {
                        return 0;
                    }

                    /**
                     * Left empty, so nothing changes during a swipe; colors change only when a
                     * page is selected or deselected.
                     */
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        View child = getChildAt(0);
                        if (child != null) {
                            child.setBackgroundResource(R.drawable.c15_f2f2f2);
                            if (child instanceof SimplePagerTitleView) {
                                ((SimplePagerTitleView) child).onDeselected(index, totalCount);
                            }
                        }
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        View child = getChildAt(0);
                        if (child != null) {
                            child.setBackgroundResource(R.drawable.c15_yellow);
                            if (child instanceof SimplePagerTitleView) {
                                ((SimplePagerTitleView) child).onSelected(index, totalCount);
                            }
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                }

                TabTitleContainer container = new TabTitleContainer(context);
                container.addView(titleView);
                // Titles handle their own clicks by moving the pager. selectPage skips the move
                // once the binding has set mViewPager to null.
                titleView.setOnClickListener((clickedView) -> selectPage(index, clickedView));
                return container;
            }

            private void selectPage(int position, View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        mIndicator.setNavigator(navigator);
        // Keeps the title row in step with swipes made directly on the pager.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // With at most two pages, this keeps every page alive instead of letting the pager drop
        // and rebuild off-screen ones.
        mViewPager.setOffscreenPageLimit(tabTitles.size());
        mViewPager.setCurrentItem(0);
    }

    /**
     * The lists are cleared before the request, so a failure leaves them empty while the pages
     * already built stay as they are. The uid is sent only when someone is logged in; game_id is
     * always sent.
     */
    private void loadGifts() {
        normalGifts = new ArrayList<>();
        vipGifts = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        params.put("game_id", gameDetail.getGameId());
        Type responseType = new TypeToken<BenefitInfoBean>() {
        }.getType();
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.gameDetailBenefit, params, new JsonResponseCallback<BenefitInfoBean>(mActivity, responseType) {
            @Override
            public void onFailure(int code, String errorMsg) {
                defaultLoadingView.showError();
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                defaultLoadingView.showNoData();
            }

            @Override
            public void onSuccess(BenefitInfoBean response, int id) {
                // A null or empty list in the response leaves the matching local list empty, and
                // setupTabs then leaves out that tab.
                normalGifts = new ArrayList<>();
                vipGifts = new ArrayList<>();
                // 普通礼包
                if (response.getNormalGift() != null && response.getNormalGift().size() > 0) {
                    normalGifts.addAll(response.getNormalGift());
                }

                // VIP礼包
                if (response.getVipGift() != null && response.getVipGift().size() > 0) {
                    vipGifts.addAll(response.getVipGift());
                }

                setupTabs();
                // Hidden only after the pages exist; on failure or no data it shows its own state
                // instead.
                defaultLoadingView.setVisible(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initView closed the activity before registering the observer.
        if (userObserver != null) {
            UserManager.getInstance().removeObserver(userObserver);
        }
    }

    /**
     * A missing argument bundle or a missing bean closes the host activity without loading
     * anything.
     */
    @Override
    protected void initView() {
        if (getArguments() == null) {
            mActivity.finish();
        } else {
            gameDetail = (GameDetailBean) getArguments().getSerializable("gameDetailBean");
            if (gameDetail == null) {
                mActivity.finish();
            } else {
                loadGifts();
                // The retry hook on the loading view runs the same full load again.
                defaultLoadingView.setOnDefaultLoadingListener(() -> loadGifts());
                // Each user update that brings a non-null user reloads the gifts, so received
                // states follow the current uid. A null user triggers no reload.
                UserManager.getInstance().addObserver(userObserver = new UserObserver() {
                    @Override
                    public void update(UserBean user) {
                        if (user != null) {
                            loadGifts();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail_gift_list;
    }
}
