/*
 * Shows the user's coupon page. It asks two coupon endpoints for the first page in parallel and
 * waits for both replies. It then shows either a tabbed view of received and expired coupons or an
 * empty state that lists hot coupons. The two replies meet in onCouponsLoaded, which keeps each
 * result in a field and counts arrivals in types, so the retry path must clear types before it
 * loads again. A tap on a hot coupon either opens the receive dialog or claims the coupon first. A
 * confirmed dialog then launches the installed game after fetching arch info, or opens the game's
 * detail page with auto-download.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.google.gson.reflect.TypeToken;
import com.io.virtual.models.InstalledTask;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import virtualapp.mvp.ResultCallback;
import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MyCouponHotDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.MyBenefitCouponBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class MyCouponFragment extends BaseLogicFragment {

    @BindView(R.id.tv_receive)
    TextView tvReceive;
    @BindView(R.id.tv_expire)
    TextView tvExpire;
    @BindView(R.id.cl_content)
    ConstraintLayout clContent;
    @BindView(R.id.view_bg)
    View viewBg;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_hot_coupon)
    TextView tvHotCoupon;
    @BindView(R.id.rv_hot_coupon)
    RecyclerView rvHotCoupon;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;

    private SmartListGroup listGroup;
    private GeneralTypeAdapter adapter;
    private boolean loading;
    /**
     * Rows asked from both coupon endpoints; this fragment only ever fetches page 1.
     */
    private int pageSize = 20;

    /**
     * Both children are created in initView but added to fl_my_coupon only when at least one
     * endpoint returns coupons; the tab handlers switch between them.
     */
    private MyCouponReceiveFragment receiveFragment;
    private MyCouponExpireFragment expireFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_coupon;
    }


    /**
     * Retry hook of the loading view. Clearing types resets the reply count so onCouponsLoaded
     * waits for both new replies again; without it the count would already be 2, and the first
     * reply would render on its own.
     */
    private void retryLoad() {
        loadingView.setVisible(View.VISIBLE);
        types.clear();
        loadCoupons();
    }

    /**
     * Result of the receive dialog for a coupon that was already claimed. Only code 200 acts: an
     * installed game is launched once arch info arrives, otherwise the detail page opens with
     * auto-download on.
     */
    private void onCouponActionResult(boolean installed, CouponInfoBean bean, Object obj, int code) {
        if (code == 200) {
            if (installed) {

                ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean data) {
                        // Wraps the coupon's game detail and sets its arch from the coupon before
                        // DownloadManager launches it.
                        GameDownloadBean gameDownloadBean = new GameDownloadBean(bean.getGameDetailBean());
                        gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                        DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                    }
                });

            } else {
                GameDetailActivity.startActivityAutoDownload(activity, bean.getGameId(), true);
            }
        }
    }

    /**
     * Same branching as onCouponActionResult, used as the dialog callback after a fresh claim
     * succeeds in onItemActionResult.
     */
    private void onCouponAuthResult(boolean installed, CouponInfoBean bean, Object obj, int code) {
        if (code == 200) {
            if (installed) {

                ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean data) {
                        GameDownloadBean gameDownloadBean = new GameDownloadBean(bean.getGameDetailBean());
                        gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                        DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                    }
                });
            } else {
                GameDetailActivity.startActivityAutoDownload(activity, bean.getGameId(), true);
            }
        }
    }

    /**
     * Callback of CouponGiftManager.receiveCoupon. The row is redrawn for any code so a changed
     * claim state shows; only code 200 goes on to the receive dialog, whose result goes to
     * onCouponAuthResult.
     */
    private void onItemActionResult(MultiTypeAdapter adapter, int position, CouponInfoBean bean, boolean installed, Object data, int code) {
        adapter.notifyItemChanged(position);
        if (code == 200) {
            DialogHelper.showCouponReceiveDialog(activity, bean, installed, bean.getSizeTxt(),
                    (obj, action) -> onCouponAuthResult(installed, bean, obj, action));
        }
    }


    /**
     * The early return keeps a tap on the current tab from running showHide again; otherwise
     * receiveFragment is shown and expireFragment hidden.
     */
    private void showReceiveTab(View v) {
        if (tvReceive.isSelected()) {
            return;
        }
        tvReceive.setSelected(true);
        tvExpire.setSelected(false);
        FragmentUtils.showHide(receiveFragment, expireFragment);
    }

    /**
     * Mirror of showReceiveTab: shows expireFragment and hides receiveFragment unless that tab is
     * already selected.
     */
    private void showExpireTab(View v) {
        if (tvExpire.isSelected()) {
            return;
        }
        tvExpire.setSelected(true);
        tvReceive.setSelected(false);
        FragmentUtils.showHide(expireFragment, receiveFragment);
    }

    /**
     * For black-start coupons, "installed" means AppInfoCache holds the apk; for the rest,
     * AppUtils.isAppInstalled decides.
     */
    private void onHotCouponClick(MultiTypeAdapter adapter, CouponInfoBean bean, int position) {
        // The cache entry only matters for black-start coupons; for the others the system install
        // check alone decides.
        InstalledTask appInstallInfoDto = AppInfoCache.getInstance().getApp(bean.getApkName());
        boolean installed = (bean.isBlackStart() && appInstallInfoDto != null)
                || (!bean.isBlackStart() && AppUtils.isAppInstalled(bean.getApkName()));

        // Already claimed: open the dialog at once. Not claimed: claim first, and the dialog
        // follows only if the claim returns 200.
        if (bean.isReceive()) {// 已领取
            DialogHelper.showCouponReceiveDialog(activity, bean, installed, bean.getSizeTxt(),
                    (obj, action) -> onCouponActionResult(installed, bean, obj, action));
        } else {
            CouponGiftManager.getInstance().receiveCoupon(activity, bean, (obj, action) -> onItemActionResult(adapter, position, bean, installed, obj, action));
        }
    }

    /**
     * Latest result of each endpoint, null while its reply is pending or when it failed or had no
     * data. Each callback passes the other endpoint's current field value, so a reply that came in
     * first is kept.
     */
    private MyBenefitCouponBean oldCoupon;
    private MyBenefitCouponBean newCoupon;

    /**
     * Sends the old and new endpoint requests back to back with the same query: page 1, pageSize
     * rows, ll_type 1 and the current uid. Each of the three outcomes of each request reports to
     * onCouponsLoaded, tagged "old" or "new".
     */
    private void loadCoupons() {
        // 老
        Map<String, Object> map = new HashMap<>();
        map.put("page", 1);
        map.put("list_rows", pageSize);
        map.put("ll_type", 1);
        map.put("uid", UserManager.getInstance().getUser().getUid());

        // One Gson type serves both requests, since both endpoints are parsed into
        // MyBenefitCouponBean.
        Type type = new TypeToken<MyBenefitCouponBean>() {
        }.getType();
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.myBenefitCoupon, map, new JsonResponseCallback<MyBenefitCouponBean>(activity, type) {
            @Override
            public void onFailure(int code, String error) {
                onCouponsLoaded(null, newCoupon, "old");
            }

            @Override
            public void onNoData(int code, String error) {
                onCouponsLoaded(null, newCoupon, "old");
            }

            @Override
            public void onSuccess(MyBenefitCouponBean data, int id) {
                onCouponsLoaded(data, newCoupon, "old");
            }
        });

        // 新
        Map<String, Object> map1 = new HashMap<>();
        map1.put("page", 1);
        map1.put("list_rows", pageSize);
        map1.put("ll_type", 1);
        map1.put("uid", UserManager.getInstance().getUser().getUid());
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.myBenefitCouponNew, map1, new JsonResponseCallback<MyBenefitCouponBean>(activity, type) {
            @Override
            public void onFailure(int code, String error) {
                onCouponsLoaded(oldCoupon, null, "new");
            }

            @Override
            public void onNoData(int code, String error) {
                onCouponsLoaded(oldCoupon, null, "new");
            }

            @Override
            public void onSuccess(MyBenefitCouponBean data, int id) {
                onCouponsLoaded(oldCoupon, data, "new");
            }
        });


    }

    /**
     * Tags of the replies received since the last clear; its size tells onCouponsLoaded that both
     * endpoints have answered.
     */
    private List<String> types = new ArrayList<>(2);


    /**
     * Joins the two replies, and synchronized keeps the field writes and the count from
     * interleaving. Example: old answers first with A, so oldCoupon=A, newCoupon stays null,
     * types=[old] and it returns. Then new answers with B, and its callback passes the field value
     * A, so both fields are set, types holds 2 entries and rendering runs.
     */
    private synchronized void onCouponsLoaded(MyBenefitCouponBean oldData, MyBenefitCouponBean newData, String type) {
        oldCoupon = oldData;
        newCoupon = newData;
        types.add(type);
        if (types.size() < 2) {
            return;
        }
        // Both endpoints failed or had no data, so the loading view shows its error state, whose
        // retry calls retryLoad.
        if (oldCoupon == null && newCoupon == null) {
            loadingView.showError();
            return;
        }

        // Hot coupons from both replies, the new endpoint's first and then the old's; they are
        // shown only in the empty state.
        List<CouponInfoBean> listHotCoupon = new ArrayList<>();
        if (newCoupon != null && newCoupon.getHot() != null && newCoupon.getHot().size() > 0) {
            listHotCoupon.addAll(newCoupon.getHot());
        }

        if (oldCoupon != null && oldCoupon.getHot() != null && oldCoupon.getHot().size() > 0) {
            listHotCoupon.addAll(oldCoupon.getHot());
        }


        // A null bean or an empty list on both sides counts as no coupons; one coupon on either
        // side is enough for the tabbed view.
        if ((oldCoupon == null || oldCoupon.getList().size() <= 0) && (newCoupon == null || newCoupon.getList().size() <= 0)) {
            // 无数据显示热领优惠券
            clContent.setVisibility(View.GONE);
            clEmpty.setVisibility(View.VISIBLE);
            rvHotCoupon.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            rvHotCoupon.addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(13), false));
            // With no hot coupons the title and the list are hidden, and the rest of clEmpty stays
            // visible.
            if (listHotCoupon.size() == 0) {
                tvHotCoupon.setVisibility(View.GONE);
                rvHotCoupon.setVisibility(View.GONE);
            }
            // A local adapter; the click lambda captures it so onHotCouponClick can redraw the
            // tapped row.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(CouponInfoBean.class, new MyCouponHotDelegate((bean, position) -> onHotCouponClick(adapter, bean, position)));
            rvHotCoupon.setAdapter(adapter);
            adapter.setItems(listHotCoupon);
            adapter.notifyDataSetChanged();
        } else {
            // Both children go into fl_my_coupon, and the true flag on the second add hides
            // expireFragment, so the received tab shows first, matching the selection set below.
            FragmentUtils.add(getChildFragmentManager(), receiveFragment, R.id.fl_my_coupon);
            FragmentUtils.add(getChildFragmentManager(), expireFragment, R.id.fl_my_coupon, true);

            clContent.setVisibility(View.VISIBLE);
            clEmpty.setVisibility(View.GONE);
            tvReceive.setSelected(true);
            tvExpire.setSelected(false);
            tvReceive.setOnClickListener(this::showReceiveTab);
            tvExpire.setOnClickListener(this::showExpireTab);
        }

        // Hidden only after a view has been chosen; the error path above returns early and leaves
        // the loading view showing its error.
        loadingView.setVisible(View.GONE);

    }

    @Override
    protected void initView() {
        // The children must exist before loadCoupons, because onCouponsLoaded adds them once both
        // replies are in.
        receiveFragment = new MyCouponReceiveFragment();
        expireFragment = new MyCouponExpireFragment();
        tvReceive.setSelected(true);
        loadCoupons();
        loadingView.setOnDefaultLoadingListener(this::retryLoad);
    }
}
