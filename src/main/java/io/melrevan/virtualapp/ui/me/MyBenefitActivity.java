/*
 * Switches between the two tabs inside one activity rather than opening separate pages: showTab
 * toggles the tab labels and shows the gift list, its empty view or the coupon container. Gifts
 * are fetched lazily, the first time the gift tab shows. The reply calls showTab again, so the
 * list replaces the empty view. The coupon fragment is added once, on first use, and after that is
 * only hidden or shown.
 */
package io.melrevan.virtualapp.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailBenefitGiftDelegate;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.dialog.GameGiftDetailDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import me.drakeet.multitype.MultiTypeAdapter;
import toast.window.ToastUtil;

/**
 * The user's benefits, in two tabs: gift packs (0) and coupons (1). start opens it on a tab; the
 * coupon tab is MyCouponFragment. The gift tab lists the packs the user received, with their codes
 * (a tap shows the pack: its code is copied, or the game opens), or says there are none.
 */
public class MyBenefitActivity extends BaseLogicActivity {
    /**
     * Intent key for the starting tab. A missing value falls back to TAB_GIFT, and any value other
     * than TAB_COUPON opens the gift tab.
     */
    public static final String EXTRA_TAB = "tab";
    public static final int TAB_GIFT = 0;
    public static final int TAB_COUPON = 1;

    private TextView tvGift;
    private TextView tvCoupon;
    private View llGiftEmpty;
    private Fragment couponFragment;
    private RecyclerView rvGift;
    private final MultiTypeAdapter giftAdapter = new MultiTypeAdapter();
    /**
     * True while a request is in flight or after one has succeeded. Failures reset it, so the next
     * visit to the gift tab asks again.
     */
    private boolean giftsLoaded;

    public static void start(Context context, int tab) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_TAB, tab);
        ActivityLauncher.startWithBundle(context, MyBenefitActivity.class, extras);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_benefit;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvGift = findViewById(R.id.tv_gift);
        tvCoupon = findViewById(R.id.tv_coupon);
        llGiftEmpty = findViewById(R.id.ll_gift_empty);
        rvGift = findViewById(R.id.rv_gift);
        rvGift.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvGift.addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(12), false));
        // A tap on a gift row opens that gift's detail dialog; the position is ignored.
        giftAdapter.register(GiftInfoBean.class, new GameDetailBenefitGiftDelegate((gift, position) -> showGift(gift)));
        rvGift.setAdapter(giftAdapter);
        tvGift.setOnClickListener(v -> showTab(TAB_GIFT));
        tvCoupon.setOnClickListener(v -> showTab(TAB_COUPON));
        showTab(getIntent().getIntExtra(EXTRA_TAB, TAB_GIFT));
    }

    private void showTab(int tab) {
        boolean coupon = tab == TAB_COUPON;
        tvGift.setSelected(!coupon);
        tvCoupon.setSelected(coupon);
        // Counted before the load starts, so on the first visit the empty view shows until
        // onSuccess calls showTab again. Example: tab 0 with no items gives the empty view VISIBLE
        // and the list GONE; tab 1 hides both, whatever the count.
        boolean hasGifts = giftAdapter.getItemCount() > 0;
        llGiftEmpty.setVisibility(coupon || hasGifts ? View.GONE : View.VISIBLE);
        rvGift.setVisibility(!coupon && hasGifts ? View.VISIBLE : View.GONE);
        if (!coupon && !giftsLoaded) {
            loadGifts();
        }
        // Added once and never removed. Later switches only change the container's visibility, so
        // the coupon page keeps its state.
        if (coupon && couponFragment == null) {
            couponFragment = new MyCouponFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_coupon, couponFragment, MyCouponFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        findViewById(R.id.fl_coupon).setVisibility(coupon ? View.VISIBLE : View.GONE);
    }

    /** The packs the user received; a guest has none. */
    private void loadGifts() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // Set before the request rather than in onSuccess, so repeated taps on the gift tab while
        // it loads send no second request. A guest returns above with the flag still false.
        giftsLoaded = true;
        OkhttpRequestUtil.getRequest(this, ServiceInterface.myGiftList, new HashMap<>(),
                new JsonResponseCallback<ArrayList<GiftInfoBean>>(this, new TypeToken<ArrayList<GiftInfoBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ArrayList<GiftInfoBean> gifts, int id) {
                        giftAdapter.setItems(gifts);
                        giftAdapter.notifyDataSetChanged();
                        // Redraws only if the user is still on the gift tab; otherwise the reply
                        // would hide the coupon tab the user switched to.
                        if (tvGift.isSelected()) {
                            showTab(TAB_GIFT);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Cleared so the next showTab on the gift tab retries; the empty view
                        // stays as it was.
                        giftsLoaded = false;
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        giftsLoaded = false;
                        ToastUtil.show(msg);
                    }
                });
    }

    /** The pack's details: its receive button copies the code, "前往游戏" opens the game. */
    private void showGift(GiftInfoBean gift) {
        GameGiftDetailDialog dialog = new GameGiftDetailDialog();
        dialog.setGiftData(gift.getGameName(), gift, (result, code) -> {
            // Codes from the dialog's callback: 200 copies the pack's code, 199 opens its game,
            // and any other value does nothing.
            if (code == 200) {
                ClipboardUtils.copyText(gift.getGiftCode());
                ToastUtil.show("礼包码已复制");
            } else if (code == 199) {
                GameDetailActivity.startActivity(this, gift.getGameId());
            }
        });
        dialog.show(getSupportFragmentManager(), GameGiftDetailDialog.class.getSimpleName());
    }
}
