/*
 * Renders one archive tab from the host activity's ArchiveDetailActivityViewModel and turns row
 * taps into work. Downloads and loads go through GameArchiveManager or the cloud queue, while
 * publishing, renaming, deleting and uploading go to the server. Subclasses change only
 * registerRows, rows, emptyText and hasEmptyAction. The tab keeps no archive list of its own:
 * after a change it reaches the host by its type (ArchiveDetailActivity or
 * ArchiveDetailFloatWindowActivity) to republish its list, remove an archive or reload from the
 * server. The view model's observers then redraw every tab; other hosts get no callback.
 */
package io.melrevan.virtualapp.ui.archive;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.calromex.yunyou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.LocalLemuroidArchiveFlowWindowDelegate;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.MyArchiveListBean;
import io.melrevan.virtualapp.dialog.GameArchiveUploadInfoDialog;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.listener.GameArchiveClickListener;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.DialogHelper;

import me.drakeet.multitype.MultiTypeAdapter;
import toast.window.ToastUtil;

/**
 * The "local archives" tab of an archive screen (the in-game window or the archive page): the
 * user's own archives of the game. Each row downloads its archive, or loads it into the game once
 * it is here (after a confirmation, since it replaces the game's progress), makes it public, and
 * offers renaming and deleting (or unpublishing) in its more menu. uploadArchive saves the game's
 * progress as a new archive. The list comes from the screen's ArchiveDetailActivityViewModel;
 * changes go to the server and then back through the screen.
 */
public class LocalGameArchiveFloatWindowFragment extends BaseLogicFragment {
    /**
     * Shared with the host activity and its other tabs. It is set in initView, so it is null
     * before the view exists.
     */
    protected ArchiveDetailActivityViewModel viewModel;
    protected MultiTypeAdapter adapter;
    private TextView tvEmpty;
    private TextView tvEmptyAction;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_archive_float_window_list;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getViewById(R.id.rv_archive);
        tvEmpty = getViewById(R.id.tv_empty);
        tvEmptyAction = getViewById(R.id.tv_empty_action);
        adapter = new MultiTypeAdapter();
        registerRows(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        tvEmpty.setText(emptyText());
        if (hasEmptyAction()) {
            bindEmptyAction(tvEmptyAction);
        }
        // Scoped to the activity rather than the fragment, so all tabs and the host see the same
        // lists.
        viewModel = ViewModelProviders.of(requireActivity()).get(ArchiveDetailActivityViewModel.class);
        // All three values lead to the same showRows, so any change, such as new game info,
        // redraws the tab from rows(). The observers follow the view's lifecycle and stop when it
        // is destroyed.
        viewModel.getArchiveList().observe(getViewLifecycleOwner(), list -> showRows());
        viewModel.getPublicArchiveList().observe(getViewLifecycleOwner(), list -> showRows());
        viewModel.getGameInfo().observe(getViewLifecycleOwner(), game -> showRows());
    }

    protected void registerRows(MultiTypeAdapter adapter) {
        adapter.register(GameArchiveBean.class, new LocalLemuroidArchiveFlowWindowDelegate(new GameArchiveClickListener<GameArchiveBean>() {
            @Override
            public void onDownload(GameArchiveBean archive) {
                // Once the download ends, whatever its result code, the host recomputes
                // needDownload so the rows show the new download state.
                GameArchiveManager.getInstance().downloadArchive(mActivity, archive, (result, code) -> refreshHost());
            }

            @Override
            public void onStart(GameArchiveBean archive) {
                startArchive(archive);
            }

            @Override
            public void onOpen(GameArchiveBean archive) {
                shareArchive(archive, 1);
            }

            @Override
            public void onMore(GameArchiveBean archive) {
                // The menu is told whether the archive is private. Its rename choice answers 200;
                // any other answer unpublishes a public archive or deletes a private one.
                DialogHelper.showArchiveDetailMoreDialog(mActivity, archive.getIsShare() != 1, (result, code) -> {
                    if (code == 200) {
                        renameArchive(archive);
                    } else if (archive.getIsShare() == 1) {
                        shareArchive(archive, 0);
                    } else {
                        deleteArchive(archive);
                    }
                });
            }
        }));
    }

    /** The rows this tab shows. */
    protected List<GameArchiveBean> rows() {
        return viewModel.getArchiveList().getValue();
    }

    protected String emptyText() {
        return "还没有存档哦，快去存档吧～";
    }

    /** Whether the empty tab offers a button (not on the page of a cloud game, saved in the cloud). */
    protected boolean hasEmptyAction() {
        // True for the in-game window or any other host, and on the archive page only when uploads
        // are allowed there. The downloaded and public tabs override it to false.
        return !(mActivity instanceof ArchiveDetailActivity) || ((ArchiveDetailActivity) mActivity).canUpload();
    }

