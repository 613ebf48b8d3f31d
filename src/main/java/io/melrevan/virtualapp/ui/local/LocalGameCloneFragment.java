/*
 * Lists apps from AppListPresenter, optionally from a source path given in the arguments, and lets
 * the user pick some to return to the host activity. The presenter's results and the package-name
 * filter from GameFilterViewModel arrive separately. Both feed refreshList, which shows the list
 * only once both are present, so whichever arrives second triggers the display. A text watcher
 * filters the shown items by name. The delegate's select callbacks build selectedApps, which the
 * add button saves, returns as AppInfoLite extras and, when the protocol box is checked, queues
 * for upload.
 */
package io.melrevan.virtualapp.ui.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import virtualapp.main.AppListContract;
import virtualapp.main.AppListPresenter;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.LocalGameListDelegate;
import io.melrevan.virtualapp.db.NetdiskUploadLocalRecode;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.LocalCloneDbManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalGameCloneFragment extends BaseLogicFragment implements AppListContract.View {

    /**
     * Argument key for the optional source path; when it is absent, getSelectFrom returns null.
     */
    private static final String KEY_SELECT_FROM = "key_select_from";

    @BindView(R.id.gameSearch_titlebar_edit_msg)
    EditText gameSearchTitlebarEditMsg;
    @BindView(R.id.gameSearch_titlebar_clean)
    ImageView gameSearchTitlebarClean;
    @BindView(R.id.gameSearch_titlebar_content_layout)
    RelativeLayout gameSearchTitlebarContentLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.add_game)
    TextView tvAddGame;
    @BindView(R.id.tv_netdisk_protocol)
    TextView tvProtocol;
    @BindView(R.id.checkbox_netdisk_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.checkbox_parent)
    View checkboxParent;

    private GeneralTypeAdapter adapter;
    private LocalGameListDelegate listDelegate;

    private AppListContract.Presenter presenter;
    private List<AppInstallInfo> appInfoList;

    private String searchKeyword;
    private ArrayList<Object> searchResults;
    private ArrayList<Object> allItems;
    private String[] tabTitles = new String[]{"本地应用", "本地安装包"};

    /**
     * Selected apps in the order they were picked; onSelectChanged keeps each app in the list at
     * most once.
     */
    private ArrayList<AppInstallInfo> selectedApps = new ArrayList<>();
    /**
     * Package names to hide; entries are only ever added, never removed.
     */
    private List<String> excludedNames;

    /**
     * Stores only the path string, because a Bundle cannot hold a File; a null selectFrom leaves
     * the key out.
     */
    public static LocalGameCloneFragment newInstance(File selectFrom) {
        Bundle args = new Bundle();
        if (selectFrom != null) {
            args.putString(KEY_SELECT_FROM, selectFrom.getPath());
        }
        LocalGameCloneFragment fragment = new LocalGameCloneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the File from the stored path; returns null when there are no arguments or no path.
     */
    private File getSelectFrom() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String path = arguments.getString(KEY_SELECT_FROM);
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The delegate reports each item's check state through onSelectChanged, which keeps
        // selectedApps current.
        listDelegate = new LocalGameListDelegate(this::onSelectChanged);
        adapter = new GeneralTypeAdapter();
        adapter.setOnLoadMoreListener(() -> {

        });

        adapter.register(AppInstallInfo.class, listDelegate);
        SpacingDecoration decoration = new SpacingDecoration(0, DensityUtils.dp2px(30.0F), false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreState(2);
    }

    /**
     * With the protocol box checked, a logged-out user is sent to login and nothing is returned,
     * so they must tap again after logging in; with the box unchecked, apps are returned whether
     * or not the user is logged in.
     */
    private void onAddGameClick(View view) {
        if (cbProtocol.isChecked() && !UserManager.getInstance().isLogin()) {
            // 登录
            UserManager.getInstance().startLogin(activity);
            return;
        }
        returnSelectedApps();
    }

    /**
     * For each selected app, saves a clone record, adds an AppInfoLite to the result and builds an
     * upload record. An empty selection still returns RESULT_OK with an empty list.
     */
    private void returnSelectedApps() {
        ArrayList<AppInfoLite> apps = new ArrayList<>();
        ArrayList<NetdiskUploadLocalRecode> uploadList = new ArrayList<>();
        for (AppInstallInfo infoLite : selectedApps) {
            LocalCloneDbManager.getInstance().saveCloneGame(infoLite);
            apps.add(new AppInfoLite(infoLite));
            uploadList.add(new NetdiskUploadLocalRecode(infoLite));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("va.extra.APP_INFO_LIST", apps);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        // 及时上传记录
        if (cbProtocol.isChecked()) {
            if (uploadList.size() > 0) {
                NetdiskUploadManager.getInstance().enqueueUploads(uploadList);
            }
        }
    }

    private void onCheckboxParentClick(View view) {
        // performClick toggles the box and runs its own click handling, so tapping the whole row
        // acts like tapping the checkbox.
        cbProtocol.performClick();
    }

    private void onProtocolClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfigManager2.getInstance().getConfigValue(1050));
        bundle.putString("content", "网盘协议");
        bundle.putInt("type", 33);
        ActivityLauncher.startActivity(activity, FunctionActivity.class, bundle);
    }

    /**
     * The list stays hidden until refreshList shows it again.
     */
    @Override
    public void showLoading() {
        loadingView.setVisible(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showApps(List<AppInstallInfo> infoLiteList) {
        // Results that arrive while the fragment is not visible are dropped, so the list keeps its
        // previous state.
        if (!isVisible()) {
            return;
        }
        // Copies into a new list, so the removals in refreshList do not change the list the
        // presenter passed in.
        appInfoList = new ArrayList<>();
        for (int i = 0; i < infoLiteList.size(); i++) {
            appInfoList.add(infoLiteList.get(i));
        }
        refreshList();
    }

    /**
     * Returns the host activity held in the activity field.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void attachPresenter(AppListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_game_clone;
    }

    @Override
    protected void initView() {
        searchResults = new ArrayList<>();
        allItems = new ArrayList<>();
        excludedNames = new ArrayList<>();
        tvAddGame.setOnClickListener(this::onAddGameClick);
        checkboxParent.setOnClickListener(this::onCheckboxParentClick);
        tvProtocol.setOnClickListener(this::onProtocolClick);
        initRecyclerView();
        // Passing this as the view lets the presenter call back into showLoading and showApps.
        new AppListPresenter(activity, this, getSelectFrom()).start();
        gameSearchTitlebarEditMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dots are removed before matching, and the match is a case-insensitive substring
                // test on the app name. Example: "Cl.ock" becomes "Clock" and matches "Alarm
                // Clock". Input made only of dots becomes empty and shows all items again.
                searchKeyword = s.toString().replace(".", "");
                if (!TextUtils.isEmpty(searchKeyword)) {
                    searchResults.clear();
                    for (Object item : allItems) {
                        if (item instanceof AppInstallInfo) {
                            String appLabel = ((AppInstallInfo) item).name.toString().toLowerCase();
                            if (appLabel.contains(searchKeyword.toLowerCase())) {
                                searchResults.add(item);
                            }
                        } else {
                            // Items that are not AppInstallInfo are always kept in the search
                            // results.
                            searchResults.add(item);
                        }
                    }

                    adapter.updateItems(searchResults);
                    adapter.notifyDataSetChanged();
                } else {
                    searchResults.clear();
                    adapter.updateItems(allItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The view model is scoped to the host activity, so the filter list is shared with that
        // activity; the observer follows the fragment's view lifecycle.
        GameFilterViewModel viewModel = ViewModelProviders.of(getActivity()).get(GameFilterViewModel.class);
        viewModel.getFilterList().observe(getViewLifecycleOwner(), this::onExcludedLoaded);
    }

    private void onExcludedLoaded(List<String> list) {
        // A null or empty filter still counts as loaded: filterEmpty lets refreshList go ahead
        // with nothing excluded.
        if (list == null || list.size() == 0) {
            filterEmpty = true;
        } else {
            excludedNames.addAll(list);
        }
        refreshList();
    }

    private boolean filterEmpty;

    /**
     * Shows apps only when appInfoList is not empty and the filter has arrived, either as names or
     * as filterEmpty. Example: apps [a, b, c] with excluded [b] shows [a, c]. If the filter
     * removes every app, the list becomes empty and the check below shows the empty state.
     */
    private void refreshList() {
        if (appInfoList != null && appInfoList.size() > 0) {
            if (excludedNames.size() > 0 || filterEmpty) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                for (Iterator<AppInstallInfo> iterator = appInfoList.iterator();
                     iterator.hasNext(); ) {
                    Object object = iterator.next();
                    if (object instanceof AppInstallInfo) {
                        AppInstallInfo info = (AppInstallInfo) object;
                        int index = excludedNames.indexOf(info.packageName);
                        if (index != -1) {
                            iterator.remove();
                        }
                    }
                }
                adapter.updateItems(appInfoList);
                adapter.notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Appends rather than replaces, so the search base grows with each call that
                // reaches here.
                searchResults.addAll(appInfoList);
                allItems.addAll(appInfoList);
            }
        }

        if (appInfoList != null && appInfoList.size() == 0) {
            loadingView.showEmpty();
        }
    }

    /**
     * Status 1 adds the app if it is not already listed, status 0 removes it, and any other value
     * is ignored.
     */
    private void onSelectChanged(AppInstallInfo appInfo, int status) {
        if (status == 1) {
            if (!selectedApps.contains(appInfo)) {
                selectedApps.add(appInfo);
            }
        } else if (status == 0) {
            selectedApps.remove(appInfo);
        }
    }
}
