/*
 * Shows the queue position and the same-type games as a centered dialog, and tells the result
 * callback which button closed it. Rank text can be set at any time: it is stored in fields and
 * bound whenever views exist, so values given before show appear in onViewCreated. The same-type
 * list is fetched once per view creation using the game id held by CloudGameQueueManager, and the
 * games row stays hidden until that list has entries.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CloudSameTypeGameBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud-game queue: the user's place in it, the cloud games of the same type to play
 * meanwhile, and the choice to wait in the background. The result callback hears ("", 200) for
 * waiting in the background and (the game, 199) for a same-type game picked; back and taps outside
 * only close it, and the queue goes on.
 */
public class CloudGameQueueDialog extends AbsDialogFragment {

    private ResultCallback resultCallback;
    /**
     * Kept as "" rather than null so bindRank can set the text and test it for emptiness directly.
     */
    private String rank = "";
    private String waitText = "";
    /**
     * These three views are non-null only between onViewCreated and onDestroyView; bindRank and
     * bindGames use that to skip work while no view exists.
     */
    private TextView tvRank;
    private TextView tvWait;
    private View llSameType;
    /**
     * Shared by GameAdapter and the loader; replaced as a whole on each successful response.
     */
    private final List<CloudSameTypeGameBean> sameTypeGames = new ArrayList<>();
    private final GameAdapter gameAdapter = new GameAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cloud_game_queue;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // 86dp narrower than the screen, e.g. 1080px minus 258px at 3x density gives 822px.
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(86.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /** The place shown (rank) and a line under it (the wait, "" for none); shown at once if open. */
    public void setRankInfo(String rank, String waitText) {
        this.rank = rank == null ? "" : rank;
        this.waitText = waitText == null ? "" : waitText;
        // Does nothing before show or after the view is gone; the values then wait for the next
        // onViewCreated.
        bindRank();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRank = view.findViewById(R.id.tv_rank);
        tvWait = view.findViewById(R.id.tv_queue_wait);
        llSameType = view.findViewById(R.id.ll_same_type);
        RecyclerView rvGames = view.findViewById(R.id.rv_same_type_games);
        rvGames.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvGames.setAdapter(gameAdapter);
        view.findViewById(R.id.tv_background_queue).setOnClickListener(v -> finish("", 200));
        bindRank();
        bindGames();
        // Runs on every view creation, so a recreated view requests the list again.
        loadSameTypeGames();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets setRankInfo and a late network reply call bindRank or bindGames
        // after the view is destroyed without touching dead views.
        tvRank = null;
        tvWait = null;
        llSameType = null;
    }

    private void bindRank() {
        // tvRank and tvWait are set together, so checking one covers both.
        if (tvRank == null) {
            return;
        }
        tvRank.setText(rank);
        tvWait.setText(waitText);
        tvWait.setVisibility(TextUtils.isEmpty(waitText) ? View.GONE : View.VISIBLE);
    }

    private void bindGames() {
        if (llSameType == null) {
            return;
        }
        // An empty list, including before the reply arrives, hides the whole same-type row.
        llSameType.setVisibility(sameTypeGames.isEmpty() ? View.GONE : View.VISIBLE);
        gameAdapter.notifyDataSetChanged();
    }

    /** The games of the queued game's type; none while no game is queued. */
    private void loadSameTypeGames() {
        int gameId = CloudGameQueueManager.getInstance().getQueueGameId();
        // With id 0 no request is made, so the same-type row stays hidden.
        if (gameId == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.cg_sameTypeGames, params,
                new JsonResponseCallback<ArrayList<CloudSameTypeGameBean>>(mContext,
                        new TypeToken<ArrayList<CloudSameTypeGameBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<CloudSameTypeGameBean> games, int id) {
                        // This callback does not check that the dialog is attached; the null check
                        // on llSameType in bindGames keeps a late reply away from destroyed views.
                        sameTypeGames.clear();
                        sameTypeGames.addAll(games);
                        bindGames();
                    }
                });
    }

    private void finish(Object result, int code) {
        // getDialog is null when no dialog window exists; the callback still runs in that case.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        // Dismissal is requested before the result is reported.
        if (resultCallback != null) {
            resultCallback.onResult(result, code);
        }
    }

    private class GameAdapter extends RecyclerView.Adapter<GameHolder> {

        @NonNull
        @Override
        public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cloud_same_type_game, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GameHolder holder, int position) {
            CloudSameTypeGameBean game = sameTypeGames.get(position);
            holder.tvName.setText(game.getName());
            ImageLoader2.loadImage(game.getLlLogo(), holder.ivIcon);
            // Each row reports its own bean with code 199; the lambda captures the bean bound at
            // this position.
            holder.itemView.setOnClickListener(v -> finish(game, 199));
        }

        @Override
        public int getItemCount() {
            return sameTypeGames.size();
        }
    }

    private static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        GameHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_game_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
        }
    }
}
