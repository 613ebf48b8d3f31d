/*
 * Connects MainMeFragment to the views of its inflated layout. The constructor looks up each view
 * by id and stores it in the fragment's field of matching type. It also gives twenty of the views
 * a click listener that forwards the tapped view to the fragment's onViewClicked. unbind undoes
 * all of it, nulling each field the constructor set and removing every listener, and it may run
 * only once per binding. Some views are both stored and clickable and others only clickable; the
 * private view fields exist so unbind can reach the clickable ones again.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

/**
 * Binds MainMeFragment's views from fragment_main_mine and sends the taps on its entries to
 * onViewClicked.
 */
public class MainMeFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; set in the constructor and cleared first in unbind, which uses the null
     * to refuse a second call.
     */
    private MainMeFragment target;

    /**
     * Each clickable view, held only so unbind can remove its listener; views with no click
     * handler are not kept here.
     */
    private View viewAvatar;
    private View viewTvLogin;
    private View viewTvBenefit;
    private View viewIvSafePlay;
    private View viewTvSafePlay;
    private View viewIvSafePlay1;
    private View viewTvSafePlay1;
    private View viewIvSaveMoney;
    private View viewTvSaveMoney;
    private View viewLlMyGame;
    private View viewIvBenefit;
    private View viewLlRecord;
    private View viewLlCardTwo;
    private View viewLlCardThree;
    private View viewLlCardFour;
    private View viewLlCardFive;
    private View viewLlCardSix;
    private View viewMineCenterTask;
    private View viewMineExchangeShop;
    private View viewMineWallet;

    /**
     * Must run on the main thread after the layout is inflated; source is the root that holds
     * every id looked up below.
     */
    @UiThread
    public MainMeFragment_ViewBinding(final MainMeFragment target, View source) {
        this.target = target;

        // Reused for each clickable view in turn: found, in some cases cast into a field, saved in
        // its own private field, then given a listener.
        View view;
        // findRequiredViewAsType throws, naming the field from the given text, when the id is
        // missing or the view has another type, so a layout change shows up at binding time rather
        // than as a null field later.
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTv'", TextView.class);
        target.mAuthTv = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'mAuthTv'", TextView.class);
        target.mSettingIv = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mSettingIv'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mFilingsCodeTv = Utils.findRequiredViewAsType(source, R.id.filings_code, "field 'mFilingsCodeTv'", TextView.class);
        target.mVipBgIv = Utils.findRequiredViewAsType(source, R.id.iv_vip_bg, "field 'mVipBgIv'", ImageView.class);
        target.mVipPowOneIv = Utils.findRequiredViewAsType(source, R.id.iv_vip_power_one, "field 'mVipPowOneIv'", ImageView.class);
        target.mVipPowerOneTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_power_one, "field 'mVipPowerOneTv'", TextView.class);
        target.mVipPowTwoIv = Utils.findRequiredViewAsType(source, R.id.iv_vip_power_two, "field 'mVipPowTwoIv'", ImageView.class);
        target.mVipPowerTwoTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_power_two, "field 'mVipPowerTwoTv'", TextView.class);
        target.mVipPowThreeIv = Utils.findRequiredViewAsType(source, R.id.iv_vip_power_three, "field 'mVipPowThreeIv'", ImageView.class);
        target.mVipPowerThreeTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_power_three, "field 'mVipPowerThreeTv'", TextView.class);
        target.mCloudTimeQuestionIv = Utils.findRequiredViewAsType(source, R.id.iv_cloud_time_question, "field 'mCloudTimeQuestionIv'", ImageView.class);
        target.mCloudTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_cloud_game_time, "field 'mCloudTimeTv'", TextView.class);
        target.mRecordActiveIv = Utils.findRequiredViewAsType(source, R.id.iv_active, "field 'mRecordActiveIv'", ImageView.class);
        target.mVipTip = Utils.findRequiredViewAsType(source, R.id.tv_vip_des, "field 'mVipTip'", TextView.class);
        target.mTwoCardIv = Utils.findRequiredViewAsType(source, R.id.iv_two_card, "field 'mTwoCardIv'", ImageView.class);
        target.mTwoCardTv = Utils.findRequiredViewAsType(source, R.id.tv_two_card, "field 'mTwoCardTv'", TextView.class);
        target.mThreeCardIv = Utils.findRequiredViewAsType(source, R.id.iv_three_card, "field 'mThreeCardIv'", ImageView.class);
        target.mThreeCardTv = Utils.findRequiredViewAsType(source, R.id.tv_three_card, "field 'mThreeCardTv'", TextView.class);
        target.mFourCardIv = Utils.findRequiredViewAsType(source, R.id.iv_four_card, "field 'mFourCardIv'", ImageView.class);
        target.mFourCardTv = Utils.findRequiredViewAsType(source, R.id.tv_four_card, "field 'mFourCardTv'", TextView.class);
        target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_vip_icon, "field 'mVipIcon'", ImageView.class);
        target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", LinearLayout.class);
        target.tvGoBuy = Utils.findRequiredViewAsType(source, R.id.tv_go_buy, "field 'tvGoBuy'", StrokeTextView.class);
        // A ConstraintLayout Group, which sets the visibility of all the views it lists at once.
        target.mLoginGroup = Utils.findRequiredViewAsType(source, R.id.group_login_info, "field 'mLoginGroup'", Group.class);
        // mRvOftenPlay is a second list beside mRecyclerView; both are only stored here, and their
        // adapters are set elsewhere.
        target.mRvOftenPlay = Utils.findRequiredViewAsType(source, R.id.rv_often_play, "field 'mRvOftenPlay'", RecyclerView.class);
        // Views that are both fields and click targets are found once as a plain View, then cast
        // into the field's type, so the same object gets the listener.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatarIv' and method 'onViewClicked'");
        target.mAvatarIv = Utils.castView(view, R.id.avatar, "field 'mAvatarIv'", RoundedImageView.class);
        viewAvatar = view;
        // DebouncingOnClickListener lets one tap through and drops further taps on any of these
        // listeners until the main thread's queue has moved on, so a quick double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, so onViewClicked tells the entries apart by its id.
                target.onViewClicked(p0);
            }
        });
        // tv_login must be a StrokeTextView; castView checks that type before assigning, as
        // findRequiredViewAsType does for the plain fields.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", StrokeTextView.class);
        viewTvLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The benefit text has no field; the fragment reaches it only through the view passed to
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_benefit, "method 'onViewClicked'");
        viewTvBenefit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Image and text of the safe-play entry are separate tap targets; onViewClicked sees which
        // one by its id.
        view = Utils.findRequiredView(source, R.id.iv_safe_play, "method 'onViewClicked'");
        viewIvSafePlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_safe_play, "method 'onViewClicked'");
        viewTvSafePlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // A second safe-play pair, with ids ending in 1, bound the same way.
        view = Utils.findRequiredView(source, R.id.iv_safe_play1, "method 'onViewClicked'");
        viewIvSafePlay1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_safe_play1, "method 'onViewClicked'");
        viewTvSafePlay1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The save-money image and text are stored, so the fragment can change them, and are also
        // tappable.
        view = Utils.findRequiredView(source, R.id.iv_save_money, "field 'mSaveMoneyIv' and method 'onViewClicked'");
        target.mSaveMoneyIv = Utils.castView(view, R.id.iv_save_money, "field 'mSaveMoneyIv'", ImageView.class);
        viewIvSaveMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save_money, "field 'mSaveMoneyTv' and method 'onViewClicked'");
        target.mSaveMoneyTv = Utils.castView(view, R.id.tv_save_money, "field 'mSaveMoneyTv'", TextView.class);
        viewTvSaveMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The my-games row has no field; like the other click-only rows it is kept only in its
        // private field for unbind.
        view = Utils.findRequiredView(source, R.id.ll_my_game, "method 'onViewClicked'");
        viewLlMyGame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // iv_benefit and tv_benefit are two taps that reach onViewClicked with different ids.
        view = Utils.findRequiredView(source, R.id.iv_benefit, "method 'onViewClicked'");
        viewIvBenefit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onViewClicked'");
        target.llRecord = Utils.castView(view, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
        viewLlRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Cards two and three keep both their layout and, from the lookups above, their image and
        // text; card four, below, keeps only its image and text.
        view = Utils.findRequiredView(source, R.id.ll_card_two, "field 'mCardTwoLayout' and method 'onViewClicked'");
        target.mCardTwoLayout = Utils.castView(view, R.id.ll_card_two, "field 'mCardTwoLayout'", LinearLayout.class);
        viewLlCardTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_card_three, "field 'mCardThreeLayout' and method 'onViewClicked'");
        target.mCardThreeLayout = Utils.castView(view, R.id.ll_card_three, "field 'mCardThreeLayout'", LinearLayout.class);
        viewLlCardThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_card_four, "method 'onViewClicked'");
        viewLlCardFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Card rows five and six exist for taps alone; the fragment has no field for them.
        view = Utils.findRequiredView(source, R.id.ll_card_five, "method 'onViewClicked'");
        viewLlCardFive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_card_six, "method 'onViewClicked'");
        viewLlCardSix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mine_center_task, mine_exchange_shop and mine_wallet are click targets only.
        view = Utils.findRequiredView(source, R.id.mine_center_task, "method 'onViewClicked'");
        viewMineCenterTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_exchange_shop, "method 'onViewClicked'");
        viewMineExchangeShop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_wallet, "method 'onViewClicked'");
        viewMineWallet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first, so the fields can still be cleared after this.target is nulled.
        MainMeFragment target = this.target;
        // A second call finds target null and throws, so each binding can be cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding itself no longer refers to the fragment.
        this.target = null;

        // Every one of the thirty-four fields the constructor set is nulled, so fragment code that
        // runs after this must allow for null views.
        target.mAvatarIv = null;
        target.mNameTv = null;
        target.mAuthTv = null;
        target.mSettingIv = null;
        target.mRecyclerView = null;
        target.mFilingsCodeTv = null;
        target.mVipBgIv = null;
        target.mVipPowOneIv = null;
        target.mVipPowerOneTv = null;
        target.mVipPowTwoIv = null;
        target.mVipPowerTwoTv = null;
        target.mVipPowThreeIv = null;
        target.mVipPowerThreeTv = null;
        target.mCloudTimeQuestionIv = null;
        target.mCloudTimeTv = null;
        target.mRecordActiveIv = null;
        target.mSaveMoneyIv = null;
        target.mSaveMoneyTv = null;
        target.mVipTip = null;
        target.mCardTwoLayout = null;
        target.mTwoCardIv = null;
        target.mTwoCardTv = null;
        target.mCardThreeLayout = null;
        target.mThreeCardIv = null;
        target.mThreeCardTv = null;
        target.mFourCardIv = null;
        target.mFourCardTv = null;
        target.mVipIcon = null;
        target.mLlEmpty = null;
        target.llRecord = null;
        target.tvGoBuy = null;
        target.tvLogin = null;
        target.mLoginGroup = null;
        target.mRvOftenPlay = null;

        // Each listener's inner class holds the fragment, so removing it from the view and then
        // dropping the view breaks the link in both directions.
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewTvBenefit.setOnClickListener(null);
        viewTvBenefit = null;
        viewIvSafePlay.setOnClickListener(null);
        viewIvSafePlay = null;
        viewTvSafePlay.setOnClickListener(null);
        viewTvSafePlay = null;
        viewIvSafePlay1.setOnClickListener(null);
        viewIvSafePlay1 = null;
        viewTvSafePlay1.setOnClickListener(null);
        viewTvSafePlay1 = null;
        viewIvSaveMoney.setOnClickListener(null);
        viewIvSaveMoney = null;
        viewTvSaveMoney.setOnClickListener(null);
        viewTvSaveMoney = null;
        viewLlMyGame.setOnClickListener(null);
        viewLlMyGame = null;
        viewIvBenefit.setOnClickListener(null);
        viewIvBenefit = null;
        viewLlRecord.setOnClickListener(null);
        viewLlRecord = null;
        viewLlCardTwo.setOnClickListener(null);
        viewLlCardTwo = null;
        viewLlCardThree.setOnClickListener(null);
        viewLlCardThree = null;
        viewLlCardFour.setOnClickListener(null);
        viewLlCardFour = null;
        viewLlCardFive.setOnClickListener(null);
        viewLlCardFive = null;
        viewLlCardSix.setOnClickListener(null);
        viewLlCardSix = null;
        viewMineCenterTask.setOnClickListener(null);
        viewMineCenterTask = null;
        viewMineExchangeShop.setOnClickListener(null);
        viewMineExchangeShop = null;
        viewMineWallet.setOnClickListener(null);
        viewMineWallet = null;
    }
}
