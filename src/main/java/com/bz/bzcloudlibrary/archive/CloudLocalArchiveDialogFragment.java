/*
 * Shows the full archive list in a vertical RecyclerView with an empty placeholder. The adapter
 * receives the fragment's own list, so each update clears and refills that one list in place and
 * then notifies the adapter. Data comes either from the activity-scoped CloudArchiveDataViewModel,
 * observed for the lifetime of the view, or from setArchives. setArchives can run before the view
 * exists; in that case it only stores the items until initViews builds the adapter.
 */
package com.bz.bzcloudlibrary.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 云游戏悬浮球窗口 FragmentDialog.
 */
public class CloudLocalArchiveDialogFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView recyclerView;
    private View emptyView;

    private String mParam1;
    private String mParam2;

    private CloudLocalArchiveAdapter adapter;

    public CloudLocalArchiveDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Created once and never reassigned, because the adapter holds a reference to this exact
     * instance.
     */
    private List<CloudGameArchiveBean> archives = new ArrayList<>();

    public static CloudLocalArchiveDialogFragment newInstance(String param1, String param2) {
        CloudLocalArchiveDialogFragment fragment = new CloudLocalArchiveDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View inflate) {
        recyclerView = inflate.findViewById(R.id.cloud_archive_recyclerView);
        emptyView = inflate.findViewById(R.id.ll_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Lets the child views return to the shared pool when the RecyclerView is detached from
        // its window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CloudLocalArchiveAdapter(getContext(), archives);
        recyclerView.setAdapter(adapter);
        // Covers items given to setArchives before the view was created, so those rows do not
        // appear together with the empty placeholder.
        if (archives.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }

        // The ViewModel comes from the activity's store, so every fragment in the same activity
        // that asks for this class gets the same instance and the same LiveData; observing with
        // the view lifecycle owner stops delivery once the view is destroyed.
        new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class)
                .getArchiveData().observe(getViewLifecycleOwner(),
                        new Observer<List<CloudGameArchiveBean>>() {
                            @Override
                            public void onChanged(List<CloudGameArchiveBean> gameArchiveBeans) {
                                // Expects a non-null list; the refill replaces the old items
                                // instead of appending, so repeated updates never duplicate rows.
                                archives.clear();
                                for (CloudGameArchiveBean gameArchiveBean : gameArchiveBeans) {
                                    archives.add(gameArchiveBean);
                                }

                                // The placeholder shows only while the list is empty, and the rows are redrawn on every
                                // update.
                                emptyView.setVisibility(archives.size() > 0 ? View.GONE : View.VISIBLE);
                                adapter.notifyDataSetChanged();

                            }
                        });
    }

    public void setArchives(List<CloudGameArchiveBean> archives) {
        this.archives.clear();
        this.archives.addAll(archives);

        // Before onCreateView the adapter is null, so only the list is updated and initViews sets
        // up the views later.
        if (this.adapter != null) {
            emptyView.setVisibility(this.archives.size() > 0 ? View.GONE : View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cloud_archive_float_window, container, false);
        initViews(view);
        return view;
    }
}
