/*
 * Shows a category's game list, filtered by tag chips the user checks and sorted by recommend, new
 * or hot. initView reads the intent extras and sets up the horizontal tab strip. setupList builds
 * a paged list whose data source requests one page of games at a time, sending the sort type and
 * the checked tag ids as a comma-joined string. setupList also fetches the tag catalog; on success
 * it puts an "全部" tab first, applies the preset and category checks, and starts the first list
 * load. Tab taps, the full-category dialog and the sort buttons change the check flags held in
 * allCategory and the sortType field, then refresh the list.
 */
package io.melrevan.virtualapp.ui.category;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

import virtualapp.mvp.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonCategoryDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameTabDelegate;
import io.melrevan.virtualapp.bean.AllCategoryBean;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.CategoryTabBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.dialog.AllCategoryDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.ListDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Item taps reach this activity as action codes through the category delegate, and booking results
 * come back through the two booking handlers.
 */
public class GameDetailCategoryGameActivity extends BaseLogicActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;
    @BindView(R.id.rv_tab)
    RecyclerView rvTab;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.tv_more)
    DrawableTextView tvMore;

    /**
     * Taken from the intent's "id" extra; when it equals a tab's id, that tab starts checked and
     * the strip scrolls to it.
     */
    private String categoryId;
    private String categoryName;

    private SmartListGroup listGroup;

    private GeneralTypeAdapter gameAdapter = new GeneralTypeAdapter();

    private MultiTypeAdapter tabAdapter  = new MultiTypeAdapter();
    private CommonCategoryDelegate categoryDelegate;
    private CommonGameTabDelegate tabDelegate;
    private AllCategoryDialog categoryDialog;
    /**
     * Stays null until the tag catalog request succeeds. Until then getCheckedTagIds returns ""
     * and the more button does nothing. The check flags on its beans are the filter state that
     * every tab handler reads and writes.
     */
    private AllCategoryBean allCategory;
    /**
     * Synthetic tab with id 0. It is checked whenever no specific tag is selected in the flows
     * below.
     */
    private CategoryTabBean allTab;
    private LinearLayoutManager tabLayoutManager;

    private int type = 0;

    public static final int CODE_NORMAL = 0;
    public static final int CODE_ALTERNATE = 1;


    /**
     * 标签预选id
     */
    private String[] presetTabs;
    private List<CategoryTabBean> categoryTabs;

    /**
     * The same value goes to bindRecyclerView and is sent as list_rows, so the list group and the
     * server agree on the page length.
     */
    private int pageSize = 20;

    /**
     * 排序类型(1 推荐, 2 更新, 3 热度)
     */
    private int sortType = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail_category;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy, so tabToggle only receives events while this
        // activity exists.
        EventBus.getDefault().register(this);

        // Pads the container by the status bar height so its content starts below the status bar.
        findViewById(com.xmbz.base.R.id.container).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        type = getIntent().getIntExtra("type", 0);
        categoryId = getIntent().getStringExtra("id");
        categoryName = getIntent().getStringExtra("name");
        presetTabs = getIntent().getStringArrayExtra("tabs");

        // With no item animator, the full rebinds after a booking change redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        categoryTabs = new ArrayList<>();
        tvTitle.setText(categoryName);
        // Tab taps go to onTabChecked with the tapped bean and its position.
        tabDelegate = new CommonGameTabDelegate((bean, pos) -> onTabChecked(bean, pos));
        tabAdapter.register(CategoryTabBean.class, tabDelegate);
        tabLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvTab.setLayoutManager(tabLayoutManager);
        rvTab.setAdapter(tabAdapter);
        // Matches the initial sortType of 1, so the recommend button starts highlighted.
        tvRecommend.setSelected(true);
        // The list itself loads only after setupList's tag request succeeds.
        setupList();
        // A retry from the loading view only refreshes the list; it does not send the tag catalog
        // request again.
        mLoadingView.setOnDefaultLoadingListener(() -> refreshList());
    }

    private void setupList() {
        // The list group asks the data source for an adapter through createAdapter and for each
        // page through loadPage(page).
        listGroup = new SmartListGroup<HomeGameBean>()
            .bindRecyclerView(recyclerView, pageSize)
            .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
            .setDataSource(new ListDataSource<HomeGameBean>() {

                @Override
                public GeneralTypeAdapter createAdapter(List listData) {
                    // Here pos carries an action code, not an adapter position: 1000 open, 1001
                    // download, 1004 book, 1005 cancel booking. Any other code is ignored.
                    categoryDelegate = new CommonCategoryDelegate((gameBean, pos) -> {
                        switch (pos) {
                            case 1000:
                                //详情
                                if (gameBean.getGameType() == 5) {
                                    QQMiniGameActivity.start(context, gameBean);
                                } else if (WxGameManager.getInstance().isOtherLaunchType(gameBean.getGameType())) {
                                    WxGameManager.getInstance().startGame(gameBean);
                                } else {
                                    GameDetailActivity.startActivity(activity, gameBean.getId());
                                }
                                break;
                            case 1001:
                                //下载
                                if (gameBean.getGameType() == 5) {
                                    QQMiniGameActivity.start(context, gameBean);
                                } else if (WxGameManager.getInstance().isOtherLaunchType(gameBean.getGameType())) {
                                    WxGameManager.getInstance().startGame(gameBean);
                                } else {
                                    // The callback ignores archInfo. The download starts only once
                                    // this request calls onResult.
                                    ArchInfoManager.getInstance().requestArchInfo(context, new ResultCallback<ArchInfoBean>() {
                                        @Override
                                        public void onResult(ArchInfoBean archInfo) {
                                            GameDownloadBean downloadBean = new GameDownloadBean(gameBean);
                                            DownloadManager.getInstance().launchGame(activity, downloadBean);
                                        }
                                    });
                                }
                                break;
                            case 1004:
                                //预约
                                BookingManager.getInstance().book((AppCompatActivity) activity, String.valueOf(gameBean.getId()), gameBean.getBookingTime(), (result, code) -> onBookingChanged(result, code));
                                break;
                            case 1005:
                                //取消预约
                                BookingManager.getInstance().cancelBooking((AppCompatActivity) activity, String.valueOf(gameBean.getId()), (result, code) -> onBookingCancelled(result, code));
                                break;
                        }
                    });

                    // A new adapter is built on each call and replaces the instance from the field
                    // initializer.
                    gameAdapter = new GeneralTypeAdapter();
                    gameAdapter.register(GameDetailBean.class, categoryDelegate);
                    // listGroup is assigned only after the builder chain returns, so the null
                    // check covers a reload requested during setup.
                    gameAdapter.setOnReloadListener(() -> {
                        if (listGroup != null) {
                            listGroup.refresh();
                        }
                    });

                    return gameAdapter;
                }

                @Override
                public Observable<List<?>> loadPage(int page) {
                    // Each subscription emits exactly one list and then completes. Failure, error
                    // and no data all emit an empty list rather than an error, so the stream never
                    // terminates with an error.
                    return Observable.create(new ObservableOnSubscribe<List<?>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<?>> emitter) throws Exception {
                            Type type = new TypeToken<ArrayList<GameDetailBean>>() {
                            }.getType();
                            // Example: on page 2 sorted by heat with tags 4 and 7 checked, the
                            // request sends page 2, list_rows 20, sort 3 and tag "4,7".
                            Map<String, Object> params = new HashMap<>();
                            params.put("page", page);
                            params.put("list_rows", pageSize);
                            params.put("sort", sortType);
                            // Tag ids are read when the request is made, so a refresh after the
                            // checks change uses the new selection.
                            params.put("tag", getCheckedTagIds());
                            OkhttpRequestUtil.getRequest(context, ServiceInterface.getCommonGameList
                                , params, new JsonResponseCallback<List<GameDetailBean>>(context, type) {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        // Only a first-page failure replaces the list with the
                                        // failure state. A later page that fails just adds
                                        // nothing.
                                        if (page == 1) {
                                            mLoadingView.showFailure();
                                        }

                                        emitter.onNext(new ArrayList());
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        if (page == 1) {
                                            mLoadingView.showError();
                                        }
                                        emitter.onNext(new ArrayList());
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onNoData(int code, String msg) {
                                        // No game has every checked tag: the first page shows
                                        // the empty view.
                                        if (page == 1) {
                                            mLoadingView.showEmpty();
                                        }
                                        emitter.onNext(new ArrayList());
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onSuccess(List<GameDetailBean> gameDetailBeans, int id) {
                                        GameCacheManager.getInstance().cacheGames(gameDetailBeans);

                                        emitter.onNext(gameDetailBeans);
                                        emitter.onComplete();
                                        // The loading view is hidden after any successful page,
                                        // including a first page that succeeds after an earlier
                                        // failure.
                                        mLoadingView.setVisible(View.GONE);
                                    }
                                });
                        }
                    });
                }
            });

        Type type = new TypeToken<AllCategoryBean>() {
        }.getType();
        HashMap<String, Object> map = new HashMap<>();

        OkhttpRequestUtil.getRequest(context, ServiceInterface.getGameCategoryTab,
            map, new JsonResponseCallback<AllCategoryBean>(context, type) {
                @Override
                public void onSuccess(AllCategoryBean response, int id) {
                    allCategory = response;

                    // allTab is inserted at index 0 of the list returned by allCategory.getAll(),
                    // and that list becomes the strip's items.
                    List<CategoryTabBean> tabList = allCategory.getAll();

                    // The "全部" tab starts checked and is unchecked as soon as a preset or category
                    // match is checked.
                    allTab = new CategoryTabBean();
                    allTab.setCheck(true);
                    allTab.setId(0);
                    allTab.setName("全部");
                    tabList.add(0, allTab);

                    // Preset strings are compared with String.valueOf(id), and ids that match no
                    // tab are ignored. Example: tabs {"3","9"} checks the tabs with ids 3 and 9.
                    if (presetTabs != null && presetTabs.length > 0) {
                        for (String presetTab : presetTabs) {
                            for (CategoryTabBean bean : tabList) {
                                if (presetTab.equals(String.valueOf(bean.getId()))) {
                                    bean.setCheck(true);
                                    allTab.setCheck(false);
                                }
                            }
                        }
                    }

                    // categoryId checks at most one tab because of the break, and scrolls the
                    // strip to that tab's index. This applies on top of any presets.
                    if (!TextUtils.isEmpty(categoryId)) {
                        for (CategoryTabBean tab : tabList) {
                            if (categoryId.equals(String.valueOf(tab.getId()))) {
                                tab.setCheck(true);
                                allTab.setCheck(false);
                                tabLayoutManager.scrollToPosition(tabList.indexOf(tab));
                                break;
                            }
                        }
                    }

                    tabAdapter.setItems(tabList);
                    tabAdapter.notifyDataSetChanged();
                    // Only a successful tab response triggers this refresh; failure and error show
                    // the loading view's failure or error state instead.
                    listGroup.refresh();
                }

                @Override
                public void onFailure(int code, String msg) {
                    mLoadingView.showFailure();
                }

                @Override
                public void onError(int code, String msg) {
                    mLoadingView.showError();
                }
            });
    }

    /**
     * For a specific tab, the bean's current check flag decides the result. If the bean is
     * unchecked and no tab in allCategory is checked, allTab is re-checked; if the bean is
     * checked, allTab is cleared. Tapping the all tab unchecks every tab and checks allTab.
     */
    private void onTabChecked(CategoryTabBean bean, int pos) {
        if (bean.getId() != allTab.getId()) { //每一项
            if (!bean.isCheck()) {
                boolean number = false;
                for (CategoryTabBean tabBean : this.allCategory.getAll()) {
                    if (tabBean.isCheck()) {
                        number = true;
                        break;
                    }
                }

                if (!number) {
                    allTab.setCheck(true);
                }
            } else {
                allTab.setCheck(false);
            }
        } else {
            //全选
            List<CategoryTabBean> lists = allCategory.getAll();
            for (CategoryTabBean tabBean : lists) {
                tabBean.setCheck(false);
            }

            allTab.setCheck(true);
        }

        // Counts the checked tabs and makes the delegate non-checkable at 5 or more. Example: with
        // 4 checked, more can still be checked; with 5, checking is blocked.
        int number = 0;
        for (CategoryTabBean tabBean : allCategory.getAll()) {
            if (tabBean.isCheck()) {
                number += 1;
            }
        }

        if (number >= 5) {
            tabDelegate.setCheckable(false);
        } else {
            tabDelegate.setCheckable(true);
        }


        tabAdapter.notifyDataSetChanged();
        // A tap during a load updates the chips but skips this refresh. The list shows the change
        // only on the next refresh.
        if (listGroup != null && !listGroup.isLoading) {
            listGroup.refresh();
        }
    }

    private void refreshList() {
        if (listGroup != null) {
            listGroup.refresh();
        }
    }

    /**
     * The result object is ignored, and a code other than 200 leaves the list unchanged.
     */
    private void onBookingChanged(Object o, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onBookingCancelled(Object o, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 选中的标签id
     */
    private String getCheckedTagIds() {

        // Returns "" until the catalog has loaded.
        if (allCategory == null || allCategory.getAll() == null) {
            return "";
        }

        // Each checked id is followed by a comma, and the last comma is removed. Example: ids 4
        // and 7 give "4,7," and then "4,7".
        StringBuilder sb = new StringBuilder();
        for (CategoryTabBean tabBean : allCategory.getAll()) {
            if (tabBean.isCheck()) {
                sb.append(tabBean.getId()).append(",");
            }
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent event) {
        // Only a MainTabJumpEvent whose page is 291 closes this screen.
        if (event.getPage() == 291) {
            finish();
        }
    }

    /**
     * Applies the dialog's selection. An empty list resets to the all tab, scrolls the strip to
     * the start and re-enables checking. Otherwise every tab is cleared, each tab whose id matches
     * a returned bean is checked, and the strip scrolls to the tab matching the first returned
     * bean.
     */
    private void onCategorySelected(List<CategoryTabBean> beans) {
        if (beans.size() == 0) {
            List<CategoryTabBean> lists = allCategory.getAll();
            for (CategoryTabBean tabBean : lists) {
                tabBean.setCheck(false);
            }
            allTab.setCheck(true);
            tabLayoutManager.scrollToPosition(0);
            tabDelegate.setCheckable(true);
            tabAdapter.notifyDataSetChanged();

            if (listGroup != null && !listGroup.isLoading) {
                listGroup.refresh();
            }
            return;
        }

        CategoryTabBean firstCheck = beans.get(0);

        List<CategoryTabBean> lists = allCategory.getAll();

        for (CategoryTabBean tabBean : lists) {
            tabBean.setCheck(false);
        }

        // index stays 0 if the first returned bean matches no tab, so the strip scrolls to the
        // start.
        int index = 0;
        for (CategoryTabBean checkedBean : beans) {
            for (CategoryTabBean tabBean : lists) {
                if (tabBean.getId() == checkedBean.getId()) {
                    tabBean.setCheck(true);
                }
                if (firstCheck.getId() == tabBean.getId()) {
                    index = lists.indexOf(tabBean);
                }
            }
        }

        allTab.setCheck(false);
        tabAdapter.notifyDataSetChanged();
        tabLayoutManager.scrollToPosition(index);

        if (listGroup != null && !listGroup.isLoading) {
            listGroup.refresh();
        }
    }

    /**
     * Each sort button selects itself, deselects the other two, sets sortType to 1, 2 or 3 and
     * refreshes the list.
     */
    @OnClick({R.id.tv_recommend, R.id.tv_new, R.id.tv_hot, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend:
                //推荐
                tvNew.setSelected(false);
                tvHot.setSelected(false);
                tvRecommend.setSelected(true);
                sortType = 1;
                if (listGroup != null) {
                    listGroup.refresh();
                }
                break;
            case R.id.tv_new:
                //最新
                tvNew.setSelected(true);
                tvHot.setSelected(false);
                tvRecommend.setSelected(false);
                sortType = 2;
                if (listGroup != null) {
                    listGroup.refresh();
                }
                break;
            case R.id.tv_hot:
                //热
                tvNew.setSelected(false);
                tvHot.setSelected(true);
                tvRecommend.setSelected(false);
                sortType = 3;
                if (listGroup != null) {
                    listGroup.refresh();
                }
                break;
            case R.id.tv_more:
                //更多
                if (categoryDialog == null) {
                    categoryDialog = new AllCategoryDialog();
                }
                if (categoryDialog.isAdded()) {
                    return;
                }
                if (allCategory == null || allCategory.getAll().size() == 0) {
                    return;
                }
                categoryDialog.setCategoryData(allCategory);
                // The result listener is set again on each show, so the dialog's selection always
                // goes to onCategorySelected.
                categoryDialog.setOnResultListener(beans -> onCategorySelected(beans));
                categoryDialog.show(getSupportFragmentManager(), AllCategoryDialog.class.getSimpleName());
                break;
        }
    }
}
