/*
 * Lists VIP gift packs and walks a tapped pack through the receive checks. The list loads in
 * initData, again on retry, and again whenever UserManager reports a non-null user. The uid is
 * sent only for a logged-in user. The observer is added in initView and removed in onDestroy.
 * receive stops at the first check that fails and shows a dialog for it; a pack already or newly
 * received ends in showCode.
 */
package io.melrevan.virtualapp.ui.category;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.install.loader.AppInfoCache;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.VipGameGiftDelegate;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.bean.VipGameGiftBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 会员游戏礼包: the gift packs of the games that only VIP members receive, each marked received for
 * the logged-in user. Receiving checks, in order, as the game's own gift page does: login, the VIP
 * marker, that the game is installed (not for type 3 or QQ games), then shows the code of a pack
 * already received or receives it through CouponGiftManager.
 */
public class VipGameGiftListFragment extends BaseLogicFragment {

    private RecyclerView recyclerView;
    private DefaultLoadingView loadingView;
    private MultiTypeAdapter adapter;
    /**
     * Kept so that onDestroy can remove the same observer from UserManager.
     */
    private UserObserver userObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.common_only_ver_rv_view;
    }

    @Override
    protected void initView() {
        recyclerView = getViewById(R.id.recyclerView);
        loadingView = getViewById(R.id.loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets 16dp above it and the others 12dp between rows; every row is
                // inset 14dp on both sides.
                outRect.top = DensityUtils.dp2px(parent.getChildAdapterPosition(view) == 0 ? 16.0F : 12.0F);
                outRect.left = DensityUtils.dp2px(14.0F);
                outRect.right = DensityUtils.dp2px(14.0F);
            }
        });
        adapter = new MultiTypeAdapter();
        adapter.register(VipGameGiftBean.class, new VipGameGiftDelegate((bean, position) -> receive(bean)));
        recyclerView.setAdapter(adapter);
        // Retry reruns loadGifts, which shows loading itself.
        loadingView.setOnDefaultLoadingListener(() -> loadGifts());
        // A login or a change of user reloads, so the received marks follow the account.
        UserManager.getInstance().addObserver(userObserver = new UserObserver() {
            @Override
            public void update(UserBean user) {
                // A null user sends no request.
                if (user != null && adapter != null) {
                    loadGifts();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadGifts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here so the observer registered in initView does not outlive the fragment.
        if (userObserver != null) {
            UserManager.getInstance().removeObserver(userObserver);
        }
    }

    private void loadGifts() {
        loadingView.showLoading();
        Map<String, Object> params = new HashMap<>();
        // A guest's request carries no uid; after login, the observer reloads with one.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        Type type = new TypeToken<List<VipGameGiftBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.vipGameGiftList, params, new JsonResponseCallback<List<VipGameGiftBean>>(mActivity, type) {
            @Override
            public void onSuccess(List<VipGameGiftBean> response, int id) {
                // The response replaces the adapter's items outright.
                adapter.setItems(response);
                adapter.notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }

            // An empty answer or a failure leaves the previous items in place under the loading
            // view's state.
            @Override
            public void onNoData(int code, String msg) {
                loadingView.setNoDataText("暂无会员礼包");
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

    private void receive(VipGameGiftBean bean) {
        // A guest is sent to login and the tap goes no further; after login, the observer reloads
        // the list.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mActivity);
            return;
        }
        // Without the VIP marker the pack is not received; the VIP page is offered instead.
        if (!FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)) {
            // Confirm (code 200) opens CloudGameVipActivity; any other code does nothing here.
            DialogHelper.showTwoButtonDialog(mActivity, Base64Utils.decode("6K+l56S85YyF5LuF5pSv5oyB5Lya5ZGY6aKG5Y+W77yM5oKo5Y+v5byA6YCa5Lya5ZGY6aKG5Y+W77yM5byA6YCa5Lqr5Y+X5aSa6YeN56aP5Yip77yB"), "去看看", "取消", (result, code) -> {
                if (code == 200) {
                    ActivityLauncher.start(mActivity, CloudGameVipActivity.class);
                }
            });
            return;
        }
        // The install check is skipped for type 3 games and for games with a QQ app id; otherwise
        // an uninstalled game cannot receive a pack.
        if (bean.getGame_type() != 3 && TextUtils.isEmpty(bean.getQq_appid()) && !isInstalled(bean)) {
            DialogHelper.showGiftReceiveUninstalledDialog(mActivity, bean.getLl_logo(), bean.getGame_name(), bean.getSize_txt(), (result, code) -> {
                if (code == 200) {
                    // Confirm opens the game's detail page with automatic download turned on.
                    GameDetailActivity.startActivityAutoDownload(mActivity, bean.getGame_id(), true);
                }
            });
            return;
        }
        // A pack already received only shows its code again, with no new request.
        if (bean.isReceive()) {
            showCode(bean);
        } else {
            CouponGiftManager.getInstance().receiveVipGift(mActivity, bean, (result, code) -> {
                // Only a 200 result refreshes the rows and shows the code; other results leave the
                // list as it was.
                if (code == 200) {
                    adapter.notifyDataSetChanged();
                    showCode(bean);
                }
            });
        }
    }

    /** The pack's code; its confirm button copies it (only when given a callback). */
    private void showCode(VipGameGiftBean bean) {
        DialogHelper.showGiftReceiveInstalledDialog(mActivity, bean.getGiftCode(), (result, code) -> {
        });
    }

    /** A black-start game also counts when the app keeps it installed inside. */
    private static boolean isInstalled(VipGameGiftBean bean) {
        // Checked before the device check, and only for black-start games, by looking up the apk
        // name in AppInfoCache.
        if (bean.isBlackStart() && AppInfoCache.getInstance().getCachedInstalledAppInfo(bean.getApk_name()) != null) {
            return true;
        }
        // Otherwise the device's installed packages decide, by the same apk name.
        return AppUtils.isAppInstalled(bean.getApk_name());
    }
}
