/*
 * Shows one list of a game's gifts in a vertical RecyclerView and takes each tap through login,
 * install and claim checks. The parent passes the game and the list to updateGifts, which may run
 * before initView. In that case initView builds the adapter and then shows the stored list. A tap
 * either opens the gift detail dialog or calls giftReceive. giftReceive checks login, the module
 * directory for isSvGift gifts and the install state, then shows the code of a gift already
 * claimed or asks CouponGiftManager to claim it. A successful claim marks the bean as received,
 * redraws the list and posts a GiftReceiveIdEvent.
 */
package io.melrevan.virtualapp.ui.func;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailBenefitGiftDelegate;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.event.GiftReceiveIdEvent;
import io.melrevan.virtualapp.dialog.GameGiftDetailDialog;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

public class GameDetailGiftFragment extends BaseLogicFragment {
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * Null until initView runs; updateGifts checks for this, so it is safe to call on a fragment
	 * that has no view yet.
	 */
	private MultiTypeAdapter adapter;
	/**
	 * Must be set through updateGifts before any tap, because onGiftClicked and giftReceive read
	 * it directly.
	 */
	private GameDetailBean gameDetail;
	private List<GiftInfoBean> giftList;
	private SmartListGroup smartListGroup;

	/**
	 * Answer from the VIP offer in giftReceive: code 200 opens CloudGameVipActivity and any other
	 * code does nothing.
	 */
	private void onVipDialogResult(Object result, int code) {
		if (code == 200) {
			ActivityLauncher.start(mActivity, CloudGameVipActivity.class);
		}
	}

	/**
	 * This handler and the two below act only on code 200, and only when the host is alive and is
	 * a GameDetailActivity. Then the host refreshes download progress and jumps to
	 * its intro tab.
	 */
	private void onDownloadDialogResult(Object result, int code) {
		if (code == 200 && ActivityUtils.isActivityAlive(getActivity()) && getActivity() instanceof GameDetailActivity) {
			((GameDetailActivity) getActivity()).refreshDownloadProgress();
			((GameDetailActivity) getActivity()).scrollToIntroTab();
		}
	}

	private void onBlackStartDialogResult(Object result, int code) {
		if (code == 200 && ActivityUtils.isActivityAlive(getActivity()) && getActivity() instanceof GameDetailActivity) {
			((GameDetailActivity) getActivity()).refreshDownloadProgress();
			((GameDetailActivity) getActivity()).scrollToIntroTab();
		}
	}

	private void onGiftCodeResult(Object result, int code) {
		if (code == 200 && ActivityUtils.isActivityAlive(getActivity()) && getActivity() instanceof GameDetailActivity) {
			((GameDetailActivity) getActivity()).refreshDownloadProgress();
			((GameDetailActivity) getActivity()).scrollToIntroTab();
		}
	}

	/**
	 * Any code other than 200 leaves the bean unchanged. On 200 the bean is marked as received in
	 * place and the whole list is redrawn. A GiftReceiveIdEvent with the gift id and 292 is then
	 * posted, and the code dialog's answer goes to refreshAfterGiftCode.
	 */
	private void onGiftReceived(GiftInfoBean bean, Object result, int code) {
		if (code == 200) {
			bean.setReceive(1);
			adapter.notifyDataSetChanged();
			EventBus.getDefault().post(new GiftReceiveIdEvent(bean.getId(), 292));
			DialogHelper.showGiftReceiveInstalledDialog(mActivity, bean.getGiftCode(), (codeResult, codeStatus) -> refreshAfterGiftCode(codeResult, codeStatus));
		}
	}

	/**
	 * A position of -1 from the delegate opens the detail dialog. Any other position claims at
	 * once, or starts login if the user is not logged in.
	 */
	private void onGiftClicked(GiftInfoBean bean, int position) {
		if (position == -1) {
			GameGiftDetailDialog dialog = new GameGiftDetailDialog();
			// Sets the shared bean's icon to the game's logo, so the same bean in the list carries
			// it afterwards too.
			bean.setIcon(gameDetail.getLlLogo());
			dialog.setGiftData(gameDetail.getName(), bean, (result, code) -> onGiftDetailResult(bean, result, code));
			dialog.show(getChildFragmentManager(), GameGiftDetailDialog.class.getSimpleName());
		} else if (UserManager.getInstance().isLogin()) {
			giftReceive(bean);
		} else {
			UserManager.getInstance().startLogin(mActivity);
		}
	}

	private void onGiftDetailResult(GiftInfoBean bean, Object result, int code) {
		// Code 199 from the detail dialog goes to the game: on the detail page's gift tab its
		// download starts there; on its own page, that page closes with RESULT_CODE_CLOSE so the
		// detail page starts it. Any other code goes on to claim the gift.
		if (code == 199 && mActivity instanceof GameDetailActivity) {
			((GameDetailActivity) mActivity).refreshDownloadProgress();
		} else if (code == 199) {
			mActivity.setResult(GameDetailActivity.RESULT_CODE_CLOSE);
			mActivity.finish();
		} else if (UserManager.getInstance().isLogin()) {
			giftReceive(bean);
		} else {
			UserManager.getInstance().startLogin(mActivity);
		}
	}

