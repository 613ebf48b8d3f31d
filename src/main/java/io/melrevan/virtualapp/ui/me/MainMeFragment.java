/*
 * Renders the "me" tab: a profile header with a login prompt, a member and cloud-time area, a
 * four-column function grid and a recently played list, and routes taps to other screens. initView
 * binds the header from UserManager's current state, registers userObserver for later changes and
 * builds both adapters. onResume refreshes the auth label, queries wealth and rebuilds the recent
 * list. onDestroy unregisters the observer. Most handlers read login state from the UserManager
 * singleton and send logged-out users to a login screen instead of the target page.
 */
package io.melrevan.virtualapp.ui.me;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.FindGameTitleViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainMeFuncItemViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.OftenPlayGameItemViewDelegate;
import io.melrevan.virtualapp.bean.AddictionBean;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.MainMeFunctionListBean;
import io.melrevan.virtualapp.bean.RecordVideoConfig;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.manager.TaskManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.archive.MyArchiveActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameTimeDetailActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.cloud.CloudInviteFriendActivity;
import io.melrevan.virtualapp.ui.cloud.ExchangeShopActivity;
import io.melrevan.virtualapp.ui.cloud.ShanbTaskActivity;
import io.melrevan.virtualapp.ui.comment.MyCommentActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.gamemenu.MyGameMenuActivity;
import io.melrevan.virtualapp.ui.local.LocalGameActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.record.MyRecordVideoActivity;
import io.melrevan.virtualapp.ui.saveMoney.SaveMoneyCenterActivity;
import io.melrevan.virtualapp.utils.Base64Utils;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的-首页。
 */
