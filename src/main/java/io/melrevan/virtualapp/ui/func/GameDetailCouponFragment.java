/*
 * Lists the coupons for one game and lets the user claim them. newInstance stores the
 * GameDetailBean in the arguments, and initView reads it back, builds the list and calls
 * loadBenefits, which fetches the game's benefit info and shows its vouchers. A tap goes through
 * onCouponClick. Logged-out users are sent to login, and the list reloads after they log in.
 * Logged-in users go to couponReceive, which works out whether the game is installed and either
 * shows the dialog for an already claimed coupon or claims it through CouponGiftManager. A code of
 * 200 from either dialog sets RESULT_CODE_CLOSE and finishes the host activity.
 */
package io.melrevan.virtualapp.ui.func;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.bean.ActivityResult;
import com.xmbz.base.utils.ActivityResultHelper;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.LaunchRequestFactory;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailCouponDelegate;
import io.melrevan.virtualapp.bean.BenefitInfoBean;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.event.CouponReceiveIdEvent;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

public class GameDetailCouponFragment extends BaseLogicFragment {
    @BindView(R.id.loading_view)
    DefaultLoadingView mLoadingView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private GameDetailBean gameDetail;

    /**
     * The key "gameDetailBean" must match the one initView reads; without these arguments initView
     * finishes the activity.
     */
    public static GameDetailCouponFragment newInstance(GameDetailBean gameDetailBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameDetailBean", gameDetailBean);
        GameDetailCouponFragment fragment = new GameDetailCouponFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail_coupon;
    }

    private void onReceiveFinish(Object o, int code) {
        if (code == 200) {
            activity.setResult(GameDetailActivity.RESULT_CODE_CLOSE);
            activity.finish();
        }
    }

    /**
     * On 200 the coupon is marked received locally and redrawn, and a CouponReceiveIdEvent with
     * its id and 292 is posted on the default EventBus. Then the dialog shows with the installed
     * flag and the size text.
     */
    private void onCouponReceived(CouponInfoBean bean, boolean installed, Object o, int code) {
        if (code == 200) {
            bean.setReceive(1);
            adapter.notifyDataSetChanged();

            EventBus.getDefault().post(new CouponReceiveIdEvent(bean.getId(), 292));
            DialogHelper.showCouponReceiveDialog(activity, bean, installed, gameDetail.getSizeTxt(),
                    this::onExitResult);
        }
    }

    private void onCouponClick(CouponInfoBean bean, int code) {
        // Logged-in users claim at once; otherwise login runs for a result tied to the host's
        // lifecycle, so the host must be a LifecycleOwner.
        if (UserManager.getInstance().isLogin()) {
            couponReceive(bean);
        } else {
            Intent intent = new Intent(activity, LoginResigterActivity.class);
            ActivityResultHelper.startForResult(getChildFragmentManager(), intent)
                    .compose(LaunchRequestFactory.bindLifecycle((LifecycleOwner) activity))
                    .subscribe(this::onLoginResult);
        }
    }

    private void onLoginResult(ActivityResult result) throws Exception {
        // The ActivityResult is not read; the login state alone decides whether to reload, so a
        // cancelled login changes nothing.
        if (UserManager.getInstance().isLogin()) {
            loadBenefits();
        }
    }

    private void onExitResult(Object o, int code) {
        if (code == 200) {
            activity.setResult(GameDetailActivity.RESULT_CODE_CLOSE);
            activity.finish();
        }
    }

    private void loadBenefits() {
        Map<String, Object> map = new HashMap<>();
        // uid is sent only for a logged-in user, so a guest's request carries game_id alone.
        if (UserManager.getInstance().isLogin()) {
            map.put("uid", UserManager.getInstance().getUser().getUid());
        }
        map.put("game_id", gameDetail.getGameId());
        Type type = new TypeToken<BenefitInfoBean>() {
        }.getType();
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.gameDetailBenefit,
                map, new JsonResponseCallback<BenefitInfoBean>(activity, type) {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        mLoadingView.showError();
                    }

                    @Override
                    public void onNoData(int code, String errorMsg) {
                        mLoadingView.showNoData();
                    }

                    @Override
                    public void onSuccess(BenefitInfoBean response, int id) {
                        // A null or empty voucher list leaves the items as they were but still
                        // hides the loading view, so the no-data view is not shown for it.
                        if (response.getVoucher() != null && response.getVoucher().size() > 0) {
                            adapter.setItems(response.getVoucher());

                            adapter.notifyDataSetChanged();

                        }

                        mLoadingView.setVisible(View.GONE);
                    }
                });
    }

    public void couponReceive(CouponInfoBean couponInfoBean) {
        // This method is public, so it checks login itself and sends logged-out callers to login
        // instead of claiming.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
            return;
        }

        boolean installed = false;
        InstalledAppInfo info = AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name());
        // Installed is true for a non-black-start game whose package is on the device, for a
        // black-start game that has an AppInfoCache entry, or for any game of type 3. Example: a
        // black-start, type-1 game with no cache entry stays false.
        if ((!gameDetail.isBlackStart() && com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name())) || (gameDetail.isBlackStart() && info != null) || gameDetail.getGameType() == 3) {
            installed = true;
        }

        // An already claimed coupon skips the claim request and only shows the dialog, whose 200
        // result closes the host.
        if (couponInfoBean.isReceive()) {
            DialogHelper.showCouponReceiveDialog(activity, couponInfoBean, installed, gameDetail.getSizeTxt(),
                    this::onReceiveFinish);
            return;
        }

        // The lambda needs an effectively final copy, because installed is assigned after it is
        // declared.
        boolean finalInstalled = installed;
        CouponGiftManager.getInstance().receiveCoupon(activity, couponInfoBean, (o, code) -> onCouponReceived(couponInfoBean, finalInstalled, o, code));
    }

    @Override
    protected void initView() {
        // Missing arguments or a missing bean finish the host and skip all setup, so the list, the
        // adapter and the first load never happen.
        if (getArguments() == null) {
            activity.finish();
            return;
        }

        gameDetail = (GameDetailBean) getArguments().getSerializable("gameDetailBean");
        if (gameDetail == null) {
            activity.finish();
            return;
        }

        adapter = new MultiTypeAdapter();
        adapter.register(CouponInfoBean.class, new GameDetailCouponDelegate(this::onCouponClick));


        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first item gets 21dp above it and the others 18dp, with 16dp on the left and
                // right of every item.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(21.0F);
                } else {

                    outRect.top = DensityUtils.dp2px(18.0F);
                }
                outRect.left = DensityUtils.dp2px(16.0F);
                outRect.right = DensityUtils.dp2px(16.0F);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load runs only after the adapter is attached, because onSuccess writes its
        // items into that adapter.
        loadBenefits();
    }
}
