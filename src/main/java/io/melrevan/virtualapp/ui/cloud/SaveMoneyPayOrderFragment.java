/*
 * SmartListGroup drives the paging. It binds the RecyclerView with PAGE_SIZE, gets its adapter
 * from createAdapter, and asks for each page through loadPage, which wraps requestPage in an
 * Observable. requestPage sends page and list_rows and ends each answer in one way: a list then
 * completion, an empty list then completion, or an error. onLazyLoad shows the loading view and
 * starts the first refresh. Only first-page empty or failed results change that view, and its
 * retry refreshes the list group.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyOrderDelegate;
import io.melrevan.virtualapp.bean.CloudPayOrderBean;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省钱卡订单 (FunctionActivity page 57): the logged-in user's savings-card orders, newest first, a
 * page at a time, each with its pay state; an order number can be copied.
 */
public class SaveMoneyPayOrderFragment extends BaseLogicFragment {
    /**
     * Sent to the server as list_rows and also passed to the list group when it binds the
     * RecyclerView.
     */
    private static final int PAGE_SIZE = 20;

    private DefaultLoadingView mLoadingView;
    private SmartListGroup<CloudPayOrderBean> listGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getViewById(R.id.recyclerView);
        mLoadingView = getViewById(R.id.defaultLoading_view);
        mLoadingView.setNoDataText(getString(R.string.save_money_order_empty));
        listGroup = new SmartListGroup<CloudPayOrderBean>()
                .bindRecyclerView(recyclerView, PAGE_SIZE)
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<CloudPayOrderBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        // A row only copies its order number; there is nothing to open.
                        adapter.register(CloudPayOrderBean.class, new SaveMoneyOrderDelegate((order, position) -> {
                        }));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Observable.create holds the request back until the list group
                        // subscribes. Each subscription sends one request for that page.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        // Retry from the error or empty view makes the same listGroup.refresh call as onLazyLoad.
        mLoadingView.setOnDefaultLoadingListener(() -> listGroup.refresh());
    }

    @Override
    protected void onLazyLoad() {
        // initView only configures the loading view; the first load and its loading state start
        // here.
        mLoadingView.showLoading();
        listGroup.refresh();
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        // The TypeToken keeps the element type, so the JSON array is parsed into CloudPayOrderBean
        // objects.
        Type type = new TypeToken<ArrayList<CloudPayOrderBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("list_rows", PAGE_SIZE);
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.saveMoneyOrderList, params, new JsonResponseCallback<List<CloudPayOrderBean>>(mContext, type) {
            @Override
            public void onSuccess(List<CloudPayOrderBean> response, int id) {
                emitter.onNext(response);
                emitter.onComplete();
                // Hidden after every successful page, later pages included.
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Only an empty first page shows the empty view. An empty later page just emits an
                // empty list and completes.
                if (page == 1) {
                    mLoadingView.showNoData();
                }
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is handled like a network error: the error view on page 1, and an
                // ErrorThrowable carrying the code and message to the list group.
                onError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (page == 1) {
                    mLoadingView.showError();
                }
                emitter.onError(new ErrorThrowable(code, msg));
            }
        });
    }
}
