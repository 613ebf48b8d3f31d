/*
 * Pages through a game's comments into one list read by CommentAdapter. loadPage is the single
 * entry: the first lazy load, each visible refresh and the loading view's retry ask for page 1,
 * which replaces the list, while scrolling down to the last row asks for the page after the last
 * one loaded, which appends. The loading and noMore flags, shared by all calls, keep one request
 * in flight and stop further pages after a short or empty page. Only page-1 outcomes change the
 * loading view.
 */
package io.melrevan.virtualapp.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail page's "评论" tab: the game's comments (commentList), newest first, 20 a page; the next
 * page loads as the list reaches its end. Each time the tab shows again (back from publishing, say)
 * the list starts over from the first page.
 */
public class GameCommentFragment extends BaseLogicFragment {
    /**
     * Sent as list_rows; a page shorter than this marks the end, e.g. 20 rows then 7 rows means
     * page 2 was the last.
     */
    private static final int PAGE_SIZE = 20;

    private final List<CommentBean> comments = new ArrayList<>();
    private RecyclerView rvComment;
    private DefaultLoadingView loadingView;
    private String gameId;
    /**
     * Last page loaded successfully; 0 until the first success, so a scroll before then asks for
     * page 1.
     */
    private int page;
    private boolean loading;
    private boolean noMore;

    /** The tab's place comes from config under the key "comment"; the title is fixed. */
    public static GameCommentFragment newInstance(String gameId) {
        GameCommentFragment fragment = new GameCommentFragment();
        fragment.setTabPosition(AppConfigManager2.getInstance().getGameTabPosition("comment"));
        fragment.setTabTitle("评论");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_comment;
    }

    @Override
    protected void initView() {
        // A fragment made without newInstance has no arguments; gameId is then null and sent as
        // such.
        gameId = getArguments() != null ? getArguments().getString("gameId") : null;
        rvComment = getViewById(R.id.rv_comment);
        loadingView = getViewById(R.id.comment_loading_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvComment.setLayoutManager(layoutManager);
        rvComment.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rvComment.setAdapter(new CommentAdapter());
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. With an empty list size - 1 is -1, and the layout
                // manager's -1 for no visible row also passes the test, so any downward scroll
                // then asks for the next page.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= comments.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        // Retry always starts over from page 1.
        loadingView.setOnDefaultLoadingListener(() -> loadPage(1));
        loadingView.showLoading();
    }

    @Override
    protected void onLazyLoad() {
        // Page 1 skips the noMore check, so these reloads work even after the end was reached.
        loadPage(1);
    }

    @Override
    protected void onVisibleRefresh() {
        loadPage(1);
    }

    private void loadPage(int pageToLoad) {
        // Any request is dropped while another is in flight, a page-1 reload included; later pages
        // are also dropped once noMore is set. E.g. after a 7-row page nothing more loads until
        // page 1 is asked for again.
        if (loading || pageToLoad > 1 && noMore) {
            return;
        }
        loading = true;
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("game_id", gameId);
        params.put("page", pageToLoad);
        params.put("list_rows", PAGE_SIZE);
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.commentList, params,
                new JsonResponseCallback<List<CommentBean>>(mActivity, new TypeToken<List<CommentBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<CommentBean> response, int id) {
                        loading = false;
                        // Page 1 replaces the list and later pages append; page only advances on
                        // success, so a failed next page is asked for again on the next scroll.
                        if (pageToLoad == 1) {
                            comments.clear();
                        }
                        comments.addAll(response);
                        page = pageToLoad;
                        // noMore is recomputed from every page, so a full page 1 on reload opens
                        // paging again.
                        noMore = response.size() < PAGE_SIZE;
                        rvComment.getAdapter().notifyDataSetChanged();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        loading = false;
                        // An empty later page ends paging and keeps the rows already shown; only
                        // an empty first page clears the list and shows the empty message.
                        noMore = true;
                        if (pageToLoad == 1) {
                            comments.clear();
                            rvComment.getAdapter().notifyDataSetChanged();
                            loadingView.setNoDataText("暂无评论，快来抢沙发吧～");
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Resetting loading lets the next scroll or retry run; a failed later page
                        // shows nothing.
                        loading = false;
                        if (pageToLoad == 1) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                        if (pageToLoad == 1) {
                            loadingView.showNetError();
                        }
                    }
                });
    }

    /** One comment as the server lists it. */
    static class CommentBean {
        /**
         * Gson matches these fields by their own names, time_text included, since none carries
         * SerializedName.
         */
        private int id;
        private String nickname;
        private String avatar;
        private String content;
        private String time_text;
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Rows only show text and the avatar; no click listener is set, so tapping a comment
            // does nothing.
            CommentBean comment = comments.get(position);
            ImageLoader2.loadImage(comment.avatar, holder.avatar);
            holder.name.setText(comment.nickname);
            holder.time.setText(comment.time_text);
            holder.content.setText(comment.content);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;
            final TextView time;
            final TextView content;

            /**
             * The four row views are looked up once per holder, so binding a recycled row does no
             * view searches.
             */
            Holder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_comment_avatar);
                name = itemView.findViewById(R.id.tv_comment_name);
                time = itemView.findViewById(R.id.tv_comment_time);
                content = itemView.findViewById(R.id.tv_comment_content);
            }
        }
    }
}
