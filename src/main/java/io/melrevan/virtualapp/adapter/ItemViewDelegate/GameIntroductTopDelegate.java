/*
 * Binds the top section of a game detail page from one GameDetailBean into a fixed header layout:
 * description, menus, online benefits, linked notices, policy links and metadata such as
 * developer, size, update time, language, age rating and filing number. onCreateViewHolder
 * inflates the layout, and the ViewHolder binds its views and attaches the horizontal menu adapter
 * once. onBindViewHolder then fills in text, switches visibility and installs click handlers that
 * launch other screens, show a dialog or post a click report. The measured description width and
 * its expanded state are kept on the binder rather than the holder, so they carry over when the
 * item is rebound. Every click handler casts the item view's context to AppCompatActivity, so the
 * list must be hosted in one.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailMenuWrap;
import io.melrevan.virtualapp.bean.GameDetailNoticeBean;
import io.melrevan.virtualapp.bean.MyGameMenuCollectBean;
import io.melrevan.virtualapp.bean.SearchZhGameMenuWrapBean;
import io.melrevan.virtualapp.dialog.GameEventsDialog;
import io.melrevan.virtualapp.gameform.EditOrCreateNewGameFormActivity;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.ui.record.VideoActiveActivity;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.SafeClickListener;
import io.melrevan.virtualapp.view.ExpandableTextView3;
import io.melrevan.virtualapp.view.GameDetailExpandableTextView;
import io.melrevan.virtualapp.view.LinesFlexBoxLayoutManager;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder registered with a MultiTypeAdapter for GameDetailBean items; the list adapter reaches
 * onCreateViewHolder and onBindViewHolder through the ItemViewBinder base class.
 */
public class GameIntroductTopDelegate extends ItemViewBinder<GameDetailBean, GameIntroductTopDelegate.ViewHolder> {

    /**
     * Context for the flexbox layout manager built in createLinesLayoutManager; the click handlers
     * use the item view's context instead.
     */
    private Activity activity;

    /**
     * Pixel width of the description view, captured after the first layout pass and reused on
     * later binds; zero means it has not been measured yet.
     */
    private int desWidth;

    /**
     * Whether the description is currently expanded. The open/close callback keeps it up to date
     * so that a rebind can reopen the text.
     */
    private boolean desExpanded;

    public GameIntroductTopDelegate(Activity activity) {
        this.activity = activity;
    }


    private List<GameDetailMenuWrap> groupMenuCollects(GameDetailMenuWrap item) {
        List<GameDetailMenuWrap> menuWraps = new ArrayList<>();

        int size = (int) Math.ceil(item.getMyGameMenuCollectBeans().size() / 3f);

        for (int i = 0; i < size; i++) {

            List<MyGameMenuCollectBean> tempItems = new ArrayList<>();

            for (int j = i * 3; j < (i + 1) * 3; j++) {
                if (j >= item.getMyGameMenuCollectBeans().size()) {
                    menuWraps.add(new GameDetailMenuWrap(tempItems));
                    return menuWraps;
                }

                tempItems.add(item.getMyGameMenuCollectBeans().get(j));
            }

            menuWraps.add(new GameDetailMenuWrap(tempItems));
        }

        return menuWraps;
    }


    /**
     * Builds a wrapping flexbox layout manager and passes the given cap to setMaxLine; the benefit
     * list uses a cap of 3 for its initial preview.
     */
    private FlexboxLayoutManager createLinesLayoutManager(int lines) {
        LinesFlexBoxLayoutManager layoutManager = new LinesFlexBoxLayoutManager(activity);

        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        layoutManager.setAlignItems(2);
        layoutManager.setJustifyContent(0);
        layoutManager.setMaxLine(lines);

        return layoutManager;
    }

