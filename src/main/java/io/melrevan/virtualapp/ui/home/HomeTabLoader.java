package io.melrevan.virtualapp.ui.home;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.reactivex.ObservableEmitter;

/**
 * How the home tabs load their pages from the server: a page of a tab's sections
 * (home/sections, by the tab's request id), made into rows by the tab's buildListItems; or, past
 * the first page of tabs whose last section goes on and on, the next cards of that section
 * (home/moduleGames, by its id and page size), which fill up its last row and then make rows of
 * their own. A page with nothing on it ends the list; the first page's failure or emptiness shows
 * on the tab's loading view, whose tap tries again.
 */
final class HomeTabLoader {

    private HomeTabLoader() {
    }

    /** Page pager of the tab's sections, as rows. */
    static void loadSections(BaseMainHomeListFragment tab, int pager, ObservableEmitter<List<?>> emitter) {
        Context context = tab.getContext();
        if (context == null) {
            emitter.onNext(new ArrayList<>());
            emitter.onComplete();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", tab.requestId);
        params.put("page", pager);
        OkhttpRequestUtil.getRequest(context, ServiceInterface.mainHomeSections, params,
                new JsonResponseCallback<ArrayList<HomeBean>>(context, new TypeToken<ArrayList<HomeBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<HomeBean> sections, int id) {
                        if (!tab.isAdded()) {
                            return;
                        }
                        emitter.onNext(tab.buildListItems(sections, pager));
                        emitter.onComplete();
                        if (pager == 1) {
                            tab.mLoadingView.setVisible(View.GONE);
                        }
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        endList(tab, pager, emitter);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failPage(tab, pager, emitter, msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        failPage(tab, pager, emitter, msg);
                    }
                });
    }

    /**
     * Page pager of the tab's last section's cards: the ones that complete the section's last row
     * fill it, the rest come as rows in the section's style (createListWrapper).
     */
    static void loadMoreCards(BaseMainHomeListFragment tab, int pager, ObservableEmitter<List<?>> emitter) {
        Context context = tab.getContext();
        if (context == null || tab.lastTitleId == null) {
            emitter.onNext(new ArrayList<>());
            emitter.onComplete();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("module_id", tab.lastTitleId);
        params.put("page", pager);
        params.put("list_rows", tab.pageSize);
        OkhttpRequestUtil.getRequest(context, ServiceInterface.mainHomeModuleGames, params,
                new JsonResponseCallback<ArrayList<HomeGameCardBean>>(context, new TypeToken<ArrayList<HomeGameCardBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<HomeGameCardBean> cards, int id) {
                        if (!tab.isAdded()) {
                            return;
                        }
                        tab.fillLastRow(cards);
                        List<Object> rows = new ArrayList<>();
                        if (!cards.isEmpty()) {
                            Object wrapper = tab.createListWrapper(cards);
                            if (wrapper != null) {
                                rows.add(wrapper);
                            }
                        }
                        emitter.onNext(rows);
                        emitter.onComplete();
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        endList(tab, pager, emitter);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failPage(tab, pager, emitter, msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        failPage(tab, pager, emitter, msg);
                    }
                });
    }

    /** Nothing more: an empty first page shows the empty state, any page ends the list. */
    private static void endList(BaseMainHomeListFragment tab, int pager, ObservableEmitter<List<?>> emitter) {
        if (!tab.isAdded()) {
            return;
        }
        emitter.onNext(new ArrayList<>());
        emitter.onComplete();
        if (pager == 1) {
            tab.mLoadingView.showEmpty();
        }
    }

    /** A first page that failed shows the error with its retry; a later one fails its load. */
    private static void failPage(BaseMainHomeListFragment tab, int pager, ObservableEmitter<List<?>> emitter, String msg) {
        if (!tab.isAdded()) {
            return;
        }
        if (pager == 1) {
            tab.mLoadingView.showError();
        }
        emitter.tryOnError(new Exception(msg == null ? "" : msg));
    }
}
