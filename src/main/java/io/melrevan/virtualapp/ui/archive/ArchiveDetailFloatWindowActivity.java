/*
 * Shows a game's save archives in a transparent, full-screen overlay launched with a
 * "floatWindowBundle" extra, and reports the user's choices back to the launcher through an
 * IFloatWindowOperationCallback binder. getLayoutId reads the extra and fixes the orientation.
 * initView then builds the three ViewPager tabs and registers a BlackBoxCore listener. If the user
 * is logged in it calls loadArchiveDetail; otherwise it starts the login screen and continues in
 * onActivityResult. A successful reply fills gameArchiveInfo and archiveList, and
 * refreshArchiveLists pushes the lists into the activity-scoped ArchiveDetailActivityViewModel and
 * rebuilds the tag row. Each operation writes an int "type" into the one reused resultBundle and
 * sends it over the binder, and several of them then finish the activity.
 */
package io.melrevan.virtualapp.ui.archive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.view.AbsFragment;

import toast.window.ToastUtil;
import floatwindow.ipc.aidl.callback.IFloatWindowOperationCallback;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.GameArchiveDetailBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.MyArchiveListBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppStatusManager;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.splash.PluginStartActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

public class ArchiveDetailFloatWindowActivity extends BaseLogicActivity {

    /**
     * Codes written under the "type" key of resultBundle just before each onOperation call.
     */
    private final static int TYPE_CLOSE = 1;
    private final static int TYPE_TOOL = 2;
    private final static int TYPE_RESERVED = 3;
    private final static int TYPE_QUIT_GAME = 4;
    private final static int TYPE_SETTING = 5;

    /**
     * Sent only by onAddArchiveClick, which, unlike the other operations, leaves the overlay open.
     */
    private final static int TYPE_ARCHIVE = 11;

    @BindView(R.id.rgTab)
    RadioGroup mRadioGroup;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    // 游戏图标
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    StrokeTextView tvName;
    @BindView(R.id.ll_tab_container_three)
    LinearLayout llTab;

    /**
     * 对话框外部区域, 点击后关闭
     */
    @BindView(R.id.ly_dialog_outsize)
    View mLyOutsize;
    @BindView(R.id.rbTool)
    RadioButton mToolRadio;

    @BindView(R.id.tv_upload_game_archive)
    TextView uploadGameArchiveTv;

    /**
     * Built once in initTabs. The order (local, downloaded, public) matches tabTitles and the
     * fixed indexes used by instantiateItem (0) and showPublicTab (2).
     */
    private List<AbsFragment> fragments;
    private String[] tabTitles = {"本地存档", "已下载", "已公开"};
    /**
     * isLandScreen, gameId and isDesk are filled from the launch extra in getLayoutId, which runs
     * before initView. Without the extra they stay false and null, and a null gameId makes
     * initView finish at once.
     */
    private boolean isLandScreen;
    private boolean isDesk;
    private String gameId;
    /**
     * The latest list from the server. It is replaced on each successful load and edited in place
     * by removeArchive.
     */
    private List<GameArchiveBean> archiveList;
    /**
     * Set only by the first successful response. Later reloads refresh the list but keep this
     * header data.
     */
    private MyArchiveListBean gameArchiveInfo;
    private ArchiveDetailActivityViewModel viewModel;
    private ArchivePublicFloatWindowFragment publicFragment;
    /**
     * May be swapped in instantiateItem for the instance the pager actually shows.
     */
    private LocalGameArchiveFloatWindowFragment localFragment;
    /**
     * Null when the extra carried no live binder. Every operation checks it first and does nothing
     * when it is null.
     */
    private IFloatWindowOperationCallback floatWindowCallback;
    /**
     * One bundle shared by all operations. Each one sets "type" again before sending, so only the
     * most recent code is in it.
     */
    private Bundle resultBundle;
    private UIListener blackBoxListener;

