/*
 * Builds a simplified profile tab with three parts: a header that switches between a logged-in
 * profile and a login prompt, four game cards filled from a server request, and a fixed vertical
 * menu list. initData reads the current user from UserManager and registers userObserver, so later
 * user changes repaint both header variants. It then sets up the MultiTypeAdapter and calls
 * loadMenuData, and onDestroy unregisters the observer. showContent may run before the fragment is
 * resumed, in which case a flag hands the visibility switch to initData. Clicks on the header,
 * cards and menu rows open other activities, and the invite entries show a ShareDialog whose
 * choice returns through onOperation to copy or send the invite link.
 */
package io.melrevan.virtualapp.ui.me;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClipboardUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SingleFuncItemViewDelegate;
import io.melrevan.virtualapp.bean.MyGameMenubean;
import io.melrevan.virtualapp.bean.SingleFunctionListBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.dialog.ShareDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.interfaces.ApkInstallCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.comment.MyCommentActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import toast.window.ToastUtil;

/**
 * Implements ApkInstallCallback so the fragment itself can be passed to ShareDialog.setCallback,
 * and the user's share choice arrives in onOperation.
 */
public class MainMeSimpleFragment extends BaseLogicFragment implements ApkInstallCallback {

    /**
     * Header views for both login states: tvLogin shows while logged out, and llPersonInfo and
     * mGoIcon show while logged in. Every update path toggles all three together.
     */
    @BindView(R.id.tv_login)
    StrokeTextView tvLogin;
    @BindView(R.id.avatar)
    RoundedImageView mAvatarIv;
    @BindView(R.id.tv_name)
    TextView mNameTv;
    @BindView(R.id.tv_auth)
    TextView mAuthTv;
    @BindView(R.id.bg)
    ImageView mbgIv;
    @BindView(R.id.ll_person_info)
    LinearLayout llPersonInfo;
    @BindView(R.id.iv_go)
    ImageView mGoIcon;

    /**
     * Four card slots: slot n is filled from the nth entry of the game menu response, and its
     * layout is opened by onCollectCardClick(n).
     */
    @BindView(R.id.iv_two_card)
    ImageView mTwoCardIv;
    @BindView(R.id.tv_two_card)
    TextView mTwoCardTv;
    @BindView(R.id.ll_card_two)
    LinearLayout mCardTwoLayout;

    @BindView(R.id.iv_one_card)
    ImageView mOneCardIv;
    @BindView(R.id.tv_one_card)
    TextView mOneCardTv;
    @BindView(R.id.ll_card_one)
    LinearLayout mCardOneLayout;

    @BindView(R.id.iv_three_card)
    ImageView mThreeCardIv;
    @BindView(R.id.tv_three_card)
    TextView mThreeCardTv;
    @BindView(R.id.ll_card_three)
    LinearLayout mCardThreeLayout;

    @BindView(R.id.iv_four_card)
    ImageView mFourCardIv;
    @BindView(R.id.tv_four_card)
    TextView mFourCardTv;
    @BindView(R.id.ll_card_four)
    LinearLayout mCardFourLayout;

    /**
     * Shows the fixed menu built in loadMenuData, with one SingleFuncItemViewDelegate row per
     * entry.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Hidden, with mRecyclerView and appBarLayout shown instead, by showContent or by initData
     * when showContent came early.
     */
    @BindView(R.id.view_single)
    View mSingleView;

