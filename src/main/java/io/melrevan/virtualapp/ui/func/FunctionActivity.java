/*
 * Hosts many single-purpose screens in one activity. The launching intent's type extra picks a
 * page code, and showPage sets the title bar and adds the matching fragment to the container.
 * Other extras, such as content, url, title, title colour and per-page keys like gameId, are
 * passed to the fragment or used as the title. Some pages add a right-side button wired to the
 * fragment or to another screen, often gated on login. Back handling differs by page, and
 * onActivityResult forwards results to two fragments and may close the screen.
 */
package io.melrevan.virtualapp.ui.func;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.xmbz.base.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.RankTabBean;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.category.MainCategoryFragment;
import io.melrevan.virtualapp.ui.category.MainHomeRankMoreFragment;
import io.melrevan.virtualapp.ui.category.VipGameGiftListFragment;
import io.melrevan.virtualapp.ui.cloud.SaveMoneyPayOrderFragment;
import io.melrevan.virtualapp.ui.home.WxGameWebFragment;
import io.melrevan.virtualapp.ui.local.NetDiskListFragment;
import io.melrevan.virtualapp.ui.me.MoreOpenSettingFragment;
import io.melrevan.virtualapp.ui.me.MyBenefitActivity;
import io.melrevan.virtualapp.ui.me.MySettingFragment;
import io.melrevan.virtualapp.ui.me.PhoneModeSettingFragment;
import io.melrevan.virtualapp.ui.me.VideoSettingFragment;
import io.melrevan.virtualapp.ui.rank.MainRankListFragment;
import io.melrevan.virtualapp.ui.wallet.MyWalletFragment;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;
import io.melrevan.virtualapp.view.TitleActionView;

import java.util.List;

import top.niunaijun.blackbox.utils.Slog;

/**
 * Each fragment is added under its simple class name as tag, which is what lets onActivityResult
 * find the teenager-mode and net-disk fragments again later.
 */
public class FunctionActivity extends BaseLogicActivity {

    /**
     * Bundle keys read by initView; callers must put values under exactly these strings, and the
     * rebate click handlers below build such a bundle with the literal "type".
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE_COLOR = "title_color";
    /**
     * Same key as the literal "page_style" that the teenager password case reads directly from the
     * intent extras.
     */
    public static final String EXTRA_PAGE_STYLE = "page_style";

    /**
     * Page codes dispatched by showPage's switch; they need not be ordered but must all differ,
     * since duplicate case labels would not compile.
     */
    public static final int PAGE_USER_PROTOCOL = 24;//用户协议
    public static final int PAGE_PRIVACY_PROTOCOL = 25;//隐私政策协议
    public static final int PAGE_NICK_CHANGE = 26;//修改昵称
    public static final int PAGE_PERMISSION_NOTICE = 27;//权限说明
    public static final int PAGE_PRIVACY_NOTICE = 28;//隐私政策说明
    public static final int PAGE_CLEAR_CACHE = 29;//空间清理
    public static final int PAGE_ACCOUNT_DELETE = 30;//账号注销
    public static final int PAGE_SYSTEM_SETTING = 31;//系统设置
    public static final int PAGE_ABOUT_US = 32;//关于我们
    public static final int PAGE_WEB = 33;//web页面
    public static final int PAGE_MORE_OPEN = 34;//多开设置
    public static final int PAGE_AREA_CODE = 50;//区号选择
    public static final int PAGE_COMMENT_TEXT = 52;//评论页面
    public static final int PAGE_VIDEO_SETTING = 35;//视频设置
    public static final int PAGE_PHONE_MODEL = 36;//手机型号伪装
    public static final int PAGE_WX_GAME_WEB = 53;//微信游戏webview
    public static final int PAGE_TEENAGER_MODE = 37;//青少年模式
    public static final int PAGE_EXCLUDE_AD_LIST = 54;//免广告可用游戏列表
    public static final int PAGE_TEENAGER_LIMIT = 38;//青少年限制信息
    public static final int PAGE_TEENAGER_PASSWORD = 39;//青少年模式密码
    public static final int PAGE_PREVENT_ADDICT = 40;//防沉迷
    public static final int PAGE_PREVENT_ADDICT_FORBID = 41;//防沉迷禁止
    public static final int PAGE_ARCHIVE_NOTICE = 42;//存档须知
    public static final int PAGE_SPACE_CLEAR_SETTING = 43;//空间清理设置
    public static final int PAGE_INSTALL_WAY = 44;//安装方式选择
    public static final int PAGE_GAME_INSTALL_SET = 45;//游戏安装设置
    public static final int PAGE_AUTHENTICATION = 46;//实名认证
    public static final int PAGE_SAVE_MONEY_LIST = 55;//省钱卡可用游戏列表
    public static final int PAGE_VIP_GIFT_LIST = 56;//会员游戏礼包列表
    public static final int PAGE_SAVE_MONEY_ORDER = 57;//省钱卡订单
    public static final int PAGE_GAME_RANK_MORE = 58;//游戏排行更多
    public static final int PAGE_GAME_CATEGORY = 59; // 游戏分类
    public static final int PAGE_MY_GIFT = 60; // 游戏礼包
    public static final int PAGE_MY_COUPON = 61; // 游戏代金券
    public static final int PAGE_REBATE_ACTIVE = 62; // 返利活动
    public static final int PAGE_REBATE_DETAIL = 63; // 返利详情
    public static final int PAGE_REBATE_RECORD = 64; // 返利记录
    public static final int PAGE_OPEN_SERVER = 65; // 开服