    /**
     * Returns a Surface.ROTATION_* constant. getLayoutId uses it to choose between normal and
     * reverse landscape.
     */
    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state;
     * the other pages stop at started.
     */
    private void initTabs() {
        localFragment = new LocalGameArchiveFloatWindowFragment();
        publicFragment = new ArchivePublicFloatWindowFragment();
        fragments = new ArrayList<>();
        fragments.add(localFragment);
        fragments.add(new LocalArchiveDownloadFloatWindowFragment());
        fragments.add(publicFragment);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0 && item instanceof LocalGameArchiveFloatWindowFragment) {
                    localFragment = (LocalGameArchiveFloatWindowFragment) item;
                }
                return item;
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // 是否使每个选项均分 MagicIndicator 的宽度
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            /**
             * 设置指示线
             */
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line is a fixed 32dp wide with 2dp rounded ends. Both colors are the same,
                // so the line keeps one hue while sliding between tabs.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // 设置线宽度
                linePagerIndicator.setLineWidth(DensityUtils.dp2px(32));
                // 线条的模式
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setRoundRadius(DensityUtils.dp2px(2));
                linePagerIndicator.setColors(
                        Color.parseColor("#FFE600"),
                        Color.parseColor("#FFE600")
                );
                return linePagerIndicator;
            }

            /**
             * 设置导航标题
             */
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // MagicIndicator calls these hooks as the selection changes. The selected title
                // grows from 14 to 15 sp and shrinks back when deselected.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(mActivity) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(14);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(15);
                    }
                };
                // 描边加粗
                Paint paint = simplePagerTitleView.getPaint();
                // A 0.5 px stroke combined with FILL_AND_STROKE thickens the glyphs slightly
                // without changing the typeface.
                paint.setStrokeWidth(0.5f);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // 设置未选中字体颜色
                simplePagerTitleView.setNormalColor(Color.parseColor("#BFBFBF"));
                // 设置选中字体颜色
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333));
                // 设置字体大小
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setPadding(0, 0, 0, DensityUtils.dp2px(3));
                // 文本
                simplePagerTitleView.setText(tabTitles[index]);
                // 设置点击事件
                simplePagerTitleView.setOnClickListener(v -> selectTab(index, v));
                return simplePagerTitleView;
            }
        });
        // ViewPagerHelper.bind feeds the pager's scroll and selection events to the indicator, so
        // swiping and tapping a title stay in step.
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // With three tabs, a limit of 3 keeps every page alive, so switching tabs never rebuilds a
        // page.
        mViewPager.setOffscreenPageLimit(tabTitles.length);
    }

    /**
     * The check matters because mViewPager is set to null once the binding is released.
     */
    private void selectTab(int index, View v) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Forwards isLandScreen to the local-archives page. It does nothing before initTabs has
     * created that page.
     */
    private void onUploadArchiveClick(View view){
        if (localFragment != null) {
            localFragment.uploadArchive(isLandScreen);
        }
    }

    /**
     * This is the side menu. The archive button is this screen, so it is ignored. Tool (2), quit
     * (4) and setting (5) send their code and close the overlay. Without a callback the check
     * change is only visual. For example, when login is cancelled, onActivityResult checks rbTool,
     * which arrives here and sends TYPE_TOOL.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (floatWindowCallback == null) {
            return;
        }
        if (checkedId == R.id.rbArchive) {
            return;
        }
        if (checkedId == R.id.rbTool) {
            resultBundle.putInt("type", TYPE_TOOL);
        }
        else if (checkedId == R.id.rbQuitGame) {
            resultBundle.putInt("type", TYPE_QUIT_GAME);
        }
        else if (checkedId == R.id.rbSetting) {
            resultBundle.putInt("type", TYPE_SETTING);
        }
        // A RemoteException means the receiving side of the binder is gone. The overlay still
        // finishes below.
        try {
            floatWindowCallback.onOperation(resultBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * The close button sends TYPE_QUIT_GAME (4), the same code as the quit tab, rather than
     * TYPE_CLOSE.
     */
    private void onCloseClick(View view) {
        if (floatWindowCallback == null) {
            return;
        }
        resultBundle.putInt("type", TYPE_QUIT_GAME);
        try {
            floatWindowCallback.onOperation(resultBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 获取游戏存档通知内容
     */
    private void loadNotice() {
        // Requests the notice with no parameters. On success it opens FunctionActivity with type
        // 42 and the notice text under "content". Failures and empty replies do nothing.
        Map<String, Object> map = new HashMap<>();
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.archiveGsn, map, new JsonResponseCallback<String>(mActivity, String.class) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onNoData(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(String response, int id) {
                String msg = JsonUtils.getString(response, "notice");

                Bundle bundle = new Bundle();
                bundle.putInt("type", 42);
                bundle.putString("content", msg);
                ActivityLauncher.startActivity(mActivity, FunctionActivity.class, bundle);
            }
        });
    }

    /**
     * Requires gameArchiveInfo to be non-null. It is called only right after the first successful
     * load sets it.
     */
    private void bindGameInfo() {
        ImageLoader2.loadImage(gameArchiveInfo.getIcon(), ivIcon);
        tvName.setText(gameArchiveInfo.getName());
    }

    /**
     * Refreshes only when List.remove actually removed something. That uses equals, so a different
     * instance matches only if GameArchiveBean's equals treats the two as equal.
     */
    public void removeArchive(GameArchiveBean model) {
        if (model != null && archiveList.remove(model)) {
            refreshArchiveLists();
        }
    }

    /**
     * 通知回调方打开存档
     */
    public void onAddArchiveClick() {
        if (floatWindowCallback != null) {
            resultBundle.putInt("type", TYPE_ARCHIVE);
            try {
                floatWindowCallback.onOperation(resultBundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换到已公开存档的Tab
     */
    public void showPublicTab() {
        // Index 2 is publicFragment's position in the fragments list.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    protected int getLayoutId() {
        // The extra is read here because the layout choice depends on isLandScreen. The
        // orientation is requested before the layout is inflated. Reverse landscape is chosen only
        // when the display is already at ROTATION_270. Any other rotation, including 0, 90 and
        // 180, gives normal landscape.
        Bundle BundleExtra = getIntent().getBundleExtra("floatWindowBundle");
        if (BundleExtra != null) {
            isLandScreen = BundleExtra.getBoolean("isLandScreen");
            gameId = BundleExtra.getString("game_id");
            isDesk = BundleExtra.getInt("desk") == 1;
        }
        if (isLandScreen) {
            final int displayRotation = getDisplayRotation();
            if (displayRotation == Surface.ROTATION_270) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return isLandScreen ? R.layout.activity_archive_detail_float_window_land : R.layout.activity_archive_detail_float_window;
    }

    @Override
    protected void initView() {
        // A transparent window background in full screen lets whatever is behind the dialog stay
        // visible around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ScreenUtils.setFullScreen(mActivity);
        AppStatusManager.getInstance().setStatus(1);
        BarUtils.setStatusBarVisibility(mActivity, false);
        // Checked before any setup so that nothing below runs without a game to query.
        if (TextUtils.isEmpty(gameId)) {
            ToastUtil.show("游戏ID不能为空");
            finish();
            return;
        }
        final Bundle bundleExtra = getIntent().getBundleExtra("floatWindowBundle");
        // bundleExtra cannot be null here: a missing extra leaves gameId null, and the method has
        // already returned above. A dead or missing binder leaves floatWindowCallback null, which
        // turns every operation into a no-op.
        IBinder binder = bundleExtra.getBinder("callback");
        if (binder != null && binder.isBinderAlive()) {
            floatWindowCallback = IFloatWindowOperationCallback.Stub.asInterface(binder);
        } else {
            String callbackState = "mFloatWindowOperationCallback " + (binder == null) + "---";
        }
        if (isLandScreen) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) uploadGameArchiveTv.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dp2px(15);
            uploadGameArchiveTv.setLayoutParams(layoutParams);
        }
        GameArchiveManager.getInstance().setFloatWindowActivity(this);
        // The view model is scoped to this activity, so any caller that uses this activity as the
        // owner gets the same instance.
        viewModel = ViewModelProviders.of(this).get(ArchiveDetailActivityViewModel.class);
        initTabs();
        loadingView.getProbar().setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.mainColor)));
        // When the user is not logged in, request code 555 routes the login result to
        // onActivityResult, which either loads the archives or falls back to the tool tab.
        if (UserManager.getInstance().isLogin()) {
            loadArchiveDetail();
        } else {
            ActivityLauncher.startForResult(this, LoginResigterActivity.class, null, 555);
        }
        // The retry action of the error state reruns the same load.
        loadingView.setOnDefaultLoadingListener(() -> loadArchiveDetail());
        uploadGameArchiveTv.setOnClickListener(v -> onUploadArchiveClick(v));
        // Created before the radio-group and close-button listeners below are attached, since both
        // write into it.
        resultBundle = new Bundle();
        mRadioGroup.setOnCheckedChangeListener((group , checkedId) -> onTabChecked(group, checkedId));
        findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClick(v));

        // Closes this window once any app opens. The listener removes itself on the first event,
        // and the finish runs 150 ms later on the UI thread, guarded by ActivityUtils.isActivityAlive.
        blackBoxListener = new UIListener() {
            private void finishIfAlive() {
                if (ActivityUtils.isActivityAlive(mActivity)) {
                    mActivity.finish();
                }
            }

            @Override
            public void onAppOpen(String pkg) {
                BlackBoxCore.get().removelistener(this);
                ThreadUtils.runOnUiThreadDelayed(()-> finishIfAlive(), 150L);
            }
        };
        BlackBoxCore.get().addlistener(blackBoxListener);
        // The spinner stays until refreshArchiveLists or onNoData hides it, or onFailure switches
        // it to the network-error view.
        loadingView.showLoading();
        // Passing 0 for both animations shows the overlay with no open transition.
        overridePendingTransition(0, 0);
        BarUtils.setStatusBarVisibility(mActivity, false);

        if (isLandScreen) {
            // Visible buttons are counted first because hidden buttons stay in the group and would
            // otherwise enlarge the count.
            int visibleCount = 0;
            int count = mRadioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mRadioGroup.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    visibleCount++;
                }
            }
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton child = (RadioButton) mRadioGroup.getChildAt(i);
                // Each visible button beyond two adds one more to the divisor. This is integer
                // division. With 3 visible: 140 / (3 + 1) = 35. With 4 visible: 140 / 6 = 23, with
                // the fraction dropped. The value is passed to SizeUtils.dp2px and applied to hidden buttons
                // too.
                int extra = visibleCount > 2 ? visibleCount - 2 : 0;
                float padding = 140 / (visibleCount + extra);
                child.setPadding(0, SizeUtils.dp2px(padding), 0, SizeUtils.dp2px(padding));
            }
        }
    }

    /**
     * 刷新存档列表和已公开列表
     */
    public void refreshArchiveLists() {
        // needDownload is recomputed from GameArchiveManager on every call, so a download or
        // removal since the last refresh is reflected. The public list keeps only beans with
        // isShare == 1; for example, three archives with one shared give a public list of one.
        if (archiveList != null) {
            for (GameArchiveBean bean : archiveList) {
                if (GameArchiveManager.getInstance().isArchiveDownloaded(bean.getId())) {
                    bean.setNeedDownload(false);
                } else {
                    bean.setNeedDownload(true);
                }
            }
            viewModel.setArchiveList(archiveList);

            ArrayList<GameArchiveBean> otherList = new ArrayList<>();
            for (GameArchiveBean bean : archiveList) {
                if (bean.getIsShare() == 1) {
                    otherList.add(bean);
                }
            }
            viewModel.setPublicArchiveList(otherList);
            loadingView.setVisible(View.GONE);
        }

        // Cleared first so that repeated refreshes do not stack duplicate tags. This part needs
        // gameArchiveInfo, which the first successful load sets.
        llTab.removeAllViews();
        if (gameArchiveInfo.getTagList() != null) {
            // At most three tags are shown, because the loop breaks after adding index 2. With
            // hightTag == 1, the first tag is orange on a highlight background with padding on all
            // sides, the second is indented 6dp and later ones 8dp. Otherwise each tag gets an 8dp
            // gap on its right.
            for (int i = 0; i < gameArchiveInfo.getTagList().size(); i++) {
                GameDetailBean.TagListBean mTagListBean = gameArchiveInfo.getTagList().get(i);
                TextView textView = new TextView(mContext);
                if (i == 0 && gameArchiveInfo.getHightTag() == 1) {
                    textView.setTextColor(0xFFFF9900);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.bg_high_light_tab);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.color_999));
                }

                if (gameArchiveInfo.getHightTag() == 1) {
                    if (i == 0) {
                        textView.setPadding(DensityUtils.dp2px(5), DensityUtils.dp2px(2), DensityUtils.dp2px(5), DensityUtils.dp2px(2));
                    } else if (i == 1) {
                        textView.setPadding(DensityUtils.dp2px(6), 0, 0, 0);
                    } else {
                        textView.setPadding(DensityUtils.dp2px(8), 0, 0, 0);
                    }
                } else {
                    textView.setPadding(0, 0, DensityUtils.dp2px(8), 0);
                }
                textView.setTextSize(10);
                textView.setSingleLine(true);
                textView.setText(mTagListBean.getName());
                llTab.addView(textView);
                if (i == 2) {
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Covers the case where no app opened. If onAppOpen already ran, the listener removed
        // itself there and this removal repeats it.
        if (blackBoxListener != null) {
            BlackBoxCore.get().removelistener(blackBoxListener);
            blackBoxListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the result of the login screen. On success under one particular package name,
        // the login is also passed on through PluginStartActivity.sendUserInfo before loading.
        // Checking mToolRadio on failure fires onTabChecked.
        if (requestCode == 555) {
            if (UserManager.getInstance().isLogin()) {
                if("com.example.helperapp".equals(getPackageName())) {
                    PluginStartActivity.sendUserInfo();
                }
                loadArchiveDetail();
            } else {
                // 未登录时默认选中工具tab
                mToolRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (floatWindowCallback != null) {
            resultBundle.putInt("type", TYPE_CLOSE);
            try {
                floatWindowCallback.onOperation(resultBundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached through the generated binding's debounced listener. Like the back key, it reports
     * TYPE_CLOSE, and then it finishes.
     */
    @OnClick(R.id.ly_dialog_outsize)
    public void onClick(View view) {
        if (floatWindowCallback == null) {
            return;
        }
        resultBundle.putInt("type", TYPE_CLOSE);
        try {
            floatWindowCallback.onOperation(resultBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 获取游戏存档信息
     */
    public void loadArchiveDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        map.put("game_id", gameId);

        Type type = new TypeToken<GameArchiveDetailBean>() {
        }.getType();

        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.archiveGsl, map, new JsonResponseCallback<GameArchiveDetailBean>(mActivity, type) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingView.showNetError();
            }

            @Override
            public void onNoData(int errorCode, String errorMsg) {
                viewModel.setArchiveList(new ArrayList<>());
                viewModel.setPublicArchiveList(new ArrayList<>());
                loadingView.setVisible(View.GONE);
            }

            @Override
            public void onSuccess(GameArchiveDetailBean response, int id) {
                // Guarded so that a retry, or a load after login, does not rebind the header or
                // replace the view model's game info.
                if (gameArchiveInfo == null) {
                    gameArchiveInfo = response.getGame();
                    bindGameInfo();
                    viewModel.setGameInfo(gameArchiveInfo);
                }
                archiveList = response.getList();
                refreshArchiveLists();
            }
        });
    }

}