    /**
     * Deferred part of the first description bind. It runs posted to the view after layout, so
     * getMeasuredWidth returns the real width rather than zero. The width is cached in desWidth,
     * which sends later binds down the direct path in onBindViewHolder. The view gets a two-line
     * collapsed limit with no animation, and the HTML description is converted to a Spannable
     * before it is handed over.
     */
    private void bindGameDes(ViewHolder holder, GameDetailBean item) {
        if (holder.tvGameDes != null) {
            desWidth = holder.tvGameDes.getMeasuredWidth();
            holder.tvGameDes.initWidth(desWidth);


            holder.tvGameDes.setMaxLines(2);
            holder.tvGameDes.setHasAnimation(false);

            holder.tvGameDes.setCloseInNewLine(false);
            holder.tvGameDes.setTextColor(Color.parseColor("#6E6E6E"));
            Spannable htmlText = AppUtils.fromHtml(item.getLlJie());
            holder.tvGameDes.setOriginalText(htmlText);
        }
    }

    /**
     * Runs on every bind, including rebinds of a recycled holder. setOnClickListener keeps only
     * the last listener, so the handlers below replace earlier ones rather than pile up.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailBean item) {
        // The game-menu adapter is attached once in the ViewHolder; binding gives it the game's
        // menus as one row. Visibility is only ever switched on here, so an empty list leaves the
        // view as it was.
        if (holder.rvGameMenu.getAdapter() != null && item.getMyGameMenuCollectBeans() != null && item.getMyGameMenuCollectBeans().size() > 0) {
            holder.rvGameMenu.setVisibility(View.VISIBLE);
            ((MultiTypeAdapter) holder.rvGameMenu.getAdapter()).setItems(Collections.singletonList(new SearchZhGameMenuWrapBean(item.getMyGameMenuCollectBeans())));
            holder.rvGameMenu.getAdapter().notifyDataSetChanged();
        }

        // Tapping the age line opens VideoActiveActivity with active_type "1", the fixed title,
        // and the item's age URL as content.
        holder.mAgeTip.setText("游戏适龄: " + item.getSuitableAge());
        holder.mAgeTip.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("active_type", "1");
            bundle.putString("active_title", "游戏适龄");
            bundle.putString("active_content", item.getSuitableAgeUrl());
            ActivityLauncher.startWithBundle((AppCompatActivity) holder.itemView.getContext(),
                    VideoActiveActivity.class, bundle);
        });

        // The plain bonus text and the bonus item list are independent: either, both or neither
        // may show, and both set the same heading when a bonus title is present. Nothing here
        // hides these views, so when there is no bonus data they keep whatever visibility they
        // already had.
        if (!TextUtils.isEmpty(item.getBonus())) {

            if (!TextUtils.isEmpty(item.getBonus_title()))
                holder.tvOnlineBenefit.setText(item.getBonus_title());

            holder.tvOnlineBenefit.setVisibility(View.VISIBLE);
            holder.viewOnlineBenefit.setVisibility(View.VISIBLE);
            holder.viewOnlineBenefit.setLinkText(item.getBonus());
        }

        if (item.getBonus_item_list() != null && item.getBonus_item_list().size() > 0) {
            if (!TextUtils.isEmpty(item.getBonus_title()))
                holder.tvOnlineBenefit.setText(item.getBonus_title());
            holder.tvOnlineBenefit.setVisibility(View.VISIBLE);

            // Vertical list manager created now but installed only by the item click below, where
            // it replaces the three-line flexbox.
            LinearLayoutManager linesLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);

            holder.rvOnlineBenefit.setLayoutManager(createLinesLayoutManager(3));

            Class<GameDetailBean.BonusBean> cls = GameDetailBean.BonusBean.class;
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // Any click on a benefit item swaps in the vertical manager and refreshes the adapter.
            // A new adapter and callback are built on every bind, replacing the previous bind's
            // pair.
            adapter.register(cls, new GameIntroductBenefitToolDelegate((item1, position) -> {
                holder.rvOnlineBenefit.setLayoutManager(linesLayoutManager);
                adapter.notifyDataSetChanged();
            }));
            holder.rvOnlineBenefit.setAdapter(adapter);
            adapter.setItems(item.getBonus_item_list());
        }


        // On the first bind the width is unknown, so setup is posted to run after layout (see
        // bindGameDes). Later binds reuse the cached width, set the text directly and, if the
        // description was left expanded, reopen it.
        if (desWidth == 0) {
            holder.tvGameDes.post(() -> bindGameDes(holder, item));
        } else {
            holder.tvGameDes.initWidth(desWidth);
            Spannable htmlText = AppUtils.fromHtml(item.getLlJie());
            holder.tvGameDes.setOriginalText(htmlText);

            if (desExpanded)
                holder.tvGameDes.open();
        }

        // Notice rows are rebuilt on each bind, and the old rows are removed first so a rebind
        // does not stack duplicates. With no notices, the container is left as it was.
        if (item.getGameDetailNoticeBeans() != null && item.getGameDetailNoticeBeans().size() > 0) {
            holder.llGameAssociation.setVisibility(View.VISIBLE);
            holder.llGameAssociation.removeAllViews();
            for (GameDetailNoticeBean notice : item.getGameDetailNoticeBeans()) {
                View inflate = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.view_game_detail_notice, holder.llGameAssociation, false);
                ImageView selectTypeIcon = inflate.findViewById(R.id.iv_type);
                ImageLoader2.loadImage(notice.getIcon(), selectTypeIcon);
                TextView select_type_name = inflate.findViewById(R.id.tv_game_association_content);
                select_type_name.setText(notice.getTitle());
                // The notice travels on the row as its tag and is read back in the click handler;
                // a null tag ends the click before any navigation or report.
                inflate.setTag(notice);
                inflate.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GameDetailNoticeBean tag = (GameDetailNoticeBean) v.getTag();
                        if (tag == null) {
                            return;
                        }
                        // Types 1 and 2 share one branch. A type not listed here, such as 6, falls
                        // to default and opens nothing, but it is still reported below.
                        switch (tag.getType()) {
                            case 1:
                            case 2:
                                Bundle netFunBundle = new Bundle();
                                netFunBundle.putInt("type", 33);
                                netFunBundle.putString("content", notice.getTypeName() + "详情");
                                netFunBundle.putString("url", tag.getAssocUrl());
                                ActivityLauncher.startWithBundle((AppCompatActivity) holder.itemView.getContext(), FunctionActivity.class, netFunBundle);
                                break;
                            case 3:
                                GameMenuDetailActivity.start((AppCompatActivity) holder.itemView.getContext(), tag.getAssocId());
                                break;
                            case 4:
                                Map<String, Object> newActMap = new HashMap<>();
                                newActMap.put("type", 1);
                                newActMap.put("id", String.valueOf(tag.getAssocId()));
                                ActivityLauncher.startActivityWithParams((AppCompatActivity) holder.itemView.getContext(), CommonGameActivity.class, newActMap);
                                break;
                            case 5:
                                GameDetailActivity.startActivity((AppCompatActivity) holder.itemView.getContext(), tag.getAssocId());
                                break;
                            case 7:
                                GameEventsDialog eventsDialog = new GameEventsDialog();
                                eventsDialog.setEventId(String.valueOf(tag.getId()));
                                eventsDialog.show(((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager(), GameEventsDialog.class.getSimpleName());
                                break;
                            case 8:
                                Bundle applyTableBundle = new Bundle();
                                applyTableBundle.putInt("type", 65);
                                applyTableBundle.putString("gameId", String.valueOf(item.getGameId()));
                                ActivityLauncher.startWithBundle((AppCompatActivity) holder.itemView.getContext(), FunctionActivity.class, applyTableBundle);
                                break;
                            default:
                                break;
                        }
                        // 上报点击统计
                        Map<String, Object> params = new HashMap<>();
                        // The report is posted for every tap that passes the null check, whatever
                        // the notice type. It always sends type 1 along with the notice's own id
                        // and game id, and the ApiCallback handles the response.
                        params.put("id", tag.getId());
                        params.put("type", 1);
                        params.put("game_id", tag.getGame_id());
                        OkhttpRequestUtil.postRequest(inflate.getContext(), ServiceInterface.gamePv, params, new ApiCallback(inflate.getContext()));
                    }
                });
                holder.llGameAssociation.addView(inflate);
            }

        }

        // Installed on every bind. It writes to the binder's desExpanded field, which the else
        // branch above reads, so the expanded state survives a rebind.
        holder.tvGameDes.setOpenAndCloseCallback(new GameDetailExpandableTextView.OpenAndCloseCallback() {
            @Override
            public void onOpen() {
                desExpanded = true;
            }

            @Override
            public void onClose() {
                desExpanded = false;
            }
        });
        // The permission and privacy taps both open FunctionActivity; they differ only in the type
        // code (27 or 28) and in which statement text is passed as content.
        holder.tvPermissionDes.setOnClickListener(v -> {
            Bundle netFunBundle = new Bundle();
            netFunBundle.putInt("type", 27);
            netFunBundle.putString("content", item.getAuthorizationStatement());
            ActivityLauncher.startWithBundle((AppCompatActivity) holder.itemView.getContext(), FunctionActivity.class, netFunBundle);
        });

        holder.tvPrivacyDes.setOnClickListener(v -> {
            Bundle netFunBundle = new Bundle();
            netFunBundle.putInt("type", 28);
            netFunBundle.putString("content", item.getPrivacyPolicy());
            ActivityLauncher.startWithBundle((AppCompatActivity) holder.itemView.getContext(), FunctionActivity.class, netFunBundle);
        });


        // Creating a new game list needs a logged-in user; without one, the tap starts login and
        // goes no further.
        holder.tvGameMenuRecommend.setOnClickListener(v -> {
            if (!UserManager.getInstance().isLogin()) {
                UserManager.getInstance().startLogin((AppCompatActivity) holder.itemView.getContext());
                return;
            }
            ActivityLauncher.start((AppCompatActivity) holder.itemView.getContext(), EditOrCreateNewGameFormActivity.class);

        });

        holder.tvGameVersion.setText("版本: " + item.getLlBbh());

        holder.mDevelopName.setText(item.getDevelop());

        // Size is hidden when the text is empty or exactly matches one of the three listed
        // strings. For example, "25.30MB" is shown, while "0.00MB" hides the line.
        if (TextUtils.isEmpty(item.getSizeTxt()) || "1.00MB".equals(item.getSizeTxt()) || "0.00MB".equals(item.getSizeTxt())
                || "0.01MB".equals(item.getSizeTxt())) {
            holder.mGameSize.setVisibility(View.GONE);
        } else {
            holder.mGameSize.setVisibility(View.VISIBLE);
            holder.mGameSize.setText("大小: " + item.getSizeTxt());
        }
        holder.mUpdateTime.setText(item.getFormatUpdateTime() + "更新");

        // This must come after the size block. For a booking game it reuses the size view to show
        // the booking count and forces it visible even if size was hidden; a count of 120 shows as
        // 120 followed by the booking suffix.
        if (item.getBookingGame() == 1) {
            holder.mGameSize.setVisibility(View.VISIBLE);
            holder.mGameSize.setText(item.getBookingNum() + "人预约");
        }

        int isInternet = item.getIs_internet();//是否联网
        holder.mLanguage.setText(item.getLanguage());//语言
        String filingsCode = item.getFilings_code();//备案号
        // Only is_internet == 1 reads as yes; 0 or any other value reads as no.
        holder.mInternet.setText("联网App：" + (isInternet == 1 ? "是" : "否"));
        // An empty filing code hides the line, so the fallback text set next is not seen in that
        // case. The click handler below checks the same value again and does nothing when it is
        // empty.
        holder.mFilingsCode.setVisibility(TextUtils.isEmpty(filingsCode) ? View.GONE : View.VISIBLE);
        holder.mFilingsCode.setText("App备案号：" + (TextUtils.isEmpty(filingsCode) ? "未备案" : filingsCode));

        holder.mFilingsCode.setOnClickListener(v -> {
            if (TextUtils.isEmpty(filingsCode)) return;

            // When a code is present, the tap sends the fixed web address to whichever app handles
            // ACTION_VIEW; startActivity throws ActivityNotFoundException if no app can handle it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://beian.miit.gov.cn/#/"));
            holder.itemView.getContext().startActivity(intent);
        });

        // Returning true consumes the long press, so no click follows it.
        holder.mFilingsCode.setOnLongClickListener(v -> {
            AppUtils.copyToClipboard(filingsCode);
            ToastUtil.show("备案号已复制");
            return true;
        });


        // The update time and its divider show and hide together, both keyed on the same formatted
        // time.
        holder.mUpdateTime.setVisibility(TextUtils.isEmpty(item.getFormatUpdateTime()) ? View.GONE : View.VISIBLE);
        holder.dividerView2.setVisibility(TextUtils.isEmpty(item.getFormatUpdateTime()) ? View.GONE : View.VISIBLE);
        holder.dividerView.setVisibility(holder.mGameSize.getVisibility());
        holder.dividerView.setVisibility(TextUtils.isEmpty(item.getLanguage()) ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.item_game_introduce_top, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_game_feature)
        ExpandableTextView3 tvGameFeature;
        @BindView(R.id.game_feature_ly)
        RelativeLayout gameFeatureLy;
        @BindView(R.id.rv_game_menu)
        RecyclerView rvGameMenu;
        @BindView(R.id.tv_game_des)
        GameDetailExpandableTextView tvGameDes;
        @BindView(R.id.tv_permission_des)
        TextView tvPermissionDes;
        @BindView(R.id.tv_privacy_des)
        TextView tvPrivacyDes;
        @BindView(R.id.tv_recommend)
        StrokeTextView tvGameMenuRecommend;
        @BindView(R.id.ll_game_menu)
        LinearLayout llGameMenu;
        @BindView(R.id.ll_game_association)
        LinearLayout llGameAssociation;
        @BindView(R.id.tv_develop_name)
        TextView mDevelopName;
        @BindView(R.id.tv_game_size)
        TextView mGameSize;
        @BindView(R.id.tv_update_time)
        TextView mUpdateTime;
        @BindView(R.id.tv_version_name)
        TextView mLanguage;
        @BindView(R.id.tv_age_tip)
        TextView mAgeTip;
        @BindView(R.id.ly_filings_code)
        View mLyFilings;
        @BindView(R.id.tv_filings_code_title)
        TextView mFilingsCode;
        @BindView(R.id.tv_internet_title)
        TextView mInternet;

        @BindView(R.id.divider_1)
        View dividerView;
        @BindView(R.id.divider_2)
        View dividerView2;


        @BindView(R.id.view_online_benefit)
        ExpandableTextView3 viewOnlineBenefit;
        @BindView(R.id.tv_online_benefit)
        TextView tvOnlineBenefit;
        @BindView(R.id.rv_online_benefit)
        RecyclerView rvOnlineBenefit;
        @BindView(R.id.tv_game_version)
        TextView tvGameVersion;

        ViewHolder(View itemView) {
            super(itemView);

            // Must run before the adapter setup below, which uses rvGameMenu.
            ButterKnife.bind(this, itemView);

            // The menu adapter is attached once per holder. onBindViewHolder casts getAdapter()
            // back to MultiTypeAdapter and only swaps its items.
            MultiTypeAdapter adapter = new MultiTypeAdapter();

            // The row of menus; a tap on a menu card opens that menu.
            adapter.register(SearchZhGameMenuWrapBean.class, new SearchZhGameMenuDelegate());
            rvGameMenu.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Adds 10dp of space to the right of every menu card, including the last one.
            rvGameMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = DensityUtils.dp2px(10f);
                }
            });

            rvGameMenu.setAdapter(adapter);
        }
    }
}
