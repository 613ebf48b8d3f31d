/*
 * Fetches the home page's tab list from home/tab and turns it into a ViewPager of pages with a
 * title strip above them, while a floating activity image sits over them. The request starts from
 * onLazyLoad or from the retry text, and the loading flag keeps only one request in flight at a
 * time. Pages and titles are built as two parallel lists that the pager adapter and the strip's
 * navigator both index. Activity data may arrive through setActiveData before the views exist; it
 * is kept in activeData and drawn once initView has found the image view.
 */
package io.melrevan.virtualapp.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.event.MainHomeActiveBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.HomeActiveManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;

/**
 * 首页
 * <p>
 * The home tab: the home page's tabs as the server lists them (home/tab), each a page made by
 * BaseMainHomeListFragment.createFragment from its type (tab types it does not know are left out),
 * and the badge of the home page's floating activity over them (setActiveData).
 */
public class MainHomeListFragment extends BaseLogicFragment {
    /**
     * Title strip; showTabs gives it a navigator and binds it to viewPager, so it stays empty
     * until the tabs arrive.
     */
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private TextView tvRetry;
    private ImageView ivFloatActive;
    private MainHomeActiveBean activeData;
    /**
     * True from the start of loadTabs until one of its callbacks runs; a call to loadTabs in
     * between returns at once, so repeated retry taps send no extra request.
     */
    private boolean loading;

    public static MainHomeListFragment newInstance() {
        return new MainHomeListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home_list;
    }

    @Override
    protected void initView() {
        tabIndicator = mRootView.findViewById(R.id.tabHome);
        viewPager = mRootView.findViewById(R.id.vpHome);
        tvRetry = mRootView.findViewById(R.id.tvHomeRetry);
        ivFloatActive = mRootView.findViewById(R.id.ivHomeFloatActive);
        tvRetry.setOnClickListener(v -> loadTabs());
        // Draws any activity data that arrived before the views existed, which setActiveData had
        // to skip.
        showActiveData();
    }

    @Override
    protected void onLazyLoad() {
        loadTabs();
    }

    /** The home page's current activities: the floating one's badge shows over the pages. */
    public void setActiveData(MainHomeActiveBean bean) {
        activeData = bean;
        // Before initView the image view is still null, so the bean is only stored here and drawn
        // later.
        if (ivFloatActive != null) {
            showActiveData();
        }
    }

    private void showActiveData() {
        // A null bean and a bean without a floating activity both hide the image.
        MainHomeActiveBean.CenterActivityBean floatActivity = activeData == null ? null : activeData.getFloatActivity();
        if (floatActivity == null) {
            ivFloatActive.setVisibility(View.GONE);
            return;
        }
        ivFloatActive.setVisibility(View.VISIBLE);
        ivFloatActive.setContentDescription(floatActivity.getTitle());
        ImageLoader2.loadImage(floatActivity.getImage(), ivFloatActive);
        // The listener opens the activity captured in this call; a later setActiveData replaces it
        // with the new one.
        ivFloatActive.setOnClickListener(v -> HomeActiveManager.getInstance().open(mActivity, floatActivity));
    }

    private void loadTabs() {
        if (loading) {
            return;
        }
        loading = true;
        tvRetry.setVisibility(View.GONE);
        // The TypeToken keeps the element type that erasure would drop, so the JSON array is read
        // as a list of HomeTab.
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.homeTab, new HashMap<>(),
                new JsonResponseCallback<List<HomeTab>>(mContext, new TypeToken<List<HomeTab>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<HomeTab> tabs, int id) {
                        loading = false;
                        showTabs(tabs);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure, no data and error all end the same way: the flag is cleared and
                        // the retry text may show.
                        onTabsFailed();
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        onTabsFailed();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onTabsFailed();
                    }
                });
    }

    private void onTabsFailed() {
        loading = false;
        // A callback that lands after the fragment was removed must not touch its views, and once
        // pages are showing a failure leaves them in place with no retry text.
        if (isAdded() && viewPager.getAdapter() == null) {
            tvRetry.setVisibility(View.VISIBLE);
        }
    }

    private void showTabs(List<HomeTab> tabs) {
        // Skipped once the fragment is detached, since getChildFragmentManager would throw;
        // loading has already been cleared by the caller.
        if (!isAdded()) {
            return;
        }
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Pages and titles grow together, so index i means the same tab in both lists.
        // createFragment returns null for a type it does not know, and that tab's title is dropped
        // too: tabs of types 1, 99 and 6 with 99 unknown give two pages, titled after the first
        // and third tabs.
        for (HomeTab tab : tabs) {
            Fragment page = BaseMainHomeListFragment.createFragment(tab.type, String.valueOf(tab.id), tab.url);
            if (page != null) {
                pages.add(page);
                titles.add(tab.name);
            }
        }
        // The adapter hands back the fragments built above, and with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed while the
        // others stay started.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(15);
                titleView.setPadding(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0);
                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFFF8A00"));
                // Tapping a title moves the pager; the strip then follows through the binding
                // below.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn, so the selected title is marked only by its selected
                // colour.
                return null;
            }
        });
        tabIndicator.setNavigator(navigator);
        // Keeps the strip's selection in step with swipes and other page changes of the pager.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /** One tab of the home page: its id (the request id of its page), name, page type and web address (type 6). */
    static class HomeTab {
        int id;
        String name;
        int type;
        String url;
    }
}
