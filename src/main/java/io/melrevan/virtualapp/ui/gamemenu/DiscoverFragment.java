/*
 * Lists the discover sections page by page: SmartListGroup asks loadPage for each page, and
 * loadPage wraps requestPage, which requests discoverList and feeds the result or an error to the
 * Observable's emitter. The loading view is shown on the first lazy load, hidden by any page that
 * arrives, and turned into the empty or error view only when page 1 fails or is empty. Each
 * section row is drawn by one delegate that gets two handlers, onSectionClick for its "更多" and
 * banner and onGameClick for its games. The loading view's retry refreshes the list.
 */
package io.melrevan.virtualapp.ui.gamemenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.DiscoverGameStyleDelegate;
import io.melrevan.virtualapp.bean.DiscoverGameStyleBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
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
 * 发现: the discover sections, a page at a time, each with its first games. "更多" opens the
 * section's games sorted in tabs (DiscoverMoreActivity), and so does its banner unless the banner
 * is a game's (type 1), which opens that game; a game opens its detail page, or starts when it is
 * a mini game.
 */
public class DiscoverFragment extends BaseLogicFragment {
    /**
     * Rows per request, given to bindRecyclerView and sent as list_rows, so both agree on page
     * length.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private DefaultLoadingView mLoadingView;
    private SmartListGroup<DiscoverGameStyleBean> listGroup;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView = getViewById(R.id.recyclerView);
        mLoadingView = getViewById(R.id.defaultLoading_view);
        listGroup = new SmartListGroup<DiscoverGameStyleBean>()
                .bindRecyclerView(recyclerView, PAGE_SIZE)
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<DiscoverGameStyleBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        // Only DiscoverGameStyleBean rows are registered; section clicks and game
                        // clicks come back through the two method references.
                        adapter.register(DiscoverGameStyleBean.class,
                                new DiscoverGameStyleDelegate(DiscoverFragment.this::onSectionClick, DiscoverFragment.this::onGameClick));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Observable.create runs requestPage only when the list group subscribes,
                        // and the callbacks end the stream with onComplete or onError.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        // Retry from the empty or error view reloads the list through the same refresh as the
        // first load.
        mLoadingView.setOnDefaultLoadingListener(() -> listGroup.refresh());
    }

    @Override
    protected void onLazyLoad() {
        mLoadingView.showLoading();
        listGroup.refresh();
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        // The TypeToken keeps the element type ArrayList<DiscoverGameStyleBean>, which a plain
        // List class would lose, so the callback can parse the list.
        Type type = new TypeToken<ArrayList<DiscoverGameStyleBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("list_rows", PAGE_SIZE);
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.discoverList, params, new JsonResponseCallback<List<DiscoverGameStyleBean>>(mContext, type) {
            @Override
            public void onSuccess(List<DiscoverGameStyleBean> response, int id) {
                emitter.onNext(response);
                emitter.onComplete();
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Only page 1 turns the whole view into the empty view; a later page with no data
                // just emits an empty list and completes, so the stream ends normally rather than
                // with an error.
                if (page == 1) {
                    mLoadingView.showEmpty();
                }
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure is handled exactly as an error.
                onError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // An error on page 1 shows the error view, whose retry reloads; later pages only
                // pass the error to the list group.
                if (page == 1) {
                    mLoadingView.showError();
                }
                emitter.onError(new ErrorThrowable(code, msg));
            }
        });
    }

    /** "更多", or the banner: a banner of type 1 is a game's, the others show the section. */
    private void onSectionClick(DiscoverGameStyleBean section, int position) {
        // Only a banner click with banner_type 1 opens a game, by banner_id; a "更多" click, or any
        // other banner, opens DiscoverMoreActivity with type 1 and the section's id and name.
        if (position == DiscoverGameStyleDelegate.BANNER && section.getBanner_type() == 1) {
            GameDetailActivity.startActivity(mActivity, section.getBanner_id());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("id", section.getId());
        params.put("name", section.getName());
        ActivityLauncher.startActivityWithParams(mActivity, DiscoverMoreActivity.class, params);
    }

    private void onGameClick(DiscoverGameStyleBean.ListGame game, int position) {
        Gson gson = new Gson();
        // The game is written to JSON and read back as a GameDetailBean, which copies the fields
        // whose JSON names match; fields without a match keep GameDetailBean's defaults.
        GameDetailBean detail = gson.fromJson(gson.toJson(game), GameDetailBean.class);
        // Game type 5 starts as a QQ mini game and WxGameManager's types start through it; every
        // other game opens its detail page by game_id.
        if (game.getGameType() == 5) {
            QQMiniGameActivity.start(mActivity, detail);
        } else if (WxGameManager.getInstance().isWxGameType(game.getGameType())) {
            WxGameManager.getInstance().startGame(detail);
        } else {
            GameDetailActivity.startActivity(mActivity, game.getGame_id());
        }
    }
}
