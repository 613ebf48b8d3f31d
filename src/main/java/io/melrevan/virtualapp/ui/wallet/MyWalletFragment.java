/*
 * Shows two wallet balances, each with an HTML description, and has buttons that open the charge,
 * task and game list screens. initView requests wallet data for the current user and also
 * registers a balance listener on the TaskManager singleton. Both paths write the same count
 * views, so whichever result arrives last is what the user sees. onDestroy removes the listener
 * again.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.MyWalletBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.TaskManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.cloud.ShanbTaskActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyWalletFragment extends BaseLogicFragment {
    /**
     * The view fields below are assigned by MyWalletFragment_ViewBinding and are null again after
     * it unbinds.
     */
    @BindView(R.id.tv_swcoin_get)
    TextView tvGetSwCoinCount;
    @BindView(R.id.tv_coin_get)
    TextView tvGetCoin;
    @BindView(R.id.tv_swcoin_count)
    TextView tvSwCoinCount;
    @BindView(R.id.tv_coin_count)
    TextView tvCoinCount;
    @BindView(R.id.tv_coin_introduce)
    TextView tvCoinCountIntroduce;
    @BindView(R.id.tv_swcoin_introduce)
    TextView tvSwCoinIntroduce;
    @BindView(R.id.tv_game_list)
    TextView tvGameList;

    /**
     * Sends a GET request to the user_mw endpoint with the logged-in user's username as the only
     * parameter. The typed callback delivers a parsed MyWalletBean.
     */
    private void loadWalletInfo(){
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("username", UserManager.getInstance().getUser().getUsername());
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.user_mw, map, new JsonResponseCallback<MyWalletBean>(mContext, MyWalletBean.class) {
            @Override
            public void onError(int code, String errorMsg) {
                // Errors and failures are handled the same way: the message is shown as a toast
                // and the views keep their current text.
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(MyWalletBean myWalletBean, int id) {
                // A null bean on success leaves all four views unchanged.
                if (myWalletBean != null) {
                    tvCoinCountIntroduce.setText(AppUtils.fromHtml(myWalletBean.getTtb_text()));
                    // LinkMovementMethod is what makes the links inside the HTML text respond to
                    // taps.
                    tvCoinCountIntroduce.setMovementMethod(LinkMovementMethod.getInstance());

                    tvSwCoinIntroduce.setText(AppUtils.fromHtml(myWalletBean.getSw_coin_text()));
                    tvSwCoinIntroduce.setMovementMethod(LinkMovementMethod.getInstance());
                    // Concatenating with an empty string turns the value into text whatever type
                    // the getter returns.
                    tvSwCoinCount.setText("" + myWalletBean.getSw_coin());
                    tvCoinCount.setText("" + myWalletBean.getTtb());
                }

            }
        });
    }

    private void onGetCoinClick(View view) {
        Bundle bundle = new Bundle();
        // The charge screen receives whatever count the view is showing at that moment. That text
        // comes from the request or from the balance listener, whichever updated it last.
        bundle.putString("coin", tvCoinCount.getText().toString().trim());
        ActivityLauncher.startWithBundle(mContext, GameCoinChargeActivity.class, bundle);
    }

    private void onGetSwCoinClick(View view) {

        ActivityLauncher.start(mContext, ShanbTaskActivity.class);
    }

    private void onGameListClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",67);
        ActivityLauncher.startWithBundle(mContext, FunctionActivity.class,bundle);
    }

    public static MyWalletFragment newInstance() {
        Bundle bundle = new Bundle();
        // The arguments bundle is empty; no values are passed in.
        MyWalletFragment fragment = new MyWalletFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the singleton from writing into this fragment's views once
        // it is destroyed.
        TaskManager.getInstance().removeBalanceListener();
    }

    @Override
    protected void initView() {
        // The request is started before the listeners are set, but its callback only runs later,
        // after initView has returned.
        loadWalletInfo();
        tvGetCoin.setOnClickListener(this::onGetCoinClick);
        tvGetSwCoinCount.setOnClickListener(this::onGetSwCoinClick);
        // Balance strings pushed through this listener are written straight into the views. They
        // replace whatever loadWalletInfo set.
        TaskManager.getInstance().setBalanceListener(new TaskManager.BalanceListener() {
            @Override
            public void onSwCoinBalance(String balance) {
                tvSwCoinCount.setText(balance);
            }

            @Override
            public void onCoinBalance(String balance) {
                tvCoinCount.setText(balance);
            }
        });
        tvGameList.setOnClickListener(this::onGameListClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_wallet;
    }
}
