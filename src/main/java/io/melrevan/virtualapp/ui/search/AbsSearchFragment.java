/*
 * Runs a paged keyword search against the game search service and shows the results in a
 * RecyclerView through a SmartListGroup. initView builds the adapter, the list group and a data
 * source; the data source's loadPage builds each request from keyWord, filter and pageSize, then
 * turns each callback into an emitted list or a loading-view state. search stores the keyword and
 * then asks the list group to refresh. With filter 0, the first page is arranged into sections
 * with a feedback card, native ads and an optional top entry. With any other filter, pages are
 * emitted as plain lists.
 */
package io.melrevan.virtualapp.ui.search;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SearchFeedbackDelegate;
import io.melrevan.virtualapp.bean.GameSearchListBean2;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.SearchEmptyFeedbackBean;
import io.melrevan.virtualapp.bean.SearchZhGameMenuWrapBean;
import io.melrevan.virtualapp.bean.SearchZhGameTopBean;
import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;
import io.melrevan.virtualapp.dialog.SearchFeedbackDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsSearchFragment extends BaseLogicFragment implements GameSearchResultView.SearchResultListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.default_loading_view)
    DefaultLoadingView defaultLoadingView;

    /**
     * Created once in initView and returned by the data source's createAdapter, so the feedback
     * delegate and the subclass delegates are registered on the same adapter.
     */
    protected GeneralTypeAdapter adapter;
    protected SmartListGroup listGroup;
    /**
     * Holds the arranged first page for filter 0. Because it is a field, an emitDefault override
     * can read it.
     */
    protected List<Object> items;

    /**
     * Passed to the list group as its page size and sent as list_rows, so client paging and server
     * pages use the same size.
     */
    protected int pageSize = 20;
    /**
     * Ad template, loaded in search only when this is a SearchGameFragment. Each inserted ad is a
     * clone of it that carries its own key and index.
     */
    private PreNativeAdInfo nativeAdInfo;
    /**
     * Counts the native ads added since page 1. It is reset on page 1, and later pages subtract it
     * from the adapter count to find where their games start.
     */
    protected int insertedAdCount = 0;

    /**
     * Optional highlighted entry for the first filter-0 page. When it is null, that page is left
     * to emitDefault instead of being emitted here.
     */
    protected SearchZhGameTopBean topBean;

    protected String keyWord;
    /**
     * Copied from getFilter in initView. 0 selects the arranged first page; any other value is
     * sent as the filter parameter.
     */
    private int filter;

    //重新搜索
    private void reload() {
        // For filter 0 this goes through search, which shows the loading view again and reloads
        // the ad config; other filters only refresh the list.
        if (filter == 0) {
            search(keyWord);
        } else {
            if (null != listGroup) {
                listGroup.refresh();
            }
        }
    }

    private void showFeedbackDialog(SearchEmptyFeedbackBean bean, int id) {
        new SearchFeedbackDialog().show(getChildFragmentManager(), AbsSearchFragment.class.getSimpleName());
    }

    private void refreshList() {
        if (null != listGroup) {
            listGroup.refresh();
        }
    }

    @Override
    protected void onVisibleRefresh() {
        super.onVisibleRefresh();
        // Skipped until initView has run, because listGroup is only built there.
        if (null != listGroup) {
            listGroup.refresh();
        }
    }

    @Override
    public void search(String key) {
        if (null != defaultLoadingView) {
            defaultLoadingView.showLoading();
        }
        // Only a SearchGameFragment loads the ad config. For other subclasses nativeAdInfo stays
        // null, so neither the first-page nor the later-page ad blocks add anything.
        if (this instanceof SearchGameFragment) {
            nativeAdInfo = (PreNativeAdInfo) AppConfigManager2.getInstance().getAdConfig(1043);
        }
        // loadPage reads keyWord when it runs, so it is assigned before the refresh below.
        this.keyWord = key;
        if (null != listGroup) {
            // Clears the end-of-list flag left by the previous query and scrolls to the top, so
            // the new results are shown from their first row.
            listGroup.setNoMoreData(false);
            recyclerView.scrollToPosition(0);
            listGroup.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_vertical_rv_with_loading;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Retry on the loading view runs the current query again through reload.
        defaultLoadingView.setOnDefaultLoadingListener(() -> reload());
        adapter = new GeneralTypeAdapter();
        adapter.register(SearchEmptyFeedbackBean.class, new SearchFeedbackDelegate((t1, t2) -> showFeedbackDialog(t1, t2)));
        // When the adapter asks for more rows, refreshList asks the list group to refresh.
        adapter.setOnLoadMoreListener(() -> refreshList());
        // Read before the data source is attached, so every loadPage sees the subclass's filter.
        filter = getFilter();
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setHasFixedSize(true);
        listGroup = new SmartListGroup<>()
                .bindRecyclerView(recyclerView, pageSize)
                .setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false))
                .enableLoadMore()
                .addItemDecoration(createItemDecoration())
                .bindLifecycle(this)
                .setDataSource(new ListDataSource() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List listData) {
                        registerDelegates(adapter);
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(final int page) {

                        // The request is made inside the emitter. Each callback then chooses
                        // whether to emit a list, complete, or only change the loading view.
                        return Observable.create((ObservableEmitter<List<?>> e) -> {
                            // Parameters keep their insertion order, and filter is left out when
                            // it is 0.
                            Map<String, Object> map = new LinkedHashMap<>();
                            map.put("key_word", keyWord);
                            if (filter != 0) {
                                map.put("filter", filter);
                            }
                            map.put("brand", BaseParams.brand);
                            map.put("page", page);
                            map.put("list_rows", pageSize);
                            // The anonymous TypeToken subclass keeps the generic type, so the
                            // callback can parse the JSON into GameSearchListBean2.
                            Type type = new TypeToken<GameSearchListBean2>() {
                            }.getType();
                            OkhttpRequestUtil.getRequest(mContext, ServiceInterface.searchGame,
                                    map, new JsonResponseCallback<GameSearchListBean2>(mContext, type) {

                                        @Override
                                        public void onFailure(int i, String s) {
                                            // Only a failed first page replaces the view with the
                                            // network error. Later pages only set the load-more
                                            // footer to state 2.
                                            if (page == 1) {
                                                defaultLoadingView.showNetError();
                                            } else {
                                                adapter.setLoadMoreState(2);
                                            }
                                        }

                                        @Override
                                        public void onNoData(int errorCode, String errorMessage) {
                                            // Empty first page: with filter 0 the no-data view is
                                            // shown and no list is emitted; any other filter emits
                                            // a single feedback card and stops further paging.
                                            if (page == 1) {
                                                if (filter == 0) {
                                                    defaultLoadingView.showNoData();
                                                } else {
                                                    //显示反馈内容
                                                    List<Object> nowList = new ArrayList<>();
                                                    nowList.add(new SearchEmptyFeedbackBean(filter));
                                                    listGroup.setNoMoreData(true);
                                                    e.onNext(nowList);
                                                    defaultLoadingView.setVisible(View.GONE);
                                                }
                                            } else {
                                                // On later pages an empty list is emitted, so no
                                                // rows are added.
                                                e.onNext(new ArrayList<>());
                                            }
                                            e.onComplete();
                                        }

                                        @Override
                                        public void onSuccess(GameSearchListBean2 bean, int id) {
                                            // Every returned game is cached before the list is
                                            // built, for all pages and filters.
                                            GameCacheManager.getInstance().cacheGames(bean.getList());
                                            if (page == 1) {
                                                // A new first page starts a new list, so the ad
                                                // count starts again from zero.
                                                insertedAdCount = 0;
                                            }
                                            // The sectioned layout is built only for the first
                                            // page of a search with filter 0.
                                            if (filter == 0 && page < 2) {
                                                items = new ArrayList<>();
                                                int size = bean.getList().size();
                                                int startOffset = 0;
                                                // If the first game carries a top bean, that bean
                                                // becomes the first row and startOffset records it.
                                                if (size > 0) {
                                                    HomeGameCardBean cardBean = bean.getList().get(0);
                                                    if (null != cardBean.getSearchZhGameTopBean()) {
                                                        items.add(cardBean.getSearchZhGameTopBean());
                                                        startOffset = 1;
                                                    }
                                                }
                                                // Example with 20 games and a top bean on the first
                                                // one: top bean, games 1–7, menu (if collections
                                                // exist), games 8–15, feedback card, games 16–19.
                                                // Without the top bean the first section is games
                                                // 0–7.
                                                if (size > 8) {
                                                    //截取为8款
                                                    if (startOffset != 0) {
                                                        items.addAll(bean.getList().subList(1, 8));
                                                    } else {
                                                        items.addAll(bean.getList().subList(0, 8));
                                                    }
                                                    if (null != bean.getCollection_list() && bean.getCollection_list().size() > 0) {
                                                        items.add(new SearchZhGameMenuWrapBean(bean.getCollection_list()));
                                                    }
                                                    if (size > 16) {
                                                        items.addAll(bean.getList().subList(8, 16));
                                                        items.add(new SearchEmptyFeedbackBean(filter));
                                                        items.addAll(bean.getList().subList(16, size));
                                                    } else {
                                                        items.addAll(bean.getList().subList(8, size));
                                                    }

                                                } else {
                                                    // With eight or fewer games, all of them are added,
                                                    // then the menu if collections exist, then the
                                                    // feedback card last.
                                                    items.addAll(bean.getList());
                                                    if (null != bean.getCollection_list() && bean.getCollection_list().size() > 0) {
                                                        items.add(new SearchZhGameMenuWrapBean(bean.getCollection_list()));
                                                    }
                                                    items.add(new SearchEmptyFeedbackBean(filter));
                                                }
                                                // Ads are added only for a SearchGameFragment, only
                                                // when no file exists at
                                                // AppConstants.MODULE_DIR_PATH, and only after an ad
                                                // config was loaded.
                                                if (AbsSearchFragment.this instanceof SearchGameFragment
                                                        && !FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)
                                                        && nativeAdInfo != null) {
                                                    int[] ints = nativeAdInfo.getPosition();
                                                    // The list size is taken before any ad is added.
                                                    // Configured positions below 0, or at or beyond that
                                                    // size, are skipped.
                                                    int adSize = items.size();
                                                    for (int i = 0; i < ints.length; i++) {
                                                        if (ints[i] < 0 || ints[i] >= adSize) {
                                                            continue;
                                                        }
                                                        // Cloning leaves the shared template unchanged while
                                                        // each copy gets the keyword and its own slot.
                                                        PreNativeAdInfo nativeAdInfo = AbsSearchFragment.this.nativeAdInfo.clone();
                                                        nativeAdInfo.setMapKey(keyWord);
                                                        nativeAdInfo.setIndex(ints[i]);
                                                        // Adding the inserted count moves each later position
                                                        // past the ads already inserted. For positions {3, 5},
                                                        // with neither skipped, the ads land at 3 and 6.
                                                        items.add(ints[i] + insertedAdCount, nativeAdInfo);
                                                        insertedAdCount++;
                                                    }
                                                }
                                                if (null != topBean) {
                                                    // The top entry's position is checked against the
                                                    // server's game count, not items.size(), and it is
                                                    // inserted after the ads. If its info, custom and
                                                    // tool lists are all empty, only its game info is
                                                    // inserted; otherwise the whole bean is.
                                                    if (topBean.getPosition() < size && topBean.getGameInfo() != null) {
                                                        if (topBean.getInfoList() == null || topBean.getInfoList().size() ==
                                                                0) {
                                                            if ((topBean.getCustomList() == null || topBean.getCustomList().size() == 0) &&
                                                                    (topBean.getToolList() == null || topBean.getToolList().size() == 0)) {
                                                                items.add(topBean.getPosition(), topBean.getGameInfo());
                                                            } else {
                                                                items.add(topBean.getPosition(), topBean);
                                                            }
                                                        } else {
                                                            items.add(topBean.getPosition(), topBean);
                                                        }
                                                    }
                                                    e.onNext(items);
                                                    e.onComplete();
                                                    defaultLoadingView.setVisible(View.GONE);
                                                } else {
                                                    // With no top entry, emission is handed to
                                                    // emitDefault. The default version here emits
                                                    // nothing and does not complete.
                                                    emitDefault(e);
                                                }
                                            } else {
                                                // Searches with a non-zero filter, and later pages:
                                                // an empty first page becomes a single feedback card
                                                // and ends paging.
                                                if (page == 1 && bean.getList().size() == 0) {
                                                    //显示反馈内容
                                                    List<Object> nowList = new ArrayList<>();
                                                    nowList.add(new SearchEmptyFeedbackBean(filter));
                                                    listGroup.setNoMoreData(true);
                                                    e.onNext(nowList);
                                                } else {
                                                    List<Object> nowList = new ArrayList<>();
                                                    nowList.addAll(bean.getList());
                                                    if (AbsSearchFragment.this instanceof SearchGameFragment
                                                            && !FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)) {

                                                        // start is the number of non-ad rows already in the
                                                        // adapter, taken as the position of this page's
                                                        // first game. Example: 22 rows with 2 ads gives
                                                        // start 20; with 20 new games end is 40, and a
                                                        // configured position 25 is inserted at index 5 of
                                                        // this page.
                                                        int start = adapter.getItemCount() - insertedAdCount;
                                                        int end = start + nowList.size();
                                                        if (nativeAdInfo != null) {
                                                            int[] ints = nativeAdInfo.getPosition();
                                                            for (int i = 0; i < ints.length; i++) {
                                                                if (ints[i] < end && ints[i] >= start) {
                                                                    PreNativeAdInfo nativeAdInfo = AbsSearchFragment.this.nativeAdInfo.clone();
                                                                    nativeAdInfo.setMapKey(keyWord);
                                                                    nativeAdInfo.setIndex(ints[i]);
                                                                    nowList.add(ints[i] - start + 0, nativeAdInfo);
                                                                    insertedAdCount++;
                                                                }
                                                            }
                                                        }

                                                    }
                                                    e.onNext(nowList);
                                                }
                                                e.onComplete();
                                                // The loading view is hidden after each page emitted
                                                // through this branch.
                                                defaultLoadingView.setVisible(View.GONE);
                                            }
                                        }
                                    });
                        });
                    }
                });
    }

    /**
     * Called for the first filter-0 page when topBean is null. It receives only the emitter, so an
     * override reads the arranged rows from items.
     */
    protected void emitDefault(ObservableEmitter<List<?>> e) {
    }

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * Called from the data source's createAdapter to add the subclass's item delegates to the
     * shared adapter.
     */
    abstract void registerDelegates(GeneralTypeAdapter adapter);

    /**
     * Read once in initView. Returning 0 selects the arranged first page; any other value is sent
     * to the server.
     */
    protected abstract int getFilter();

}
