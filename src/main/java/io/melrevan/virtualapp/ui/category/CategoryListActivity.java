/*
 * Shows first-level categories in a paged list driven by SmartListGroup, whose data source builds
 * the adapter and turns each page request into an Observable. requestPage sends the page number
 * and PAGE_SIZE, then emits the parsed categories and completes, or signals an error. Only page 1
 * changes the full-page loading view, so later pages end or fail without covering the list. A tap
 * on a second-level category launches CommonGameActivity with that category's id and name.
 */
package io.melrevan.virtualapp.ui.category;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameCategoryDelegate;
import io.melrevan.virtualapp.bean.GameCategoryBean;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The category list: every first-level category, a page at a time, with its game count and its
 * second-level categories; one of those opens its game list (CommonGameActivity). The title is
 * the "name" extra, "全部分类" without one.
 */
public class CategoryListActivity extends BaseLogicActivity {
    /**
     * Rows per page, sent as list_rows and also given to the list group, so the request and the
     * list agree on page length.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private DefaultLoadingView mLoadingView;
    private SmartListGroup<GameCategoryBean> listGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_list;
    }

    @Override
    protected void initView() {
        // Pads the root container by the status bar height so the title row sits below the status
        // bar.
        findViewById(com.xmbz.base.R.id.container).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        String name = getIntent().getStringExtra("name");
        tvTitle.setText(TextUtils.isEmpty(name) ? "全部分类" : name);
        mLoadingView = findViewById(R.id.defaultLoading_view);
        listGroup = new SmartListGroup<GameCategoryBean>()
                .bindRecyclerView(recyclerView, PAGE_SIZE)
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<GameCategoryBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        // Rows of GameCategoryBean are drawn by GameCategoryDelegate, which hands
                        // its taps to openCategory.
                        adapter.register(GameCategoryBean.class, new GameCategoryDelegate(CategoryListActivity.this::openCategory));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Bridges the callback-based request to the Observable the list group
                        // subscribes to; each callback in requestPage finishes the emitter, by
                        // completion or by error.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        // Retry runs refresh again, as the first load does.
        mLoadingView.setOnDefaultLoadingListener(() -> listGroup.refresh());
        mLoadingView.showLoading();
        listGroup.refresh();
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        Type type = new TypeToken<ArrayList<GameCategoryBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("list_rows", PAGE_SIZE);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.categoryList, params, new JsonResponseCallback<List<GameCategoryBean>>(this, type) {
            @Override
            public void onSuccess(List<GameCategoryBean> response, int id) {
                emitter.onNext(response);
                emitter.onComplete();
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Only an empty first page means there are no categories at all. An empty later
                // page still emits an empty list and completes, so the list group receives a
                // normal, empty page rather than an error.
                if (page == 1) {
                    mLoadingView.showEmpty();
                }
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Server failures are handled exactly like network errors.
                onError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // The full-page error view covers only a failed first page. A failed later page is
                // reported to the list group only through ErrorThrowable, so the rows already
                // loaded stay visible.
                if (page == 1) {
                    mLoadingView.showError();
                }
                emitter.onError(new ErrorThrowable(code, msg));
            }
        });
    }

    private void openCategory(GameCategoryBean sub, int position) {
        Map<String, Object> params = new HashMap<>();
        // CommonGameActivity is opened in its second-level mode, with the id as text (57 becomes
        // "57") and the category name.
        params.put("type", CommonGameActivity.TYPE_SECOND_LEVEL);
        params.put("id", String.valueOf(sub.getId()));
        params.put("name", sub.getName());
        ActivityLauncher.startActivityWithParams(mActivity, CommonGameActivity.class, params);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
