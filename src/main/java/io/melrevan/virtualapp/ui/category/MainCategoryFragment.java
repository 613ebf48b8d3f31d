/*
 * Shows a two-pane category picker. One request fetches all categories, each first-level one
 * becomes a tab in classTabs, and select fills the right-hand grid from the chosen category's sub
 * list. The wanted id is held in selectedId, so a selectCategory call made before the data or the
 * views exist is applied by the load's success handler. select then rewrites selectedId to the
 * first-level id it showed. A left tab reselects; a right cell launches CommonGameActivity.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonCategoryGameTabDelegate;
import io.melrevan.virtualapp.bean.CategoryTabBean;
import io.melrevan.virtualapp.bean.GameCategoryBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 分类: the first-level categories down the left, the chosen one's second-level categories on the
 * right; a second-level category opens its game list (CommonGameActivity). selectCategory chooses
 * a category by id, a first-level one or the one holding a second-level one, now or once the
 * categories have come.
 */
public class MainCategoryFragment extends BaseLogicFragment {
    /** All the categories come in one page. */
    private static final int ROWS = 100;

    private RecyclerView rvClass;
    private RecyclerView rvSub;
    private DefaultLoadingView mLoadingView;
    /**
     * classAdapter's items are the classTabs list itself, so select only flips the tab checks and
     * notifies, while subAdapter gets a new list on each select.
     */
    private final MultiTypeAdapter classAdapter = new MultiTypeAdapter();
    private final MultiTypeAdapter subAdapter = new MultiTypeAdapter();
    private final List<GameCategoryBean> categories = new ArrayList<>();
    private final List<CategoryTabBean> classTabs = new ArrayList<>();
    /**
     * The requested id, or after select the first-level id shown; it starts at 0.
     */
    private int selectedId;

    public static MainCategoryFragment newInstance() {
        return new MainCategoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_category;
    }

    @Override
    protected void initView() {
        rvClass = getViewById(R.id.rv_class);
        rvSub = getViewById(R.id.rv_sub);
        mLoadingView = getViewById(R.id.defaultLoading_view);
        rvClass.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvClass.addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(8), false));
        // A left tab passes its own first-level id, which select finds on its first pass.
        classAdapter.register(CategoryTabBean.class, new CommonCategoryGameTabDelegate((tab, position) -> select(tab.getId())));
        classAdapter.setItems(classTabs);
        rvClass.setAdapter(classAdapter);
        rvSub.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvSub.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(8), DensityUtils.dp2px(8), false));
        subAdapter.register(CategoryTabBean.class, new CommonCategoryGameTabDelegate(this::openCategory));
        rvSub.setAdapter(subAdapter);
        mLoadingView.setOnDefaultLoadingListener(this::loadCategories);
    }

    @Override
    protected void onLazyLoad() {
        loadCategories();
    }

    private void loadCategories() {
        // Shows loading first, so lazy loads and retries both cover the panes while waiting.
        mLoadingView.showLoading();
        Type type = new TypeToken<ArrayList<GameCategoryBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("list_rows", ROWS);
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.categoryList, params, new JsonResponseCallback<List<GameCategoryBean>>(mContext, type) {
            @Override
            public void onSuccess(List<GameCategoryBean> response, int id) {
                categories.clear();
                categories.addAll(response);
                // The tabs are rebuilt from the fresh categories so that classAdapter's shared
                // list matches them before select marks one.
                classTabs.clear();
                for (GameCategoryBean category : categories) {
                    classTabs.add(new CategoryTabBean(category.getId(), category.getName(), 0));
                }
                mLoadingView.setVisible(View.GONE);
                // Reapplies the wanted id to the new data. With none requested, selectedId is 0,
                // which shows the first category unless one has id 0.
                select(selectedId);
            }

            @Override
            public void onNoData(int code, String msg) {
                // On an empty answer or a failure, the earlier lists stay as they were under the
                // loading view's state.
                mLoadingView.showEmpty();
            }

            @Override
            public void onFailure(int code, String msg) {
                mLoadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                mLoadingView.showError();
            }
        });
    }

    /**
     * Chooses the category with this id: a first-level one, or the first-level one that holds the
     * second-level one with this id. The name is the one the caller knows it by.
     */
    public void selectCategory(String name, int id) {
        selectedId = id;
        // Before initView has run, or while the fragment is detached, only the id is kept, and the
        // next successful load applies it.
        if (isAdded() && rvClass != null) {
            select(id);
        }
    }

    /** Shows the first-level category with this id (or holding it), the first one when none does. */
    private void select(int id) {
        // First pass: an exact first-level match wins, so an id used by both a first-level and a
        // second-level category picks the first-level one.
        GameCategoryBean chosen = null;
        for (GameCategoryBean category : categories) {
            if (category.getId() == id) {
                chosen = category;
                break;
            }
        }
        for (GameCategoryBean category : categories) {
            // The second pass acts only while nothing is chosen. The break leaves just the inner
            // loop, and the chosen check stops later parents from matching. For example, id 57
            // inside category 3's list picks category 3.
            if (chosen == null && category.getList() != null) {
                for (GameCategoryBean sub : category.getList()) {
                    if (sub.getId() == id) {
                        chosen = category;
                        break;
                    }
                }
            }
        }
        // For an unknown id the first category is shown. With no categories at all, nothing
        // changes and selectedId keeps the request for a later load.
        if (chosen == null && !categories.isEmpty()) {
            chosen = categories.get(0);
        }
        if (chosen == null) {
            return;
        }
        // Stored as the first-level id, so a reload keeps the same tab even when a second-level id
        // was requested.
        selectedId = chosen.getId();
        int position = 0;
        for (int i = 0; i < classTabs.size(); i++) {
            // Only the matching tab is checked, and position ends at its index so the strip
            // scrolls it into view.
            classTabs.get(i).setCheck(classTabs.get(i).getId() == selectedId);
            if (classTabs.get(i).getId() == selectedId) {
                position = i;
            }
        }
        classAdapter.notifyDataSetChanged();
        rvClass.scrollToPosition(position);
        // The right grid gets a fresh list of the chosen category's second-level entries, which is
        // empty when it has none.
        List<CategoryTabBean> subs = new ArrayList<>();
        if (chosen.getList() != null) {
            for (GameCategoryBean sub : chosen.getList()) {
                subs.add(new CategoryTabBean(sub.getId(), sub.getName(), 0));
            }
        }
        subAdapter.setItems(subs);
        subAdapter.notifyDataSetChanged();
    }

    private void openCategory(CategoryTabBean sub, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", CommonGameActivity.TYPE_SECOND_LEVEL);
        params.put("id", String.valueOf(sub.getId()));
        params.put("name", sub.getName());
        ActivityLauncher.startActivityWithParams(mActivity, CommonGameActivity.class, params);
    }
}
