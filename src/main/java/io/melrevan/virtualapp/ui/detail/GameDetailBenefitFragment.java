/*
 * Shows a game's benefits page: coupon and gift lists, a bonus description and an optional
 * savings-card entry. newInstance puts gameId in the arguments. initView registers on EventBus,
 * reads gameId and builds both adapters, then runs bindGameDetail if a detail was already
 * supplied. bindGameDetail fills the static views, loads the benefits from the server and adds a
 * user observer that reloads them. List clicks go through couponReceive or giftReceive, which
 * check login and install state, call CouponGiftManager and show result dialogs; most 200 results
 * ask the host GameDetailActivity to refresh its download progress.
 */
package io.melrevan.virtualapp.ui.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailBenefitCouponDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailBenefitGiftDelegate;
import io.melrevan.virtualapp.bean.BenefitInfoBean;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.bean.event.CouponReceiveIdEvent;
import io.melrevan.virtualapp.bean.event.GiftReceiveIdEvent;
import io.melrevan.virtualapp.dialog.GameGiftDetailDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.saveMoney.SaveMoneyCenterActivity;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.DialogHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * Must be hosted by a GameDetailActivity, because several callbacks and bindGameDetail cast
 * activity or the context to it.
 */
public class GameDetailBenefitFragment extends BaseLogicFragment {
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.rv_gift)
    RecyclerView rvGift;
    /**
     * Set from the arguments in initView and sent as game_id with each benefits request.
     */
    private String gameId;

    /**
     * 福利说明
     */
    @BindView(R.id.tv_benefits_des)
    TextView tvBenefitsTitle;
    @BindView(R.id.tv_benefits_des_content)
    TextView tvBenefitsDes;

    /**
     * Created in initView and used by loadBenefits, the receive callbacks and the EventBus
     * handlers, so those rely on initView having run.
     */
    private MultiTypeAdapter couponAdapter;
    private MultiTypeAdapter giftAdapter;
    private String bonusDesc;

    /**
     * Set by bindGameDetail, possibly before the views exist; couponReceive, giftReceive and
     * onGiftClicked dereference it and so assume a bind has happened.
     */
    private GameDetailBean gameDetail;
    private BenefitInfoBean benefitInfo;
    /**
     * Kept so onDestroy can remove it from UserManager.
     */
    private UserObserver userObserver;

    @BindView(R.id.view_save_money_card)
    View saveMoneyCardView;

    @BindView(R.id.tv_save_money)
    TextView tvSaveMoney;

    @BindView(R.id.tv_save_money_des)
    TextView tvSaveMoneyDes;

    private String gameName;

    /**
     * Gift id taken from the host in bindGameDetail; 0 means none, so no gift is pre-checked.
     */
    private int selectedGiftId;

    public static GameDetailBenefitFragment newInstance(String gameId) {
        GameDetailBenefitFragment fragment = new GameDetailBenefitFragment();
        // Tab position 1000 and the title are set before arguments, and gameId is read back in
        // initView.
        fragment.setTabPosition(1000);
        fragment.setTabTitle("福利");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds uid only when a user is logged in. Called from bindGameDetail and again by the user
     * observer on each non-null user update.
     */
    private void loadBenefits() {
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        params.put("game_id", gameId);
        Type type = new TypeToken<BenefitInfoBean>() {
        }.getType();
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.gameDetailBenefit, params,
                new JsonResponseCallback<BenefitInfoBean>(activity, type) {
                    @Override
                    public void onSuccess(BenefitInfoBean benefitInfoBean, int i) {
                        benefitInfo = benefitInfoBean;
                        // Unbind nulls the view fields, so a null here means the views are gone;
                        // returning avoids touching them when the response arrives late.
                        if (tvCoupon == null) {
                            return;
                        }
                        // A section is only made visible when its list is non-empty; a null or
                        // empty list leaves that section as it was.
                        if (benefitInfoBean.getVoucher() != null && benefitInfoBean.getVoucher().size() > 0) {
                            tvCoupon.setVisibility(View.VISIBLE);
                            rvCoupon.setVisibility(View.VISIBLE);
                            couponAdapter.setItems(benefitInfoBean.getVoucher());
                            couponAdapter.notifyDataSetChanged();
                        }

                        if (benefitInfoBean.getGift() != null && benefitInfoBean.getGift().size() > 0) {
                            tvGift.setVisibility(View.VISIBLE);
                            rvGift.setVisibility(View.VISIBLE);
                            // Only the first gift with a matching id is pre-checked. With
                            // selectedGiftId 57 and gifts 12, 57, 90, only 57 gets
                            // setDefaultCheck(true); with 0 the loop is skipped.
                            if (selectedGiftId != 0) {
                                for (GiftInfoBean giftInfoBean : benefitInfoBean.getGift()) {
                                    if (giftInfoBean.getId() == selectedGiftId) {
                                        giftInfoBean.setDefaultCheck(true);
                                        break;
                                    }
                                }
                            }
                            giftAdapter.setItems(benefitInfoBean.getGift());
                            giftAdapter.notifyDataSetChanged();
                        }
                    }

                    // Failures and errors leave both lists unchanged.
                    @Override
                    public void onFailure(int i, String errorMsg) {

                    }

                    @Override
                    public void onError(int i, String errorMsg) {

                    }
                });
    }

    /**
     * Callback for the dialog shown for an already received coupon; only result 200 refreshes the
     * host.
     */
    private void refreshOnCouponDialog(Object o, int result) {
        if (result == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    /**
     * On 200 it marks the coupon received, redraws the list and posts the id tagged 292, which
     * this fragment's own subscriber ignores because it accepts only 291. It then shows the
     * receive dialog.
     */
    private void onCouponReceived(CouponInfoBean couponInfoBean, boolean fromBlackStart, Object o, int result) {
        if (result == 200) {
            couponInfoBean.setReceive(1);
            couponAdapter.notifyDataSetChanged();
            CouponReceiveIdEvent event = new CouponReceiveIdEvent(couponInfoBean.getId(), 292);
            EventBus.getDefault().post(event);
            DialogHelper.showCouponReceiveDialog(activity, couponInfoBean, fromBlackStart, gameDetail.getSizeTxt(), (dos, code) -> onCouponDetailResult(dos, code));
        }
    }

    public void couponReceive(CouponInfoBean couponInfoBean) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
        } else {
            boolean fromBlackStart = false;
            // Looked up before the branch because the black-start case needs the cached install
            // info.
            InstalledAppInfo installedAppInfo = AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name());
            // Coupon dialogs get true in three cases: a non-black-start game whose package is
            // installed, a black-start game with cached install info, or game type 3.
            if ((!gameDetail.isBlackStart() && AppUtils.isAppInstalled(gameDetail.getApk_name()) || gameDetail.isBlackStart() && installedAppInfo != null) || gameDetail.getGameType() == 3) {
                fromBlackStart = true;
            }
            if (couponInfoBean.isReceive()) {
                DialogHelper.showCouponReceiveDialog(activity, couponInfoBean, fromBlackStart, gameDetail.getSizeTxt(), (dos, code) -> refreshOnCouponDialog(dos, code));
            } else {
                // Copied to an effectively final local so the lambda can capture it.
                boolean finalFromBlackStart = fromBlackStart;
                CouponGiftManager.getInstance().receiveCoupon(activity, couponInfoBean, (dos, code) -> onCouponReceived(couponInfoBean, finalFromBlackStart, dos, code));
            }
        }
    }

    private void navigateToCloudVip(Object o, int result) {
        if (result == 200) {
            ActivityLauncher.start(activity, CloudGameVipActivity.class);
        }
    }

    /**
     * This handler and the two below it differ only in which dialog they serve; each refreshes the
     * host's download progress on 200 and ignores any other result.
     */
    private void onGameInstallResult(Object o, int result) {
        if (result == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    private void onBlackStartInstallResult(Object o, int result) {
        if (result == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    private void onGiftAlreadyReceived(Object o, int result) {
        if (result == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    /**
     * Same sequence as onCouponReceived, but for gifts: mark the gift received, redraw, post with
     * 292, then show the gift code.
     */
    private void onGiftReceived(GiftInfoBean giftInfo, Object o, int result) {
        if (result == 200) {
            giftInfo.setReceive(1);
            giftAdapter.notifyDataSetChanged();
            GiftReceiveIdEvent e = new GiftReceiveIdEvent(giftInfo.getId(), 292);
            EventBus.getDefault().post(e);
            DialogHelper.showGiftReceiveInstalledDialog(activity, giftInfo.getGiftCode(), (giftCode, state) -> onGiftCodeResult(giftCode, state));
        }
    }

    /**
     * Checks run in order: login, then the sv gift case, then install state, then received state;
     * each branch that shows a dialog returns before the gift is requested.
     */
    public void giftReceive(GiftInfoBean giftInfo) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
        } else {
            // For an sv gift while MODULE_DIR_PATH does not exist, a confirm dialog is shown
            // instead. A 200 result opens CloudGameVipActivity, and the gift is never received on
            // this path.
            if (giftInfo.isSvGift() && !FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)) {
                DialogHelper.showTwoButtonDialog(activity, Base64Utils.decode("6K+l56S85YyF5LuF5pSv5oyB5Lya5ZGY6aKG5Y+W77yM5oKo5Y+v5byA6YCa5Lya5ZGY6aKG5Y+W77yM5byA6YCa5Lqr5Y+X5aSa6YeN56aP5Yip77yB")
                        , "去看看", "取消", (dos, code) -> navigateToCloudVip(dos, code));
                return;
            }
            InstalledAppInfo installedAppInfo = AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name());
            // Install checks apply only when the game type is not 3 and Qq_appid is empty;
            // otherwise the flow goes straight to receiving.
            if (gameDetail.getGameType() != 3 && TextUtils.isEmpty(gameDetail.getQq_appid())) {
                if (!gameDetail.isBlackStart() && !AppUtils.isAppInstalled(gameDetail.getApk_name())) {
                    DialogHelper.showGiftReceiveUninstalledDialog(activity, gameDetail.getLlLogo(), gameDetail.getName(), gameDetail.getSizeTxt(), (dos, code) -> onGameInstallResult(dos, code));
                    return;
                } else if (gameDetail.isBlackStart() && (installedAppInfo == null && !AppUtils.isAppInstalled(gameDetail.getApk_name()))) {
                    DialogHelper.showGiftReceiveUninstalledDialog(activity, gameDetail.getLlLogo(), gameDetail.getName(), gameDetail.getSizeTxt(), (dos, code) -> onBlackStartInstallResult(dos, code));
                    return;
                }
            }
            // An already received gift shows its code again without a request; otherwise
            // CouponGiftManager performs the receive.
            if (giftInfo.isReceive()) {
                DialogHelper.showGiftReceiveInstalledDialog(activity, giftInfo.getGiftCode(), (dos, code) -> onGiftAlreadyReceived(dos, code));
            } else {
                CouponGiftManager.getInstance().receiveGift(activity, giftInfo, (o, code) -> onGiftReceived(giftInfo, o, code));
            }
        }
    }

    /**
     * Mirrors receipts made elsewhere, handling only events tagged 291, so the 292 events posted
     * here never loop back. Every coupon with a matching id is marked and redrawn individually,
     * and null items are skipped. Nothing happens when logged out or when the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponReceiveEvent(CouponReceiveIdEvent event) {
        if (event.getFrom() != 291) return;
        if (UserManager.getInstance().isLogin() && couponAdapter.getItemCount() > 0) {
            for (int i = 0; i < couponAdapter.getItems().size(); i++) {
                CouponInfoBean c = (CouponInfoBean) couponAdapter.getItems().get(i);
                if (c == null) continue;
                if (c.getId() == event.getBenefitId()) {
                    c.setReceive(1);
                    couponAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Same matching as couponReceiveEvent, applied to the gift list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftReceiveEvent(GiftReceiveIdEvent event) {
        if (event.getFrom() != 291) return;
        if (UserManager.getInstance().isLogin() && giftAdapter.getItemCount() > 0) {
            for (int i = 0; i < giftAdapter.getItems().size(); i++) {
                GiftInfoBean c = (GiftInfoBean) giftAdapter.getItems().get(i);
                if (c == null) continue;
                if (c.getId() == event.getBenefitId()) {
                    c.setReceive(1);
                    giftAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Type -1 opens the detail dialog instead of receiving, and the gift's icon is replaced by the
     * game logo before the dialog gets it. Any other type receives the gift directly, or starts
     * login if no user is logged in.
     */
    private void onGiftClicked(GiftInfoBean e, int type) {
        if (type == -1) {
            GameGiftDetailDialog giftDetailDialog = new GameGiftDetailDialog();
            e.setIcon(gameDetail.getLlLogo());
            giftDetailDialog.setGiftData(gameName, e, (object, state) -> {
                onGiftDialogResult(e, object, state);
            });
            giftDetailDialog.show(getChildFragmentManager(), GameGiftDetailDialog.class.getSimpleName());

        } else if (UserManager.getInstance().isLogin()) {
            giftReceive(e);
        } else {
            UserManager.getInstance().startLogin(activity);
        }
    }

    /**
     * State 199 from the detail dialog only refreshes the host; every other state leads to a
     * receive attempt or a login.
     */
    private void onGiftDialogResult(GiftInfoBean e, Object object, int state) {
        if (state == 199) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        } else {
            if (UserManager.getInstance().isLogin()) {
                giftReceive(e);
            } else {
                UserManager.getInstance().startLogin(activity);
            }
        }
    }

    /**
     * type is ignored; every coupon click either receives the coupon or starts login.
     */
    private void onCouponClicked(CouponInfoBean e, int type) {
        if (UserManager.getInstance().isLogin()) {
            couponReceive(e);
        } else {
            UserManager.getInstance().startLogin(activity);
        }
    }

    /**
     * Removes the observer added in bindGameDetail and unregisters from EventBus, so reloads and
     * events stop reaching the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != userObserver) {
            UserManager.getInstance().removeObserver(userObserver);
        }
        EventBus.getDefault().unregister(this);
    }

    private void onCouponDetailResult(Object o, int result) {
        if (result == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    /**
     * Result of the gift code dialog shown after a new receipt; 200 refreshes the host.
     */
    private void onGiftCodeResult(Object giftCode, int state) {
        if (state == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    public void bindGameDetail(GameDetailBean bean) {
        gameDetail = bean;
        // The host binds the detail as soon as it makes the page, before the page has its views;
        // initView binds it again once they exist.
        if (tvBenefitsTitle == null) {
            return;
        }
        gameName = gameDetail.getName();
        bonusDesc = bean.getBonusDesc();
        // getContext is null once the fragment is detached, and then selectedGiftId keeps its
        // previous value, 0 by default.
        if (getContext() != null) {
            selectedGiftId = ((GameDetailActivity) getContext()).getBenefitId();
        }
        if (!TextUtils.isEmpty(bonusDesc)) {
            tvBenefitsTitle.setVisibility(View.VISIBLE);
            tvBenefitsDes.setVisibility(View.VISIBLE);
            tvBenefitsDes.setText(bonusDesc);
        }

        // A value of 1 shows the savings card, sets the coupon title's top margin to 20dp and
        // opens SaveMoneyCenterActivity on tap.
        if (gameDetail.getSavings_card_game() == 1) {
            tvSaveMoney.setVisibility(View.VISIBLE);
            saveMoneyCardView.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvCoupon.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(20.0f);
            tvCoupon.setLayoutParams(layoutParams);

            saveMoneyCardView.setOnClickListener(v -> {
                ActivityLauncher.start(ActivityUtils.getTopActivity(), SaveMoneyCenterActivity.class);
            });
        }

        // selectedGiftId is set above, before this request, whose success handler reads it.
        loadBenefits();
        UserManager.getInstance().addObserver(
                userObserver = new UserObserver() {
                    @Override
                    public void update(UserBean userBean) {
                        // Only non-null users trigger a reload.
                        if (null != userBean) {
                            loadBenefits();
                        }
                    }
                }
        );

        if (null != tvSaveMoneyDes) {
            // Text comes from config key 1041 in AppConfigManager2.
            tvSaveMoneyDes.setText(AppConfigManager2.getInstance().getConfigValue(1041));
        }
    }

    @Override
    protected void initView() {
        // Without arguments nothing is set up, and the fragment never registers on EventBus.
        if (getArguments() == null) {
            return;
        }
        EventBus eventBus = EventBus.getDefault();
        // Registered here and unregistered in onDestroy.
        eventBus.register(this);
        gameId = getArguments().getString("gameId");
        rvCoupon.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvCoupon.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = DensityUtils.dp2px(7.0f);
                }
            }
        });
        couponAdapter = new MultiTypeAdapter();
        couponAdapter.register(CouponInfoBean.class, new GameDetailBenefitCouponDelegate((e, type) -> {
            onCouponClicked(e, type);
        }));
        rvCoupon.setAdapter(couponAdapter);
        giftAdapter = new MultiTypeAdapter();
        giftAdapter.register(GiftInfoBean.class, new GameDetailBenefitGiftDelegate((gift, type) -> {
            onGiftClicked(gift, type);
        }));
        rvGift.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvGift.addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(12.5f), false));
        rvGift.setAdapter(giftAdapter);
        // Handles a detail bound before the views existed, when bindGameDetail returned early.
        if (gameDetail != null) {
            bindGameDetail(gameDetail);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detial_benefit;
    }
}
