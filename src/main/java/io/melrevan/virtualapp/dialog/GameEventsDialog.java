/*
 * Builds a list of GameEvent rows in a MultiTypeAdapter and fills it from one GET request keyed by
 * the event id. The DefaultLoadingView covers the list while loading and switches to empty or
 * error states; its retry listener calls loadEvents again, so each attempt shows loading again and
 * resends the same request. setEventId must run before the view is created, since loadEvents reads
 * it right away.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameEventDelegate;
import io.melrevan.virtualapp.bean.GameEvent;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The timeline of a game's events that a notice of the intro tab names (setEventId), loaded from
 * the server when the dialog shows; a failed load can be tapped to try again.
 */
public class GameEventsDialog extends AbsDialogFragment {
    /**
     * Sent as the request's id parameter; null if setEventId was not called first.
     */
    private String eventId;
    private DefaultLoadingView loadingView;
    private MultiTypeAdapter adapter;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_events;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 40dp narrower than the screen and centered, e.g. 1080px minus 120px at 3x density gives
        // 960px.
        attributes.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        loadingView = view.findViewById(R.id.loadingView);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new MultiTypeAdapter();
        adapter.register(GameEvent.class, new GameEventDelegate());
        recyclerView.setAdapter(adapter);
        // The loading view's retry tap calls loadEvents, which starts over from the loading state.
        loadingView.setOnDefaultLoadingListener(this::loadEvents);
        loadEvents();
    }

    private void loadEvents() {
        // Shown on every attempt, including retries, so an earlier error state is replaced while
        // the request runs.
        loadingView.showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("id", eventId);
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.gameEvents, params,
                new JsonResponseCallback<List<GameEvent>>(mContext, new TypeToken<List<GameEvent>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<GameEvent> events, int id) {
                        // The reply may arrive after the dialog was closed; the adapter and
                        // loading view then belong to a destroyed view, so nothing is updated.
                        if (!isAdded()) {
                            return;
                        }
                        // setItems only swaps the list, so notifyDataSetChanged is what redraws
                        // it.
                        adapter.setItems(events);
                        adapter.notifyDataSetChanged();
                        // Hiding the loading view uncovers the list.
                        loadingView.setVisible(View.GONE);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        if (isAdded()) {
                            // An empty reply gets its own empty state rather than an error.
                            loadingView.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isAdded()) {
                            // Server-side failures and transport errors both show the error state,
                            // from which the user can retry.
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (isAdded()) {
                            loadingView.showError();
                        }
                    }
                });
    }
}
