/*
 * Lists the logged-in user's game-coin records in pages of pageSize through SmartListGroup. For
 * each page it asks for, SmartListGroup's data source calls requestPage. requestPage sends
 * dealType, the page and the page size, then emits that page's records, an empty list or an error
 * into the Observable. The loading view is shared state: it shows on start and on every filter
 * change. Any successful page hides it, and no-data or error is shown on it only for the first
 * page. A picked filter sets dealType and refreshes the list, so every later request uses the new
 * type.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.GameCoinRecordBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.TitleBarTransparentView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 游戏币明细
 * <p>
 * The user's game-coin records, page by page, of the record type picked in OrderFilterDialog (all
 * at first). Needs login: a guest is sent to log in and the page closes.
 */
public class GameCoinDetailsActivity extends BaseLogicActivity {
    @BindView(R.id.title_bar)
    TitleBarTransparentView mTitleBar;
    @BindView(R.id.tv_deal_type)
    TextView tvDealType;
    @BindView(R.id.loading_view)
    DefaultLoadingView mDefaultLoadingView;
    @BindView(R.id.rv_order)
    RecyclerView rvOrder;
    @BindView(R.id.ll_top_header)
    View view;

    private final int pageSize = 20;
    /** The record type shown: OrderFilterItem's type, 0 for all. */
    private int dealType;
    private SmartListGroup<GameCoinRecordBean> listGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_coin_details;
    }

    @Override
    protected void initView() {
        // A guest is sent to log in and the page closes before anything is set up, so listGroup is
        // never built; the return skips the rest.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        mTitleBar.setCenterTitle(getString(R.string.wallet_records_title));
        mTitleBar.setReturnListener(v -> finish());
        tvDealType.setOnClickListener(v -> new OrderFilterDialog(this, this::onFilterPicked));
        mDefaultLoadingView.setNoDataText(getString(R.string.wallet_records_none));
        // The retry listener refers to listGroup before it is assigned below, which holds because
        // it only runs later, on a tap.
        mDefaultLoadingView.setOnDefaultLoadingListener(() -> listGroup.refresh());

        // The same pageSize goes to the list group and to each request's list_rows, so a full page
        // has 20 records.
        listGroup = new SmartListGroup<GameCoinRecordBean>()
                .bindRecyclerView(rvOrder, pageSize)
                .setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false))
                .addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(1), false))
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<GameCoinRecordBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        adapter.register(GameCoinRecordBean.class, new RecordDelegate());
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // The request is sent only when the list subscribes, one request per page
                        // asked for.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        mDefaultLoadingView.showLoading();
        listGroup.refresh();
    }

    /** The tag of the picked view is its OrderFilterItem; the list loads again for its type. */
    private void onFilterPicked(View picked) {
        // The dialog hands back the tapped view, whose tag carries the OrderFilterItem.
        OrderFilterItem item = (OrderFilterItem) picked.getTag();
        dealType = item.getType();
        tvDealType.setText(item.getLabel());
        // Loading is shown again before the refresh so the old type's rows are not taken for the
        // new ones.
        mDefaultLoadingView.showLoading();
        listGroup.refresh();
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        Map<String, Object> map = new HashMap<>();
        // dealType is read at request time, so every page after a filter change uses the new type.
        map.put("type", dealType);
        map.put("page", page);
        map.put("list_rows", pageSize);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.gameCoinDetail, map,
                new JsonResponseCallback<ArrayList<GameCoinRecordBean>>(this, new TypeToken<ArrayList<GameCoinRecordBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<GameCoinRecordBean> records, int id) {
                        // Any page that succeeds hides the loading view, including a retry after a
                        // first-page error.
                        mDefaultLoadingView.setVisible(View.GONE);
                        emitter.onNext(records);
                        emitter.onComplete();
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        // Only an empty first page shows the no-data text; a later empty page just
                        // emits an empty list and leaves the loaded rows.
                        if (page == 1) {
                            mDefaultLoadingView.showNoData();
                        }
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failed(page, emitter, msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        failed(page, emitter, msg);
                    }
                });
    }

    /** A failed first page shows on the loading view (a tap retries); a later one in the footer. */
    private void failed(int page, ObservableEmitter<List<?>> emitter, String msg) {
        if (page == 1) {
            mDefaultLoadingView.showError();
        }
        // tryOnError does nothing once the subscriber is disposed, so a reply that arrives after
        // the list stopped listening is dropped rather than raised as an undeliverable error.
        emitter.tryOnError(new IllegalStateException(msg));
    }

    /** A record: what it was and its order number; the coins it moved and its state. */
    static class RecordDelegate extends ItemViewBinder<GameCoinRecordBean, RecordDelegate.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_game_coin_record, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameCoinRecordBean item) {
            // The title joins the record's type text and its title with " · ".
            holder.tvTitle.setText(item.getTypeText() + " · " + item.getTitle());
            holder.tvOrderNo.setText(holder.itemView.getContext().getString(R.string.wallet_order_no, item.getOrderNo()));
            holder.tvCoin.setText(item.getCoin());
            // Coins not credited yet (an unpaid charge) are greyed.
            holder.tvCoin.setTextColor(item.getPayStatus() == 3 ? Color.parseColor("#FFFF8228") : Color.parseColor("#FFBBBBBB"));
            holder.tvStatus.setText(item.getStatusText());
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final TextView tvOrderNo;
            final TextView tvCoin;
            final TextView tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvOrderNo = itemView.findViewById(R.id.tv_order_no);
                tvCoin = itemView.findViewById(R.id.tv_coin);
                tvStatus = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