public class MainMeFragment extends BaseLogicFragment {
    /**
     * ButterKnife assigns each annotated field from the view with the matching id when the
     * fragment's view is bound, so these fields are null before binding and must not be touched
     * earlier.
     */
    @BindView(R.id.avatar)
    RoundedImageView mAvatarIv;
    @BindView(R.id.tv_name)
    TextView mNameTv;
    @BindView(R.id.tv_auth)
    TextView mAuthTv;
    @BindView(R.id.iv_setting)
    ImageView mSettingIv;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.filings_code)
    TextView mFilingsCodeTv;
    @BindView(R.id.iv_vip_bg)
    ImageView mVipBgIv;
    @BindView(R.id.iv_vip_power_one)
    ImageView mVipPowOneIv;
    @BindView(R.id.tv_vip_power_one)
    TextView mVipPowerOneTv;
    @BindView(R.id.iv_vip_power_two)
    ImageView mVipPowTwoIv;
    @BindView(R.id.tv_vip_power_two)
    TextView mVipPowerTwoTv;
    @BindView(R.id.iv_vip_power_three)
    ImageView mVipPowThreeIv;
    @BindView(R.id.tv_vip_power_three)
    TextView mVipPowerThreeTv;
    @BindView(R.id.iv_cloud_time_question)
    ImageView mCloudTimeQuestionIv;
    @BindView(R.id.tv_cloud_game_time)
    TextView mCloudTimeTv;
    @BindView(R.id.iv_active)
    ImageView mRecordActiveIv;
    @BindView(R.id.iv_save_money)
    ImageView mSaveMoneyIv;
    @BindView(R.id.tv_save_money)
    TextView mSaveMoneyTv;
    @BindView(R.id.tv_vip_des)
    TextView mVipTip;
    @BindView(R.id.ll_card_two)
    LinearLayout mCardTwoLayout;
    @BindView(R.id.iv_two_card)
    ImageView mTwoCardIv;
    @BindView(R.id.tv_two_card)
    TextView mTwoCardTv;
    @BindView(R.id.ll_card_three)
    LinearLayout mCardThreeLayout;
    @BindView(R.id.iv_three_card)
    ImageView mThreeCardIv;
    @BindView(R.id.tv_three_card)
    TextView mThreeCardTv;
    @BindView(R.id.iv_four_card)
    ImageView mFourCardIv;
    @BindView(R.id.tv_four_card)
    TextView mFourCardTv;
    @BindView(R.id.iv_vip_icon)
    ImageView mVipIcon;
    @BindView(R.id.ll_empty)
    LinearLayout mLlEmpty;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.tv_go_buy)
    StrokeTextView tvGoBuy;
    @BindView(R.id.tv_login)
    StrokeTextView tvLogin;
    @BindView(R.id.group_login_info)
    Group mLoginGroup;
    @BindView(R.id.rv_often_play)
    RecyclerView mRvOftenPlay;

    /**
     * Grid items, rebuilt from fixed constants each time initFunctionList runs.
     */
    private List<MainMeFunctionListBean> functionList;
    /**
     * Adapter for the four-column function grid; created in initView before initFunctionList fills
     * it.
     */
    private MultiTypeAdapter multiTypeAdapter;
    /** The recent games' own adapter, apart from the function grid's. */
    private MultiTypeAdapter oftenPlayAdapter;
    /**
     * Kept as a field; its click lambda forwards the tapped bean and index to onFunctionItemClick.
     */
    private MainMeFuncItemViewDelegate mainMeFuncDelegate;

    /**
     * UserManager calls update after initView registers this observer; onDestroy unregisters it. A
     * null bean means logged out. Both branches mirror the header logic in initView, but the
     * logged-out branch also resets the member tip text.
     */
    private UserObserver userObserver = new UserObserver() {
        @Override
        public void update(UserBean bean) {
            if (bean != null) {
                ImageLoader2.loadImage(bean.getAvatar(), mAvatarIv, R.drawable.bz_avatar_default);
                mNameTv.setText(bean.getNickname());
                // An is_auth value of 1 gives the verified label; any other value, including 0 or
                // 2, gives the unverified one.
                String auth = bean.getIs_auth() == 1 ? "已实名" : "未实名";
                mAuthTv.setText(auth);

                tvLogin.setVisibility(View.GONE);
                mLoginGroup.setVisibility(View.VISIBLE);
            } else {
                ImageLoader2.loadImage(null, mAvatarIv, R.drawable.bz_avatar_default);
                mLoginGroup.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);

                mVipIcon.setVisibility(View.GONE);
                // Same decoded button text that initView and the non-member branch of
                // onWealthLoaded set, so the header looks the same however logged-out state is
                // reached.
                tvGoBuy.setText(Base64Utils.decode("5Y675byA6YCa"));
                mVipTip.setText("开通会员畅享多种权益");
            }
        }
    };


    /**
     * Types 1 and 6 skip the login gate; any other type is redirected to login with request code
     * 3001 when logged out. Example: type 4 while logged out starts login, while logged in opens
     * MyCommentActivity. Type 6 opens FunctionActivity with type 46, the same extra
     * checkRealNameAuth uses for isAuth 2.
     */
    private void openCardPage(int type) {
        if (!UserManager.getInstance().isLogin()
                && type != 1
                && type != 6) {
            UserManager.getInstance().startLogin(mContext, 3001);
        } else {
            switch (type) {
                case 2:
                    ActivityLauncher.start(mContext, MyCollectionActivity.class);
                    break;
                case 3:
                    ActivityLauncher.start(mContext, MyGameMenuActivity.class);
                    break;
                case 4:
                    ActivityLauncher.start(mContext, MyCommentActivity.class);
                    break;
                case 5:
                    ActivityLauncher.start(mContext, MyArchiveActivity.class);
                    break;
                case 6:
                    Bundle bundle6 = new Bundle();
                    bundle6.putInt("type", 46);
                    ActivityLauncher.startWithBundle(mContext, FunctionActivity.class, bundle6);
                    break;
            }
        }
    }


    /**
     * Must run after initView creates multiTypeAdapter, or setItems hits a null adapter. Three
     * fixed entries are shown in the order CLEAR, INVITE, FEEDBACK. With four columns they fill
     * three cells of the first row.
     */
    private void initFunctionList() {
        functionList = new ArrayList<>();
        functionList.add(MainMeFunctionListBean.CLEAR);
        functionList.add(MainMeFunctionListBean.INVITE);
        functionList.add(MainMeFunctionListBean.FEEDBACK);

        multiTypeAdapter.setItems(functionList);
        multiTypeAdapter.notifyDataSetChanged();

        // Generic type arguments are erased at runtime, so TypeToken captures ArrayList of
        // InterestsBean for the callback to parse the JSON list into.
        Type type = new TypeToken<ArrayList<CloudVipBean.InterestsBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.getVipOrTimeCardPower,
                new HashMap<>(),
                new JsonResponseCallback<ArrayList<CloudVipBean.InterestsBean>>(mContext,type) {
                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(ArrayList<CloudVipBean.InterestsBean> response, int id) {

                    }

                    @Override
                    public void onNoData(int code, String errorMsg) {

                    }
                });
    }

    /**
     * Dispatches on the bean's numeric id, not on its position. Ids 291 and 292 open
     * FunctionActivity with type 29 or 37. Id 294 opens the invite page, 295 the local game list,
     * 296 feedback, and 297 first runs a task. Any other id does nothing. The one bundle is filled
     * only by the branch taken.
     */
    private void onFunctionItemClick(MainMeFunctionListBean bean, int index) {
        Bundle bundle = new Bundle();
        if (bean.getId() == 291) {
            bundle.putInt("type", 29);
            ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
        } else if (bean.getId() == 292) {
            bundle.putInt("type", 37);
            ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
        } else if (bean.getId() == 294) {
            // Both URLs come from config keys 1024 and 1025. For a logged-in user the query is
            // appended directly, so a base value B becomes B?uid=<uid>. This assumes B has no
            // query string of its own. Logged-out users get the bare values.
            String baseShareUrl = AppConfigManager2.getInstance().getConfigValue(1024);
            String inviteShareUrl = AppConfigManager2.getInstance().getConfigValue(1025);
            if (UserManager.getInstance().isLogin()) {
                // Inside the login branch, getUser() is assumed non-null.
                baseShareUrl += "?uid=" + UserManager.getInstance().getUser().getCalromexUid();
                inviteShareUrl += "?invite_code=" + UserManager.getInstance().getUser().getInviteCode();
            }
            bundle.putString("url", baseShareUrl);
            bundle.putString("inviteUrl",inviteShareUrl);
            ActivityLauncher.startWithBundle(mContext, CloudInviteFriendActivity.class, bundle);
        } else if (bean.getId() == 295) {
            ActivityLauncher.start(mContext, LocalGameActivity.class);
            Analytics.onEvent("bz_analysis_local_click", new HashMap<>());
        } else if (bean.getId() == 296) {
            ActivityLauncher.start(mContext, FeedBackActivity.class);
        } else if (bean.getId() == 297) {
            // For id 297 the same bundle is captured by the lambda and filled later in
            // onInviteShareResult, once TaskManager reports back.
            if (UserManager.getInstance().isLogin()) {
                TaskManager.getInstance().runTask(mContext,
                        (data, totalMoney) -> onInviteShareResult(bundle, data, totalMoney));
            } else {
                UserManager.getInstance().startLogin(mContext);
            }
        }
    }

    /**
     * Settings is not a separate activity: it is FunctionActivity opened with type 31.
     */
    private void onSettingClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 31);
        ActivityLauncher.startWithBundle(mContext, FunctionActivity.class, bundle);
    }

    /**
     * The member banner needs login; logged-out taps only start login, and the user must tap again
     * afterwards.
     */
    private void onVipBgClick(View view) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mContext);
        } else {
            ActivityLauncher.start(mContext, CloudGameVipActivity.class);
        }
    }

    /**
     * Same gate and destination as onCloudTimeClick, so the question icon and the time text both
     * lead to the time detail screen.
     */
    private void onCloudTimeQuestionClick(View view) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mContext);
        } else {
            ActivityLauncher.start(mContext, CloudGameTimeDetailActivity.class);
        }
    }

    private void onCloudTimeClick(View view) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mContext);
        } else {
            ActivityLauncher.start(mContext, CloudGameTimeDetailActivity.class);
        }
    }

    /**
     * Opens the detail page using the game id stored in the tapped row's MyGameBean.
     */
    private void onOftenPlayGameClick(MyGameBean bean, int index) {
        GameDetailActivity.startActivity(mActivity, bean.getGameId());
    }

    /**
     * Continues the id 297 flow. The invite page opens only when totalMoney equals 200; any other
     * value leaves the user where they are. Login is checked again because the callback runs after
     * the original tap, and the URLs are built the same way as in the 294 branch.
     */
    private void onInviteShareResult(Bundle bundle, Object data, int totalMoney) {
        if (totalMoney == 200) {
            String baseShareUrl = AppConfigManager2.getInstance().getConfigValue(1024);
            String inviteShareUrl = AppConfigManager2.getInstance().getConfigValue(1025);
            if (UserManager.getInstance().isLogin()) {
                baseShareUrl += "?uid=" + UserManager.getInstance().getUser().getCalromexUid();
                inviteShareUrl += "?invite_code=" + UserManager.getInstance().getUser().getInviteCode();
            }
            bundle.putString("url", baseShareUrl);
            bundle.putString("inviteUrl",inviteShareUrl);
            ActivityLauncher.startWithBundle(mContext, CloudInviteFriendActivity.class, bundle);
        }
    }

    /**
     * Applied only when totalMoney equals 200, so a failed query leaves the header unchanged. The
     * time text is a decoded prefix plus getDurationText. getX equal to "1" picks the member
     * layout: the icon is shown and the tip is a decoded prefix plus getT. Any other value,
     * including null, restores the non-member texts.
     */
    private void onWealthLoaded(UserWealthBean data, int totalMoney) {
        if (totalMoney == 200) {
            mCloudTimeTv.setText(Base64Utils.decode("5LqR546p5pe26ZW/Og==") + data.getDurationText());
            if ("1".equals(data.getX())){
                mVipIcon.setVisibility(View.VISIBLE);
                tvGoBuy.setText(Base64Utils.decode("5Y6757ut6LS5"));
                mVipTip.setText(Base64Utils.decode("5Yiw5pyf5pe26Ze0Og==") + data.getT());
            } else {
                mVipIcon.setVisibility(View.GONE);
                tvGoBuy.setText(Base64Utils.decode("5Y675byA6YCa"));
                mVipTip.setText("开通会员畅享多种权益");
            }
        }
    }

    /**
     * Takes no arguments; everything shown is read from managers at initView and onResume.
     */
    public static MainMeFragment newInstance() {
        return new MainMeFragment();
    }

    /**
     * Posts to the auth endpoint with empty parameters. An isAuth of 1 opens the login/register
     * screen. An isAuth of 2 opens FunctionActivity with type 46 for a result. Other values,
     * failures and empty responses change nothing.
     */
    private void checkRealNameAuth() {
        OkhttpRequestUtil.postRequest(mContext, ServiceInterface.auth, new HashMap<>(),
                new JsonResponseCallback<AddictionBean>(mContext, AddictionBean.class) {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onSuccess(AddictionBean response, int id) {
                        if (response.getIsAuth() == 1) {
                            ActivityLauncher.start(mContext, LoginResigterActivity.class);
                        } else if (response.getIsAuth() == 2) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("type", 46);
                            // Launched through the fragment with request code 204, so the result
                            // comes back to this fragment's onActivityResult.
                            startActivityForResult(new Intent(mContext, FunctionActivity.class).putExtras(bundle2), 204);
                        }
                    }

                    @Override
                    public void onNoData(int code, String errorMsg) {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_mine;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Order matters here. The observer is registered before the header is drawn, the grid adapter
     * exists before initFunctionList fills it, and oftenPlayAdapter is set up here because
     * onResume rebuilds its items.
     */
    protected void initView() {
        UserManager.getInstance().addObserver(userObserver);

        // Both the login flag and a non-null user are needed; a logged-in state with a null user
        // is drawn as logged out.
        boolean isLogin = UserManager.getInstance().isLogin();
        UserBean userBean = UserManager.getInstance().getUser();
        if (isLogin && userBean != null) {
            ImageLoader2.loadImage(userBean.getAvatar(), mAvatarIv, R.drawable.bz_avatar_default);
            mNameTv.setText(userBean.getNickname());
            String auth = userBean.getIs_auth() == 1 ? "已实名" : "未实名";
            mAuthTv.setText(auth);
            tvLogin.setVisibility(View.GONE);
            mLoginGroup.setVisibility(View.VISIBLE);
        } else {
            ImageLoader2.loadImage(null, mAvatarIv, R.drawable.bz_avatar_default);
            mLoginGroup.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            mVipIcon.setVisibility(View.GONE);
            tvGoBuy.setText(Base64Utils.decode("5Y675byA6YCa"));
        }

        // Only the function bean is registered here. The title and game delegates go to the recent
        // list's own adapter further down.
        multiTypeAdapter = new MultiTypeAdapter();
        mainMeFuncDelegate = new MainMeFuncItemViewDelegate((bean, index) ->
                onFunctionItemClick(bean, index));
        multiTypeAdapter.register(MainMeFunctionListBean.class, mainMeFuncDelegate);
        // Four columns, so the grid wraps to a new row after every fourth function item.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(multiTypeAdapter);

        mSettingIv.setOnClickListener(view -> onSettingClick(view));

        // Shown only when config key 1039 is exactly "1"; a null or any other value hides both the
        // icon and the text.
        String isOpenSaveMoney = AppConfigManager2.getInstance().getConfigValue(1039);
        if ("1".equals(isOpenSaveMoney)) {
            mSaveMoneyTv.setVisibility(View.VISIBLE);
            mSaveMoneyIv.setVisibility(View.VISIBLE);
        } else {
            mSaveMoneyTv.setVisibility(View.GONE);
            mSaveMoneyIv.setVisibility(View.GONE);
        }

        mVipBgIv.setOnClickListener(view -> onVipBgClick(view));
        mCloudTimeQuestionIv.setOnClickListener(view -> onCloudTimeQuestionClick(view));
        mCloudTimeTv.setOnClickListener(view -> onCloudTimeClick(view));

        this.initFunctionList();

        // 录屏活动图片
        if (RecordManager.getInstance().getRecordConfig() != null) {
            if (RecordManager.getInstance().getRecordConfig().getRecordActivity() != null) {
                RecordVideoConfig.RecordActivityBean activityBean = RecordManager.getInstance().getRecordConfig().getRecordActivity();
                if (!TextUtils.isEmpty(activityBean.getMyRecordActiveLabel())) {
                    ImageLoader2.loadImage(activityBean.getMyRecordActiveLabel(), mRecordActiveIv);
                }
            }
        } else {
            RecordManager.getInstance().requestConfig();
        }

        // The filing text is set even though the view is hidden, so showing it later needs only a
        // visibility change.
        String filingsCode = AppConfigManager2.getInstance().getConfigValue(1029);
        String filingUrl = AppConfigManager2.getInstance().getConfigValue(1030);
        AppConfigManager2.getInstance().getConfigValue(1031);
        mFilingsCodeTv.setVisibility(View.GONE);
        mFilingsCodeTv.setText(filingsCode);
        mFilingsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser intent starts only for a non-empty URL beginning with http;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(filingUrl) && (filingUrl.startsWith("http") || filingUrl.startsWith("https"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filingUrl));
                    startActivity(intent);
                }
            }
        });

        // Both row types must be registered before onResume hands this adapter a title bean plus
        // MyGameBean items. Otherwise the adapter has no binder for them.
        oftenPlayAdapter = new MultiTypeAdapter();
        oftenPlayAdapter.register(FindGameTitleBean.class, new FindGameTitleViewDelegate((bean, index) -> {
        }));
        oftenPlayAdapter.register(MyGameBean.class, new OftenPlayGameItemViewDelegate(((bean, index) -> {
            onOftenPlayGameClick(bean, index);
        })));
        mRvOftenPlay.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvOftenPlay.setAdapter(oftenPlayAdapter);
        // Adds horizontal padding to the game rows. Position 0 is the title row and gets no inset.
        // Rows at position 1 and above get 17dp on each side. A view whose adapter position is
        // NO_POSITION (-1) also gets none.
        mRvOftenPlay.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.left = SizeUtils.dp2px(17);
                    outRect.right = SizeUtils.dp2px(17);
                }
            }
        });
    }


    /**
     * Data for this tab is loaded in initView and onResume rather than here.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 204 before the label is refreshed.
        // Here getUser() is assumed non-null.
        if (requestCode == 204 && resultCode == 204) {
            String auth = UserManager.getInstance().getUser().getIs_auth() == 1 ? "已认证" : "未认证";
            mAuthTv.setText(auth);
        }
    }

    /**
     * Unregisters the observer added in initView, so UserManager stops calling into this
     * fragment's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userObserver != null) {
            UserManager.getInstance().removeObserver(userObserver);
        }
    }

    /**
     * Runs on each return to the tab, so the label, wealth and recent list reflect changes made on
     * other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 判断是否已实名认证
        if (UserManager.getInstance().isLogin()
                && UserManager.getInstance().getUser().getIs_auth() == 1) {
            // The null check keeps this from failing if the view is not yet bound when the
            // fragment resumes.
            if (mAuthTv != null) {
                mAuthTv.setText("已认证");
            }
        }

        // Wealth is queried only for logged-in users. The result arrives asynchronously in
        // onWealthLoaded, which ignores responses whose totalMoney is not 200.
        if (UserManager.getInstance().isLogin()) {
            WealthManager.getInstance().queryWealth(mContext, (data, totalMoney) ->
                    onWealthLoaded(data, totalMoney));
        }

        // The list is rebuilt on every resume, with the title first and then the recent games in
        // the order the database returns them. addAll needs a non-null list, so getMyGameList
        // must return an empty list rather than null.
        List<Object> itemList = new ArrayList<>();
        FindGameTitleBean titleBean = new FindGameTitleBean();
        titleBean.setTitle("最近玩过");
        itemList.add(titleBean);
        List<MyGameBean> oftenList = GameDatabase.getInstance().getMyGameList();
        itemList.addAll(oftenList);
        oftenPlayAdapter.setItems(itemList);
        oftenPlayAdapter.notifyDataSetChanged();

        // The empty-state view depends only on the game list. With no games the adapter still
        // holds the title row, so the title and the empty view show together.
        if (oftenList == null || oftenList.size() <= 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * ButterKnife routes taps on every listed id here. Login handling differs by entry: some call
     * startLogin, some open LoginResigterActivity directly, and some (my games, records, the
     * safe-play pair) need no login at all.
     */
    @OnClick({R.id.avatar, R.id.tv_login, R.id.tv_benefit, R.id.iv_safe_play,
            R.id.tv_safe_play, R.id.iv_safe_play1, R.id.tv_safe_play1, R.id.iv_save_money,
            R.id.tv_save_money, R.id.ll_my_game, R.id.iv_benefit, R.id.ll_record, R.id.ll_card_two,
            R.id.ll_card_three, R.id.ll_card_four, R.id.ll_card_five, R.id.ll_card_six,R.id.mine_center_task,R.id.mine_exchange_shop,R.id.mine_wallet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_benefit:
            case R.id.tv_benefit: {
                if (UserManager.getInstance().isLogin()) {
                    ActivityLauncher.start(mContext, MyBenefitActivity.class);
                } else {
                    ActivityLauncher.start(mContext, LoginResigterActivity.class);
                }
                break;
            }
            // Opens FunctionActivity type 33 with the page title and the config 1047 URL, without
            // a login check.
            case R.id.iv_safe_play:
            case R.id.tv_safe_play: {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 33);
                bundle2.putString("content", "安心玩");
                String safeUrl = AppConfigManager2.getInstance().getConfigValue(1047);
                bundle2.putString("url", safeUrl);
                ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle2);
                break;
            }
            // Same type 33 page with a config 1048 URL, but only for logged-in users; others go
            // straight to the login/register screen.
            case R.id.iv_safe_play1:
            case R.id.tv_safe_play1: {
                if (UserManager.getInstance().isLogin()) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("type", 33);
                    bundle3.putString("content", "小号回收");
                    String xiaoHaoUrl = AppConfigManager2.getInstance().getConfigValue(1048);
                    bundle3.putString("url", xiaoHaoUrl);
                    ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle3);
                } else {
                    ActivityLauncher.start(mContext, LoginResigterActivity.class);
                }
                break;
            }
            case R.id.iv_save_money:
            case R.id.tv_save_money: {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().startLogin(mContext);
                } else {
                    ActivityLauncher.start(mContext, SaveMoneyCenterActivity.class);
                }
                break;
            }
            // No login gate; my games and the record list open in any state.
            case R.id.ll_my_game:
                ActivityLauncher.start(mContext, MyGameActivity.class);
                break;
            case R.id.ll_record:
                ActivityLauncher.start(mContext, MyRecordVideoActivity.class);
                break;
            // Card taps go through openCardPage, which applies the login gate by card type.
            case R.id.ll_card_two:// 收藏
                this.openCardPage(2);
                break;
            case R.id.ll_card_three:// 我的游戏单
                this.openCardPage(3);
                break;
            case R.id.ll_card_four:// 我的评论
                this.openCardPage(4);
                break;
            case R.id.ll_card_five:// 我的存档
                this.openCardPage(5);
                break;
            // Card six passes type 6, which openCardPage lets through without login.
            case R.id.ll_card_six:
                this.openCardPage(6);
                break;
            // The avatar and the login button share one action: profile editing when logged in,
            // otherwise login started for a result with request code 3001 on the host activity.
            case R.id.avatar:
            case R.id.tv_login:
                if (UserManager.getInstance().isLogin()) {
                    // 用户信息编辑
                    ActivityLauncher.start(mContext, UserInfoSettingActivity.class);
                } else {
                    ActivityLauncher.startForResult(mActivity, LoginResigterActivity.class, null, 3001);
                }
                break;
            // The task centre, exchange shop and wallet all start login when logged out.
            case R.id.mine_center_task:
                if (UserManager.getInstance().isLogin()) {
                    ActivityLauncher.start(mContext, ShanbTaskActivity.class);
                } else {
                    UserManager.getInstance().startLogin(mContext);
                }
                break;
            case R.id.mine_exchange_shop:
                if (UserManager.getInstance().isLogin()) {
                    ActivityLauncher.start(mContext, ExchangeShopActivity.class);
                } else {
                    UserManager.getInstance().startLogin(mContext);
                }
                break;
            // The wallet is FunctionActivity opened with type 66 and a title string.
            case R.id.mine_wallet: // 钱包
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().startLogin(mContext);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 66);
                    bundle.putString("content", "钱包");
                    ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
                }
                break;
        }
    }
}
