package io.melrevan.virtualapp.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.FootBean;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A paged list on a RecyclerView: it takes its adapter and pages from a ListDataSource, loads the
 * first page on refresh() and the next one when the footer row (FootBean) comes into view, and
 * shows in the footer whether more is loading, the list has ended, or a page failed (a tap loads
 * it again). A page shorter than the page size ends the list. The rows are the adapter's items.
 */
public class SmartListGroup<T> {
    private static final int FIRST_PAGE = 1;

    /** True while a page is being loaded. */
    public boolean isLoading;
    /** True while the first page is being loaded again. */
    public boolean isRefreshing;

    private RecyclerView recyclerView;
    private int pageSize;
    private Context context;
    private ListDataSource<?> dataSource;
    private boolean adapterPending;
    private GeneralTypeAdapter adapter;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean hasMore;
    /** The last page loaded, 0 before the first. */
    private int page;
    private int loadingPage;
    private int failedPage;
    /** Where the page being loaded starts among the rows, and whether it has come yet. */
    private int pageStart;
    private boolean pageArrived;
    private List<?> pageData;
    private Disposable loading;
    private final FootBean footBean = new FootBean();

    private final GeneralTypeAdapter.ListCallback listCallback = new GeneralTypeAdapter.ListCallback() {
        @Override
        public void onFooterShown() {
            if (recyclerView != null) {
                recyclerView.post(SmartListGroup.this::checkLoadMore);
            }
        }

        @Override
        public boolean onRetry() {
            boolean firstPage = page == 0 || failedPage == FIRST_PAGE;
            if (firstPage) {
                refresh();
            } else {
                loadMore();
            }
            return firstPage;
        }

        @Override
        public void onLoadMoreStateChanged(int status) {
            if (status == FootBean.STATUS_FAILED) {
                failedPage = loadingPage;
                endLoading();
            } else if (status == FootBean.STATUS_NO_MORE) {
                hasMore = false;
            }
        }
    };

    /** The list's RecyclerView, and how many rows a full page has. */
    public SmartListGroup<T> bindRecyclerView(RecyclerView recyclerView, int pageSize) {
        this.recyclerView = recyclerView;
        this.pageSize = pageSize;
        if (context == null) {
            context = recyclerView.getContext();
        }
        return this;
    }

    /** The context the default (vertical) layout manager is made with. */
    public SmartListGroup<T> setContext(Context context) {
        this.context = context;
        return this;
    }

    public SmartListGroup<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    public SmartListGroup<T> addItemDecoration(RecyclerView.ItemDecoration... decorations) {
        for (RecyclerView.ItemDecoration decoration : decorations) {
            recyclerView.addItemDecoration(decoration);
        }
        return this;
    }

    public SmartListGroup<T> removeItemDecorations(RecyclerView.ItemDecoration... decorations) {
        for (RecyclerView.ItemDecoration decoration : decorations) {
            recyclerView.removeItemDecoration(decoration);
        }
        return this;
    }

