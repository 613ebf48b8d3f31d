/*
 * loadGames measures on BackgroundExecutor through collectGames and posts showGames to the main
 * thread with mainHandler. The games list is shared: showGames fills it, the row checkboxes and
 * selectAll set each bean's two tick flags, and updateSelectedSize sums the ticked sizes into the
 * footer. clearSelected gathers the ticked beans for the confirm dialog and, once that reports
 * back, reloads so the sizes are measured again.
 */
package io.melrevan.virtualapp.ui.func;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import toast.window.ToastUtil;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * 空间清理: the user's games that hold something in the virtual engine, each with its installed
 * package and its data to tick. The ticked parts are cleared after the user confirms
 * (DialogHelper.showClearCacheConfirmDialog, which runs ClearGameCacheTask), then the list is read
 * again. Cloud games keep nothing on the device and are not listed.
 */
public class ClearGameCacheFragment extends BaseLogicFragment {
    private final List<MyGameBean> games = new ArrayList<>();
    /**
     * Hands background results back to the main thread, where games and the views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GameCacheAdapter adapter = new GameCacheAdapter();
    private DefaultLoadingView loadingView;
    private TextView tvSelectedSize;

    public static ClearGameCacheFragment newInstance() {
        return new ClearGameCacheFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clear_game_cache;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getViewById(R.id.rv_clear_cache);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        loadingView = getViewById(R.id.defaultLoading_view);
        loadingView.setNoDataText(getString(R.string.function_clear_cache_empty));
        tvSelectedSize = getViewById(R.id.tv_selected_size);
        getViewById(R.id.tv_clear).setOnClickListener(v -> clearSelected());
    }

    @Override
    protected void initData() {
        loadGames();
    }

    /** Ticks (or unticks) every part that holds something, of every game. */
    public void selectAll(boolean select) {
        for (MyGameBean bean : games) {
            // A part with size 0 stays unticked even on select, matching its disabled checkbox in
            // the row.
            bean.setCheckPackage(select && bean.getPackageSize() > 0);
            bean.setCheckData(select && bean.getDataSize() > 0);
        }
        adapter.notifyDataSetChanged();
        updateSelectedSize();
    }

    /** Measures the games' packages and data off the main thread, then lists them. */
    private void loadGames() {
        loadingView.showLoading();
        BackgroundExecutor.getInstance().execute(() -> {
            List<MyGameBean> list = collectGames();
            mainHandler.post(() -> showGames(list));
        });
    }

    /**
     * Runs off the main thread and touches no view; it only reads the database and the engine's
     * files.
     */
    private static List<MyGameBean> collectGames() {
        List<MyGameBean> list = new ArrayList<>();
        for (MyGameBean bean : GameDatabase.getInstance().getMyGameList()) {
            // Cloud games and rows without a package name are skipped before any engine lookup.
            if (bean.isCloudGame() != 0 || TextUtils.isEmpty(bean.getPackageName())) {
                continue;
            }
            InstalledAppInfo installed = BlackBoxCore.get().getInstalledAppInfo(bean.getPackageName(), 0);
            // Without an installed entry the package counts as 0 bytes, and a negative length is
            // clamped to 0.
            long packageSize = installed == null ? 0 : Math.max(FileUtils.getLength(installed.apkPath), 0);
            long dataSize = Math.max(FileUtils.getLength(BEnvironment.getDataDir(bean.getPackageName(), 0)), 0);
            // A game is listed if it is installed or its data directory holds bytes; e.g. an
            // uninstalled game with 3 MB of data left is still shown, with a package part of 0.
            if (installed == null && dataSize == 0) {
                continue;
            }
            bean.setPackageSize(packageSize);
            bean.setDataSize(dataSize);
            // The database beans are reused and their ticks reset, so each reload starts with
            // nothing selected.
            bean.setCheckPackage(false);
            bean.setCheckData(false);
            list.add(bean);
        }
        return list;
    }

    private void showGames(List<MyGameBean> list) {
        // The background work may finish after the fragment is detached or its view destroyed; the
        // result is then dropped.
        if (!isAdded() || getView() == null) {
            return;
        }
        games.clear();
        games.addAll(list);
        adapter.notifyDataSetChanged();
        if (games.isEmpty()) {
            loadingView.showNoData();
        } else {
            loadingView.setVisible(View.GONE);
        }
        // Recomputed after a load so the footer shows 0 bytes rather than the sum from before the
        // reload.
        updateSelectedSize();
    }

    private void updateSelectedSize() {
        long size = 0;
        for (MyGameBean bean : games) {
            if (bean.isCheckPackage()) {
                size += bean.getPackageSize();
            }
            if (bean.isCheckData()) {
                size += bean.getDataSize();
            }
        }
        // The sum is formatted with two decimals by byte2FitMemorySize; e.g. a 50 MB package plus
        // 12.5 MB of data ticked gives a 62.5 MB total.
        tvSelectedSize.setText(getString(R.string.function_clear_cache_selected, ConvertUtils.byte2FitMemorySize(size, 2)));
    }

    private void clearSelected() {
        List<MyGameBean> selected = new ArrayList<>();
        for (MyGameBean bean : games) {
            if (bean.isCheckPackage() || bean.isCheckData()) {
                selected.add(bean);
            }
        }
        if (selected.isEmpty()) {
            ToastUtil.show(getString(R.string.function_clear_cache_none));
            return;
        }
        DialogHelper.showClearCacheConfirmDialog(mActivity, selected, (result, code) -> {
            // The dialog may report back after the user has left the page; then there is no toast
            // and no reload.
            if (!isAdded()) {
                return;
            }
            ToastUtil.show(getString(R.string.function_clear_cache_done));
            loadGames();
        });
    }

    private class GameCacheAdapter extends RecyclerView.Adapter<GameCacheAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clear_game_cache, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MyGameBean bean = games.get(position);
            ImageLoader2.loadImage(bean.getIcon(), holder.ivIcon, R.drawable.icon_placeholder);
            holder.tvName.setText(bean.getGameName());
            // Listeners are removed before setChecked, otherwise a recycled holder's old listener
            // would write this row's state onto the previous bean and recount.
            holder.cbPackage.setOnCheckedChangeListener(null);
            holder.cbData.setOnCheckedChangeListener(null);
            holder.cbPackage.setText(getString(R.string.function_clear_cache_package, ConvertUtils.byte2FitMemorySize(bean.getPackageSize(), 2)));
            holder.cbData.setText(getString(R.string.function_clear_cache_data, ConvertUtils.byte2FitMemorySize(bean.getDataSize(), 2)));
            // A part with 0 bytes cannot be ticked by hand, which matches selectAll.
            holder.cbPackage.setEnabled(bean.getPackageSize() > 0);
            holder.cbData.setEnabled(bean.getDataSize() > 0);
            holder.cbPackage.setChecked(bean.isCheckPackage());
            holder.cbData.setChecked(bean.isCheckData());
            // New listeners capture this row's bean, so each tick changes only that bean and
            // refreshes the total at once.
            holder.cbPackage.setOnCheckedChangeListener((button, checked) -> {
                bean.setCheckPackage(checked);
                updateSelectedSize();
            });
            holder.cbData.setOnCheckedChangeListener((button, checked) -> {
                bean.setCheckData(checked);
                updateSelectedSize();
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvName;
            final CheckBox cbPackage;
            final CheckBox cbData;

            Holder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvName = itemView.findViewById(R.id.tv_name);
                cbPackage = itemView.findViewById(R.id.cb_package);
                cbData = itemView.findViewById(R.id.cb_data);
            }
        }
    }
}
