/*
 * Runs a membership purchase screen. loadVipData fetches product cards and interest items, fills a
 * horizontal price list and a two-column interests grid, and selects the first product. Choosing a
 * card updates the pay button and the phrases of the interests with ids 11 and 12. The commit
 * button checks the agreement box and the real-name state taken from the user wealth passed to
 * updateUserWealth, then opens either the pay dialog or a renewal dialog. Pay dialog result codes
 * lead to an order-result query, a retention dialog or PayManager.wxPay, and a confirmed paid
 * order refreshes the host activity and reloads the data.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CloudVipCardDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CloudVipPowerDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.VipExcludeAdGameDelegate;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.dialog.pay.CloudVipPayCloseDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.DeepLinkManager;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.CenterLinearLayoutManager;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.VerticalScrollTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Views are bound by CloudVipFragment_ViewBinding. initData must call initViews before
 * loadVipData, because the response handler writes into adapters that initViews creates.
 */
public class CloudVipFragment extends BaseLogicFragment {


    @BindView(R.id.rv_price)
    RecyclerView rvPrice;
    @BindView(R.id.tv_description_title)
    TextView tvDescriptionTitle;
    @BindView(R.id.rv_vip_power_container)
    RecyclerView rvVipPowerContainer;
    @BindView(R.id.check_protocol)
    CheckBox checkProtocol;
    @BindView(R.id.tv_protocol_content)
    TextView tvProtocolContent;
    @BindView(R.id.tv_commit)
    TextView ivCommit;
    @BindView(R.id.tv_power_about)
    TextView mPowerAbout;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.vertical_scroll_view)
    VerticalScrollTextView mVerticalScrollTextVie;
    @BindView(R.id.fl_tv_scroll)
    FrameLayout mAdTextFl;
    @BindView(R.id.tv_exclude_ad_game)
    StrokeTextView tvExcludeAdGame;
    @BindView(R.id.iv_exclude_ad_game_narrow)
    ImageView ivExcludeAdGameNarrow;
    @BindView(R.id.rv_exclude_game)
    RecyclerView rvExcludeGame;
    @BindView(R.id.view_exclude_ad_game)
    ConstraintLayout viewExcludeAdGame;
    @BindView(R.id.exclude_game_rv_space)
    View excludeGameRvSpaceView;


    private MultiTypeAdapter powerAdapter;
    private MultiTypeAdapter priceAdapter;
    /**
     * Each successful load with products resets this to the first product, and card clicks replace
     * it. It stays null until the first such load, so the pay dialogs and detail pages can receive
     * null.
     */
    private CloudVipBean.ProductBean selectedProduct;
    /**
     * Holds only interests whose jump type is 0 and is rebuilt as a new list on each load. The
     * detail page receives an index into this list, not a grid position.
     */
    private ArrayList<CloudVipBean.InterestsBean> vipPowerList = new ArrayList<>();
    private CenterLinearLayoutManager priceLayoutManager;
    private String protocolUrl;
    private MultiTypeAdapter excludeGameAdapter;

    /**
     * Holds the last value passed to updateUserWealth and is null until then. While it is null,
     * the commit button skips the real-name check.
     */
    private UserWealthBean userWealth;

    /**
     * True only when the wealth flag x equals "1". It chooses between the pay dialog and the
     * renewal dialog, and it decides whether closing the pay dialog shows the retention dialog.
     */
    private boolean isVipMember;

    /**
     * Returns early if the banner is already visible, so a second call keeps the first text. With
     * two or more messages it holds each for 3 s, animates for 1 s and marks the banner as
     * scrolling so onPause and onResume can stop and restart it. With one or zero messages it sets
     * no animation.
     */
    private void showAdMessages(List<String> messageList) {
        if (mAdTextFl.getVisibility() == View.VISIBLE) {
            return;
        }
        mVerticalScrollTextVie.setTextList(messageList);
        mVerticalScrollTextVie.setTextStyle(13, 0, Color.parseColor("#AA4F17"));
        mAdTextFl.setVisibility(View.VISIBLE);
        if (messageList.size() > 1) {
            mVerticalScrollTextVie.setTextStillTime(3000L);
            mVerticalScrollTextVie.setAnimTime(1000L);
            isAdTextScrolling = true;
            mVerticalScrollTextVie.startAutoScroll();
        } else {
            mVerticalScrollTextVie.setAnimTime(0);
        }
    }

    /**
     * The first call creates the horizontal layout, the spacing decoration and the adapter. Later
     * calls only swap the items, so the decoration is never added twice.
     */
    private void showExcludeAdGames(List<HomeGameCardBean> excludeGameList) {

        tvExcludeAdGame.setVisibility(View.VISIBLE);
        viewExcludeAdGame.setVisibility(View.VISIBLE);
        excludeGameRvSpaceView.setVisibility(View.VISIBLE);

        if (excludeGameAdapter != null) {
            excludeGameAdapter.setItems(excludeGameList);
            excludeGameAdapter.notifyDataSetChanged();
        } else {
            rvExcludeGame.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvExcludeGame.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first card is inset 18dp and every later card 12dp, which gives the row
                    // a wider leading margin than the gaps between cards.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = DensityUtils.dp2px(18);
                    } else {
                        outRect.left = DensityUtils.dp2px(12);
                    }
                }
            });
            excludeGameAdapter = new MultiTypeAdapter();
            // A card click opens the game detail by game id, and the adapter position is ignored.
            excludeGameAdapter.register(HomeGameCardBean.class, new VipExcludeAdGameDelegate((bean, position) -> openGameDetail(bean, position)));
            excludeGameAdapter.setItems(excludeGameList);
            rvExcludeGame.setAdapter(excludeGameAdapter);
        }
    }

    private void initViews() {
        loadingView.setOnDefaultLoadingListener(this::loadVipData);
        ivExcludeAdGameNarrow.setOnClickListener(this::openFunctionPage);
        // The manager is kept in a field so onProductSelected can scroll the chosen card into
        // view.
        rvPrice.setLayoutManager(priceLayoutManager = new CenterLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyItemChanged redraws a card at once without the default
        // change animation.
        rvPrice.setItemAnimator(null);
        priceAdapter = new MultiTypeAdapter();
        priceAdapter.register(CloudVipBean.ProductBean.class,
                new CloudVipCardDelegate((bean, position) -> onProductSelected(bean, position)));
        rvPrice.setAdapter(priceAdapter);
        rvPrice.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(5), 0, false));

        mPowerAbout.setOnClickListener(this::openPowerDetail);

        rvVipPowerContainer.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvVipPowerContainer.setItemAnimator(null);
        powerAdapter = new MultiTypeAdapter();
        powerAdapter.register(CloudVipBean.InterestsBean.class,
                new CloudVipPowerDelegate((bean, position) -> onPowerClicked(bean, position)));
        rvVipPowerContainer.setAdapter(powerAdapter);
        rvVipPowerContainer.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(45), DensityUtils.dp2px(24), false, true, false));


        ivCommit.setOnClickListener(this::onCommitClicked);
        tvProtocolContent.setOnClickListener(this::openProtocol);
    }

    private void openGameDetail(HomeGameCardBean bean, int position) {
        GameDetailActivity.startActivity(mActivity, bean.getGameId());
    }

    private void openFunctionPage(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 54);
        ActivityLauncher.startActivity(mContext, FunctionActivity.class, bundle);
    }

    /**
     * The price appears on the button only when wealth is known and the user is not a member. A
     * price of "30" gives "立即支付30元".
     */
    private void onProductSelected(CloudVipBean.ProductBean bean, int position) {
        selectedProduct = bean;
        if (userWealth != null && !"1".equals(userWealth.getX())) {

            ivCommit.setText(String.format("立即支付%s元", selectedProduct.getPrice()));
        }
        // Scrolling is skipped for position 0, so choosing the first card leaves the list where it
        // is.
        if (priceLayoutManager != null && position > 0) {
            priceLayoutManager.smoothScrollToPosition(rvPrice, new RecyclerView.State(), position);
        }
        // The new product changes the phrases shown for interests 11 and 12.
        refreshInterestsPhrase();
    }

    private void openPowerDetail(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("vipData", selectedProduct);
        bundle.putSerializable("powerData", vipPowerList);
        // This entry always opens the detail page at the first item of vipPowerList.
        bundle.putInt("index", 0);

        ActivityLauncher.startActivity(mContext, CloudVipPowerDetailActivity.class, bundle);
    }


    /**
     * Jump type 0 opens the detail page and type 1 opens the discover list for the jump id. Type 2
     * opens FunctionActivity with type 56, and any other type does nothing.
     */
    private void onPowerClicked(CloudVipBean.InterestsBean bean, int position) {
        if (bean.getJumpType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vipData", selectedProduct);
            bundle.putSerializable("powerData", vipPowerList);

            // vipPowerList leaves out items with non-zero jump types, so this index can differ
            // from the grid position. If the bean is not found, the index falls back to 0.
            int index = vipPowerList.indexOf(bean);
            if (index < 0) {
                index = 0;
            }
            bundle.putInt("index", index);
            ActivityLauncher.startActivity(mContext, CloudVipPowerDetailActivity.class, bundle);
        } else if (bean.getJumpType() == 1) {
            Map<String, Object> obj = new HashMap<>();
            obj.put("type", 1);
            obj.put("id", bean.getJumpAssocId());
            obj.put("name", "云游戏");
            ActivityLauncher.startActivityWithParams(mContext, DiscoverMoreActivity.class, obj);
        } else if (bean.getJumpType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 56);
            ActivityLauncher.startActivity(mContext, FunctionActivity.class, bundle);

        }
    }

    private void onCommitClicked(View view) {
        // The agreement must be checked before any other step runs.
        if (!checkProtocol.isChecked()) {
            ToastUtil.show("未勾选《会员服务协议》");
            return;
        }
        // The check runs only when wealth is known and isAuth is false. With a real-name config, a
        // dialog opens with that config's web address; without one, a toast is shown. No payment
        // starts in either case.
        if (userWealth != null && userWealth.getIsAuth() == false) {
            if (UserManager.getInstance().getRealNameConfig() != null) {
                PreventAddictionDialog authDialog = new PreventAddictionDialog();
                authDialog.setContent(2, Base64Utils.decode("5p+l55yL8Qhi5W2x6zup0X+u0AQL1k0z0AFC1T4g3B+D20fM0hsh7m5q3UMY0O5s2I+F4psr8hDE9E+m0QQF9MXk7Dhk4Iax5MEJ2Vob6H+J3kl89KO/4Z5w64wF5N+07C+e4LDT0s8f7GRQ4P6c0G+Y6IPO2INe1Yhx"), UserManager.getInstance().getRealNameConfig().getWeb());

                // The callback is empty, so closing the authentication dialog does not continue to
                // payment.
                authDialog.setCallback(() -> {
                }, true);

                authDialog.show(getChildFragmentManager(), PreventAddictionDialog.class.getSimpleName());
            } else {
                ToastUtil.show(Base64Utils.decode("5pyq5a6e5ZCN6K6k6K+B5peg5rOV6L+b6KGM6LSt5Lmw5Lya5ZGY"));
            }
        } else {
            // Non-members go straight to the pay dialog. Members see a renewal dialog, and
            // confirming it through onAuthConfirmed opens the same pay dialog.
            if (!isVipMember) {
                showPayDialog();
            } else {
                // The message is empty when wealth is null; otherwise two fixed decoded texts
                // surround the value from getT.
                String message = userWealth == null ? "" : Base64Utils.decode("57ut6LS55Lya5ZGY5bCG5Zyo") + userWealth.getT() + Base64Utils.decode("55Sf5pWI77yM5bGK5pe25Y+R5pS+54m55p2D5YyF5ZCr55qE5LqR5ri45pe26ZW/");
                DialogHelper.showVipRenewalDialog(mContext, message, this::onAuthConfirmed);
            }
        }
    }


    private void openProtocol(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 33);
        bundle.putString("content", "会员服务协议");
        bundle.putString("url", "https://files.example/archive/member.html");
        // The page is FunctionActivity type 33, and the bundle carries a fixed title and address.
        ActivityLauncher.startActivity(mContext, FunctionActivity.class, bundle);

    }


    private void onAuthConfirmed(Object result, int code) {
        // Only code 200 from the renewal dialog continues to payment.
        if (code == 200) {
            showPayDialog();
        }
    }

    private void onPayResult(CloudGamePayDialog dialog, PayOrderResult data, int code) {
        // A result counts as paid only when the code is 200 and the pay status is 3. Any other
        // result leaves the screen unchanged.
        if (code == 200 && data.getPayStatus() == 3) {
            ToastUtil.show(Base64Utils.decode("5Lya5ZGY5byA6YCa5oiQ5Yqf"));
            // Creates the module directory if it does not exist yet.
            FileUtils.createOrExistsDir(AppConstants.MODULE_DIR_PATH);
            // The VIP header is refreshed only when the host is CloudGameVipActivity.
            if (getActivity() instanceof CloudGameVipActivity) {
                ((CloudGameVipActivity) getActivity()).refreshVipInfo();
            }
            // The payment report needs the selected product's name, id and price, so it is skipped
            // when no product is selected.
            if (selectedProduct != null) {
                DeepLinkManager.getInstance().reportPayment(selectedProduct.getName(),
                        String.valueOf(selectedProduct.getId()), dialog.getPayMethod(), selectedProduct.getPrice());
            }
            // Reloading resets the cards, the selection and the interests after the purchase.
            loadVipData();
        }
    }

    private void onPayCloseConfirmed(Object result, int code) {
        if (code == 200) {
            // Simulating a commit tap runs the agreement and real-name checks again before the pay
            // dialog reopens.
            ivCommit.performClick();
        }
    }


    /**
     * Code 200 carries an order string: the dialog is dismissed, then the result is queried. Code
     * 199 shows the retention dialog to non-members only. Code 177 passes its string on to
     * wxPay. Other codes are ignored.
     */
    private void onPayDialogResult(CloudGamePayDialog dialog, Object result,
                                   int code) {
        if (code == 200) {
            // getDialog can be null when the dialog is not showing, so dismiss is guarded.
            if (dialog.getDialog() != null) {
                dialog.getDialog().dismiss();
            }
            // The same dialog instance is passed on so onPayResult can read its pay method for the
            // report.
            PayManager.getInstance().queryPayResult(mContext, (String) result, ((data, payCode) -> onPayResult(dialog, data, payCode)));
        } else if (code == 199 && !isVipMember) {
            CloudVipPayCloseDialog closeDialog = new CloudVipPayCloseDialog();
            // The retention dialog shows the current product and the filtered interest list, and
            // its confirm goes back through onPayCloseConfirmed.
            closeDialog.setData(selectedProduct, vipPowerList,
                    (closeResult, closeCode) -> {

                        onPayCloseConfirmed(closeResult, closeCode);
                    });
            closeDialog.show(getChildFragmentManager(),
                    CloudVipPayCloseDialog.class.getSimpleName());
        } else if (code == 177) {
            PayManager.getInstance().wxPay((String) result);
        }
    }

    public static CloudVipFragment newInstance() {
        return new CloudVipFragment();
    }

    /**
     * Interest 11 takes the product's interestsDuration and interest 12 takes
     * interestsDayduration, and each changed row is notified on its own. Nothing happens until the
     * grid has items and a product is selected.
     */
    private void refreshInterestsPhrase() {

        if (powerAdapter != null && powerAdapter.getItemCount() > 0 && selectedProduct != null) {
            for (int i = 0; i < powerAdapter.getItems().size(); i++) {
                Object obj = powerAdapter.getItems().get(i);
                if (obj instanceof CloudVipBean.InterestsBean) {
                    CloudVipBean.InterestsBean interestsBean = (CloudVipBean.InterestsBean) obj;
                    if (interestsBean.getId() == 11) {
                        interestsBean.setPhrase(selectedProduct.getInterestsDuration());
                        powerAdapter.notifyItemChanged(i);
                    } else if (interestsBean.getId() == 12) {
                        interestsBean.setPhrase(selectedProduct.getInterestsDayduration());
                        powerAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }


    private void loadVipData() {
        Type type = new TypeToken<CloudVipBean>() {
        }.getType();
        // The request has no parameters. Failure and empty results switch the loading view to its
        // error or empty state, and that view's retry listener calls this method again.
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.getVipCard, new HashMap<>(),
                new JsonResponseCallback<CloudVipBean>(mContext, type) {
                    @Override
                    public void onFailure(int code, String message) {
                        loadingView.showError();
                    }

                    @Override
                    public void onNoData(int code, String message) {
                        loadingView.showNoData();
                    }

                    @Override
                    public void onSuccess(CloudVipBean response, int id) {
                        // An empty or missing product list keeps the previous cards and selection.
                        if (response.getProduct() != null && response.getProduct().size() > 0) {
                            priceAdapter.setItems(response.getProduct());
                            selectedProduct = response.getProduct().get(0);

                            // Reapplying the stored wealth writes the new first product's price
                            // onto the button.
                            if (userWealth != null) {
                                updateUserWealth(userWealth);
                            }

                            priceAdapter.notifyDataSetChanged();
                        }
                        if (response.getInterests() != null && response.getInterests().size() > 0) {
                            // Interests whose names contain any of the four phrases are removed
                            // from the response list itself, before it reaches the adapter and
                            // vipPowerList.
                            Iterator<CloudVipBean.InterestsBean> iterator = response.getInterests().iterator();
                            while (iterator.hasNext()) {
                                CloudVipBean.InterestsBean interestsBean = iterator.next();
                                if (interestsBean.getName().contains("游戏礼包")
                                        || interestsBean.getName().contains("游戏代金券")
                                        || interestsBean.getName().contains("免下载广告")
                                        || interestsBean.getName().contains("免开屏广告")) {
                                    iterator.remove();
                                }
                            }

                            powerAdapter.setItems(response.getInterests());
                            powerAdapter.notifyDataSetChanged();
                            // A new list is built rather than clearing the old one, so bundles
                            // created earlier from the old list keep their contents.
                            vipPowerList = new ArrayList<>();
                            for (CloudVipBean.InterestsBean bean : response.getInterests()) {
                                if (bean.getJumpType() == 0) {
                                    vipPowerList.add(bean);
                                }
                            }
                        }

                        protocolUrl = response.getProtocol();
                        loadingView.setVisible(View.GONE);

                        // The phrases are refreshed here because the product is chosen before the
                        // grid is filled. At the time of selection, the grid still held the old
                        // items or none.
                        refreshInterestsPhrase();
                    }
                });
    }


    private void showPayDialog() {
        CloudGamePayDialog payDialog = new CloudGamePayDialog();
        // If loading has not finished, selectedProduct may still be null when the dialog opens.
        payDialog.setVipProduct(selectedProduct,
                (result, code) -> onPayDialogResult(payDialog, result, code));
        payDialog.show(getChildFragmentManager(), CloudGamePayDialog.class.getSimpleName());
    }

    /**
     * Set only by showAdMessages when two or more messages start scrolling. onPause and onResume
     * read it to stop and restart the scroller.
     */
    private boolean isAdTextScrolling; // 是否正在跑马灯状态

    @Override
    public void onPause() {
        super.onPause();
        if (isAdTextScrolling) {
            // The null check covers a pause after the view bindings have been cleared.
            if (mVerticalScrollTextVie != null) {
                mVerticalScrollTextVie.stopAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdTextScrolling) {
            if (mVerticalScrollTextVie != null) {
                mVerticalScrollTextVie.startAutoScroll();
            }
        }
    }

    /**
     * Views and adapters must exist before the request, because its callback fills them.
     */
    @Override
    protected void initData() {
        initViews();
        loadVipData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_vip;
    }

    /**
     * The bean is stored before the view check, so a call made before binding is kept and applied
     * later by loadVipData.
     */
    public void updateUserWealth(UserWealthBean bean) {
        this.userWealth = bean;
        if (ivCommit == null || tvDescriptionTitle == null) {
            return;
        }
        // Members get fixed decoded button text. Non-members get the price text, which is written
        // only once a product exists, plus a description title.
        if ("1".equals(bean.getX())) {
            //是会员
            ivCommit.setText(Base64Utils.decode("5oiR6KaB57ut6LS5"));
            isVipMember = true;
        } else {
            isVipMember = false;
            if (selectedProduct != null) {
                ivCommit.setText(String.format("立即支付%s元", selectedProduct.getPrice()));
            }
            tvDescriptionTitle.setText(Base64Utils.decode("5byA6YCa5Lya5ZGY5Lqr6LaF57qn54m55p2D"));
        }
    }
}
