/*
 * SmartListGroup drives the paging: it asks the data source for each page, and loadPage wraps
 * requestPage's network callback in an Observable that either emits one list and completes, or
 * fails. The adapter draws every coupon with ExpiredCouponDelegate, which reuses the
 * received-coupon row layout and disables its button. Whether a coupon's instructions are open is
 * stored on the coupon item itself, so the state survives row recycling.
 */
package io.melrevan.virtualapp.ui.me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.MyBenefitCouponBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The expire tab of my coupons: the user's expired coupons (myBenefitCoupon with ll_type 2), page
 * by page, greyed out and marked "已过期"; their instructions still open and close.
 */
public class MyCouponExpireFragment extends BaseLogicFragment {
    // No binding class is generated for this page, so the list is found in initView.
    RecyclerView rv;
    /**
     * The request's list_rows and bindRecyclerView both use this value, so the two must stay
     * equal.
     */
    private final int pageSize = 20;
    private SmartListGroup<CouponInfoBean> listGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_benefit_gift_coupon_rv;
    }

    @Override
    protected void initView() {
        rv = getViewById(R.id.rv);
        // The chain ends with refresh, which starts loading right away, so the data source has to
        // be set before that call.
        listGroup = new SmartListGroup<CouponInfoBean>()
                .bindRecyclerView(rv, pageSize)
                .setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                .setContext(activity)
                .bindLifecycle(this)
                .addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(14), false))
                .setDataSource(new ListDataSource<CouponInfoBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        adapter.register(CouponInfoBean.class, new ExpiredCouponDelegate());
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Lazy: requestPage runs only when the list group subscribes, once per
                        // subscription.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                })
                .refresh();
    }

    /** One page of expired coupons; a failed page shows in the list's footer. */
    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("list_rows", pageSize);
        map.put("ll_type", 2);
        // The uid is read from the current user on every page, so this page expects getUser() to
        // return a user here.
        map.put("uid", UserManager.getInstance().getUser().getUid());
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.myBenefitCoupon, map,
                new JsonResponseCallback<MyBenefitCouponBean>(activity, MyBenefitCouponBean.class) {
                    @Override
                    public void onSuccess(MyBenefitCouponBean data, int id) {
                        // A missing list becomes an empty one, so a reply without a list is
                        // handled the same way as onNoData.
                        emitter.onNext(data.getList() != null ? data.getList() : new ArrayList<>());
                        emitter.onComplete();
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        // Having no data is not an error: the empty page completes normally.
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // tryOnError does not throw if the subscriber is already gone, for example
                        // after the page was closed. onError would pass the error to RxJava's
                        // global handler instead.
                        emitter.tryOnError(new IllegalStateException(msg));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        emitter.tryOnError(new IllegalStateException(msg));
                    }
                });
    }

    /** An expired coupon: the coupon row, greyed, with "已过期" in place of its use button. */
    static class ExpiredCouponDelegate extends ItemViewBinder<CouponInfoBean, ExpiredCouponDelegate.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_my_coupon_receive, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponInfoBean item) {
            // Half alpha applies to the whole row, the arrow included, yet the arrow still
            // responds to taps.
            holder.itemView.setAlpha(0.5f);
            holder.tvReduceMoney.setText(item.getReduceMoney());
            holder.tvMoneyCondition.setText(item.getCondition());
            holder.tvCouponName.setText(item.getCouponName());
            holder.tvCouponLimitTime.setText(item.getLimitTime());
            holder.tvUse.setText("已过期");
            // Disabled so the use button cannot be pressed on an expired coupon; the text replaces
            // whatever the layout held.
            holder.tvUse.setEnabled(false);
            // The arrow shows only when there is text to open, so the toggle below can only be
            // reached when hasDes is true. Example: empty instructions give arrow GONE and text
            // GONE, whatever isOpenDes says.
            boolean hasDes = !TextUtils.isEmpty(item.getInstruc());
            holder.ivNarrow.setVisibility(hasDes ? View.VISIBLE : View.GONE);
            holder.ivNarrow.setSelected(item.isOpenDes());
            holder.tvDes.setText(item.getInstruc());
            holder.tvDes.setVisibility(hasDes && item.isOpenDes() ? View.VISIBLE : View.GONE);
            // Set again on each bind, so a recycled row toggles its current item. The state is
            // stored on the item, so scrolling away and back keeps it.
            holder.ivNarrow.setOnClickListener(v -> {
                item.setOpenDes(!item.isOpenDes());
                holder.ivNarrow.setSelected(item.isOpenDes());
                holder.tvDes.setVisibility(item.isOpenDes() ? View.VISIBLE : View.GONE);
            });
        }

        /**
         * Looks up each child once, when the row is created; every id must exist in
         * item_my_coupon_receive, or that field stays null.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvReduceMoney;
            final TextView tvMoneyCondition;
            final TextView tvCouponName;
            final TextView tvCouponLimitTime;
            final TextView tvUse;
            final ImageView ivNarrow;
            final TextView tvDes;

            ViewHolder(View itemView) {
                super(itemView);
                tvReduceMoney = itemView.findViewById(R.id.tv_reduce_money);
                tvMoneyCondition = itemView.findViewById(R.id.tv_money_condition);
                tvCouponName = itemView.findViewById(R.id.tv_coupon_name);
                tvCouponLimitTime = itemView.findViewById(R.id.tv_coupon_limit_time);
                tvUse = itemView.findViewById(R.id.tv_use);
                ivNarrow = itemView.findViewById(R.id.iv_narrow);
                tvDes = itemView.findViewById(R.id.tv_des);
            }
        }
    }
}
