/*
 * Runs the savings card screen. After login is confirmed, a wealth query decides whether the
 * screen shows the user's current card detail (vouchers and privileges) or the list of plans that
 * can be bought. The single RecyclerView swaps its items between detailItems and one of the
 * per-plan lists in planItems. isSavingsCardActive and isRenewMode together decide what the commit
 * and back buttons do. Payment goes through SaveMoneyPayDialog and then a PayManager result query,
 * and a successful payment reloads wealth, which starts the whole cycle again. Request code 273
 * links the login screen to onActivityResult.
 */
package io.melrevan.virtualapp.ui.saveMoney;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyCenterDayCardRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyCenterReturnInfoDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyCenterTitleDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyCenterVoucherPowerDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyEveryDayDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyExtraBenefitDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyUserVoucherDelegate;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;
import io.melrevan.virtualapp.bean.SaveMoneyCenterTitleBean;
import io.melrevan.virtualapp.bean.SaveMoneyReturnGiftBean;
import io.melrevan.virtualapp.bean.SaveMoneyUserDetailBean;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.dialog.SaveMoneyRecentGameDialog;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.dialog.pay.SaveMoneyPayDialog;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.SafeClickListener;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class SaveMoneyCenterActivity extends BaseLogicActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.tv_top_des)
    TextView tvTopDes;
    @BindView(R.id.iv_content_bg)
    ImageView ivContentBg;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_commit)
    StrokeTextView tvCommit;
    @BindView(R.id.tv_go_buy)
    StrokeTextView tvGoBuy;
    @BindView(R.id.tv_rule)
    StrokeTextView tvRule;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;

    /**
     * Last wealth result that came back with code 200, or null until one arrives. While it is null
     * the commit button skips the real-name check and goes straight on.
     */
    private UserWealthBean userWealth;
    /**
     * Last plan response. onPlanSelected walks its list to move the check flag to the tapped plan.
     */
    private SaveMoneyCenterBean planData;
    /**
     * Plan handed to the pay dialog. It is reset to the first plan on every plan load and replaced
     * on each tap.
     */
    private SaveMoneyCenterBean.ListBean selectedPlan;
    /**
     * Set to true only when wealth reports card status 1. It picks the renewal or the purchase
     * toast after payment and makes the commit button switch to the plan list first.
     */
    private boolean isSavingsCardActive;
    /**
     * True while an active card holder is looking at plans to renew. In this mode back returns to
     * the detail view and the next commit press opens payment.
     */
    private boolean isRenewMode;
    private String savedText;
    private MultiTypeAdapter adapter;
    /**
     * Rows for the card detail view. The list is rebuilt in place on each detail load.
     */
    private List<Object> detailItems;
    /**
     * One row list per plan, in the same order as planData.getList(), so a position from the
     * day-card delegate picks the matching list.
     */
    private List<List<Object>> planItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_save_money_center;
    }

    /**
     * Creates the lists before initViews because adapter callbacks and the item decoration read
     * them. Login is started with request code 273, and onActivityResult picks up that code.
     */
    @Override
    protected void initView() {
        detailItems = new ArrayList<>();
        planItems = new ArrayList<>();
        initViews();
        if (UserManager.getInstance().isLogin()) {
            loadUserWealth();
            showRecentGamesIfDue();
        } else
            UserManager.getInstance().startLogin(activity, 273);
    }

    private void initViews() {

        // Leaving renew mode goes back to the card detail instead of closing the screen.
        ivBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (isRenewMode) {
                    isRenewMode = false;
                    // Restores the same captions that onUserWealthLoaded sets for an active card,
                    // so the detail view shows its renew buttons again.
                    tvCommit.setText(Base64Utils.decode("56uL5Y2z57ut6LS5"));
                    tvGoBuy.setText(Base64Utils.decode("5Y6757ut6LS5"));
                    loadUserDetail();
                } else
                    activity.finish();
            }
        });
        tvRule.setOnClickListener(this::onRuleClick);
        tvGoBuy.setOnClickListener(this::onGoBuyClick);
        tvCommit.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Buying requires real-name authentication
                if (userWealth != null && !userWealth.getIsAuth()) {
                    // With a real-name config the dialog offers its web link; without one only a
                    // toast is shown. In both cases the purchase stops here.
                    if (UserManager.getInstance().getRealNameConfig() != null) {
                        PreventAddictionDialog dialog = new PreventAddictionDialog();
                        dialog.setContent(2, Base64Utils.decode("5p+l55yL5Yiw5L2g5pyq6L+b6KGM5a6e5ZCN6K6k6K+B77yM5pyq5a6e5ZCN6K6k6K+B5peg5rOV6L+b6KGM6LSt5Lmw55yB6ZKx5Y2h77yM6K+36L+b6KGM5a6e5ZCN6K6k6K+B5ZCO6LSt5Lmw"), UserManager.getInstance().getRealNameConfig().getWeb());
                        // The callback does nothing, so closing the dialog leaves the screen
                        // unchanged.
                        dialog.setCallback(() -> {
                        }, true);
                        dialog.show(getSupportFragmentManager(), PreventAddictionDialog.class.getSimpleName());

                    } else {
                        ToastUtil.show(Base64Utils.decode("5pyq5a6e5ZCN6K6k6K+B5peg5rOV6L+b6KGM6LSt5Lmw55yB6ZKx5Y2h"));
                    }
                    return;
                }
                // An active card first switches to the plan list; the next press pays
                if (isSavingsCardActive) {
                    if (isRenewMode)
                        showPayDialog();
                    else {
                        isRenewMode = true;
                        tvGoBuy.setText(Base64Utils.decode("56uL5Y2z57ut6LS5"));

                        // The plan list is loaded while isRenewMode is already true, so every
                        // plan's button text is built from the renewal template.
                        loadSaveMoneyPlans();
                    }
                } else
                    showPayDialog();

            }
        });
        tvOrder.setOnClickListener(this::onOrderClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new MultiTypeAdapter();
        adapter.register(SaveMoneyCenterBean.class, new SaveMoneyCenterDayCardRvDelegate(this::onPlanSelected));
        adapter.register(SaveMoneyCenterTitleBean.class, new SaveMoneyCenterTitleDelegate());
        adapter.register(SaveMoneyReturnGiftBean.class, new SaveMoneyCenterReturnInfoDelegate());
        // Privilege rows map to one of three delegates by getType(): 1 goes to the voucher power
        // delegate, 2 to the every-day delegate, and any other value to the extra benefit
        // delegate.
        adapter.register(SaveMoneyCenterBean
                .ListBean
                .InterestsBean
                .class).to(new SaveMoneyCenterVoucherPowerDelegate(), new SaveMoneyEveryDayDelegate(), new SaveMoneyExtraBenefitDelegate()).withClassLinker((i, t) -> {
            if (t.getType() == 1)
                return SaveMoneyCenterVoucherPowerDelegate.class;
            else if (t.getType() == 2)
                return SaveMoneyEveryDayDelegate.class;
            else
                return SaveMoneyExtraBenefitDelegate.class;
        });
        adapter.register(SaveMoneyUserDetailBean.VoucherListBean.class, new SaveMoneyUserVoucherDelegate());

        // Sets the spacing for each row from the class of its item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index = parent.getChildAdapterPosition(view);
                // Views that are being removed have no adapter position, and reading the item list
                // with that value would fail.
                if (index == RecyclerView.NO_POSITION) return;
                Object object = adapter.getItems().get(index);
                if (object instanceof SaveMoneyCenterBean) {
                    outRect.top = DensityUtils.dp2px(14.0F);
                } else if (object instanceof SaveMoneyCenterTitleBean) {
                    // A title that is not the first row gets 24dp above and 3dp below. A title in
                    // first place only gets 3dp below when it matches the voucher title that
                    // loadUserDetail adds.
                    if (index > 0) {
                        outRect.top = DensityUtils.dp2px(24.0F);
                        outRect.bottom = DensityUtils.dp2px(3.0F);
                    } else {
                        String title = ((SaveMoneyCenterTitleBean) object).getTitle();
                        if ("\u60a8\u62e5\u6709\u7684\u4ee3\u91d1\u5238".equals(title))
                            outRect.bottom = DensityUtils.dp2px(3.0F);
                    }

                } else if (object instanceof SaveMoneyReturnGiftBean) {
                    outRect.top = DensityUtils.dp2px(7.0F);
                } else if (object instanceof SaveMoneyCenterBean.ListBean.InterestsBean) {
                    outRect.top = DensityUtils.dp2px(15.0F);
                } else if (object instanceof SaveMoneyUserDetailBean.VoucherListBean) {
                    outRect.top = DensityUtils.dp2px(11.0F);
                }

                // The last row always ends with an 8dp bottom, which overrides any bottom set
                // above.
                if (index == adapter.getItems().size() - 1) {
                    outRect.bottom = DensityUtils.dp2px(8.0F);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // Retry starts again from the wealth query, so it reruns both the detail and the plan
        // branches.
        loadingView.setOnDefaultLoadingListener(SaveMoneyCenterActivity.this::loadUserWealth);
    }

    /**
     * Opens FunctionActivity with type 33, and the rules URL comes from config key 1040.
     */
    private void onRuleClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 33);
        bundle.putString("content", "\u661f\u8fb0\u7701\u94b1\u5361\u89c4\u5219\u8bf4\u660e");
        bundle.putString("url", AppConfigManager2.getInstance().getConfigValue(1040));
        ActivityLauncher.startActivity(activity, FunctionActivity.class, bundle);
    }

    /**
     * Goes through the commit handler, so both buttons share the real-name check and the mode
     * logic.
     */
    private void onGoBuyClick(View view) {
        tvCommit.performClick();
    }


    /**
     * Opens FunctionActivity with type 57 and no other extras.
     */
    private void onOrderClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 57);
        ActivityLauncher.startActivity(activity, FunctionActivity.class, bundle);
    }

    /**
     * The position indexes planItems directly, so it relies on plans being listed in the same
     * order in which loadSaveMoneyPlans built them. For example, tapping the third plan shows
     * planItems.get(2).
     */
    private void onPlanSelected(SaveMoneyCenterBean.ListBean item, int position) {
        selectedPlan = item;
        List<Object> list = planItems.get(position);
        if (list != null) {
            adapter.setItems(list);
            tvCommit.setText(item.getPayBtnText());
        }
        // Check flags live on the shared response object that every plan list contains, so
        // clearing them all and setting the one whose id matches keeps the day-card row
        // consistent.
        if (planData != null && planData.getList() != null) {
            for (SaveMoneyCenterBean.ListBean listBean : planData.getList()) {
                listBean.setCheck(false);
                if (listBean.getId() == item.getId()) {
                    listBean.setCheck(true);
                }
            }
        }
        // A full refresh redraws the day-card row with the new check flags and also shows the new
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the card detail view: a voucher title followed by the vouchers, then a privilege
     * title followed by numbered privileges. A section is left out when its list is null or empty.
     */
    private void loadUserDetail() {
        Map<String, Object> map = new HashMap<>();
        // Assumes a logged-in user, because this only runs after login has been confirmed.
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());

        OkhttpRequestUtil.post(activity, ServiceInterface.saveMoneyUserDetail, map, new JsonResponseCallback<SaveMoneyUserDetailBean>(activity, SaveMoneyUserDetailBean.class) {
            @Override
            public void onFailure(int code, String msg) {
                loadingView.showError();
            }

            @Override
            public void onNoData(int code, String msg) {
                loadingView.showNoData();
            }

            @Override
            public void onSuccess(SaveMoneyUserDetailBean response, int id) {
                detailItems.clear();

                if (response.getVoucher_list() != null && response.getVoucher_list().size() > 0) {
                    SaveMoneyCenterTitleBean bean = new SaveMoneyCenterTitleBean("\u60a8\u62e5\u6709\u7684\u4ee3\u91d1\u5238", "1");
                    detailItems.add(bean);

                    detailItems.addAll(response.getVoucher_list());
                }
                if (response.getInterests() != null && response.getInterests().size() > 0) {
                    SaveMoneyCenterTitleBean bean = new SaveMoneyCenterTitleBean("\u60a8\u8fd8\u4eab\u53d7\u4ee5\u4e0b\u7279\u6743", "");
                    detailItems.add(bean);
                    // Privileges are numbered from 1; the second one, for example, gets the prefix
                    // followed by 2.
                    for (int i = 0; i < response.getInterests().size(); i++) {
                        SaveMoneyCenterBean.ListBean.InterestsBean interest = response.getInterests().get(i);
                        interest.setRankText("\u6743\u76ca" + (i + 1));
                        detailItems.add(interest);
                    }
                }

                adapter.setItems(detailItems);
                adapter.notifyDataSetChanged();

                // Hiding the loading view reveals the list; on failure or no data the loading view
                // shows its error or empty state instead.
                loadingView.setVisible(View.GONE);
            }
        });

    }

    /**
     * Each plan gets its own row list: a section title, the whole response as the day-card row, a
     * return-gift row, and then optionally a privilege title with numbered privileges.
     */
    private void loadSaveMoneyPlans() {
        OkhttpRequestUtil.post(activity, ServiceInterface.saveMoneyCenter, new HashMap<>(), new JsonResponseCallback<SaveMoneyCenterBean>(activity, SaveMoneyCenterBean.class) {
            @Override
            public void onFailure(int code, String msg) {
                loadingView.showError();
            }

            @Override
            public void onNoData(int code, String msg) {
                loadingView.showNoData();
            }

            @Override
            public void onSuccess(SaveMoneyCenterBean response, int id) {

                planItems.clear();
                planData = response;
                tvTopDes.setText(AppConfigManager2.getInstance().getConfigValue(1041));

                for (int i = 0; i < response.getList().size(); i++) {
                    SaveMoneyCenterBean.ListBean item = response.getList().get(i);
                    List<Object> list = new ArrayList<>();
                    // The caption depends on isRenewMode at the moment the response arrives. It is
                    // stored on the item so that onPlanSelected can restore it later.
                    String text = isRenewMode ? String.format("\u7acb\u5373\u7eed\u8d39\u00a5%s\u5143", item.getPrice()) : String.format("\u7acb\u5373\u5f00\u901a\u00a5%s\u5143", item.getPrice());

                    // The first plan starts checked and selected, and its caption goes onto the
                    // commit button.
                    if (i == 0) {
                        item.setCheck(true);
                        tvCommit.setText(text);
                        selectedPlan = item;
                    }
                    item.setPayBtnText(text);

                    SaveMoneyReturnGiftBean returnGiftBean = new SaveMoneyReturnGiftBean(
                            item.getGifts_tips(),item.getRebate_tips());
                    list.add(new SaveMoneyCenterTitleBean("\u9009\u62e9\u5957\u9910", "1"));
                    list.add(response);
                    list.add(returnGiftBean);
                    if (item.getInterests() != null && item.getInterests().size() > 0) {
                        list.add(new SaveMoneyCenterTitleBean("\u5f00\u901a\u4eab\u53d7\u4ee5\u4e0b\u7279\u6743", ""));
                        for (int j = 0; j < item.getInterests().size(); j++) {
                            SaveMoneyCenterBean.ListBean.InterestsBean interest = item.getInterests().get(j);
                            interest.setRankText("\u6743\u76ca" + (j + 1));
                            list.add(interest);
                        }
                    }
                    planItems.add(list);
                }

                // When there are no plans, the list and the loading view are left as they were.
                if (planItems.size() > 0) {
                    adapter.setItems(planItems.get(0));
                    adapter.notifyDataSetChanged();
                    loadingView.setVisible(View.GONE);
                }
            }
        });
    }

    private void loadUserWealth() {
        WealthManager.getInstance().queryWealth(AppContext2.getApplication(), this::onUserWealthLoaded);
    }

    /**
     * Code 200 routes to the detail or plan view, code 400 forces a new login, and any other code
     * shows the error view.
     */
    private void onUserWealthLoaded(UserWealthBean data, int code) {

        if (code == 200) {
            userWealth = data;
            // These writes come before the isActivityAlive check, so they run even when the rest of
            // the method returns early.
            PreferenceHelper.getInstance().putBoolean("sw_user_open_name", userWealth.getOpenName());
            PreferenceHelper.getInstance().putBoolean("sw_user_download_name", userWealth.getDownloadName());
            PreferenceHelper.getInstance().putBoolean("sw_user_game_name", userWealth.getGameName());
            MultiProcessSp.getInstance().putBoolean("s_level", userWealth.getGameName());
            if (!ActivityUtils.isActivityAlive(activity))
                return;

            // Status 1 means an active card. The end time is filled into the header text and the
            // detail is loaded; any other status loads the plans to buy.
            if (data.getSavings_card_status() == 1) {
                isSavingsCardActive = true;
                String time = data.getSavings_card_end_time();
                tvTopDes.setText(String.format(Base64Utils.decode("55yB6ZKx5Y2h5bCG5LqOJXPliLDmnJ8="), time));
                tvCommit.setText(Base64Utils.decode("56uL5Y2z57ut6LS5"));
                tvGoBuy.setText(Base64Utils.decode("5Y6757ut6LS5"));
                // Leaves renew mode, because an active card holder lands on the detail view after
                // this point.
                isRenewMode = false;
                loadUserDetail();
            } else {
                loadSaveMoneyPlans();
            }


        } else if (code == 400) {
            // Session no longer valid: sign out and ask for login again
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            UserManager.getInstance().logout();
            UserManager.getInstance().startLogin(activity, 273);
        } else {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            // The error view's retry calls loadUserWealth again.
            loadingView.showError();
        }
    }

    /**
     * Shows the pay dialog for selectedPlan. Its confirmation comes back to onPayConfirmed
     * together with the dialog instance.
     */
    private void showPayDialog() {

        SaveMoneyPayDialog cloudGamePayDialog = new SaveMoneyPayDialog();
        cloudGamePayDialog.setSaveMoneyItem(selectedPlan,
                (Object payParam, int payWay) -> onPayConfirmed(cloudGamePayDialog, payParam, payWay));
        cloudGamePayDialog.show(getSupportFragmentManager(), CloudGamePayDialog.class.getSimpleName());
    }

    /**
     * payWay 200 closes the dialog and polls the order result for the given order string. payWay
     * 177 hands the parameter to wxPay. Any other value is ignored.
     */
    private void onPayConfirmed(SaveMoneyPayDialog cloudGamePayDialog, Object payParam, int payWay) {
        if (payWay == 200) {
            if (cloudGamePayDialog.getDialog() != null) {
                cloudGamePayDialog.getDialog().dismiss();
            }
            PayManager.getInstance().queryPayResult(activity,
                    (String) payParam,
                    (PayOrderResult data, int code) -> onPayResult(data, code));

        } else if (payWay == 177) {
            PayManager.getInstance().wxPay((String) payParam);
        }
    }

    /**
     * Only code 200 with pay status 3 counts as success; every other outcome is dropped without
     * notice.
     */
    private void onPayResult(PayOrderResult data, int code) {
        if (code == 200 && data.getPayStatus() == 3) {
            if (isSavingsCardActive)
                ToastUtil.show(Base64Utils.decode("55yB6ZKx5Y2h57ut6LS55oiQ5Yqf"));
            else
                ToastUtil.show(Base64Utils.decode("55yB6ZKx5Y2h5byA6YCa5oiQ5Yqf"));

            // Reloads wealth after 1000 ms. With the new card status, onUserWealthLoaded switches
            // the screen to the detail view.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                loadUserWealth();
            }, 1000L);

        }
    }

    /**
     * Asks for the first page of up to 100 games. If the user is not logged in the uid is empty,
     * and if no IMEI is known the device id is empty.
     */
    private void showRecentGamesDialog() {

        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("list_rows", 100);
        params.put("uid", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getCalromexUid() : "");
        params.put("did", BaseParams.imei != null ? BaseParams.imei : "");
        params.put("is_sc", 1);

        Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(context, ServiceInterface.myGameList, params, new JsonResponseCallback<ArrayList<HomeGameCardBean>>
                (context, type) {
            @Override
            public void onSuccess(ArrayList<HomeGameCardBean> response, int id) {
                // Showing a dialog after the state has been saved would fail when the fragment
                // transaction commits, so the dialog is skipped in that case.
                if (!ActivityUtils.isActivityAlive(activity) || getSupportFragmentManager().isStateSaved())
                    return;
                SaveMoneyRecentGameDialog dialog = new SaveMoneyRecentGameDialog();
                dialog.setGameList(response);
                dialog.show(getSupportFragmentManager(), SaveMoneyRecentGameDialog.class.getSimpleName());
                // The time is recorded only after the dialog is shown, so a failed or skipped
                // request can try again on the next visit.
                PreferenceHelper.getInstance().putLong("save_money_recent_game_dialog_show_time", System.currentTimeMillis());
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onNoData(int code, String msg) {

            }
        });
    }

    /**
     * Shows the recent games dialog at most once per calendar day, judged by the stored show time.
     */
    private void showRecentGamesIfDue() {
        if (!TimeUtils.isToday(PreferenceHelper.getInstance().getLong("save_money_recent_game_dialog_show_time"))) {
            showRecentGamesDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login either starts the normal load or, if the user is still not logged
        // in, closes the screen.
        if (requestCode == 273) {
            if (UserManager.getInstance().isLogin()) {
                loadUserWealth();
                showRecentGamesIfDue();
            } else {
                activity.finish();
            }
        } else if (requestCode == 204 && resultCode == 204) {
            WealthManager.getInstance().queryWealth(activity, new ResultCallback<UserWealthBean>() {
                @Override
                public void onResult(UserWealthBean data, int code) {
                    if (!ActivityUtils.isActivityAlive(SaveMoneyCenterActivity.this.activity))
                        return;
                    if (code == 200) {
                        userWealth = data;
                    }
                }
            });
        }
    }

}
