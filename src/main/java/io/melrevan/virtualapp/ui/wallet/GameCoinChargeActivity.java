/*
 * Lets the user pick a game-coin charge and a pay method, then pay for it. initView builds the
 * screen, shows the balance it was given and loads the charges. Picking a charge or a method only
 * changes selectedGoods or payType, and pay() reads both. After payment the order is checked in
 * two steps: onPayResult either asks the backend about the order or hands over to WeChat Pay.
 * onOrderResult then reads the new balance again, but only for a paid order.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameCoinGoodsBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MyWalletBean;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.manager.TaskManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.SafeClickListener;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import toast.window.ToastUtil;

/**
 * 游戏币充值
 * <p>
 * Charges game coins: the balance the wallet passed ("coin"), the charges to pick from, the games
 * the coins are good for (GameCoinListDialog) and the pay method. Paying needs login and real-name
 * authentication; the order goes through PayManager. Once the payment reports done, the backend is
 * asked whether the order is paid, and only then is the new balance read and told to the wallet
 * (TaskManager's balance listener). The title bar's "明细" opens the game-coin records.
 */
public class GameCoinChargeActivity extends BaseLogicActivity {
    private static final String PAY_ALIPAY = "alipay";
    private static final String PAY_WEIXIN = "weixin";
    /** FunctionActivity's real-name page. */
    private static final int PAGE_AUTHENTICATION = 46;
    /** The coin games are few; one page holds them all. */
    private static final int COIN_GAME_ROWS = 100;

    private TitleBarTransparentView titleBar;
    private TextView tvBalance;
    private TextView tvPay;
    private View ivAlipayCheck;
    private View ivWeixinCheck;
    private final MultiTypeAdapter goodsAdapter = new MultiTypeAdapter();
    private GameCoinGoodsBean selectedGoods;
    /**
     * Alipay is the method without any tap, since selectPayType is not called at start; the check
     * marks' first state comes from the layout.
     */
    private String payType = PAY_ALIPAY;
    /**
     * Kept as the text the server or the wallet gave; showBalance shows "0" when it is null or
     * empty.
     */
    private String balance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_coin_charge;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        tvBalance = findViewById(R.id.tv_balance);
        tvPay = findViewById(R.id.tv_pay);
        ivAlipayCheck = findViewById(R.id.iv_alipay_check);
        ivWeixinCheck = findViewById(R.id.iv_weixin_check);

        titleBar.setCenterTitle(getString(R.string.wallet_charge_title));
        titleBar.setReturnListener(v -> finish());
        // The records entry is built in code and placed at the right of the title bar.
        TextView tvRecords = new TextView(this);
        tvRecords.setText(R.string.wallet_records);
        tvRecords.setTextColor(0xFF333333);
        tvRecords.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRecords.setGravity(Gravity.CENTER);
        tvRecords.setPadding(DensityUtils.dp2px(16), 0, DensityUtils.dp2px(16), 0);
        tvRecords.setOnClickListener(v -> ActivityLauncher.start(this, GameCoinDetailsActivity.class));
        titleBar.addRightActionView(tvRecords);

        // The wallet's "coin" extra may be absent, in which case the balance reads "0" until a
        // charge is paid.
        balance = getIntent().getStringExtra("coin");
        showBalance();

