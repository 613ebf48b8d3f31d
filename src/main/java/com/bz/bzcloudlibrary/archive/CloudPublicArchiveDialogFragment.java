/*
 * Shows only shared archives, those with isShare equal to 1, in a vertical RecyclerView with an
 * empty placeholder, backed by a list the adapter holds by reference. Updates from the
 * activity-scoped CloudArchiveDataViewModel clear that list, refill it with the filtered items,
 * toggle the placeholder and redraw. setArchives instead copies whatever it is given without
 * filtering, and it touches the views only after initViews has created the adapter.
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
public class CloudPublicArchiveDialogFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView recyclerView;

    private String mParam1;
    private String mParam2;

    private CloudPublicArchiveAdapter adapter;

    public CloudPublicArchiveDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Never reassigned, since the adapter keeps this exact list; every update changes it in place.
     */
    private List<CloudGameArchiveBean> archives = new ArrayList<>();

    public static CloudPublicArchiveDialogFragment newInstance(String param1, String param2) {
        CloudPublicArchiveDialogFragment fragment = new CloudPublicArchiveDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Assigned in initViews together with the adapter, so setArchives reads it only after the
     * adapter exists, which means it is already set.
     */
    private View emptyView;

    private void initViews(View inflate) {
        emptyView = inflate.findViewById(R.id.ll_empty);
        recyclerView = inflate.findViewById(R.id.cloud_archive_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same list instance that onChanged and setArchives refill.
        adapter = new CloudPublicArchiveAdapter(getContext(), archives);
        recyclerView.setAdapter(adapter);

        // The ViewModel comes from the activity's store, so this fragment gets the same instance
        // as any other fragment in the activity that asks for this class; observing with the view
        // lifecycle owner stops delivery once the view is destroyed.
        new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(CloudArchiveDataViewModel.class)
                .getArchiveData().observe(getViewLifecycleOwner(),
                        new Observer<List<CloudGameArchiveBean>>() {
                            @Override
                            public void onChanged(List<CloudGameArchiveBean> gameArchiveBeans) {
                                archives.clear();
                                for (CloudGameArchiveBean gameArchiveBean : gameArchiveBeans) {
                                    // Filtering happens here: an update with three archives, one
                                    // of them with isShare 1, leaves one row and hides the
                                    // placeholder, while an update with none shared shows it.
                                    if (gameArchiveBean.getIsShare() == 1) {
                                        archives.add(gameArchiveBean);
                                    }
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
        // No isShare filter runs on this path, so the list holds exactly what the caller passes
        // in.
        this.archives.addAll(archives);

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
