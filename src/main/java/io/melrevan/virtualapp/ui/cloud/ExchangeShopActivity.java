/*
 * initView sets up the list and the loading view, then calls loadGoods. That one response fills
 * both the balance field and the goods list, which every exchange attempt reads. A tap runs
 * onExchangeClick, which checks stock and balance locally and opens a confirm dialog. Confirming
 * leads to exchange, which posts the good's id while the exchanging flag blocks a second post.
 * After a success or a refusal the shop is loaded again so balance and stock come fresh from the
 * server; after a network error it is not.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toast.window.ToastUtil;

/**
 * The exchange shop: the logged-in user's coin balance and the goods the coins buy
 * (exchangeGoodsList). A good is bought after a confirm (exchangeGoods), when the balance covers
 * its price and some are left; the balance and stock are then read again. A guest is sent to login
 * and the shop closes.
 */
public class ExchangeShopActivity extends BaseLogicActivity {
    /**
     * Owned by the activity and read by GoodsAdapter by position. loadGoods clears and refills it
     * in place, so the adapter never gets a new list.
     */
    private final List<GoodsBean> goods = new ArrayList<>();
    private TextView tvBalance;
    private RecyclerView rvGoods;
    private DefaultLoadingView loadingView;
    /**
     * Last balance the server gave. It decides locally whether the not-enough tip or the confirm
     * dialog opens. It is never lowered here after an exchange; only loadGoods replaces it.
     */
    private int balance;
    /**
     * Set before the exchange post and cleared in its success, failure and error callbacks.
     */
    private boolean exchanging;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_shop;
    }

    @Override
    protected void initView() {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        tvBalance = findViewById(R.id.tv_exchange_balance);
        rvGoods = findViewById(R.id.rv_exchange_goods);
        loadingView = findViewById(R.id.exchange_loading_view);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        rvGoods.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvGoods.setAdapter(new GoodsAdapter());
        findViewById(R.id.iv_exchange_back).setOnClickListener(v -> finish());
        // The loading view's retry runs loadGoods again.
        loadingView.setOnDefaultLoadingListener(this::loadGoods);
        loadingView.showLoading();
        loadGoods();
    }

    private void loadGoods() {
        OkhttpRequestUtil.getRequest(this, ServiceInterface.exchangeGoodsList, new HashMap<>(), new JsonResponseCallback<ShopBean>(this, ShopBean.class) {
            @Override
            public void onSuccess(ShopBean response, int id) {
                balance = response.balance;
                tvBalance.setText("我的闪币：" + balance);
                // Cleared before adding, so a reload after an exchange does not duplicate goods. A
                // null list leaves the shop empty, which then shows the no-data state.
                goods.clear();
                if (response.list != null) {
                    goods.addAll(response.list);
                }
                rvGoods.getAdapter().notifyDataSetChanged();
                if (goods.isEmpty()) {
                    loadingView.setNoDataText("暂无可兑换的商品");
                    loadingView.showNoData();
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoData(int code, String msg) {
                loadingView.setNoDataText("暂无可兑换的商品");
                loadingView.showNoData();
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.showNetError();
            }
        });
    }

    private void onExchangeClick(GoodsBean item) {
        // Checked before the balance, so a sold-out good gets the sold-out toast even when the
        // coins are also short.
        if (item.stock <= 0) {
            ToastUtil.show("该商品已兑完");
            return;
        }
        // For example, a balance of 30 against a price of 50 opens the tip, while 50 against 50
        // passes on to the confirm.
        if (balance < item.price) {
            // The tip's sure button only reports; it is closed here.
            Dialog[] tip = new Dialog[1];
            // The one-element array lets the lambda reach the dialog returned by the same call
            // that creates the lambda. A plain local assigned afterwards could not be captured.
            tip[0] = DialogHelper.showNoEnoughCoinTipDialog(this, "闪币不足，完成任务可以获得更多闪币哦～",
                    (result, code) -> tip[0].dismiss());
            return;
        }
        DialogHelper.showExchangeConfirmDialog(this, "确定花费" + item.price + "闪币兑换「" + item.name + "」吗？", false,
                (result, code) -> {
                    // Only code 200 from the confirm dialog starts the exchange; any other code
                    // does nothing.
                    if (code == 200) {
                        exchange(item);
                    }
                });
    }

    private void exchange(GoodsBean item) {
        // A second confirm while an exchange is on its way is dropped.
        if (exchanging) {
            return;
        }
        exchanging = true;
        Map<String, Object> params = new HashMap<>();
        // Only the good's id is sent, not the price shown to the user.
        params.put("goods_id", item.id);
        OkhttpRequestUtil.postRequest(this, ServiceInterface.exchangeGoods, params, new JsonResponseCallback<String>(this, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                exchanging = false;
                ToastUtil.show("兑换成功");
                // The reload replaces balance and goods, so the next click is checked against the
                // new figures.
                loadGoods();
            }

            @Override
            public void onFailure(int code, String msg) {
                exchanging = false;
                ToastUtil.show(TextUtils.isEmpty(msg) ? "兑换失败" : msg);
                // A refused exchange also reloads, so the shown balance and stock match the
                // server's latest answer. The server's message is shown when present, with a
                // generic text otherwise.
                loadGoods();
            }

            @Override
            public void onError(int code, String msg) {
                exchanging = false;
                // A network error only clears the flag. The current balance and list stay, and the
                // user can try again.
                ToastUtil.show("网络异常，兑换失败");
            }
        });
    }

    /** The shop as the server gives it: the balance and the goods. */
    static class ShopBean {
        private int balance;
        private List<GoodsBean> list;
    }

    /** One good: what it costs in coins and how many are left. */
    static class GoodsBean {
        private int id;
        private String name;
        private String icon;
        private int price;
        private int stock;
    }

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Rows read the shared goods list by position, so that list must only change together
            // with notifyDataSetChanged.
            GoodsBean item = goods.get(position);
            ImageLoader2.loadImage(item.icon, holder.icon);
            holder.name.setText(item.name);
            holder.price.setText(item.price + "闪币");
            holder.stock.setText("剩余" + item.stock + "件");
            // At stock 0 the button is disabled and reads 已兑完. Both are set on every bind because
            // holders are reused across goods.
            holder.exchange.setEnabled(item.stock > 0);
            holder.exchange.setText(item.stock > 0 ? "兑换" : "已兑完");
            // The listener captures this bind's item, so a recycled row acts on the good it
            // currently shows.
            holder.exchange.setOnClickListener(v -> onExchangeClick(item));
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;
            final TextView price;
            final TextView stock;
            final TextView exchange;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_goods_icon);
                name = itemView.findViewById(R.id.tv_goods_name);
                price = itemView.findViewById(R.id.tv_goods_price);
                stock = itemView.findViewById(R.id.tv_goods_stock);
                exchange = itemView.findViewById(R.id.tv_goods_exchange);
            }
        }
    }
}
