/*
 * Lists the logged-in user's own comments on games. initView turns a guest away, then wires the
 * list, its adapter and the loading view and fires loadComments. The request's callbacks refill
 * the comments list that CommentAdapter reads and switch the loading view to show the outcome; its
 * retry calls loadComments again. Tapping a row opens the detail page of that row's game.
 */
package io.melrevan.virtualapp.ui.comment;

import android.app.Activity;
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
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The comments the logged-in user has published on games (myCommentList), newest first; a tap
 * opens the game. A guest is sent to login and the page closes.
 */
public class MyCommentActivity extends BaseLogicActivity {
    /**
     * Single backing list for the adapter; a successful load replaces its whole content instead of
     * appending, so repeated loads never double the rows.
     */
    private final List<CommentBean> comments = new ArrayList<>();
    private RecyclerView rvComment;
    private DefaultLoadingView loadingView;

    public static void start(Activity activity) {
        ActivityLauncher.start(activity, MyCommentActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_list_page;
    }

    @Override
    protected void initView() {
        // A guest is sent to login and the page closes before any view is found, so rvComment and
        // loadingView stay null; nothing after this return may run for a guest.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("我的评论");
        titleBar.setReturnListener(v -> finish());
        rvComment = findViewById(R.id.rv_me_list);
        loadingView = findViewById(R.id.me_list_loading_view);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        rvComment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvComment.setAdapter(new CommentAdapter());
        // The retry reruns the same request; showLoading comes first so the spinner covers the
        // list until one of the callbacks replaces it.
        loadingView.setOnDefaultLoadingListener(this::loadComments);
        loadingView.showLoading();
        loadComments();
    }

    private void loadComments() {
        // The anonymous TypeToken subclass keeps the generic ArrayList<CommentBean> type at
        // runtime, so Gson parses the JSON array into beans rather than untyped maps.
        Type type = new TypeToken<ArrayList<CommentBean>>() {
        }.getType();
        // An empty parameter map is passed; nothing in this request names the user or a page, so
        // the whole list comes back in one response.
        OkhttpRequestUtil.getRequest(this, ServiceInterface.myCommentList, new HashMap<>(), new JsonResponseCallback<List<CommentBean>>(this, type) {
            @Override
            public void onSuccess(List<CommentBean> response, int id) {
                // Clearing before adding makes the list mirror exactly the latest response.
                comments.clear();
                comments.addAll(response);
                rvComment.getAdapter().notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // The old rows are dropped here too, so an earlier result never stays visible
                // behind the empty message.
                comments.clear();
                rvComment.getAdapter().notifyDataSetChanged();
                loadingView.setNoDataText("还没有发表过评论");
                loadingView.showNoData();
            }

            // Failure and network error keep the rows already shown and only switch the loading
            // view to its error state, whose retry calls loadComments again.
            @Override
            public void onFailure(int code, String msg) {
                loadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.showNetError();
            }
        });
    }

    /** One of the user's comments, with the game it is on. */
    static class CommentBean {
        /**
         * Gson fills these private fields by reflection; the SerializedName keys map the server's
         * snake_case names, and id and content must match their JSON keys exactly.
         */
        private int id;
        @SerializedName("game_id")
        private int gameId;
        @SerializedName("game_name")
        private String gameName;
        @SerializedName("game_icon")
        private String gameIcon;
        private String content;
        @SerializedName("time_text")
        private String timeText;
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The bound item is captured in the click lambda and the listener is replaced on every
            // bind, so a recycled holder opens the game of the row it currently shows.
            CommentBean item = comments.get(position);
            ImageLoader2.loadImage(item.gameIcon, holder.icon, R.drawable.bz_often_game_default_icon);
            holder.title.setText(item.gameName);
            holder.desc.setText(item.content);
            holder.extra.setText(item.timeText);
            holder.itemView.setOnClickListener(v -> GameDetailActivity.start(MyCommentActivity.this, item.gameId));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;
            final TextView desc;
            final TextView extra;

            /**
             * The four row views are looked up once per holder, so binding a recycled row does no
             * view searches.
             */
            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_row_icon);
                title = itemView.findViewById(R.id.tv_row_title);
                desc = itemView.findViewById(R.id.tv_row_desc);
                extra = itemView.findViewById(R.id.tv_row_extra);
            }
        }
    }
}