        RecyclerView rvGoods = findViewById(R.id.rv_goods);
        // Charges are laid out three per row, with 10dp spacing.
        rvGoods.setLayoutManager(new GridLayoutManager(this, 3));
        rvGoods.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(10), DensityUtils.dp2px(10), false));
        goodsAdapter.register(GameCoinGoodsBean.class, new GoodsDelegate(this::selectGoods));
        rvGoods.setAdapter(goodsAdapter);

        findViewById(R.id.ll_pay_alipay).setOnClickListener(v -> selectPayType(PAY_ALIPAY));
        findViewById(R.id.ll_pay_weixin).setOnClickListener(v -> selectPayType(PAY_WEIXIN));
        findViewById(R.id.tv_coin_games).setOnClickListener(v -> showCoinGames());
        tvPay.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                pay();
            }
        });
        // Charges load once per screen; nothing reloads them on failure, so the toast is all the
        // user sees.
        loadGoods();
    }

    private void showBalance() {
        tvBalance.setText(getString(R.string.wallet_charge_balance, TextUtils.isEmpty(balance) ? "0" : balance));
    }

    private void loadGoods() {
        OkhttpRequestUtil.getRequest(this, ServiceInterface.gameCoinGoods, new HashMap<>(),
                new JsonResponseCallback<ArrayList<GameCoinGoodsBean>>(this, new TypeToken<ArrayList<GameCoinGoodsBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<GameCoinGoodsBean> goods, int id) {
                        goodsAdapter.setItems(goods);
                        // The first charge is picked as soon as the list arrives, which also
                        // enables the pay button and sets its price text.
                        selectGoods(goods.get(0), 0);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(getString(R.string.wallet_load_failed));
                    }
                });
    }

    private void selectGoods(GameCoinGoodsBean goods, int position) {
        selectedGoods = goods;
        // Every item is reset and only the picked one, matched by reference, is checked, so at
        // most one charge is outlined. The cast holds because GameCoinGoodsBean is the only type
        // registered.
        for (Object item : goodsAdapter.getItems()) {
            ((GameCoinGoodsBean) item).setCheck(item == goods);
        }
        // The whole list is redrawn, because both the old and the new pick change their look.
        goodsAdapter.notifyDataSetChanged();
        // Pay becomes enabled here, once a charge is picked; before that its state comes from the
        // layout.
        tvPay.setEnabled(true);
        tvPay.setText(getString(R.string.wallet_pay_price, goods.getPrice()));
    }

    private void selectPayType(String type) {
        payType = type;
        // INVISIBLE rather than GONE keeps each check's space, so the rows do not shift when the
        // pick changes.
        ivAlipayCheck.setVisibility(PAY_ALIPAY.equals(type) ? View.VISIBLE : View.INVISIBLE);
        ivWeixinCheck.setVisibility(PAY_WEIXIN.equals(type) ? View.VISIBLE : View.INVISIBLE);
    }

    /** The games game coins can be used in, in the game grid dialog. */
    private void showCoinGames() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", 1);
        // One page of COIN_GAME_ROWS games; the list is fetched again on every tap.
        map.put("list_rows", COIN_GAME_ROWS);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.game_gtul, map,
                new JsonResponseCallback<ArrayList<HomeGameCardBean>>(this, new TypeToken<ArrayList<HomeGameCardBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<HomeGameCardBean> games, int id) {
                        // The reply can arrive after the screen is closing, and then no dialog is
                        // built.
                        if (!isFinishing()) {
                            new GameCoinListDialog(GameCoinChargeActivity.this, games);
                        }
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        ToastUtil.show(getString(R.string.wallet_coin_game_none));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(getString(R.string.wallet_load_failed));
                    }
                });
    }

    private void pay() {
        // Checks run in order: login, then real-name, then a picked charge. Each one that fails
        // returns before anything is paid.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            return;
        }
        // Only is_auth equal to 1 counts as authenticated; any other value sends the user to the
        // real-name page with a toast.
        if (UserManager.getInstance().getUser().getIs_auth() != 1) {
            ToastUtil.show(getString(R.string.wallet_auth_first));
            Bundle bundle = new Bundle();
            bundle.putInt("type", PAGE_AUTHENTICATION);
            ActivityLauncher.startWithBundle(this, FunctionActivity.class, bundle);
            return;
        }
        // With no charge picked, for example when the charges never loaded, the tap does nothing.
        if (selectedGoods == null) {
            return;
        }
        // PayManager reports back through onPayResult with a code and a result.
        PayManager.getInstance().payGameCoin(this, selectedGoods.getId(), payType, this::onPayResult);
    }

    /** 200: the payment reports done, with the order number; 177: WeChat Pay's parameters. */
    private void onPayResult(Object result, int code) {
        if (code == 200) {
            // For 200 the result is taken as the order number, which is checked with the backend
            // before any success is shown.
            PayManager.getInstance().queryPayResult(this, (String) result, this::onOrderResult);
        } else if (code == 177) {
            // For 177 the result is taken as WeChat Pay's parameters; any other code is ignored
            // here.
            PayManager.getInstance().wxPay((String) result);
        }
    }

    private void onOrderResult(PayOrderResult result, int code) {
        // Only a 200 reply with a non-null result and pay status 3 counts as paid. Anything else
        // shows the unpaid toast and leaves the balance as it was.
        if (code == 200 && result != null && result.getPayStatus() == 3) {
            ToastUtil.show(getString(R.string.wallet_charge_success));
            refreshBalance();
        } else {
            ToastUtil.show(getString(R.string.wallet_charge_unpaid));
        }
    }

    /** Reads the balance again and tells it to the wallet. */
    private void refreshBalance() {
        Map<String, Object> map = new HashMap<>();
        // Reached only through a paid order, after pay() has passed its login check, so a user is
        // there to read.
        map.put("username", UserManager.getInstance().getUser().getUsername());
        OkhttpRequestUtil.getRequest(this, ServiceInterface.user_mw, map, new JsonResponseCallback<MyWalletBean>(this, MyWalletBean.class) {
            @Override
            public void onSuccess(MyWalletBean wallet, int id) {
                balance = wallet.getTtb();
                showBalance();
                // The wallet listener gets the same text just shown here.
                TaskManager.getInstance().notifyCoinBalance(balance);
            }
        });
    }

    /** A charge: its coins over its price, outlined when picked. */
    static class GoodsDelegate extends ItemViewBinder<GameCoinGoodsBean, GoodsDelegate.ViewHolder> {
        private final com.xmbz.base.listener.ItemClickListener<GameCoinGoodsBean> listener;

        GoodsDelegate(com.xmbz.base.listener.ItemClickListener<GameCoinGoodsBean> listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_game_coin_goods, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameCoinGoodsBean item) {
            holder.tvName.setText(item.getName());
            holder.tvPrice.setText(holder.itemView.getContext().getString(R.string.wallet_price, item.getPrice()));
            holder.itemView.setSelected(item.isCheck());
            // The position is read at tap time, so it reflects the row's current place;
            // selectGoods does not use it.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition()));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvPrice;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvPrice = itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