    /**
     * In the game, the empty tab's button asks the game to open its archive (TYPE_ARCHIVE); on the
     * archive page it uploads the game's progress.
     */
    private void bindEmptyAction(TextView action) {
        if (mActivity instanceof ArchiveDetailFloatWindowActivity) {
            action.setText("去存档");
            action.setOnClickListener(v -> ((ArchiveDetailFloatWindowActivity) mActivity).onAddArchiveClick());
        } else {
            action.setText("上传存档");
            action.setOnClickListener(v -> uploadArchive(false));
        }
    }

    private void showRows() {
        List<GameArchiveBean> rows = rows();
        // A null list becomes an empty one for the adapter. The whole list is redrawn, since no
        // per-row changes are tracked.
        adapter.setItems(rows == null ? new ArrayList<>() : rows);
        adapter.notifyDataSetChanged();
        boolean empty = rows == null || rows.isEmpty();
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The empty text shows for null or empty rows, and its button only where hasEmptyAction
        // allows.
        tvEmptyAction.setVisibility(empty && hasEmptyAction() ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the game's progress (an emulator game's save folder, or the game's data in the engine)
     * as a new archive, named in GameArchiveUploadInfoDialog; the list loads again once it is up.
     */
    public void uploadArchive(boolean landscape) {
        MyArchiveListBean game = viewModel == null ? null : viewModel.getGameInfo().getValue();
        // The upload needs the game's id, package and version, which only come with the game info;
        // before it has loaded, the user is told to try again.
        if (game == null) {
            ToastUtil.show("游戏信息加载中，请稍后再试");
            return;
        }
        String gameId = String.valueOf(game.getGameId());
        GameArchiveUploadInfoDialog dialog = new GameArchiveUploadInfoDialog();
        dialog.setLandscape(landscape);
        // Emulator games upload from the save folder the manager keeps per game id. Other games
        // pass their package, version code, name and bbh.
        if (game.isLemuroid()) {
            dialog.setLemuroidInfo(gameId, game.getPackageName(), 0, true,
                    GameArchiveManager.getInstance().getLemuroidArchiveDir(gameId), this::onUploaded);
        } else {
            dialog.setGameInfo(gameId, game.getPackageName(), game.getVersionCode(), game.getName(), game.getBbh(), true, this::onUploaded);
        }
        dialog.show(getChildFragmentManager(), GameArchiveUploadInfoDialog.class.getSimpleName());
    }

    private void onUploaded(Object result, int code) {
        if (code == 200) {
            ToastUtil.show("存档上传成功");
            // A new archive gets its id from the server, so the list is fetched again rather than
            // patched locally.
            reloadHost();
        } else {
            ToastUtil.show("存档上传失败，请确认游戏已有存档后重试");
        }
    }

    /**
     * Loads the archive into the game after the user confirms: a cloud game's archive starts the
     * cloud game from it; others are unpacked over the game's (or the emulator's) save folder.
     */
    protected void startArchive(GameArchiveBean archive) {
        MyArchiveListBean game = viewModel.getGameInfo().getValue();
        if (game == null) {
            return;
        }
        // Cloud archives get a different warning. Nothing is loaded unless the user confirms (code
        // 200).
        String tip = getString(archive.Is_cloud_game() ? R.string.override_cloud_archive_file_tip : R.string.override_archive_file_tip);
        DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提示", tip, "取消", "确定覆盖", (result, code) -> {
            if (code != 200) {
                return;
            }
            if (archive.Is_cloud_game()) {
                BzCloudBean cloudBean = game.getCloud_game_conf();
                // A cloud start needs the game's cloud configuration and an AppCompatActivity host
                // for the queue manager; without either, the confirmation does nothing.
                if (cloudBean == null || !(mActivity instanceof AppCompatActivity)) {
                    return;
                }
                // The configuration is pointed at this archive's save key and owner, with saving
                // turned on, so the cloud game starts from it.
                cloudBean.setSaveTime(archive.getSave_key());
                cloudBean.setSaveFrom(archive.getUser_id());
                cloudBean.setSupport_save(true);
                cloudBean.setGameId(game.getGameId());
                CloudGameQueueManager.getInstance().openGame((AppCompatActivity) mActivity, cloudBean, null);
            } else if (game.isLemuroid()) {
                // Local loads report back through onLoaded, which shows a notice only on success
                // (200).
                GameArchiveManager.getInstance().loadLemuroidArchive(mActivity, String.valueOf(game.getGameId()), archive.getId(), this::onLoaded);
            } else {
                GameArchiveManager.getInstance().loadArchive(mActivity, game.getPackageName(), archive.getId(), this::onLoaded);
            }
        });
    }

