/*
 * Looks up each view of the fragment's layout by id, stores the typed ones into the fragment's
 * fields and gives each clickable view its own debouncing listener. All of those listeners forward
 * to the same onViewClicked, which must tell the taps apart by the view it receives. The
 * constructor does all the binding at once and unbind undoes it, and the fragment holds this
 * object between the two calls. After unbind the fragment's view fields are null again, so the
 * fragment must not use them past that point, and a second unbind throws.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

/**
 * Binds MainMeSimpleFragment's views from fragment_main_mine_simple and sends the taps on the
 * header, the cards and the menu to onViewClicked.
 */
public class MainMeSimpleFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and that null also marks the bindings as
     * already cleared.
     */
    private MainMeSimpleFragment target;

    /**
     * Each clickable view is kept here, including the four menu rows that have no fragment field,
     * so unbind can remove its listener. These fields stay non-null from construction until
     * unbind.
     */
    private View viewLlPersonInfo;
    private View viewIvGo;
    private View viewAvatar;
    private View viewSingleAvatar;
    private View viewTvLogin;
    private View viewViewSystemSet;
    private View viewViewFeedback;
    private View viewViewInvite;
    private View viewViewClear;
    private View viewLlCardOne;
    private View viewLlCardTwo;
    private View viewLlCardThree;
    private View viewLlCardFour;

    /**
     * Must run on the UI thread after the layout has been inflated into source. If a required view
     * is absent, or its class does not match, ButterKnife throws IllegalStateException naming the
     * field from the description string, and the fields assigned before it stay set.
     */
    @UiThread
    public MainMeSimpleFragment_ViewBinding(final MainMeSimpleFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: the view is found once, cast into the fragment's field
        // where there is one, kept in its own field here, and given a listener.
        View view;
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTv'", TextView.class);
        target.mAuthTv = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'mAuthTv'", TextView.class);
        target.mbgIv = Utils.findRequiredViewAsType(source, R.id.bg, "field 'mbgIv'", ImageView.class);
        target.mTwoCardIv = Utils.findRequiredViewAsType(source, R.id.iv_two_card, "field 'mTwoCardIv'", ImageView.class);
        target.mTwoCardTv = Utils.findRequiredViewAsType(source, R.id.tv_two_card, "field 'mTwoCardTv'", TextView.class);
        target.mOneCardIv = Utils.findRequiredViewAsType(source, R.id.iv_one_card, "field 'mOneCardIv'", ImageView.class);
        target.mOneCardTv = Utils.findRequiredViewAsType(source, R.id.tv_one_card, "field 'mOneCardTv'", TextView.class);
        target.mThreeCardIv = Utils.findRequiredViewAsType(source, R.id.iv_three_card, "field 'mThreeCardIv'", ImageView.class);
        target.mThreeCardTv = Utils.findRequiredViewAsType(source, R.id.tv_three_card, "field 'mThreeCardTv'", TextView.class);
        target.mFourCardIv = Utils.findRequiredViewAsType(source, R.id.iv_four_card, "field 'mFourCardIv'", ImageView.class);
        target.mFourCardTv = Utils.findRequiredViewAsType(source, R.id.tv_four_card, "field 'mFourCardTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // Only this view is stored as a plain View, so no cast can fail for it.
        target.mSingleView = Utils.findRequiredView(source, R.id.view_single, "field 'mSingleView'");
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.singleName = Utils.findRequiredViewAsType(source, R.id.tv_single_login, "field 'singleName'", StrokeTextView.class);
        // The description names both the field and the method, so the error for a missing view
        // points at both.
        view = Utils.findRequiredView(source, R.id.ll_person_info, "field 'llPersonInfo' and method 'onViewClicked'");
        target.llPersonInfo = Utils.castView(view, R.id.ll_person_info, "field 'llPersonInfo'", LinearLayout.class);
        viewLlPersonInfo = view;
        // DebouncingOnClickListener drops a tap that arrives before the UI thread re-enables it
        // after the previous tap. The guard is shared by all such listeners, so quick taps on two
        // different views call onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_go, "field 'mGoIcon' and method 'onViewClicked'");
        target.mGoIcon = Utils.castView(view, R.id.iv_go, "field 'mGoIcon'", ImageView.class);
        viewIvGo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatarIv' and method 'onViewClicked'");
        target.mAvatarIv = Utils.castView(view, R.id.avatar, "field 'mAvatarIv'", RoundedImageView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.single_avatar, "field 'singleAvatar' and method 'onViewClicked'");
        target.singleAvatar = Utils.castView(view, R.id.single_avatar, "field 'singleAvatar'", RoundedImageView.class);
        viewSingleAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", StrokeTextView.class);
        viewTvLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These four menu rows are only click targets: the fragment gets no field for them, and
        // the view kept here is the only reference to each.
        view = Utils.findRequiredView(source, R.id.view_system_set, "method 'onViewClicked'");
        viewViewSystemSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_feedback, "method 'onViewClicked'");
        viewViewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_invite, "method 'onViewClicked'");
        viewViewInvite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_clear, "method 'onViewClicked'");
        viewViewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The four cards are bound like the header: each container fills a fragment field and also
        // forwards its taps.
        view = Utils.findRequiredView(source, R.id.ll_card_one, "field 'mCardOneLayout' and method 'onViewClicked'");
        target.mCardOneLayout = Utils.castView(view, R.id.ll_card_one, "field 'mCardOneLayout'", LinearLayout.class);
        viewLlCardOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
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
        view = Utils.findRequiredView(source, R.id.ll_card_four, "field 'mCardFourLayout' and method 'onViewClicked'");
        target.mCardFourLayout = Utils.castView(view, R.id.ll_card_four, "field 'mCardFourLayout'", LinearLayout.class);
        viewLlCardFour = view;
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
        // Read into a local before the field is cleared, so the nulling below can still reach the
        // fragment.
        MainMeSimpleFragment target = this.target;
        // A second unbind lands here, because the first one already set this.target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fragment's references lets its views be released while the fragment object
        // itself stays alive, for example with its view destroyed on the back stack.
        target.tvLogin = null;
        target.mAvatarIv = null;
        target.mNameTv = null;
        target.mAuthTv = null;
        target.mbgIv = null;
        target.llPersonInfo = null;
        target.mGoIcon = null;
        target.mTwoCardIv = null;
        target.mTwoCardTv = null;
        target.mCardTwoLayout = null;
        target.mOneCardIv = null;
        target.mOneCardTv = null;
        target.mCardOneLayout = null;
        target.mThreeCardIv = null;
        target.mThreeCardTv = null;
        target.mCardThreeLayout = null;
        target.mFourCardIv = null;
        target.mFourCardTv = null;
        target.mCardFourLayout = null;
        target.mRecyclerView = null;
        target.mSingleView = null;
        target.appBarLayout = null;
        target.singleAvatar = null;
        target.singleName = null;

        // Each listener is removed before its view reference is dropped. Otherwise the view would
        // still hold a listener pointing at the fragment, and a late tap would call onViewClicked
        // while all of the fragment's view fields are null.
        viewLlPersonInfo.setOnClickListener(null);
        viewLlPersonInfo = null;
        viewIvGo.setOnClickListener(null);
        viewIvGo = null;
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewSingleAvatar.setOnClickListener(null);
        viewSingleAvatar = null;
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewViewSystemSet.setOnClickListener(null);
        viewViewSystemSet = null;
        viewViewFeedback.setOnClickListener(null);
        viewViewFeedback = null;
        viewViewInvite.setOnClickListener(null);
        viewViewInvite = null;
        viewViewClear.setOnClickListener(null);
        viewViewClear = null;
        viewLlCardOne.setOnClickListener(null);
        viewLlCardOne = null;
        viewLlCardTwo.setOnClickListener(null);
        viewLlCardTwo = null;
        viewLlCardThree.setOnClickListener(null);
        viewLlCardThree = null;
        viewLlCardFour.setOnClickListener(null);
        viewLlCardFour = null;
    }
}
