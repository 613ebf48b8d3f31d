/*
 * Pages through the game menus from gameMenuList and shows them in a list driven by
 * SmartListGroup. initView binds the list group to the RecyclerView and gives it a data source.
 * Its createAdapter registers one delegate for HomeGameMenuBean, whose tap opens the menu's detail
 * page by id. Its loadPage wraps requestPage in an Observable. requestPage sends the page number
 * and PAGE_SIZE, answers through the emitter, and on page 1 also switches the shared loading view
 * to its empty or error state. Loading starts only in onLazyLoad.
 */
package io.melrevan.virtualapp.ui.gamemenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameMenuListDelegate;
import io.melrevan.virtualapp.bean.HomeGameMenuBean;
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
 * 游戏单: the game menus, a page at a time, each with its first games' logos; a menu opens its
 * game list (GameMenuDetailActivity).
 */
public class GameMenuListFragment extends BaseLogicFragment {
    /**
     * Used both as the list group's page size and as list_rows in each request, so both sides
     * count the same number of menus per page.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private DefaultLoadingView mLoadingView;
    private SmartListGroup<HomeGameMenuBean> listGroup;

    public static GameMenuListFragment newInstance() {
        return new GameMenuListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView = getViewById(R.id.recyclerView);
        mLoadingView = getViewById(R.id.defaultLoading_view);
        listGroup = new SmartListGroup<HomeGameMenuBean>()
                .bindRecyclerView(recyclerView, PAGE_SIZE)
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<HomeGameMenuBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        adapter.register(HomeGameMenuBean.class,
                                new GameMenuListDelegate((menu, position) -> GameMenuDetailActivity.start(mActivity, menu.getId())));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        // A tap on the loading view asks the list group to refresh, the same call onLazyLoad makes
        // after showing the spinner.
        mLoadingView.setOnDefaultLoadingListener(() -> listGroup.refresh());
    }

    @Override
    protected void onLazyLoad() {
        mLoadingView.showLoading();
        listGroup.refresh();
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        Type type = new TypeToken<ArrayList<HomeGameMenuBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("list_rows", PAGE_SIZE);
        // Each outcome settles the emitter once: either a list and then onComplete, or onError. A
        // page with no data still completes normally, with an empty list.
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.gameMenuList, params, new JsonResponseCallback<List<HomeGameMenuBean>>(mContext, type) {
            @Override
            public void onSuccess(List<HomeGameMenuBean> response, int id) {
                emitter.onNext(response);
                emitter.onComplete();
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Only the first page changes the loading view; a later page that is empty or
                // fails leaves the loading view as it is.
                if (page == 1) {
                    mLoadingView.showEmpty();
                }
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure takes the same path as an error, so on page 1 both show the error
                // state, and both end the Observable with an ErrorThrowable carrying the code and
                // message.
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
