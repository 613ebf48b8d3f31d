/*
 * Shows the server-opening entries of one game in a vertical list and lets the user turn a
 * reminder on or off for each entry. initData takes the game id from the arguments, builds the
 * list and fetches it. A click on an entry goes through onKaifuClick. A logged-out user is sent to
 * login, and the list is reloaded once login succeeds. A logged-in user without a bound phone is
 * sent to LoginResigterActivity for a result. Anyone else reaches toggleOpenTip, which asks the
 * server to add or cancel the reminder and updates that entry's bean and row only after the server
 * confirms.
 */
package io.melrevan.virtualapp.ui.func;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calromex.yunyou.R;
import com.xmbz.base.bean.ActivityResult;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ActivityResultHelper;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.LaunchRequestFactory;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailOpenGameDelegate;
import io.melrevan.virtualapp.bean.GameDetailOpenGameBean;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class GameDetailOpenGameFragment extends BaseLogicFragment {
    @BindView(R.id.loadingView)
    DefaultLoadingView loadingView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Holds the KaifuBean rows. It is built in initRecyclerView and refreshed from the network
     * callbacks, so initRecyclerView must run before any response arrives.
     */
    private MultiTypeAdapter adapter;

    /**
     * Set once in initData from the arguments. Both the list request and the reminder request send
     * it as game_id.
     */
    private String gameId;

    /**
     * initData reads back the "gameId" key written here. A fragment made without this factory has
     * no arguments, and initData would throw on getArguments().getString.
     */
    public static GameDetailOpenGameFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        GameDetailOpenGameFragment fragment = new GameDetailOpenGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        gameId = getArguments().getString("gameId");

        // An empty or missing id finishes the host activity and returns before the list is built,
        // so nothing is requested.
        if (TextUtils.isEmpty(gameId)) {
            activity.finish();
            return;
        }

        initRecyclerView();

        loadOpenGameList();
    }

    private void initRecyclerView() {

        adapter = new MultiTypeAdapter();
        // Each click passes the bean and its adapter position. toggleOpenTip later uses that
        // position for notifyItemChanged.
        adapter.register(GameDetailOpenGameBean.KaifuBean.class, new GameDetailOpenGameDelegate((data, pos) -> onKaifuClick(data, pos)));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first row gets 15dp above it and every other row 13dp. The last row also
                // gets 15dp below, and every row gets 16dp on each side. With three items, row 0
                // has a 15dp top, rows 1 and 2 have a 13dp top, and row 2 has a 15dp bottom. A
                // view without an adapter position yields -1 and falls into the 13dp case.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = DensityUtils.dp2px(15.0F);
                } else {
                    outRect.top = DensityUtils.dp2px(13.0F);
                }
                if (pos == parent.getLayoutManager().getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dp2px(15.0F);
                }
                outRect.left = DensityUtils.dp2px(16.0F);
                outRect.right = DensityUtils.dp2px(16.0F);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void onKaifuClick(GameDetailOpenGameBean.KaifuBean data, int pos) {
        // There are three outcomes. A logged-out user opens login. A logged-in user whose
        // is_mobile is 0 opens LoginResigterActivity with typeid 8 under request code 2000. Anyone
        // else toggles the reminder.
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().getUser().getUser_limit().getIs_mobile() == 0) {
                //没有绑定手机号
                Bundle bundle = new Bundle();
                bundle.putInt("typeid", 8);
                ActivityLauncher.startForResult(activity
                        , LoginResigterActivity.class, bundle
                        , 2000);
            } else {
                toggleOpenTip(data, pos);
            }
        } else {
            Intent intent = new Intent(activity, LoginResigterActivity.class);
            // The host activity is cast to LifecycleOwner for bindLifecycle, so a host that does
            // not implement it makes this line throw ClassCastException.
            ActivityResultHelper.startForResult(getChildFragmentManager(), intent)
                    .compose(LaunchRequestFactory.bindLifecycle((LifecycleOwner) activity))
                    .subscribe(result -> onLoginResult(result));
        }
    }

    /**
     * Checks the login state rather than the returned result. When the user is now logged in, the
     * list is fetched again so that the request carries uid.
     */
    private void onLoginResult(ActivityResult result) throws Exception {
        if (UserManager.getInstance().isLogin()) {
            loadOpenGameList();
        }
    }

    private void loadOpenGameList() {

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        // uid is sent only for a logged-in user, and the reload after login is what adds it.
        if (UserManager.getInstance().isLogin()) {
            map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        }

        // onError shows the loading view's error state and onFailure its empty state. On success
        // the rows replace the adapter's items and the loading view is hidden.
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.gameDetailOpenGame, map, new JsonResponseCallback<GameDetailOpenGameBean>(activity, GameDetailOpenGameBean.class) {
            @Override
            public void onError(int errorCode, String msg) {
                loadingView.showError();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                loadingView.showEmpty();
            }

            @Override
            public void onSuccess(GameDetailOpenGameBean response, int id) {
                adapter.setItems(response.getKaifu());
                adapter.notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }
        });
    }

    /**
     * The reminder flag is read before the request and stays unchanged until onSuccess, so
     * onSuccess still sees the old state and flips it. true cancels the reminder and sets is_rss
     * to "0"; false adds it and sets is_rss to "1".
     */
    private void toggleOpenTip(GameDetailOpenGameBean.KaifuBean kaifuBean, int pos) {

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("kaifu_id", kaifuBean.getId());
        map.put("userid", UserManager.getInstance().getUser().getCalromexUid());

        // A reminder that is on is cancelled through a GET to gameDetailOpenGameCancelTip. One
        // that is off takes the else branch as a POST to gameDetailOpenGameAddTip. In each branch
        // the ternary resolves to that same endpoint.
        if (kaifuBean.isOpenTip()) {
            OkhttpRequestUtil.getRequest(activity, kaifuBean.isOpenTip() ? ServiceInterface.gameDetailOpenGameCancelTip : ServiceInterface.gameDetailOpenGameAddTip, map, new ApiCallback(activity) {
                @Override
                public void onError(int errorCode, String msg) {
                    // Both error paths call the base callback first and then toast the server
                    // message. The bean and row stay as they were, so the user can click again.
                    super.onError(errorCode, msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess(String response, int id) {
                    super.onSuccess(response, id);
                    if (kaifuBean.isOpenTip()) {
                        kaifuBean.setIs_rss("0");
                        // Only the clicked row is rebound, at the position captured when it was
                        // clicked.
                        adapter.notifyItemChanged(pos);
                        ToastUtil.show("已取消提醒");
                    } else {
                        kaifuBean.setIs_rss("1");
                        adapter.notifyItemChanged(pos);
                        DialogHelper.showStyledConfirmDialog(activity, "已添加开服提醒", "游戏开服后，将发送短信至您的手机绑定手机", 0, (dialog, which) -> {

                        });
                    }
                }
            });
        } else {
            OkhttpRequestUtil.postRequest(activity, kaifuBean.isOpenTip() ? ServiceInterface.gameDetailOpenGameCancelTip : ServiceInterface.gameDetailOpenGameAddTip, map, new ApiCallback(activity) {
                @Override
                public void onError(int errorCode, String msg) {
                    super.onError(errorCode, msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess(String response, int id) {
                    super.onSuccess(response, id);
                    if (kaifuBean.isOpenTip()) {
                        kaifuBean.setIs_rss("0");
                        adapter.notifyItemChanged(pos);
                        ToastUtil.show("已取消提醒");
                    } else {
                        kaifuBean.setIs_rss("1");
                        adapter.notifyItemChanged(pos);
                        DialogHelper.showStyledConfirmDialog(activity, "已添加开服提醒", "游戏开服后，将发送短信至您的手机绑定手机", 0, (dialog, which) -> {

                        });
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain views with the ids loadingView and recyclerView, which the
        // binding class looks up as required.
        return R.layout.common_only_ver_rv_view;
    }
}
