/*
 * Drives one game's archive page. initView reads the extras, builds the three tabs over an
 * activity-scoped ArchiveDetailActivityViewModel, then loads from the server once a user is signed
 * in, either at once or after the login screen returns. loadArchiveDetail fills the game card
 * through bindGameInfo and hands the list to refreshArchiveLists. That method marks each archive's
 * download state, splits off the public ones and publishes both to the view model that every tab
 * observes. The tabs call back into refreshArchiveLists, removeArchive, loadArchiveDetail and
 * showPublicTab after they change an archive, so the archiveList held here is the single list all
 * tabs render from.
 */
package io.melrevan.virtualapp.ui.archive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.GameArchiveDetailBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.MyArchiveListBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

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

import toast.window.ToastUtil;

/**
 * The archive page of a game ("我的存档"): the game's card, then the user's archives of it in three
 * tabs (local, downloaded, public; the same tabs as the in-game window), and the upload action,
 * which saves the game's progress as a new archive. Extras: gameId (String), isFromGameDetail
 * (the card leads back to the detail page otherwise), isCloud (a cloud game's archives are made in
 * the cloud, so there is no upload). It needs a signed-in user: without one it asks for login and
 * closes if none follows.
 */
public class ArchiveDetailActivity extends BaseLogicActivity {
    /**
     * Request code for the login screen; onActivityResult matches on it to either load the
     * archives or close the page.
     */
    private static final int REQUEST_LOGIN = 555;

