/*
 * initView hooks the list to AreaCodeAdapter and makes the loading view's retry call
 * loadAreaCodes, which initData also calls first. A successful response replaces the shared
 * areaCodes list that the adapter reads from, and each failure kind turns into its own
 * loading-view state. A row tap runs choose, which sets the activity result and finishes it.
 */
package io.melrevan.virtualapp.ui.func;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

/**
 * 选择国家和地区: the countries and regions with their calling codes
 * (ServiceInterface.areaCodeList). A tap hands the choice back to the screen that opened the page
 * for a result (RESULT_OK with EXTRA_AREA_CODE, such as "+86", and EXTRA_AREA_NAME) and closes it.
 */
public class AreaCodeSelectedFragment extends BaseLogicFragment {
    /**
     * Extra keys the opening screen reads from the result Intent.
     */
    public static final String EXTRA_AREA_CODE = "area_code";
    public static final String EXTRA_AREA_NAME = "area_name";

    /**
     * Backing list of the adapter; it is changed only on a successful load and read by position in
     * onBindViewHolder.
     */
    private final List<AreaCode> areaCodes = new ArrayList<>();
    private final AreaCodeAdapter adapter = new AreaCodeAdapter();
    private DefaultLoadingView loadingView;

    /** One country or region. */
    public static class AreaCode {
        /**
         * These fields have no setters here; their values come only from parsing the response into
         * this type.
         */
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_area_code_selected;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getViewById(R.id.rv_area_code);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        loadingView = getViewById(R.id.defaultLoading_view);
        // A retry from the loading view reloads the whole list the same way as the first load.
        loadingView.setOnDefaultLoadingListener(this::loadAreaCodes);
    }

    @Override
    protected void initData() {
        loadAreaCodes();
    }

    private void loadAreaCodes() {
        loadingView.showLoading();
        // The TypeToken keeps the List<AreaCode> element type, which a plain class literal would
        // lose to erasure.
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.areaCodeList, new HashMap<>(),
                new JsonResponseCallback<List<AreaCode>>(mContext, new TypeToken<List<AreaCode>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<AreaCode> response, int id) {
                        // The response can come after the view is gone; the list and views are
                        // then left as they were.
                        if (getView() == null) {
                            return;
                        }
                        // Old entries are cleared first, so a retry never appends duplicates; an
                        // empty response leaves an empty list with the loading view hidden.
                        areaCodes.clear();
                        areaCodes.addAll(response);
                        adapter.notifyDataSetChanged();
                        loadingView.setVisible(View.GONE);
                    }

                    // The three failure paths show three distinct loading states rather than one
                    // shared error.
                    @Override
                    public void onNoData(int code, String msg) {
                        if (getView() != null) {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (getView() != null) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (getView() != null) {
                            loadingView.showNetError();
                        }
                    }
                });
    }

    private void choose(AreaCode areaCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_AREA_CODE, areaCode.getCode());
        data.putExtra(EXTRA_AREA_NAME, areaCode.getName());
        // setResult comes before finish so the result is delivered when the activity closes.
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    private class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_code, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AreaCode areaCode = areaCodes.get(position);
            holder.tvName.setText(areaCode.getName());
            holder.tvCode.setText(areaCode.getCode());
            // The listener captures this row's AreaCode object, so a tap passes the entry bound at
            // that time even after the holder is reused.
            holder.itemView.setOnClickListener(v -> choose(areaCode));
        }

        @Override
        public int getItemCount() {
            return areaCodes.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvCode;

            Holder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_area_name);
                tvCode = itemView.findViewById(R.id.tv_area_code);
            }
        }
    }
}