    /**
     * Created in initData before loadMenuData runs, because loadMenuData calls setItems on it.
     */
    private MultiTypeAdapter adapter;
    /**
     * Created lazily on the first invite tap and then reused by both the header invite view and
     * menu item 294, so the visibility check sees a single instance.
     */
    private ShareDialog shareDialog;
    // Set when showContent() is called before the fragment is resumed
    private boolean pendingContentShow;
    /**
     * Rebuilt on each loadMenuData call; the insertion order is the row order on screen.
     */
    private List<SingleFunctionListBean> functionItems;
    private SingleFuncItemViewDelegate functionDelegate;

    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    /**
     * Avatar and name used with the single view layout; initData never sets them, only
     * userObserver.update does.
     */
    @BindView(R.id.single_avatar)
    RoundedImageView singleAvatar;
    @BindView(R.id.tv_single_login)
    StrokeTextView singleName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_mine_simple;
    }

    public void onVisibilityChanged(int visibility) {

    }


    /**
     * Takes no arguments and stores no Bundle; all state comes from UserManager and the network
     * once initData runs.
     */
    public static MainMeSimpleFragment newInstance() {
        MainMeSimpleFragment fragment = new MainMeSimpleFragment();
        return fragment;
    }

    public void showContent() {
        // When the fragment is not resumed, the switch is recorded in pendingContentShow instead
        // and applied by initData.
        if (isResumed()) {
            mSingleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);

        } else {
            pendingContentShow = true;

        }
    }

    private UserObserver userObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            // Fills both header variants from the same user, so both show the same avatar and
            // nickname.
            if (user != null) {
                ImageLoader2.loadImage(user.getAvatar(), mAvatarIv, R.drawable.bz_avatar_default);
                ImageLoader2.loadImage(user.getAvatar(), singleAvatar, R.drawable.bz_avatar_default);
                mNameTv.setText(user.getNickname());
                singleName.setText(user.getNickname());
                // Only is_auth equal to 1 gets the verified label; any other value, including 0,
                // gets the unverified one.
                String authStr = user.getIs_auth() == 1 ? "已实名" : "未实名";
                mAuthTv.setText(authStr);
                tvLogin.setVisibility(View.GONE);
                llPersonInfo.setVisibility(View.VISIBLE);
                mGoIcon.setVisibility(View.VISIBLE);
            } else {
                // A null user is treated as logged out: both avatars load a null URL with the
                // default drawable. Only singleName is reset, so mNameTv keeps its previous text
                // while hidden.
                ImageLoader2.loadImage(null, mAvatarIv, R.drawable.bz_avatar_default);
                ImageLoader2.loadImage(null, singleAvatar, R.drawable.bz_avatar_default);
                singleName.setText("请登录账号");
                llPersonInfo.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
                mGoIcon.setVisibility(View.GONE);

            }
        }
    };

    @Override
    @SuppressLint("CheckResult")
    protected void initData() {
        // The profile shows only when the manager reports a login and also holds a user object;
        // either one failing gives the login prompt.
        boolean hasLogin = UserManager.getInstance().isLogin();
        UserBean user = UserManager.getInstance().getUser();
        if (hasLogin && user != null) {
            ImageLoader2.loadImage(user.getAvatar(), mAvatarIv, R.drawable.bz_avatar_default);
            mNameTv.setText(user.getNickname());
            String authStr = user.getIs_auth() == 1 ? "已实名" : "未实名";
            mAuthTv.setText(authStr);
            tvLogin.setVisibility(View.GONE);
            llPersonInfo.setVisibility(View.VISIBLE);
            mGoIcon.setVisibility(View.VISIBLE);
        } else {
            ImageLoader2.loadImage(null, mAvatarIv, R.drawable.bz_avatar_default);
            llPersonInfo.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            mGoIcon.setVisibility(View.GONE);
        }
        // The observer is registered before setUserInfo below, so an update from that call can
        // reach it.
        UserManager.getInstance().addObserver(userObserver);
        // Setting the same user again lets userObserver fill the single-layout avatar and name,
        // which the block above leaves untouched; this happens only when showContent arrived
        // early.
        if (pendingContentShow && UserManager.getInstance().getUser() != null) {
            UserManager.getInstance().setUserInfo(UserManager.getInstance().getUser());
        }
        adapter = new MultiTypeAdapter();
        // Row clicks go through the delegate into onFunctionItemClick with the clicked bean.
        functionDelegate = new SingleFuncItemViewDelegate(((item, id) -> {
            onFunctionItemClick(item, id);
        }));
        adapter.register(SingleFunctionListBean.class, functionDelegate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Replays a showContent call that arrived before resume, now that the views exist.
        if (pendingContentShow) {
            mSingleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
        }
        // Must come after the adapter is created and registered, since loadMenuData fills it
        // immediately.
        loadMenuData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer from the UserManager singleton stops it from receiving updates for
        // views of a destroyed fragment.
        if (userObserver != null) {
            UserManager.getInstance().removeObserver(userObserver);
        }
    }

    @OnClick({R.id.ll_person_info, R.id.iv_go, R.id.avatar, R.id.single_avatar, R.id.tv_login,
            R.id.view_system_set, R.id.view_feedback, R.id.view_invite, R.id.view_clear, R.id.ll_card_one,
            R.id.ll_card_two, R.id.ll_card_three, R.id.ll_card_four})
    public void onViewClicked(View view) {
        // Only the two FunctionActivity cases fill this bundle; the other cases ignore it.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.single_avatar:
            case R.id.tv_login:
            case R.id.iv_go:
            case R.id.ll_person_info:
                // All five header views share one route: a logged-in user goes to settings, anyone
                // else to LoginResigterActivity.
                if (UserManager.getInstance().isLogin()) {
                    ActivityLauncher.start(activity, UserInfoSettingActivity.class);
                } else {
                    ActivityLauncher.start(activity, LoginResigterActivity.class);
                }

                break;
            case R.id.ll_card_one:
                onCollectCardClick(1);
                break;
            case R.id.ll_card_two:
                onCollectCardClick(2);
                break;
            case R.id.ll_card_three:
                onCollectCardClick(3);
                break;
            case R.id.ll_card_four:
                onCollectCardClick(4);
                break;

            case R.id.view_system_set:
                bundle = new Bundle();
                // Opens the same FunctionActivity type as menu item 297.
                bundle.putInt("type", 31);
                ActivityLauncher.startWithBundle(activity, FunctionActivity.class, bundle);
                break;
            case R.id.view_feedback:
                ActivityLauncher.start(activity, FeedBackActivity.class);
                break;
            case R.id.view_invite:
                if (shareDialog == null) {
                    shareDialog = new ShareDialog();
                    shareDialog.setCallback(this);
                }
                // Returning early here keeps a second tap from showing the dialog again while it
                // is already on screen.
                if (shareDialog.isVisible()) {
                    return;
                }
                // getFragmentManager is null when the fragment is not attached, and the tap is
                // then dropped.
                if (getFragmentManager() != null) {
                    shareDialog.show(getFragmentManager(), ShareDialog.class.getSimpleName());
                }
                break;
            case R.id.view_clear:
                bundle = new Bundle();
                // Opens the same FunctionActivity type as menu item 295.
                bundle.putInt("type", 29);
                ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
                break;

        }
    }

    private void onCollectCardClick(int index) {

        // Each card layout holds its MyGameMenubean as the view tag
        MyGameMenubean item = new MyGameMenubean();
        Map<String, Object> params = new HashMap<>();
        // Stays empty if index is outside 1 to 4; the default item's name is sent in that case.
        String typeStr="";
        // Each index reads the MyGameMenubean that loadMenuData's onSuccess stored as that card's
        // tag, and takes its lmId as the list id.
        if(index==1){
             item = (MyGameMenubean) mCardOneLayout.getTag();
             typeStr=item.getLmId();
        }else if(index==2){
            item = (MyGameMenubean) mCardTwoLayout.getTag();
            typeStr=item.getLmId();
        }else if(index==3){
            item = (MyGameMenubean) mCardThreeLayout.getTag();
            typeStr=item.getLmId();
        }else if(index==4){
            item = (MyGameMenubean) mCardFourLayout.getTag();
            typeStr=item.getLmId();
        }
        // CommonGameActivity receives type 1, the card's lmId as id, and the card's name as its
        // title data.
        params.put("type", 1);
        params.put("id", typeStr);

        params.put("name",item.getName());

        ActivityLauncher.startActivityWithParams(activity,CommonGameActivity.class,params);
        // Logs the same lmId string that was sent as the id, so the click event and the opened
        // list can be matched.
        Map<String, String> kvs = new HashMap<>();
        kvs.put("type", typeStr);
        Analytics.onEvent("bz_analysis_me_collect_click",kvs);
    }


    private void loadMenuData() {
        // A fixed menu with no server input; the ids checked in onFunctionItemClick come from
        // these constants.
        functionItems=new ArrayList<>();
        functionItems.add(SingleFunctionListBean.GAME);
        functionItems.add(SingleFunctionListBean.COLLECT);
        functionItems.add(SingleFunctionListBean.COMMENT);
        functionItems.add(SingleFunctionListBean.INVITE);
        functionItems.add(SingleFunctionListBean.SPACE);
        functionItems.add(SingleFunctionListBean.FEEDBACK);
        functionItems.add(SingleFunctionListBean.SETTING);

        adapter.setItems(functionItems);
        adapter.notifyDataSetChanged();

        Map<String, Object> params = new HashMap<>();
        // Asks for four entries, one per card slot.
        params.put("num", 4);
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON callback
        // can parse a list of MyGameMenubean rather than raw maps.
        Type type = new TypeToken<ArrayList<MyGameMenubean>>() {

        }.getType();
        OkhttpRequestUtil.getRequest(getContext(), ServiceInterface.myGameMenu, params, new JsonResponseCallback<List<MyGameMenubean>>(getContext(), type) {
            @Override
            public void onSuccess(List<MyGameMenubean> response, int id) {
                // Entry i fills card i+1, and entries past index 3 are ignored. For example, a
                // two-item response shows cards one and two and leaves cards three and four with
                // no tag.
                for (int i = 0; i < response.size(); i++) {
                    MyGameMenubean item = response.get(i);
                    if(i==0){
                        ImageLoader2.loadImage(item.getIcon(), mOneCardIv);
                        mOneCardTv.setText(item.getName());
                        mCardOneLayout.setVisibility(View.VISIBLE);
                        mCardOneLayout.setTag(item);

                    }else if(i==1){
                        ImageLoader2.loadImage(item.getIcon(), mTwoCardIv);
                        mTwoCardTv.setText(item.getName());
                        mCardTwoLayout.setVisibility(View.VISIBLE);
                        mCardTwoLayout.setTag(item);
                    }else if(i==2){
                        ImageLoader2.loadImage(item.getIcon(), mThreeCardIv);
                        mThreeCardTv.setText(item.getName());
                        mCardThreeLayout.setVisibility(View.VISIBLE);
                        mCardThreeLayout.setTag(item);
                    }else if(i==3){
                        ImageLoader2.loadImage(item.getIcon(), mFourCardIv);
                        mFourCardTv.setText(item.getName());
                        mCardFourLayout.setVisibility(View.VISIBLE);
                        mCardFourLayout.setTag(item);
                    }
                }

            }

            // Failure and empty responses change no views, so the cards keep whatever state they
            // had.
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onNoData(int code, String msg) {

            }
        });
    }

    private void onFunctionItemClick(SingleFunctionListBean item, int position) {
        // These are menu row ids; they share values with the share operation codes in onOperation
        // but are a separate set, since only menu beans reach this method.
        if (item.getId() == 291) {
            ActivityLauncher.start(activity, MyGameActivity.class);
        } else if (item.getId() == 292) {
            MyCollectionActivity.start(activity);
        } else if (item.getId() == 293) {
            MyCommentActivity.start(activity);
        } else if (item.getId() == 294) {
            // Same lazy creation and visibility guard as the header invite view, using the shared
            // shareDialog field.
            if (shareDialog == null) {
                shareDialog = new ShareDialog();
                shareDialog.setCallback(this);
            }
            if (shareDialog.isVisible()) {
                return;
            }
            if (getFragmentManager() != null) {
                shareDialog.show(getFragmentManager(), ShareDialog.class.getSimpleName());
            }
        } else if (item.getId() == 296) {
            ActivityLauncher.start(activity, FeedBackActivity.class);
        } else if (item.getId() == 295) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 29);
            ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle1);
        } else if (item.getId() == 297) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 31);
            ActivityLauncher.startWithBundle(activity, FunctionActivity.class, bundle2);
        }
    }

    /**
     * Shares the invite link (config 1024; a logged-in user's carries their uid, as in the full Me
     * tab) where the share sheet's choice names: 295 copies it, 291 to 294 hand it to QQ, Qzone or
     * WeChat.
     */
    @Override
    public void onOperation(int operation) {
        // An empty or missing configured link stops here with a toast, before any copy or share is
        // attempted.
        String link = AppConfigManager2.getInstance().getConfigValue(AppConfigManager2.MODE_INVITE_URL);
        if (TextUtils.isEmpty(link)) {
            ToastUtil.show("邀请链接暂不可用");
            return;
        }
        // Plain concatenation: for uid 42, link L becomes L?uid=42. A logged-out user shares the
        // bare link.
        if (UserManager.getInstance().isLogin()) {
            link += "?uid=" + UserManager.getInstance().getUser().getCalromexUid();
        }
        // Copying needs no intent, so it returns before one is built.
        if (operation == 295) {
            ClipboardUtils.copyText(link);
            ToastUtil.show("链接已复制");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // Pinning the package sends the text straight to one app. 293 and 294 target the same
        // package, and any other code returns without starting anything.
        if (operation == 291) {
            intent.setPackage("com.tencent.mobileqq");
        } else if (operation == 292) {
            intent.setPackage("com.qzone");
        } else if (operation == 293 || operation == 294) {
            intent.setPackage("com.tencent.mm");
        } else {
            return;
        }
        // With a package set and that app not installed, startActivity throws
        // ActivityNotFoundException, which becomes a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未安装该应用");
        }
    }
}