    /** A page still loading when the owner is destroyed is dropped. */
    public SmartListGroup<T> bindLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                cancelLoading();
            }
        });
        return this;
    }

    /** The next page loads when the footer comes into view (on unless turned off). */
    public SmartListGroup<T> enableLoadMore() {
        loadMoreEnabled = true;
        return this;
    }

    /** Pull-to-refresh of a SwipeRefreshLayout around the list. */
    public SmartListGroup<T> setRefreshEnabled(boolean enabled) {
        SwipeRefreshLayout refreshLayout = refreshLayout();
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
        return this;
    }

    /** The adapter is asked of the source again at the next load. */
    public SmartListGroup<T> setDataSource(ListDataSource<?> dataSource) {
        this.dataSource = dataSource;
        adapterPending = true;
        return this;
    }

    public ListDataSource<?> getDataSource() {
        return dataSource;
    }

    /** Loads the first page; its rows replace those shown. A page still loading is dropped. */
    public SmartListGroup<T> refresh() {
        if (dataSource == null) {
            return this;
        }
        cancelLoading();
        attachAdapter();
        adapter.dispatchClear();
        isRefreshing = true;
        load(FIRST_PAGE);
        return this;
    }

    /** Loads the page after the last one, unless one is loading or the list has ended. */
    public void loadMore() {
        if (dataSource == null || adapter == null || isLoading || noMoreData || !hasMore || !loadMoreEnabled) {
            return;
        }
        setFooterStatus(FootBean.STATUS_LOADING);
        load(page + 1);
    }

    /** Whether the list has ended; while it has, no further page loads. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData && footBean.getStatus() == FootBean.STATUS_LOADING) {
            setFooterStatus(FootBean.STATUS_NO_MORE);
        }
    }

    /** Ends the current load, so that the next one may start. */
    public void setLoadMoreFinished(boolean finished) {
        if (finished) {
            endLoading();
        }
    }

    /** Back to before the first page: the next load is the first page. */
    public void resetPage() {
        page = 0;
        pageData = null;
    }

    /** Drops the rows and any page loading; the next load is the first page. */
    public void clear() {
        cancelLoading();
        resetPage();
        hasMore = false;
        if (adapter != null) {
            rows().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /** The rows shown: the adapter's items, the footer last. */
    @SuppressWarnings("unchecked")
    public List<Object> getData() {
        return adapter != null ? (List<Object>) adapter.getItems() : Collections.emptyList();
    }

    /** The last page loaded, null before the first. */
    public List<?> getPageData() {
        return pageData;
    }

    public GeneralTypeAdapter getAdapter() {
        return adapter;
    }

    /** Shows the list with another adapter (which holds the rows from now on). */
    public void setAdapter(GeneralTypeAdapter adapter) {
        adopt(adapter);
        adapterPending = false;
        if (recyclerView != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void attachAdapter() {
        if (adapterPending || adapter == null) {
            adapterPending = false;
            adopt(dataSource.createAdapter(getData()));
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void adopt(GeneralTypeAdapter newAdapter) {
        if (adapter != null && adapter != newAdapter) {
            adapter.setListCallback(null);
        }
        adapter = newAdapter;
        adapter.setListCallback(listCallback);
    }

    private void load(int pageToLoad) {
        if (loading != null) {
            // A page that failed without ending its stream.
            loading.dispose();
        }
        isLoading = true;
        loadingPage = pageToLoad;
        failedPage = 0;
        pageArrived = false;
        loading = dataSource.loadPage(pageToLoad)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onPage(pageToLoad, list),
                        error -> onPageFailed(pageToLoad),
                        () -> onPageComplete(pageToLoad));
    }

    private void onPage(int loadedPage, List<?> list) {
        List<Object> rows = rows();
        rows.remove(footBean);
        if (pageArrived) {
            // The same page again (say, cached and then fresh): it replaces what came first.
            rows.subList(Math.min(pageStart, rows.size()), rows.size()).clear();
        } else {
            if (loadedPage == FIRST_PAGE) {
                rows.clear();
            }
            pageStart = rows.size();
            pageArrived = true;
        }
        rows.addAll(list);
        page = loadedPage;
        pageData = list;
        hasMore = !list.isEmpty() && list.size() >= pageSize;
        endLoading();
        if (!rows.isEmpty()) {
            footBean.setStatus(hasMore && !noMoreData && loadMoreEnabled ? FootBean.STATUS_LOADING : FootBean.STATUS_NO_MORE);
            rows.add(footBean);
        }
        adapter.notifyDataSetChanged();
    }

    private void onPageFailed(int failed) {
        failedPage = failed;
        endLoading();
        setFooterStatus(FootBean.STATUS_FAILED);
    }

    private void onPageComplete(int completed) {
        if (!pageArrived && isLoading && loadingPage == completed) {
            // Nothing came for a later page: the list has ended.
            endLoading();
            if (completed != FIRST_PAGE) {
                hasMore = false;
                setFooterStatus(FootBean.STATUS_NO_MORE);
            }
        }
    }

    private void endLoading() {
        isLoading = false;
        isRefreshing = false;
        SwipeRefreshLayout refreshLayout = refreshLayout();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void cancelLoading() {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
        endLoading();
    }

    private void checkLoadMore() {
        if (footBean.getStatus() == FootBean.STATUS_LOADING && getData().contains(footBean)) {
            loadMore();
        }
    }

    private void setFooterStatus(int status) {
        footBean.setStatus(status);
        int index = getData().indexOf(footBean);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /** The adapter's items as a list that can be changed in place. */
    @SuppressWarnings("unchecked")
    private List<Object> rows() {
        List<?> items = adapter.getItems();
        if (!(items instanceof ArrayList)) {
            items = new ArrayList<>(items);
            adapter.setItems(items);
        }
        return (List<Object>) items;
    }

    private SwipeRefreshLayout refreshLayout() {
        if (recyclerView != null && recyclerView.getParent() instanceof SwipeRefreshLayout) {
            return (SwipeRefreshLayout) recyclerView.getParent();
        }
        return null;
    }
}