    @BindView(R.id.title_bar)
    TitleBarTransparentView titleBar;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    StrokeTextView tvName;
    @BindView(com.calromex.record.R.id.iv_narrow)
    ImageView ivNarrow;
    @BindView(R.id.iv_game_icon_waterMark)
    ImageView ivWaterMark;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.view_top_card)
    View gameInfoView;
    @BindView(R.id.view_divider)
    View gameInfoDividerView;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.ll_tab_container_three)
    LinearLayout llTab;

    /**
     * Titles in pager order. initTabs adds the fragments in the same order, so index 2 is the
     * public tab that showPublicTab selects.
     */
    private final String[] tabTitles = {"本地存档", "已下载", "已公开"};
    private String gameId;
    private boolean isFromGameDetail;
    private boolean isCloud;
    /**
     * The last list from the server, passed to the tabs through the view model. It stays null
     * until a load answers, and refreshArchiveLists does nothing while it is null.
     */
    private List<GameArchiveBean> archiveList;
    private MyArchiveListBean gameArchiveInfo;
    private ArchiveDetailActivityViewModel viewModel;
    /**
     * The tab that the title bar's upload action forwards to. The pager adapter keeps it pointed
     * at the instance it really shows.
     */
    private LocalGameArchiveFloatWindowFragment localFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_archive_detail;
    }

    @Override
    protected void initView() {
        gameId = getIntent().getStringExtra("gameId");
        isFromGameDetail = getIntent().getBooleanExtra("isFromGameDetail", false);
        isCloud = getIntent().getBooleanExtra("isCloud", false);
        // Every request and the card link use gameId, so the page closes at once without it.
        if (TextUtils.isEmpty(gameId)) {
            ToastUtil.show("游戏ID不能为空");
            finish();
            return;
        }
        titleBar.setCenterTitle("我的存档");
        titleBar.setReturnListener(v -> finish());
        // The upload action is a plain text view added to the title bar; it asks the local tab to
        // upload with landscape set to false.
        if (canUpload()) {
            TextView tvUpload = new TextView(this);
            tvUpload.setText("上传存档");
            tvUpload.setTextColor(getResources().getColor(R.color.mainColor));
            tvUpload.setGravity(Gravity.CENTER);
            tvUpload.setPadding(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(15), 0);
            tvUpload.setOnClickListener(v -> localFragment.uploadArchive(false));
            titleBar.addRightActionView(tvUpload);
        }
        // From the detail page the card just shows the game; elsewhere it leads to the detail page.
        ivNarrow.setVisibility(isFromGameDetail ? View.GONE : View.VISIBLE);
        gameInfoView.setOnClickListener(v -> openGameDetail());
        // The view model must exist before initTabs and any load, since refreshArchiveLists writes
        // to it and the tabs fetch the same activity-scoped instance when their views are created.
        viewModel = ViewModelProviders.of(this).get(ArchiveDetailActivityViewModel.class);
        initTabs();
        // After a network error, the loading view's retry action runs the same load again.
        loadingView.setOnDefaultLoadingListener(this::loadArchiveDetail);
        loadingView.showLoading();
        // Loading needs the signed-in user's id. Without one the login screen opens, and
        // onActivityResult decides what follows.
        if (UserManager.getInstance().isLogin()) {
            loadArchiveDetail();
        } else {
            UserManager.getInstance().startLogin(this, REQUEST_LOGIN);
        }
    }

    /** Archives are uploaded from the game on this device; a cloud game's are made in the cloud. */
    public boolean canUpload() {
        return !isCloud;
    }

    private void openGameDetail() {
        if (isFromGameDetail) {
            return;
        }
        // The detail page takes a numeric id. An id that does not parse, such as one with letters,
        // is logged and the tap does nothing.
        try {
            GameDetailActivity.startActivity(this, Integer.parseInt(gameId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initTabs() {
        localFragment = new LocalGameArchiveFloatWindowFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(localFragment);
        fragments.add(new LocalArchiveDownloadFloatWindowFragment());
        fragments.add(new ArchivePublicFloatWindowFragment());
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible tab, so
        // BaseLogicFragment's onLazyLoad runs for each tab when it is first shown rather than when
        // it is built.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // The adapter can hand back a fragment it already holds instead of the one from
            // getItem. The first tab's returned instance therefore replaces localFragment, so the
            // title bar's upload action goes to the tab on screen.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0 && item instanceof LocalGameArchiveFloatWindowFragment) {
                    localFragment = (LocalGameArchiveFloatWindowFragment) item;
                }
                return item;
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtils.dp2px(24));
                // MODE_EXACTLY draws the underline at the fixed 24dp width set above, whatever the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtils.dp2px(2));
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(getResources().getColor(R.color.color_333));
                titleView.setTextSize(15);
                titleView.setText(tabTitles[index]);
                // Tapping a title moves the pager; ViewPagerHelper.bind below carries swipes back
                // to the indicator.
                titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return titleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // A limit equal to the tab count keeps all three tab views alive, so each stays subscribed
        // to the view model and is up to date when swiped to.
        mViewPager.setOffscreenPageLimit(tabTitles.length);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled here. A user still signed out after it means the page
        // cannot load, so it closes.
        if (requestCode == REQUEST_LOGIN) {
            if (UserManager.getInstance().isLogin()) {
                loadArchiveDetail();
            } else {
                finish();
            }
        }
    }

    /** The user's archives of the game, with the game's card. */
    public void loadArchiveDetail() {
        Map<String, Object> map = new HashMap<>();
        // The user id comes from the signed-in user; initView and onActivityResult call this only
        // after isLogin() has held.
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        map.put("game_id", gameId);
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.archiveGsl, map, new JsonResponseCallback<GameArchiveDetailBean>(mActivity, new TypeToken<GameArchiveDetailBean>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                loadingView.showNetError();
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.showNetError();
            }

            // No data means the user has no archives of the game. The tabs get an empty list, but
            // the card stays as it was and the game info is not set, so the downloaded tab has no
            // rows and uploads report the game as still loading.
            @Override
            public void onNoData(int code, String msg) {
                archiveList = new ArrayList<>();
                refreshArchiveLists();
            }

            @Override
            public void onSuccess(GameArchiveDetailBean response, int id) {
                // The card and the view model's game are updated only when the answer carries the
                // game. A missing list counts as empty, so refreshArchiveLists gets a non-null
                // list here.
                if (response.getGame() != null) {
                    gameArchiveInfo = response.getGame();
                    bindGameInfo();
                    viewModel.setGameInfo(gameArchiveInfo);
                }
                archiveList = response.getList() == null ? new ArrayList<>() : response.getList();
                refreshArchiveLists();
            }
        });
    }

    private void bindGameInfo() {
        ImageLoader2.loadImage(gameArchiveInfo.getIcon(), ivIcon);
        tvName.setText(gameArchiveInfo.getName());
        if (TextUtils.isEmpty(gameArchiveInfo.getCorner())) {
            ivWaterMark.setVisibility(View.GONE);
        } else {
            ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(gameArchiveInfo.getCorner(), ivWaterMark);
        }
        // The tag row is rebuilt on every load, so old tags are cleared first.
        llTab.removeAllViews();
        List<GameDetailBean.TagListBean> tags = gameArchiveInfo.getTagList();
        if (tags != null) {
            // At most three tags are shown. Only the first can be highlighted (orange on a badge,
            // when getHightTag() is 1); the rest are grey and spaced by 8dp of left padding. With
            // four tags and getHightTag() 0, the row shows tags 0 to 2 in grey, the first with no
            // left padding.
            for (int i = 0; i < tags.size() && i < 3; i++) {
                TextView textView = new TextView(this);
                boolean highlighted = i == 0 && gameArchiveInfo.getHightTag() == 1;
                if (highlighted) {
                    textView.setTextColor(0xFFFF9900);
                    textView.setBackgroundResource(R.drawable.bg_high_light_tab);
                    textView.setPadding(DensityUtils.dp2px(5), DensityUtils.dp2px(2), DensityUtils.dp2px(5), DensityUtils.dp2px(2));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_999));
                    textView.setPadding(i == 0 ? 0 : DensityUtils.dp2px(8), 0, 0, 0);
                }
                textView.setTextSize(10);
                textView.setSingleLine(true);
                textView.setText(tags.get(i).getName());
                llTab.addView(textView);
            }
        }
        // The card and its divider are made visible only here, once game data has arrived.
        gameInfoView.setVisibility(View.VISIBLE);
        gameInfoDividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the archives in the tabs again: which are on this device (a cloud game's never need a
     * download), and which are public.
     */
    public void refreshArchiveLists() {
        // Nothing is shown before the first answer, so the loading view stays up until then.
        if (archiveList == null) {
            return;
        }
        List<GameArchiveBean> publicList = new ArrayList<>();
        for (GameArchiveBean bean : archiveList) {
            // needDownload is recomputed from the device store on each call. It is false for a
            // cloud game's archive or one already downloaded, and true otherwise; for example, an
            // ordinary archive whose id the manager does not know is marked as needing a download.
            bean.setNeedDownload(!bean.Is_cloud_game() && !GameArchiveManager.getInstance().isArchiveDownloaded(bean.getId()));
            // Public archives (isShare 1) are copied into a second list but also stay in
            // archiveList, so such an archive appears in both the local and the public tab.
            if (bean.getIsShare() == 1) {
                publicList.add(bean);
            }
        }
        // Setting both values makes every tab's observers run showRows, including the downloaded
        // tab, which reads the device store afresh. The loading view is then hidden.
        viewModel.setArchiveList(archiveList);
        viewModel.setPublicArchiveList(publicList);
        loadingView.setVisible(View.GONE);
    }

    public void removeArchive(GameArchiveBean model) {
        // Removal is local, after the server has deleted the archive. The tabs are redrawn only
        // when the list really held it.
        if (model != null && archiveList != null && archiveList.remove(model)) {
            refreshArchiveLists();
        }
    }

    public void showPublicTab() {
        // Index 2 is the public tab, as ordered in tabTitles and initTabs.
        mViewPager.setCurrentItem(2);
    }
}
