/*
 * Shows a paged list of games for one category or module, either as a vertical big-image list or a
 * two-column grid, with rows of tag tabs, three sort buttons and a size filter panel above it. The
 * layout mode is kept in the static AppConstants.sessionCounter, so the choice carries over to
 * later instances of this screen. initView builds only the current mode's layout manager, adapter
 * and decorations, and the other mode's are created on the first toggle. reloadContent either
 * moves already loaded items into the other mode's adapter, or fetches the tag tabs and then asks
 * SmartListGroup to refresh, which pulls pages from createDataSource. The tab, sort and size
 * controls change state that loadPage reads at request time, then request a refresh.
 */
package io.melrevan.virtualapp.ui.common;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.DrawableTextView;

import virtualapp.mvp.ResultCallback;
import io.reactivex.Observable;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonCategoryGameTabDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameGridListDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameItemViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameTabDelegate;
import io.melrevan.virtualapp.bean.AllCategoryBean;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.CategoryTabBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.category.SecondListCategoryConditionViewHolder;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.CenterLinearLayoutManager;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.ListDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonCategoryGameActivity extends BaseLogicActivity {

    /**
     * Values compared with AppConstants.sessionCounter: 0 selects the vertical big-image list, 1
     * the two-column grid. The counter is static, so a mode picked here stays in effect for the
     * next instance of this screen.
     */
    public static final int MODE_BIG_IMAGE = 0;
    public static final int MODE_LIST = 1;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.tv_more)
    DrawableTextView tvMore;
    @BindView(R.id.tv_preview_mode)
    DrawableTextView mPreviewDrawableTv;
    @BindView(R.id.ll_tab)
    LinearLayout mLLTabContainer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;
    @BindView(R.id.fl_apk_size_container)
    FrameLayout mFlApkSizeContainer;

    private GeneralTypeAdapter generalAdapter = new GeneralTypeAdapter();
    private CommonGameGridListDelegate gridListDelegate;
    private CommonGameItemViewDelegate bigImageDelegate;
    private CommonGameTabDelegate tabDelegate;
    private MultiTypeAdapter tabAdapter = new MultiTypeAdapter();
    /**
     * Drives paging: it is bound to recyclerView with pageSize, calls createDataSource.loadPage on
     * refresh or load-more, and exposes isLoading, which the mode toggle and tab clicks check
     * before acting.
     */
    private SmartListGroup smartListGroup;
    /**
     * Size filter panel, created on the first tap of tvMore and reused after that.
     */
    private SecondListCategoryConditionViewHolder conditionViewHolder;
    /**
     * Layout managers for the two modes; each stays null until its init method runs, which is how
     * the toggle knows whether to build it.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager tabLayoutManager;
    /**
     * firstRowDecoration and spacingDecoration belong to grid mode, listTopDecoration to big-image
     * mode; reloadContent removes one mode's set before adding the other's, so they never stack.
     */
    private RecyclerView.ItemDecoration firstRowDecoration;
    private RecyclerView.ItemDecoration spacingDecoration;
    private RecyclerView.ItemDecoration listTopDecoration;

    /**
     * A value of 2 switches loadPage to the game_gmg endpoint and adds the mid parameter; any
     * other value uses mainHomeMoreData.
     */
    private int listType;
    /**
     * Tag id from the intent; each tab row checks the tab whose id equals it and scrolls to that
     * tab.
     */
    private int categoryId;
    private String[] tabNames;
    private String title;
    private String moduleType;
    private String moduleId;
    /**
     * Sent as the size parameter only when non-zero; onConditionSelected sets it to
     * conditionPosition - 4.
     */
    private int sizeFilter;

    /**
     * Every tab of every row, holding the same objects the row adapters show, so a check toggled
     * in a row is seen by getCheckedTagIds.
     */
    private List<CategoryTabBean> categoryTabs;
    /**
     * Used both as SmartListGroup's page size and as list_rows in each page request.
     */
    private int pageSize = 20;
    // 排序规则
    private int sortOrder = 1;

    /**
     * Initial instances only: initGridMode and initBigImageMode replace them, and only the
     * replacements are registered with delegates and passed to SmartListGroup.
     */
    private GeneralTypeAdapter gridAdapter = new GeneralTypeAdapter();
    private GeneralTypeAdapter listAdapter = new GeneralTypeAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_category_game;
    }

    @Override
    protected void initView() {
        // Registered here for tabToggle and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        View container = findViewById(com.xmbz.base.R.id.container);
        // Pads the root by the status bar height so the content starts below the status bar.
        container.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        // A missing int extra defaults to 0, so without "type" the mainHomeMoreData endpoint is
        // used, and without "id" no tab matches unless one has id 0.
        listType = getIntent().getIntExtra("type", 0);
        categoryId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("name");
        tabNames = getIntent().getStringArrayExtra("tabs");
        moduleId = getIntent().getStringExtra("module_id");
        moduleType = getIntent().getStringExtra("module_type");
        // Mini-game modules hide the mode toggle and force big-image mode. Because the counter is
        // static, later screens also start in big-image mode.
        if ("miniGame".equals(moduleType)){
            mPreviewDrawableTv.setVisibility(View.GONE);
            AppConstants.sessionCounter = 0;
        }

        categoryTabs = new ArrayList<>();
        // With no item animator, replacing the whole adapter content on a mode switch or refresh
        // is not animated.
        recyclerView.setItemAnimator(null);
        tvTitle.setText(title);

        // tabDelegate and tabAdapter route clicks to onTabClicked; the tab rows built in
        // reloadContent use their own adapters from createTabRecycler.
        tabDelegate = new CommonGameTabDelegate((p, pos) -> onTabClicked(p, pos));
        tabAdapter.register(CategoryTabBean.class, tabDelegate);
        smartListGroup = new SmartListGroup<HomeGameBean>().bindRecyclerView(recyclerView, pageSize)
                .bindLifecycle(this);
        // The retry button on the loading view reruns the list request without fetching the tabs
        // again.
        mLoadingView.setOnDefaultLoadingListener(() -> {
            onRetryLoading();
        });
        // 大图 列表
        if (AppConstants.sessionCounter == MODE_BIG_IMAGE) {
            mPreviewDrawableTv.setText("大图");
            // Only the starting mode's manager, adapter and decorations are built now.
            initBigImageMode();
        } else {
            mPreviewDrawableTv.setText("列表");
            initGridMode();
        }
        mPreviewDrawableTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a page is loading, so the adapter is not swapped while a result is
                // still pending.
                if (smartListGroup == null || smartListGroup.isLoading) {
                    return;
                }
                // 大图
                if (AppConstants.sessionCounter == MODE_BIG_IMAGE) {
                    // Flips the stored mode and builds the target mode on first use; reloadContent
                    // then reuses the loaded data or fetches it again.
                    AppConstants.sessionCounter = MODE_LIST;
                    mPreviewDrawableTv.setText("列表");
                    if (gridLayoutManager == null) {
                        initGridMode();
                    }
                } else {
                    AppConstants.sessionCounter = MODE_BIG_IMAGE;
                    mPreviewDrawableTv.setText("大图");
                    if (linearLayoutManager == null) {
                        initBigImageMode();
                    }
                }
                reloadContent();
            }
        });
        // First load: with no data source set yet, this fetches the tabs and then the first page.
        reloadContent();
    }

    /**
     * Booking result callbacks: code 200 rebinds every row of the current adapter, and any other
     * code changes nothing.
     */
    private void onBookingChanged(Object p1, int msgCode) {
        if (msgCode == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onBookingCancelled(Object p1, int msgCode) {
        if (msgCode == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the panel, shows the chosen label on tvMore unless it is empty, and reloads from page
     * one with the new size. Example: conditionPosition 4 gives sizeFilter 0, so no size parameter
     * is sent; position 6 gives 2.
     */
    private void onConditionSelected(String condition, int conditionPosition) {
        conditionViewHolder.hide();
        if (!TextUtils.isEmpty(condition)) {
            tvMore.setText(condition);
        }
        sizeFilter = conditionPosition - 4;
        smartListGroup.refresh();
    }

    /**
     * Applies the current mode's margins, layout manager and decorations, then decides between
     * reusing loaded data and a full reload. Reuse happens only when a data source exists and
     * holds more than one item; the target adapter is cleared and the list is copied in, with no
     * request. Otherwise the adapter is detached, the loading view is shown and the tab request
     * runs first, and each of its callbacks triggers the list refresh.
     */
    private void reloadContent() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (AppConstants.sessionCounter == MODE_BIG_IMAGE) {
            // Big-image mode uses 20dp side margins and grid mode uses 10dp.
            params.setMarginStart(DensityUtils.dp2px(20));
            params.setMarginEnd(DensityUtils.dp2px(20));
            smartListGroup.setLayoutManager(linearLayoutManager)
                    .removeItemDecorations(firstRowDecoration, spacingDecoration)
                    .addItemDecoration(listTopDecoration);

        } else {
            int m = DensityUtils.dp2px(10);
            params.setMarginStart(m);
            params.setMarginEnd(m);
            smartListGroup.setLayoutManager(gridLayoutManager)
                    .removeItemDecorations(listTopDecoration)
                    .addItemDecoration(firstRowDecoration)
                    .addItemDecoration(spacingDecoration);
        }
        // Needed so the changed margins take effect.
        recyclerView.setLayoutParams(params);
        // 如果已经重建过列表，则复用
        if (smartListGroup.getDataSource() != null && smartListGroup.getData().size() > 1) {
            List<?> list = smartListGroup.getData();
            // 切换布局
            if (AppConstants.sessionCounter == MODE_BIG_IMAGE) {
                recyclerView.setAdapter(listAdapter);
                smartListGroup.setAdapter(listAdapter);
                // Cleared first, so returning to a mode does not append the same items a second
                // time.
                listAdapter.getItems().clear();
                listAdapter.addItems(list);
            } else {
                recyclerView.setAdapter(gridAdapter);
                smartListGroup.setAdapter(gridAdapter);
                gridAdapter.getItems().clear();
                gridAdapter.addItems(list);
            }

        } else {
            // Detached so rows from the previous load are not shown while loading.
            recyclerView.setAdapter(null);
            mLoadingView.showLoading();

            // The same data source object is set on each reload; its createAdapter returns the
            // adapter of whichever mode is current.
            smartListGroup.setDataSource(createDataSource);
            // The tag rows are fetched again: the previous ones go first.
            mLLTabContainer.removeAllViews();
            categoryTabs.clear();
            // AllCategoryBean carries four tab groups (feature, play, theme, painting) and the
            // default list order.
            Type type = new TypeToken<AllCategoryBean>() {
            }.getType();
            Map<String, Object> params1 = new HashMap<>();
            params1.put("module_id", moduleId);
            OkhttpRequestUtil.getRequest(context, ServiceInterface.getCategoryTab, params1,
                    new JsonResponseCallback<AllCategoryBean>(context, type) {

                        @Override
                        public void onError(int code, String errorMsg) {
                            // A failed tab request still loads the list, just without tab rows, so
                            // no tag parameter is sent.
                            smartListGroup.refresh();
                        }

                        @Override
                        public void onSuccess(AllCategoryBean bean, int id) {
                            // Each non-empty group gets a checked header tab with a negative id at
                            // index 0 and a search that moves the check to the tab matching
                            // categoryId. It also gets its own horizontal row and a scroll to the
                            // match. Example: categoryId 12 at index 3 of feature (header
                            // included) checks that tab, unchecks the header and scrolls the row
                            // to 3.
                            int p = 0;
                            if (bean.getFeature() != null && bean.getFeature().size() > 0) {
                                CategoryTabBean t_f = new CategoryTabBean(-4,
                                        "特色", -4);
                                t_f.setCheck(true);
                                // 第一个tab页 是 特色
                                bean.getFeature().add(0, t_f);
                                // 特色 定位
                                p = 0;
                                // Stops at the first match; index 0 is the header itself, whose id
                                // is negative.
                                for (int a = 0; a < bean.getFeature().size(); a++) {
                                    if (bean.getFeature().get(a).getId() == categoryId) {
                                        bean.getFeature().get(a).setCheck(true);
                                        t_f.setCheck(false);
                                        p = a;
                                        break;
                                    }
                                }
                                // Rows are appended in feature, play, theme, painting order, each
                                // below the previous one.
                                RecyclerView tabRecy1 = createTabRecycler();
                                mLLTabContainer.addView(tabRecy1);
                                ((MultiTypeAdapter) tabRecy1.getAdapter()).setItems(bean.getFeature());
                                ((MultiTypeAdapter) tabRecy1.getAdapter()).notifyDataSetChanged();
                                // Copied to an effectively final local for the lambda. The row
                                // scrolls only when a real tab matched, and the scroll is queued
                                // with post so it runs after the row has been added.
                                int p1 = p;
                                if (p1 > 0 && tabRecy1.getLayoutManager() != null)
                                    tabRecy1.post(() -> tabRecy1.getLayoutManager().scrollToPosition(p1));
                                // The same objects the row shows, so checks made in the row are
                                // read by getCheckedTagIds.
                                categoryTabs.addAll(bean.getFeature());
                            }

                            // Same steps as the feature group, with header id -1.
                            if (bean.getPlay() != null && bean.getPlay().size() > 0) {
                                // 第二个tab页 是 玩法
                                CategoryTabBean t_p = new CategoryTabBean(-1,
                                        "玩法", -1);
                                t_p.setCheck(true);
                                bean.getPlay().add(0, t_p);
                                // 定位
                                p = 0;
                                for (int a = 0; a < bean.getPlay().size(); a++) {
                                    if (bean.getPlay().get(a).getId() == categoryId) {
                                        bean.getPlay().get(a).setCheck(true);
                                        t_p.setCheck(false);
                                        p = a;
                                        break;
                                    }
                                }
                                RecyclerView tabRecy2 = createTabRecycler();
                                mLLTabContainer.addView(tabRecy2);
                                ((MultiTypeAdapter) tabRecy2.getAdapter()).setItems(bean.getPlay());
                                ((MultiTypeAdapter) tabRecy2.getAdapter()).notifyDataSetChanged();
                                int p2 = p;
                                if (p2 > 0 && tabRecy2.getLayoutManager() != null)
                                    tabRecy2.post(() -> tabRecy2.getLayoutManager().scrollToPosition(p2));
                                categoryTabs.addAll(bean.getPlay());
                            }

                            // Same steps again, with header id -2.
                            if (bean.getTheme() != null && bean.getTheme().size() > 0) {
                                // 第三个tab页 是 题材
                                CategoryTabBean t_t = new CategoryTabBean(-2,
                                        "题材", -2);
                                t_t.setCheck(true);
                                bean.getTheme().add(0, t_t);
                                // 定位
                                p = 0;
                                for (int a = 0; a < bean.getTheme().size(); a++) {
                                    if (bean.getTheme().get(a).getId() == categoryId) {
                                        bean.getTheme().get(a).setCheck(true);
                                        t_t.setCheck(false);

                                        p = a;
                                        break;
                                    }
                                }
                                RecyclerView tabRecy3 = createTabRecycler();
                                mLLTabContainer.addView(tabRecy3);
                                ((MultiTypeAdapter) tabRecy3.getAdapter()).setItems(bean.getTheme());
                                ((MultiTypeAdapter) tabRecy3.getAdapter()).notifyDataSetChanged();
                                int p3 = p;
                                if (p3 > 0 && tabRecy3.getLayoutManager() != null)
                                    tabRecy3.post(() -> tabRecy3.getLayoutManager().scrollToPosition(p3));
                                categoryTabs.addAll(bean.getTheme());
                            }

                            // Same steps again, with header id -3.
                            if (bean.getPainting() != null && bean.getPainting().size() > 0) {
                                // 第四个tab页 是 画风
                                CategoryTabBean t_a = new CategoryTabBean(-3,
                                        "画风", -3);
                                t_a.setCheck(true);
                                bean.getPainting().add(0, t_a);
                                // 定位
                                p = 0;
                                for (int a = 0; a < bean.getPainting().size(); a++) {
                                    if (bean.getPainting().get(a).getId() == categoryId) {
                                        bean.getPainting().get(a).setCheck(true);
                                        t_a.setCheck(false);
                                        p = a;
                                        break;
                                    }
                                }
                                RecyclerView tabRecy4 = createTabRecycler();
                                mLLTabContainer.addView(tabRecy4);
                                ((MultiTypeAdapter) tabRecy4.getAdapter()).setItems(bean.getPainting());
                                ((MultiTypeAdapter) tabRecy4.getAdapter()).notifyDataSetChanged();
                                int p4 = p;
                                if (p4 > 0 && tabRecy4.getLayoutManager() != null)
                                    tabRecy4.post(() -> tabRecy4.getLayoutManager().scrollToPosition(p4));
                                categoryTabs.addAll(bean.getPainting());
                            }
                            // Sorted by ascending id, so getCheckedTagIds lists ids in order:
                            // checked tabs 12 and 5 produce "5,12". The negative header ids come
                            // first but are never sent.
                            Collections.sort(categoryTabs, (o1, o2) -> {
                                return o1.getId() - o2.getId();
                            });
                            // The server sets the starting sort order and the buttons are synced
                            // to it: 1 recommend, 2 new, 3 hot.
                            sortOrder = bean.getList_order();
                            tvRecommend.setSelected(sortOrder == 1);
                            tvNew.setSelected(sortOrder == 2);
                            tvHot.setSelected(sortOrder == 3);
                            // Tabs and order are set before this call, so the first page request
                            // includes them.
                            smartListGroup.refresh();
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            // Same as onError: the list loads without tabs.
                            smartListGroup.refresh();
                        }
                    });
        }
    }

    /**
     * Builds one horizontal tab row with its own adapter. The click lambda captures this row's
     * recycler and adapter, so onTabSelected changes checks only within this row. The local
     * recyclerView shadows the field of the same name.
     */
    private RecyclerView createTabRecycler() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setPadding(0, 0, 0, DensityUtils.dp2px(15));
        RecyclerView.LayoutManager tabLayoutManager = new CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(tabLayoutManager);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(CategoryTabBean.class, new CommonCategoryGameTabDelegate((p, pos) -> onTabSelected(recyclerView, adapter, p, pos)));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Joins the ids of checked tabs with commas, skipping header tabs and any id of 0 or below. It
     * returns an empty string when nothing qualifies, and loadPage then sends no tag parameter;
     * otherwise the trailing comma is removed. Example: checked tabs -1, 7 and 9 yield "7,9".
     */
    private String getCheckedTagIds() {
        StringBuilder tag = new StringBuilder();
        for (CategoryTabBean categoryTabBean : categoryTabs) {
            if (categoryTabBean.isCheck()) {
                if (categoryTabBean.getId() > 0) {
                    tag.append(categoryTabBean.getId()).append(",");
                }
            }
        }
        if (tag.length() == 0) {
            return "";
        }
        tag.deleteCharAt(tag.length() - 1);
        return tag.toString();
    }

    /**
     * Two-column grid: a FootBean item spans both columns and every other item takes one.
     */
    private void initGridMode() {
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looks up gridAdapter, since grid mode is always shown with that adapter.
                if (gridAdapter.getItems().get(position) instanceof FootBean) {
                    return 2;
                }
                return 1;
            }
        });

        // 第一行不留顶部间距
        firstRowDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Positions 0 and 1 are the two cells of the first grid row; their top offset is
                // set to 0.
                int p = parent.getChildAdapterPosition(view);
                if (parent.getLayoutManager() != null) {
                    if (p == 0 || p == 1) {
                        outRect.top = DensityUtils.dp2px(0);
                    }
                }
            }
        };
        // Adds 4dp and 10dp spacing through the shared SpacingDecoration helper.
        spacingDecoration = new SpacingDecoration(DensityUtils.dp2px(4), DensityUtils.dp2px(10), true, false, false);

        // Grid cells open the game detail page when tapped.
        gridListDelegate = new CommonGameGridListDelegate((g, p) -> onGameClicked(g, p));
        gridAdapter = new GeneralTypeAdapter();
        gridAdapter.register(HomeGameCardBean.class, gridListDelegate);
        // The adapter's load-more callback asks SmartListGroup for the next page.
        gridAdapter.setOnLoadMoreListener(() -> onLoadMore());
    }

    private void initBigImageMode() {
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Big-image rows report a button code, which onGameButtonClicked maps to an action.
        bigImageDelegate = new CommonGameItemViewDelegate((g, p) -> onGameButtonClicked(g, p));
        listAdapter = new GeneralTypeAdapter();
        listAdapter.register(HomeGameCardBean.class, bigImageDelegate);
        listAdapter.setOnLoadMoreListener(() -> {
        });
        listTopDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int p = parent.getChildAdapterPosition(view);
                // NO_POSITION marks a view with no adapter position, so it is skipped before the
                // data is indexed.
                if (p == RecyclerView.NO_POSITION) return;
                Object o = smartListGroup.getData().get(p);
                // 第一项不留顶部间距
                if (p == 0 && o instanceof HomeGameCardBean) {
                    outRect.top = DensityUtils.dp2px(0);
                } else {
                    outRect.top = 0;
                }
            }
        };
    }

    /**
     * Smooth-scrolls the row to the tapped tab unless it is the header, makes it the only checked
     * tab in this row, redraws the row, and reloads the list unless a page is already loading.
     * Other rows keep their checks, so tags from several rows combine in getCheckedTagIds.
     */
    private void onTabSelected(RecyclerView tabRecycler, MultiTypeAdapter adapter, CategoryTabBean data, int position) {
        if (tabRecycler.getLayoutManager() != null && position>0)
            tabRecycler.getLayoutManager().smoothScrollToPosition(tabRecycler, new RecyclerView.State(), position);
        // Double cast through the raw List so the row's items can be treated as tabs.
        for (CategoryTabBean categoryTabBean : (List<CategoryTabBean>) (List) adapter.getItems()) {
            categoryTabBean.setCheck(false);
        }
        data.setCheck(true);
        adapter.notifyDataSetChanged();
        // During a load the check still changes but no refresh is issued, so the list shows the
        // new tag only after the next refresh.
        if (smartListGroup != null && !smartListGroup.isLoading) {
            smartListGroup.refresh();
        }
    }

    /**
     * Redraws tabAdapter and reloads without changing any check.
     */
    private void onTabClicked(CategoryTabBean p, int pos) {
        tabAdapter.notifyDataSetChanged();
        if (smartListGroup != null && !smartListGroup.isLoading) {
            smartListGroup.refresh();
        }
    }

    /**
     * Paging source for SmartListGroup: createAdapter returns the current mode's adapter, and
     * loadPage runs one request per page.
     */
    ListDataSource<HomeGameBean> createDataSource = new ListDataSource<HomeGameBean>() {
        @Override
        public GeneralTypeAdapter createAdapter(List<?> list) {
            if (AppConstants.sessionCounter == MODE_BIG_IMAGE)
                return listAdapter;
            else
                return gridAdapter;
        }

        @Override
        public Observable<List<?>> loadPage(int page) {
            // Each callback emits one list and then completes; failure, error and no-data emit an
            // empty list, so the page stream ends without an error.
            return Observable.create(e -> {
                Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {
                }.getType();
                String tag = "";
                Map<String, Object> params = new HashMap<>();
                params.put("page", page);
                params.put("list_rows", pageSize);
                params.put("order", sortOrder);
                params.put("module_id", moduleId);
                // Read at request time, so each page uses the tabs that are checked at that
                // moment.
                tag = getCheckedTagIds();
                if (listType == 2) {
                    params.put("mid", moduleId);
                }

                if (!TextUtils.isEmpty(tag)) {
                    params.put("tag", tag);
                }
                if (sizeFilter != 0) {
                    params.put("size", sizeFilter);
                }
                OkhttpRequestUtil.getRequest(CommonCategoryGameActivity.this, listType == 2 ? ServiceInterface.game_gmg : ServiceInterface.mainHomeMoreData, params,
                        new JsonResponseCallback<List<HomeGameCardBean>>(CommonCategoryGameActivity.this, type) {

                            @Override
                            public void onFailure(int code, String msg) {
                                // Only the first page shows the full-screen failure, error and
                                // empty states; later pages end quietly with an empty list.
                                if (page == 1) {
                                    mLoadingView.showFailure();
                                }
                                e.onNext(new ArrayList<>());
                                e.onComplete();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                if (page == 1) {
                                    mLoadingView.showError();
                                }
                                e.onNext(new ArrayList<>());
                                e.onComplete();
                            }

                            @Override
                            public void onNoData(int code, String msg) {
                                if (page == 1) {
                                    mLoadingView.showEmpty();
                                }
                                e.onNext(new ArrayList<>());
                                e.onComplete();
                            }

                            @Override
                            public void onSuccess(List<HomeGameCardBean> response, int id) {
                                // Games are cached before they are handed to the list.
                                GameCacheManager.getInstance().cacheGames(response);
                                e.onNext(response);
                                e.onComplete();
                                // Hides the loading view once the page has been emitted.
                                mLoadingView.setVisible(View.GONE);
                            }
                        });

            });
        }
    };

    private void onRetryLoading() {
        if (smartListGroup != null) {
            smartListGroup.refresh();
        }
    }

    /**
     * Grid taps always open the detail page, whatever the game type.
     */
    private void onGameClicked(HomeGameCardBean cardBean, int pos) {
        GameDetailActivity.startActivity(activity, cardBean.getGameId());
    }

    private void onLoadMore() {
        if (smartListGroup != null) {
            smartListGroup.loadMore();
        }
    }

    /**
     * Maps a big-image row's button code to an action: 1000 opens the game, 1001 starts it, 1004
     * books it, 1005 cancels a booking, and any other code does nothing. Game type 5 goes to the
     * QQ mini-game screen for both 1000 and 1001.
     */
    private void onGameButtonClicked(HomeGameCardBean bean, int type) {
        if (type == 1000) {
            int gameType = bean.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(context, gameDetailBean);
            } else {
                // 1000 checks isOtherLaunchType, while 1001 below checks isWxGameType; here, games
                // matching neither open the detail page.
                if (WxGameManager.getInstance().isOtherLaunchType(gameType)) {
                    WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                } else {
                    GameDetailActivity.startActivity(activity, bean.getGameId());
                }
            }
        } else if (type == 1001) {
            int gameType = bean.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(context, gameDetailBean);
            } else {
                if (WxGameManager.getInstance().isWxGameType(gameType)) {
                    WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                } else {
                    // Other games wait for the arch info request to call back, then copy the
                    // card's arch into the download bean's detail before DownloadManager launches
                    // them.
                    ArchInfoManager.getInstance().requestArchInfo(context, new ResultCallback<ArchInfoBean>() {
                        @Override
                        public void onResult(ArchInfoBean result) {
                            GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                            gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                            DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                        }
                    });
                }

            }
        } else if (type == 1004) {//已预约

            // Both booking calls cast the activity to AppCompatActivity; their callbacks redraw
            // the list on code 200.
            BookingManager.getInstance().book((AppCompatActivity) activity, String.valueOf(bean.getGameId()), bean.getBookingTime()
            , (r, s) -> onBookingChanged(r, s));

        } else if (type == 1005) {//取消预约
            BookingManager.getInstance().cancelBooking((AppCompatActivity) activity, String.valueOf(bean.getGameId()), (r, s) -> {
                onBookingCancelled(r, s);
            });
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent event) {
        // A main-tab jump event for page 291 closes this screen.
        if (event.getPage() == 291) {
            // 调用finish()关闭页面
            finish();
        }
    }

    /**
     * The three sort buttons act as one group: the tapped button is selected, the other two are
     * cleared, sortOrder becomes 1, 2 or 3 and the list reloads. tvMore toggles the size panel,
     * which is built on first use inside mFlApkSizeContainer.
     */
    @OnClick({R.id.tv_recommend, R.id.tv_new, R.id.tv_hot, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend:
                tvNew.setSelected(false);
                tvHot.setSelected(false);
                tvRecommend.setSelected(true);
                sortOrder = 1;
                if (smartListGroup != null) {
                    smartListGroup.refresh();
                }
                break;
            case R.id.tv_new:
                tvNew.setSelected(true);
                tvHot.setSelected(false);
                tvRecommend.setSelected(false);
                sortOrder = 2;
                if (smartListGroup != null) {
                    smartListGroup.refresh();
                }
                break;
            case R.id.tv_hot:
                tvNew.setSelected(false);
                tvHot.setSelected(true);
                tvRecommend.setSelected(false);
                sortOrder = 3;
                if (smartListGroup != null) {
                    smartListGroup.refresh();
                }
                break;
            case R.id.tv_more:
                if (conditionViewHolder == null) {
                    conditionViewHolder = new SecondListCategoryConditionViewHolder(activity, mFlApkSizeContainer);
                    conditionViewHolder.setOnConditionSelectedListener(this::onConditionSelected);
                }
                if (!conditionViewHolder.isShowing) {
                    conditionViewHolder.show();
                } else {
                    conditionViewHolder.hide();
                }
                break;
            default:
                break;
        }
    }
}