	/**
	 * Same check and host actions as the three handlers above; it is reached only after a fresh
	 * claim in onGiftReceived.
	 */
	private void refreshAfterGiftCode(Object result, int code) {
		if (code == 200 && ActivityUtils.isActivityAlive(getActivity()) && getActivity() instanceof GameDetailActivity) {
			((GameDetailActivity) getActivity()).refreshDownloadProgress();
			((GameDetailActivity) getActivity()).scrollToIntroTab();
		}

	}

	/**
	 * Holds the given list by reference. If the adapter does not exist yet, initView applies the
	 * list later.
	 */
	public void updateGifts(GameDetailBean gameDetailBean, List<GiftInfoBean> comGiftList) {
		this.giftList = comGiftList;
		this.gameDetail = gameDetailBean;
		if (adapter != null) {
			adapter.setItems(comGiftList);
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * The checks run in a fixed order: login, module directory, install state, and only then the
     * claim or the code display. An early return at any step leaves the gift untouched.
     */
    public void giftReceive(GiftInfoBean giftInfoBean) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mActivity);
            return;
        }
		// An isSvGift gift stops here while MODULE_DIR_PATH does not exist, and the user is
		// offered the VIP page instead.
		if (giftInfoBean.isSvGift() && !FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)) {
			DialogHelper.showTwoButtonDialog(mActivity, Base64Utils.decode("6K+l56S85YyF5LuF5pSv5oyB5Lya5ZGY6aKG5Y+W77yM5oKo5Y+v5byA6YCa5Lya5ZGY6aKG5Y+W77yM5byA6YCa5Lqr5Y+X5aSa6YeN56aP5Yip77yB"), "去看看", "取消", this::onVipDialogResult);
			return;
		}
        // Looked up before the type check but read only in the black-start branch.
        InstalledAppInfo appInfo = AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name());
        // Game type 3 also skips the install check, so such games go straight to the claim step.
        if (gameDetail.getGameType() != 3
				&& TextUtils.isEmpty(gameDetail.getQq_appid())) {	// 有qq_appid的游戏无需判断安装
            if (gameDetail.isBlackStart()) {
            	// A black-start game passes if it is either in AppInfoCache or installed. Other
            	// games must be installed.
            	if (appInfo == null && !AppUtils.isAppInstalled(gameDetail.getApk_name())) {
					// Black-start games send their answer to onBlackStartDialogResult; other games
					// use onDownloadDialogResult below. Both give the same host refresh on code
					// 200.
					DialogHelper.showGiftReceiveUninstalledDialog(mActivity, gameDetail.getLlLogo(),
                            gameDetail.getName(), gameDetail.getSizeTxt(),
                            this::onBlackStartDialogResult);
            		return;
				}
			} else if (!AppUtils.isAppInstalled(gameDetail.getApk_name())) {
                DialogHelper.showGiftReceiveUninstalledDialog(mActivity, gameDetail.getLlLogo(),
                        gameDetail.getName(), gameDetail.getSizeTxt(),
                        this::onDownloadDialogResult);
                return;
            }
        }
        if (giftInfoBean.isReceive()) {	// 已领取
            DialogHelper.showGiftReceiveInstalledDialog(mActivity, giftInfoBean.getGiftCode(), this::onGiftCodeResult);
        } else {
            // The lambda captures this bean, so the result marks the exact item that was tapped.
            CouponGiftManager.getInstance().receiveGift(mActivity, giftInfoBean, (result, code) -> onGiftReceived(giftInfoBean, result, code));
        }
    }

	@Override
	protected void initView() {
		adapter = new MultiTypeAdapter();
		// The delegate reports taps with a position; onGiftClicked treats -1 as a request for the
		// detail view.
		adapter.register(GiftInfoBean.class, new GameDetailBenefitGiftDelegate((bean, position) -> onGiftClicked(bean, position)));

		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
		// Spacing example: the first row gets 16dp on top, the others 12dp, and the last row 16dp
		// below. A single row gets both 16dp margins. Every row gets 14dp on each side.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// A view not yet bound to a position gives RecyclerView.NO_POSITION (-1) and so
				// receives the 12dp top.
				int childAdapterPosition = parent.getChildAdapterPosition(view);
				if (childAdapterPosition == 0){
					outRect.top = DensityUtils.dp2px(16.0F);
				}else {
					outRect.top = DensityUtils.dp2px(12.0F);
				}
				if (childAdapterPosition == adapter.getItemCount()-1){
					outRect.bottom = DensityUtils.dp2px(16.0F);
				}
				outRect.left = DensityUtils.dp2px(14.0F);
				outRect.right = DensityUtils.dp2px(14.0F);

			}
		});
		recyclerView.setAdapter(adapter);

		// Applies a list that updateGifts stored before the view existed.
		if (giftList != null){
			adapter.setItems(giftList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_main_home_vertical_rv;
	}
}