    /**
     * Codes from here on are read by showPage exactly like the earlier ones and are also routed by
     * the switch.
     */
    public static final int PAGE_WALLET = 66; // 我的钱包
    public static final int PAGE_GAME_COIN_LIST = 67; // 游戏币可用游戏列表
    public static final int PAGE_RANK_LIST = 68; // 排行榜
    public static final int PAGE_NET_DISK = 69; // 网盘列表

    /**
     * Bound from the activity layout by the base class's view binding.
     */
    @BindView(com.calromex.yunyou.R.id.ll)
    LinearLayout llLayout;
    @BindView(com.calromex.yunyou.R.id.view_title)
    TitleBarTransparentView viewTitle;
    @BindView(R.id.container)
    FrameLayout container;


    /**
     * Kept after initView because onKeyUp needs it to choose the back behaviour after the page is
     * shown.
     */
    private int pageType;
    private String pageContent;
    private String pageUrl;
    private String pageTitle;
    private String pageTitleColor;
    /**
     * Held only for the web page so the back key and title-bar return button can step back through
     * web history before closing.
     */
    private CommonWebFragment webFragment;
    private int styleCode;

    @Override
    protected int getLayoutId() {
        return com.calromex.yunyou.R.layout.activity_function;
    }

    @Override
    protected void initView() {
        // The extras bundle is expected to exist; every page, including default, depends on at
        // least the type extra being present.
        Bundle bundle = getIntent().getExtras();
        // Default -1 matches no case, so a missing type shows an empty container with only the
        // finish-on-return listener set.
        pageType = bundle.getInt(EXTRA_TYPE, -1);
        pageContent = bundle.getString(EXTRA_CONTENT);
        pageUrl = bundle.getString(EXTRA_URL);
        pageTitle = bundle.getString(EXTRA_TITLE);
        pageTitleColor = bundle.getString(EXTRA_TITLE_COLOR);
        showPage(pageType);
    }

