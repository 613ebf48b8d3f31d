package io.melrevan.virtualapp.ui.me;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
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
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import toast.window.ToastUtil;

/**
 * 手机型号伪装: the phone model the games in the multi-open space are shown, picked from the
 * server's list (ServiceInterface.phoneModelList) and kept in the settings the games' processes
 * read (MultiProcessSp KEY_PHONE_BRAND, KEY_PHONE_MODEL, KEY_PHONE_NAME; none set: the device's
 * own model). reset, the host's "重置", goes back to the device's own model.
 */
public class PhoneModeSettingFragment extends BaseLogicFragment {
    /** The brand (Build.BRAND) and model (Build.MODEL) games are shown, and its display name. */
    public static final String KEY_PHONE_BRAND = "phone_model_brand";
    public static final String KEY_PHONE_MODEL = "phone_model_model";
    public static final String KEY_PHONE_NAME = "phone_model_name";

    private final List<PhoneModel> models = new ArrayList<>();
    private final ModelAdapter adapter = new ModelAdapter();
    private TextView tvCurrent;
    private DefaultLoadingView loadingView;

    /** One model of the server's list. */
    public static class PhoneModel {
        private String brand;
        private String model;
        private String name;

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_mode_setting;
    }

    @Override
    protected void initView() {
        tvCurrent = getViewById(R.id.tv_phone_model_current);
        loadingView = getViewById(R.id.defaultLoading_view);
        loadingView.setOnDefaultLoadingListener(this::loadModels);
        RecyclerView recyclerView = getViewById(R.id.rv_phone_model);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        showCurrent();
    }

    @Override
    protected void initData() {
        loadModels();
    }

    /** Games are shown the device's own model again. */
    public void reset() {
        MultiProcessSp sp = MultiProcessSp.getInstance();
        sp.remove(KEY_PHONE_BRAND);
        sp.remove(KEY_PHONE_MODEL);
        sp.remove(KEY_PHONE_NAME);
        ToastUtil.show(mContext.getString(R.string.function_phone_model_reset));
        if (getView() != null) {
            showCurrent();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadModels() {
        loadingView.showLoading();
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.phoneModelList, new HashMap<>(),
                new JsonResponseCallback<List<PhoneModel>>(mContext, new TypeToken<List<PhoneModel>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<PhoneModel> response, int id) {
                        if (getView() == null) {
                            return;
                        }
                        models.clear();
                        models.addAll(response);
                        adapter.notifyDataSetChanged();
                        loadingView.setVisible(View.GONE);
                    }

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

    private void select(PhoneModel model) {
        MultiProcessSp sp = MultiProcessSp.getInstance();
        sp.putString(KEY_PHONE_BRAND, model.getBrand());
        sp.putString(KEY_PHONE_MODEL, model.getModel());
        sp.putString(KEY_PHONE_NAME, model.getName());
        ToastUtil.show(getString(R.string.function_phone_model_saved, model.getName()));
        showCurrent();
        adapter.notifyDataSetChanged();
    }

    private static boolean isChosen(PhoneModel model) {
        MultiProcessSp sp = MultiProcessSp.getInstance();
        return TextUtils.equals(model.getBrand(), sp.getString(KEY_PHONE_BRAND, null))
                && TextUtils.equals(model.getModel(), sp.getString(KEY_PHONE_MODEL, null));
    }

    private void showCurrent() {
        String name = MultiProcessSp.getInstance().getString(KEY_PHONE_NAME, null);
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.function_phone_model_own, Build.MODEL);
        }
        tvCurrent.setText(getString(R.string.function_phone_model_current, name));
    }

    private class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_mode, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PhoneModel model = models.get(position);
            holder.tvName.setText(model.getName());
            holder.rbChosen.setChecked(isChosen(model));
            holder.itemView.setOnClickListener(v -> select(model));
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final RadioButton rbChosen;

            Holder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_phone_model_name);
                rbChosen = itemView.findViewById(R.id.rb_phone_model);
            }
        }
    }
}