    private void onLoaded(Object result, int code) {
        if (code == 200) {
            ToastUtil.show("存档读取成功，重新进入游戏后生效");
        }
    }

    /** status 1 makes the archive public, 0 takes it back. */
    private void shareArchive(GameArchiveBean archive, int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", archive.getId());
        map.put("status", status);
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        OkhttpRequestUtil.post(mActivity, ServiceInterface.archiveSgs, map, new ApiCallback(mActivity) {
            @Override
            public void onSuccess(String json, int id) {
                // On success the flag is set on the shared archive object and the host rebuilds
                // its lists, so the archive moves into or out of the public tab without a server
                // reload. Making it public also switches to that tab.
                archive.setIsShare(status);
                refreshHost();
                if (status == 1) {
                    ToastUtil.show("存档已公开");
                    showPublicTab();
                } else {
                    ToastUtil.show("已取消公开");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void deleteArchive(GameArchiveBean archive) {
        // The server deletes only after the user confirms. The archive is then removed from the
        // host's list rather than fetched again.
        DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提示", "删除后存档将无法恢复，是否删除？", "取消", "删除", (result, code) -> {
            if (code != 200) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", archive.getId());
            map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
            OkhttpRequestUtil.post(mActivity, ServiceInterface.archiveDs, map, new ApiCallback(mActivity) {
                @Override
                public void onSuccess(String json, int id) {
                    ToastUtil.show("存档已删除");
                    removeFromHost(archive);
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.show(msg);
                }
            });
        });
    }

    /** A new name for the archive, 5 to 40 characters as at upload. */
    private void renameArchive(GameArchiveBean archive) {
        EditText etTitle = new EditText(mActivity);
        // The filter caps typing at 40 characters. The check below also needs at least 5 after
        // trimming, so "  abc  " is refused as 3.
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        etTitle.setText(archive.getTitle());
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("修改存档名称")
                .setView(etTitle)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .show();
        // The button's listener is replaced after show() so that a refused name leaves the dialog
        // open. The dialog closes only once the server accepts the new title.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String title = etTitle.getText().toString().trim();
            if (title.length() < 5 || title.length() > 40) {
                ToastUtil.show("名称需要在5-40个字之间");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", archive.getId());
            map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
            map.put("title", title);
            // save_time is sent as an empty string when the archive has none, so the field is
            // never null.
            map.put("save_time", TextUtils.isEmpty(archive.getSaveTime()) ? "" : archive.getSaveTime());
            OkhttpRequestUtil.post(mActivity, ServiceInterface.archiveEs, map, new ApiCallback(mActivity) {
                @Override
                public void onSuccess(String json, int id) {
                    // The title changes locally and the host redraws, without a reload.
                    archive.setTitle(title);
                    dialog.dismiss();
                    refreshHost();
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.show(msg);
                }
            });
        });
    }

    /** Shows the archives again after one of them changed here. */
    protected void refreshHost() {
        // Each host has its own refreshArchiveLists; an unknown host means no redraw.
        Activity host = mActivity;
        if (host instanceof ArchiveDetailFloatWindowActivity) {
            ((ArchiveDetailFloatWindowActivity) host).refreshArchiveLists();
        } else if (host instanceof ArchiveDetailActivity) {
            ((ArchiveDetailActivity) host).refreshArchiveLists();
        }
    }

    /** Loads the archives from the server again. */
    private void reloadHost() {
        // Same dispatch as refreshHost, but here the host asks the server for the list again.
        if (mActivity instanceof ArchiveDetailFloatWindowActivity) {
            ((ArchiveDetailFloatWindowActivity) mActivity).loadArchiveDetail();
        } else if (mActivity instanceof ArchiveDetailActivity) {
            ((ArchiveDetailActivity) mActivity).loadArchiveDetail();
        }
    }

    /**
     * The host removes the archive from its list and redraws the tabs.
     */
    private void removeFromHost(GameArchiveBean archive) {
        if (mActivity instanceof ArchiveDetailFloatWindowActivity) {
            ((ArchiveDetailFloatWindowActivity) mActivity).removeArchive(archive);
        } else if (mActivity instanceof ArchiveDetailActivity) {
            ((ArchiveDetailActivity) mActivity).removeArchive(archive);
        }
    }

    private void showPublicTab() {
        // Switches the host's pager to its public tab.
        if (mActivity instanceof ArchiveDetailFloatWindowActivity) {
            ((ArchiveDetailFloatWindowActivity) mActivity).showPublicTab();
        } else if (mActivity instanceof ArchiveDetailActivity) {
            ((ArchiveDetailActivity) mActivity).showPublicTab();
        }
    }
}
