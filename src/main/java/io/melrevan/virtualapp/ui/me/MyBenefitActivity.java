package io.melrevan.virtualapp.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * The user's benefits, in two tabs: gift packs (0) and coupons (1). start opens it on a tab; the
 * coupon tab is MyCouponFragment. The user's gift packs have no list in the app yet, so that tab
 * shows that there are none.
 */
public class MyBenefitActivity extends BaseLogicActivity {
    public static final String EXTRA_TAB = "tab";
    public static final int TAB_GIFT = 0;
    public static final int TAB_COUPON = 1;

    private TextView tvGift;
    private TextView tvCoupon;
    private View llGiftEmpty;
    private Fragment couponFragment;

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
        tvGift.setOnClickListener(v -> showTab(TAB_GIFT));
        tvCoupon.setOnClickListener(v -> showTab(TAB_COUPON));
        showTab(getIntent().getIntExtra(EXTRA_TAB, TAB_GIFT));
    }

    private void showTab(int tab) {
        boolean coupon = tab == TAB_COUPON;
        tvGift.setSelected(!coupon);
        tvCoupon.setSelected(coupon);
        llGiftEmpty.setVisibility(coupon ? View.GONE : View.VISIBLE);
        if (coupon && couponFragment == null) {
            couponFragment = new MyCouponFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_coupon, couponFragment, MyCouponFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        findViewById(R.id.fl_coupon).setVisibility(coupon ? View.VISIBLE : View.GONE);
    }
}