    /**
     * Every branch that ends in break falls through to the shared finish-on-return listener at the
     * end; branches needing their own return behaviour use return instead, so that listener does
     * not replace theirs.
     */
    private void showPage(int pageType) {
        switch (pageType) {
            case PAGE_USER_PROTOCOL:
                viewTitle.setCenterTitle("用户使用协议");
                addFragment(container, AppUseProtocolFragment.newInstance(), AppUseProtocolFragment.class.getSimpleName());
                break;
            case PAGE_PRIVACY_PROTOCOL:
                viewTitle.setCenterTitle("隐私政策协议");
                addFragment(container, PrivacyProtocolFragment.newInstance(), PrivacyProtocolFragment.class.getSimpleName());
                break;
            case PAGE_NICK_CHANGE:
                viewTitle.setCenterTitle("修改昵称");
                UserNickChangeFragment userNickChangeFragment = UserNickChangeFragment.newInstance();
                addFragment(container, userNickChangeFragment, UserNickChangeFragment.class.getSimpleName());
                // A save button built in code and placed on the right of the title bar; it
                // forwards clicks to the nickname fragment.
                StrokeTextView mTvRight = new StrokeTextView(this);
                mTvRight.setTextColor(Color.parseColor("#a3333333"));
                mTvRight.setTextSize(13);
                mTvRight.setBackground(getDrawable(com.calromex.yunyou.R.drawable.bg_user_nick_change_save_btn));
                mTvRight.setPadding(DensityUtils.dp2px(13), DensityUtils.dp2px(3), DensityUtils.dp2px(13), DensityUtils.dp2px(3));
                mTvRight.setText("保存");
                mTvRight.setOnClickListener((view) -> userNickChangeFragment.saveNickName());
                viewTitle.addRightView(mTvRight);
                // Layout params exist only after addRightView places the view in the title bar, so
                // this cast must follow that call; the margins are then set on that params object.
                ViewGroup.MarginLayoutParams paramsOne = (ViewGroup.MarginLayoutParams) mTvRight.getLayoutParams();
                paramsOne.rightMargin = DensityUtils.dp2px(24);
                paramsOne.topMargin = DensityUtils.dp2px(1);

                // The fragment reports its input state; updateSaveButtonColor dims the button for
                // state 0 and darkens it for any other value.
                userNickChangeFragment.setOnInputStateListener((type) -> updateSaveButtonColor(mTvRight, type));
                break;
            case PAGE_PERMISSION_NOTICE:
                viewTitle.setCenterTitle("权限说明");
                addFragment(container, GameDetailProtocolFragment.newInstance(pageContent), GameDetailProtocolFragment.class.getSimpleName());
                break;
            case PAGE_PRIVACY_NOTICE:
                viewTitle.setCenterTitle("隐私政策说明");
                addFragment(container, GameDetailProtocolFragment.newInstance(pageContent), GameDetailProtocolFragment.class.getSimpleName());
                break;
            case PAGE_CLEAR_CACHE:
                // The fragment is created before the title button because the button's click
                // handler captures it.
                ClearGameCacheFragment clearGameCacheFragment = ClearGameCacheFragment.newInstance();
                viewTitle.setCenterTitle("空间清理");
                StrokeTextView mTvClearCacheRight = new StrokeTextView(this);
                mTvClearCacheRight.setTextColor(getResources().getColor(com.calromex.yunyou.R.color.text_666));
                mTvClearCacheRight.setTextSize(13);
                mTvClearCacheRight.setPadding(DensityUtils.dp2px(13), DensityUtils.dp2px(3), DensityUtils.dp2px(13), DensityUtils.dp2px(3));
                mTvClearCacheRight.setText("全选");
                mTvClearCacheRight.setOnClickListener((view) -> {
                    // The button's own label serves as the toggle state: showing 全选 means nothing
                    // is selected yet, so a click selects all and relabels to 取消, and the next
                    // click reverses both.
                    if (mTvClearCacheRight.getText().toString().equals("全选")) {
                        mTvClearCacheRight.setText("取消");
                        clearGameCacheFragment.selectAll(true);
                    } else {
                        mTvClearCacheRight.setText("全选");
                        clearGameCacheFragment.selectAll(false);
                    }
                });
                viewTitle.addRightView(mTvClearCacheRight);
                ViewGroup.MarginLayoutParams paramsClearCacheOne = (ViewGroup.MarginLayoutParams) mTvClearCacheRight.getLayoutParams();
                paramsClearCacheOne.rightMargin = DensityUtils.dp2px(14);
                // Added after the title button is configured; the order does not matter to the
                // fragment, which only receives selectAll calls from the button.
                addFragment(container, clearGameCacheFragment, ClearGameCacheFragment.class.getSimpleName());
                break;
            case PAGE_ACCOUNT_DELETE:
                viewTitle.setCenterTitle("账号注销");
                AccountDelFragment accountDelFragment = new AccountDelFragment();
                addFragment(container, accountDelFragment, AccountDelFragment.class.getSimpleName());
                break;
            case PAGE_SYSTEM_SETTING:
                viewTitle.setCenterTitle("系统设置");
                MySettingFragment setingFragment = new MySettingFragment();
                addFragment(container, setingFragment, MySettingFragment.class.getSimpleName());
                break;
            case PAGE_ABOUT_US:
                viewTitle.setCenterTitle("关于我们");
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                addFragment(container, aboutUsFragment, AboutUsFragment.class.getSimpleName());
                break;
            case PAGE_WEB:
                // Titles of 15 or more characters are cut to the first 15 plus "...": a
                // 20-character title becomes 18 characters, and an exactly 15-character one still
                // gains the dots. Shorter or empty titles pass through unchanged.
                if (!TextUtils.isEmpty(pageContent) && pageContent.length() >= 15) {
                    pageContent = pageContent.substring(0, 15) + "...";
                }
                viewTitle.setCenterTitle(pageContent);
                // The colour string goes through Color.parseColor, which accepts forms like
                // #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything else.
                if (!TextUtils.isEmpty(pageTitleColor)) {
                    viewTitle.setBackgroundColor(Color.parseColor(pageTitleColor));
                }
                webFragment = CommonWebFragment.newInstance(pageUrl);
                addFragment(container, webFragment, CommonWebFragment.class.getSimpleName());
                // The title-bar return button first asks the web fragment to go back in its
                // history and finishes only when there is nowhere left to go.
                viewTitle.setReturnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!webFragment.goBack()) {
                            finish();
                        }
                    }
                });
                // Returns early so the generic finish listener set after the switch does not
                // overwrite the web-history return listener.
                return;
            case PAGE_MORE_OPEN:
                viewTitle.setCenterTitle("多开设置");
                MoreOpenSettingFragment moreOpenSettingFragment = new MoreOpenSettingFragment();
                addFragment(container, moreOpenSettingFragment, MoreOpenSettingFragment.class.getSimpleName());
                break;
            case PAGE_VIDEO_SETTING:
                viewTitle.setCenterTitle("视频设置");
                VideoSettingFragment videoSettingFragment = new VideoSettingFragment();
                addFragment(container, videoSettingFragment, VideoSettingFragment.class.getSimpleName());
                break;
            case PAGE_PHONE_MODEL:
                viewTitle.setCenterTitle("手机型号伪装");
                // Declared as TextView but built as a StrokeTextView; its click resets the
                // phone-model settings held by the fragment created just below.
                TextView tvRestart = new StrokeTextView(this);
                tvRestart.setTextColor(mContext.getResources().getColor(com.calromex.yunyou.R.color.color_666));
                tvRestart.setTextSize(15);
                tvRestart.setText("重置");
                viewTitle.addRightView(tvRestart);
                ViewGroup.MarginLayoutParams paramsOne1 = (ViewGroup.MarginLayoutParams) tvRestart.getLayoutParams();
                paramsOne1.rightMargin = DensityUtils.dp2px(14);
                PhoneModeSettingFragment phoneModeSettingFragment = new PhoneModeSettingFragment();
                addFragment(container, phoneModeSettingFragment, PhoneModeSettingFragment.class.getSimpleName());
                tvRestart.setOnClickListener(v -> phoneModeSettingFragment.reset());
                break;
            case PAGE_TEENAGER_MODE:
                TeenagerModelSettingFragment teenagerModelSettingFragment = TeenagerModelSettingFragment.newInstance();
                viewTitle.setCenterTitle("青少年模式");
                addFragment(container, teenagerModelSettingFragment, TeenagerModelSettingFragment.class.getSimpleName());
                break;
            case PAGE_TEENAGER_LIMIT:
                // Reads duration_time straight from the extras; Bundle.getInt yields 0 when the
                // key is absent.
                int seconedNum = getIntent().getExtras().getInt("duration_time");
                TeenagerModelLimitTimeFragment teenagerModelLimitTimeFragment = TeenagerModelLimitTimeFragment.newInstance(seconedNum);
                viewTitle.setCenterTitle("单次可使用时长");
                addFragment(container, teenagerModelLimitTimeFragment, TeenagerModelLimitTimeFragment.class.getSimpleName());
                break;
            case PAGE_TEENAGER_PASSWORD:
                // The style decides the title: 0 or 1 set a password, 2 enters one, 3 to 5 change
                // it. Any other value leaves the title unset but still shows the fragment.
                int pageStyle = getIntent().getExtras().getInt("page_style");
                TeenagerModelPaaawordFragment teenagerModelPaaawordFragment = TeenagerModelPaaawordFragment.newInstance(pageStyle);
                if (pageStyle == 0 || pageStyle == 1) {
                    viewTitle.setCenterTitle("设置密码");
                } else if (pageStyle == 2) {
                    viewTitle.setCenterTitle("输入密码");
                } else if (pageStyle == 3 || pageStyle == 4 || pageStyle == 5) {
                    viewTitle.setCenterTitle("修改密码");
                    // Result code 5 is returned to the caller whenever this screen later finishes;
                    // a FunctionActivity caller reacts to result 5 in onActivityResult by
                    // finishing itself too.
                    setResult(5);
                }
                addFragment(container, teenagerModelPaaawordFragment, TeenagerModelPaaawordFragment.class.getSimpleName());
                break;
            case PAGE_PREVENT_ADDICT:
                // Argument 1 selects the anti-addiction variant and argument 2 the forbidden
                // variant below. These pages set no centre title, and their return button leads to
                // the main activity instead of finishing.
                PreventUserAddictFragment preventAddictFragment = PreventUserAddictFragment.newInstance(1);
                addFragment(container, preventAddictFragment, PreventUserAddictFragment.class.getSimpleName());
                viewTitle.setReturnListener((v) -> returnToPreventAddict(v));
                // Early return keeps the generic finish listener from replacing the anti-addiction
                // return listener; the same applies to the forbid case.
                return;
            case PAGE_PREVENT_ADDICT_FORBID:
                PreventUserAddictFragment preventAddictFragment2 = PreventUserAddictFragment.newInstance(2);
                addFragment(container, preventAddictFragment2, PreventUserAddictFragment.class.getSimpleName());
                viewTitle.setReturnListener((v) -> returnToPreventAddictForbid(v));
                return;
            case PAGE_ARCHIVE_NOTICE:
                viewTitle.setCenterTitle("存档须知");
                addFragment(container, GameDetailProtocolFragment.newInstance(pageContent), GameDetailProtocolFragment.class.getSimpleName());
                break;
            case PAGE_SPACE_CLEAR_SETTING:
                viewTitle.setCenterTitle("空间清理设置");
                addFragment(container, new SpaceClearSettingFragment(), SpaceClearSettingFragment.class.getSimpleName());
                break;
            case PAGE_INSTALL_WAY:
                viewTitle.setCenterTitle("切换安装方式");
                addFragment(container, new InstallWaySelectFragment(), InstallWaySelectFragment.class.getSimpleName());
                break;
            case PAGE_GAME_INSTALL_SET:
                viewTitle.setCenterTitle("游戏安装设置");
                addFragment(container, new GameInstallSetFragment(), GameInstallSetFragment.class.getSimpleName());
                break;
            case PAGE_AUTHENTICATION:
                viewTitle.setCenterTitle("实名认证");
                addFragment(container, new AuthenticationFragment(), AuthenticationFragment.class.getSimpleName());
                break;
            case PAGE_AREA_CODE:
                viewTitle.setCenterTitle("选择国家和地区");
                addFragment(container, new AreaCodeSelectedFragment(), AreaCodeSelectedFragment.class.getSimpleName());
                break;
            case PAGE_COMMENT_TEXT:
                // Title and content both come from the intent extras, so a caller that omits them
                // gets a null title.
                viewTitle.setCenterTitle(pageTitle);
                addFragment(container, CommentTextFragment.newInstance(pageContent), CommentTextFragment.class.getSimpleName());
                break;
            case PAGE_WX_GAME_WEB:
                // Same 15-character cut as the web page, applied to the title extra instead of the
                // content extra.
                if (!TextUtils.isEmpty(pageTitle) && pageTitle.length() >= 15) {
                    pageTitle = pageTitle.substring(0, 15) + "...";
                }
                viewTitle.setCenterTitle(pageTitle);
                WxGameWebFragment wxGameWebFragment = WxGameWebFragment.newInstance(pageUrl);
                addFragment(container, wxGameWebFragment, WxGameWebFragment.class.getSimpleName());
                break;
            case PAGE_EXCLUDE_AD_LIST:
                viewTitle.setCenterTitle("免广告可用游戏列表");
                addFragment(container, new ExcludeAdGameListFragment(), ExcludeAdGameListFragment.class.getSimpleName());
                break;
            case PAGE_SAVE_MONEY_LIST:
                viewTitle.setCenterTitle("省钱卡可用游戏列表");
                addFragment(container, new SaveMoneyGameListFragment(), SaveMoneyGameListFragment.class.getSimpleName());
                break;
            case PAGE_VIP_GIFT_LIST:
                viewTitle.setCenterTitle("会员游戏礼包");
                addFragment(container, new VipGameGiftListFragment(), VipGameGiftListFragment.class.getSimpleName());
                break;
            case PAGE_SAVE_MONEY_ORDER:
                viewTitle.setCenterTitle("省钱卡订单");
                addFragment(container, new SaveMoneyPayOrderFragment(), SaveMoneyPayOrderFragment.class.getSimpleName());
                break;
            case PAGE_GAME_RANK_MORE:
                viewTitle.setCenterTitle("游戏榜");
                // The tab list comes from the serializable tabList extra as an untyped List and is
                // handed to the fragment together with the content and title extras.
                List tabBeanList = (List) getIntent().getSerializableExtra("tabList");
                addFragment(container, MainHomeRankMoreFragment.newInstance(pageContent, pageTitle, tabBeanList), MainHomeRankMoreFragment.class.getSimpleName());
                break;
            case PAGE_GAME_CATEGORY:
                viewTitle.setCenterTitle("游戏分类");
                MainCategoryFragment categoryFragment = new MainCategoryFragment();
                // The category id defaults to 0 when absent and is handed to the fragment before
                // it is added, so the selection is already set when the fragment starts.
                int id = getIntent().getIntExtra("id", 0);
                categoryFragment.selectCategory("", id);
                addFragment(container, categoryFragment, MainCategoryFragment.class.getSimpleName());
                break;
            case PAGE_MY_GIFT:
                viewTitle.setCenterTitle("礼包");
                TitleActionView titleActionView = new TitleActionView(this);
                titleActionView.getActionTextView().setTextSize(13);
                titleActionView.setActionText("我的礼包  ");
                titleActionView.setActionTextColor(getResources().getColor(com.calromex.yunyou.R.color.text_333));
                viewTitle.addRightActionView(titleActionView);
                // The 我的礼包 action opens the benefits screen on tab 0 for logged-in users,
                // otherwise the login flow.
                titleActionView.setOnActionClickListener((view) -> onMyGiftClick(view));
                GameDetailBean gameDetailBeanOne = (GameDetailBean) getIntent().getSerializableExtra("gameDetailBean");
                // Without the game detail the page cannot be built, so the activity closes.
                // Returning here also skips the generic return listener, although the title button
                // has already been added.
                if (gameDetailBeanOne == null) {
                    mActivity.finish();
                    return;
                }
                addFragment(container, GameDetailGiftListFragment.newInstance(gameDetailBeanOne), GameDetailGiftListFragment.class.getSimpleName());
                break;
            case PAGE_MY_COUPON:
                viewTitle.setCenterTitle("代金券");
                TitleActionView couponTitleActionView = new TitleActionView(this);
                couponTitleActionView.getActionTextView().setTextSize(13);
                couponTitleActionView.setActionText("我的代金券  ");
                couponTitleActionView.setActionTextColor(getResources().getColor(com.calromex.yunyou.R.color.text_333));
                viewTitle.addRightActionView(couponTitleActionView);
                // The 我的代金券 action works like the gift one but opens the benefits screen on tab 1.
                couponTitleActionView.setOnActionClickListener((view) -> onMyCouponClick(view));
                GameDetailBean gameDetailBeanTwo = (GameDetailBean) getIntent().getSerializableExtra("gameDetailBean");
                if (gameDetailBeanTwo == null) {
                    mActivity.finish();
                    return;
                }
                addFragment(container, GameDetailCouponFragment.newInstance(gameDetailBeanTwo), GameDetailGiftListFragment.class.getSimpleName());
                break;
            case PAGE_REBATE_ACTIVE:
                viewTitle.setCenterTitle("返利活动");
                TitleActionView rebateActionView = new TitleActionView(this);
                rebateActionView.getActionTextView().setTextSize(13);
                rebateActionView.setActionText("返利记录  ");
                rebateActionView.setActionTextColor(getResources().getColor(com.calromex.yunyou.R.color.color_666));
                // Both rebate pages offer a 返利记录 action that reopens this activity on the rebate
                // record page for the same gameId.
                rebateActionView.setOnActionClickListener((view) -> onRebateRecordClick(view));
                viewTitle.addRightActionView(rebateActionView);
                // gameId is read from the intent rather than a field, so the record handlers later
                // read the same extra again when launching the record page.
                addFragment(container, GameDetailRebateActiveFragment.newInstance(getIntent().getStringExtra("gameId")), GameDetailRebateActiveFragment.class.getSimpleName());
                break;
            case PAGE_REBATE_DETAIL:
                viewTitle.setCenterTitle("返利活动详情");
                TitleActionView rebateDetailActionView = new TitleActionView(this);
                rebateDetailActionView.getActionTextView().setTextSize(13);
                rebateDetailActionView.setActionText("返利记录  ");
                rebateDetailActionView.setOnActionClickListener((view) -> onRebateDetailRecordClick(view));
                rebateDetailActionView.setActionTextColor(getResources().getColor(com.calromex.yunyou.R.color.color_666));
                viewTitle.addRightActionView(rebateDetailActionView);
                addFragment(container, GameDetailRebateDetailFragment.newInstance(getIntent().getStringExtra("gameId"), getIntent().getStringExtra("rebateId")), GameDetailRebateDetailFragment.class.getSimpleName());
                break;
            case PAGE_REBATE_RECORD:
                viewTitle.setCenterTitle("返利记录");
                addFragment(container, GameDetailRebateRecordFragment.newInstance(getIntent().getStringExtra("gameId")), GameDetailRebateRecordFragment.class.getSimpleName());
                break;
            case PAGE_OPEN_SERVER:
                viewTitle.setCenterTitle("开服");
                addFragment(container, GameDetailOpenGameFragment.newInstance(getIntent().getStringExtra("gameId")), GameDetailOpenGameFragment.class.getSimpleName());
                break;
            case PAGE_WALLET:
                // The wallet page takes its title from the content extra rather than a fixed
                // string.
                viewTitle.setCenterTitle(pageContent);
                addFragment(container, MyWalletFragment.newInstance(), MyWalletFragment.class.getSimpleName());
                break;
            case PAGE_GAME_COIN_LIST:
                viewTitle.setCenterTitle("游戏币可用游戏列表");
                addFragment(container, new GameCoinVlideListFragment(), GameCoinVlideListFragment.class.getSimpleName());
                break;
            case PAGE_RANK_LIST:
                // The rank tab bean supplies both the title and the description passed to the list
                // fragment.
                RankTabBean tabBean = (RankTabBean) getIntent().getSerializableExtra("tabBean");
                viewTitle.setCenterTitle(tabBean.getTitle());
                addFragment(container, MainRankListFragment.newInstance(tabBean, tabBean.getDesc()), MainRankListFragment.class.getSimpleName());
                break;
            case PAGE_NET_DISK:
                viewTitle.setCenterTitle("网盘列表");
                addFragment(container, NetDiskListFragment.newInstance(), NetDiskListFragment.class.getSimpleName());
                break;
            default:
                break;
        }

        // Default return behaviour for every page that reached break, including unknown codes: the
        // title-bar back arrow simply finishes.
        viewTitle.setReturnListener((v) -> onReturnClick(v));

    }

    /**
     * 用户修改昵称保存按钮色值
     */
    private void updateSaveButtonColor(StrokeTextView saveBtn, int type) {
        // 0 means the nickname input is not ready to save, shown with the dimmed text colour also
        // used when the button is created; any other state uses the darker colour.
        if (type == 0) {
            saveBtn.setTextColor(Color.parseColor("#a3333333"));
        } else {
            saveBtn.setTextColor(getResources().getColor(com.calromex.yunyou.R.color.color_333));
        }
    }

    /**
     * Clears the global initialized flag, logs the event and opens the main activity with
     * from=PreventAddict; this activity is not finished here.
     */
    private void returnToPreventAddict(View view) {
        AppContext2.isInitialized = false;
        Slog.e("AppBackgroundObserver ", "TEENAGER_MODEL_PREVENT_ADDICT");
        Bundle bundle = new Bundle();
        bundle.putString("from", "PreventAddict");
        ActivityLauncher.startWithBundle(mActivity, MainActivity.class, bundle);
    }

    /**
     * Same steps as returnToPreventAddict and the same from value; only the log tag and message
     * differ.
     */
    private void returnToPreventAddictForbid(View view) {
        AppContext2.isInitialized = false;
        Slog.e("AppBackgroundObserver", "TEENAGER_MODEL_PREVENT_ADDICT_FORBID");
        Bundle bundle = new Bundle();
        bundle.putString("from", "PreventAddict");
        ActivityLauncher.startWithBundle(mActivity, MainActivity.class, bundle);
    }

    /**
     * Logged-in users go to the benefits screen tab 0; everyone else is sent to login, and nothing
     * reopens this action after login.
     */
    private void onMyGiftClick(View view) {
        if (UserManager.getInstance().isLogin()) {
            MyBenefitActivity.start(mActivity, 0);
        } else {
            UserManager.getInstance().startLogin(mActivity);
        }
    }

    private void onMyCouponClick(View view) {
        if (UserManager.getInstance().isLogin()) {
            MyBenefitActivity.start(mActivity, 1);
        } else {
            UserManager.getInstance().startLogin(mActivity);
        }
    }

    /**
     * Launches a new FunctionActivity with type PAGE_REBATE_RECORD and the current gameId. The key
     * "type" equals EXTRA_TYPE, so initView in the new instance shows the record page.
     */
    private void onRebateRecordClick(View view) {
        if (UserManager.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", FunctionActivity.PAGE_REBATE_RECORD);
            bundle.putString("gameId", getIntent().getStringExtra("gameId"));
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        } else {
            UserManager.getInstance().startLogin(mActivity);
        }
    }


    /**
     * Same launch as onRebateRecordClick; the detail page's rebateId is not passed, so the record
     * page is scoped only by gameId.
     */
    private void onRebateDetailRecordClick(View view) {
        if (UserManager.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", FunctionActivity.PAGE_REBATE_RECORD);
            bundle.putString("gameId", getIntent().getStringExtra("gameId"));
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        } else {
            UserManager.getInstance().startLogin(mActivity);
        }
    }

    /**
     * Generic return action installed at the end of showPage for pages without their own return
     * handling.
     */
    private void onReturnClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed by hand to the teenager-mode and net-disk fragments when
        // present, found by the tags used in addFragment; other fragments are not notified here.
        Fragment fragment = findFragment(TeenagerModelSettingFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        Fragment fragmentOne = findFragment(NetDiskListFragment.class.getSimpleName());
        if (fragmentOne != null) {
            fragmentOne.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 3 or result code 5 closes this screen; result 5 is what a password change
        // page sets, so closing chains back through FunctionActivity callers.
        if (requestCode == 3 || resultCode == 5) {
            finish();
        }
    }


    /**
     * Handles the back key on release, overriding the default only for anti-addiction and web
     * pages; other pages fall through to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the return-button handlers, the back key here opens the main activity without
            // clearing AppContext2.isInitialized, and it consumes the event so the activity is not
            // finished.
            if (pageType == PAGE_PREVENT_ADDICT || pageType == PAGE_PREVENT_ADDICT_FORBID) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "PreventAddict");
                ActivityLauncher.startWithBundle(mActivity, MainActivity.class, bundle);
                return true;
            }else if(pageType==PAGE_WEB){
                if(webFragment!=null){
                    if(!webFragment.goBack()){
                        finish();
                    }
                }else {
                    finish();
                }
                return true;
            }
        }
        // Other keys, and back on any other page, keep the superclass behaviour.
        return super.onKeyUp(keyCode, event);
    }
}
