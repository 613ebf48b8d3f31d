/*
 * Renders each HomeGameBean as a game row in a multitype list. Binding loads the icon and an
 * optional corner mark, shows the play time and name, rebuilds up to three tag labels, and toggles
 * an optional selection checkbox whose state is kept on the bean. Only when the row sits inside
 * MyGameActivity does it rewrite the bean's game type, grey out the avatar for games not
 * downloaded or not installed, and pass the bean to the start button. Taps reach the listener with
 * a fixed code instead of a position.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.manager.ArchiveManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.me.MyGameActivity;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

public class MyGameItemViewDelegate extends ItemViewBinder<HomeGameBean, MyGameItemViewDelegate.ViewHolder> {
    private ItemClickListener<HomeGameBean> itemClickListener;
    /**
     * Read when a row is inflated and on every bind. setCheckBoxShown alone changes nothing
     * visible until rows are rebound.
     */
    private boolean checkBoxShown = false;
    public MyGameItemViewDelegate(ItemClickListener<HomeGameBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View item = inflater.inflate(R.layout.layout_game_start_list, parent, false);
        if (checkBoxShown) {
            View cbState = item.findViewById(R.id.ckb);
            cbState.setVisibility(View.VISIBLE);
        }
        return new ViewHolder(item);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        // Everything in this block is skipped outside MyGameActivity. There, tvStart gets no game
        // info and the avatar's grey state is left unchanged.
        if (holder.itemView.getContext() instanceof MyGameActivity) {

            boolean hasQqAppId = !TextUtils.isEmpty(item.getQqAppid());
            int gameType = item.getGameType();
            if (hasQqAppId) {
                // With a QQ app id, any type that WxGameManager does not report as an other or
                // special launch type, and that is not 5, is rewritten to -1 on the bean itself,
                // before setGameInfo reads it. The local gameType still holds the original value,
                // so the checks below use it.
                if (!WxGameManager.getInstance().isOtherLaunchType(gameType)
                        && !WxGameManager.getInstance().isSpecialLaunchType(gameType)
                        && gameType != 5) {
                    item.setGame_type(-1);
                }
            }

            if (item.isLemuroidGame()) {
                boolean downloaded = ArchiveManager.getInstance().isDownloaded(item.getId());
                holder.ivAvatar.setGrey(!downloaded);
            } else {
                InstalledAppInfo installedAppInfo = AppInfoCache.getInstance().getCachedInstalledAppInfo(item.getApkName());
                holder.tvStart.setBackgroundResource(R.drawable.bg_game_start_reservation_btn);

                boolean xyx = gameType == 3;

                // Only plain package games are checked for installation. Type 3, type 5, a QQ app
                // id, class type 300, or either WxGameManager launch kind all leave the avatar in
                // colour.
                if (!xyx && gameType != 5 && !hasQqAppId
                    && item.getClassType() != 300
                        && !WxGameManager.getInstance().isOtherLaunchType(gameType)
                        && !WxGameManager.getInstance().isSpecialLaunchType(gameType)
              ) {
                    boolean installed = installedAppInfo != null; // installedAppInfo在外面声明了, 如果安装就显示true
                    // A package counts as installed if either the cache or the device reports it.
                    installed = installed || AppUtils.isAppInstalled(item.getApkName());
                    // Example: a package found neither in the cache nor on the device gives
                    // installed false, so setGrey(true).
                    holder.ivAvatar.setGrey(!installed);

                } else {
                    holder.ivAvatar.setGrey(false);
                }
            }
            holder.tvStart.setGameInfo(item);
        }

        ImageLoader2.loadImage(item.getLlLogo(), holder.ivAvatar);


        // Visibility is set on both branches because a recycled row may still show the previous
        // item's mark.
        if (!TextUtils.isEmpty(item.getCorner())) {
            holder.ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(item.getCorner(), holder.ivWaterMark);
        } else {
            holder.ivWaterMark.setVisibility(View.GONE);
        }

        // Empty or null duration text hides the label instead of leaving a blank line.
        if (TextUtils.isEmpty(item.getGameDurationText())) {
            holder.tvPlayTime.setVisibility(View.GONE);
        } else {
            holder.tvPlayTime.setVisibility(View.VISIBLE);
            holder.tvPlayTime.setText(item.getGameDurationText());
        }

        String gameName = item.getName();

        holder.tvGameName.setText(gameName);

        holder.itemView.setOnClickListener(view -> {
            onGameItemClick(item, view);
        });

        holder.tvStart.setOnClickListener(v -> {
            onStartButtonClick(holder, item, v);
        });

        if (checkBoxShown) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The bean is the source of truth, and the box is reset from it on every bind.
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setOnClickListener(view -> {
            // CheckBox toggles itself before this listener runs. Setting it from the bean gives
            // the same result when the two agree and forces them back into step otherwise.
            // Example: with the bean unchecked, the box becomes checked and the bean is then set
            // to checked.
            holder.checkBox.setChecked(!item.isChecked());
            item.setChecked(holder.checkBox.isChecked());
        });

        // Cleared first because recycled rows keep the labels added for their previous item.
        holder.tabLinearLayout.removeAllViews();
        if (item.getTagList()!=null) {
            for (int i = 0; i < item.getTagList().size(); i++) {
                GameDetailBean.TagListBean tagListBea = item.getTagList().get(i);
                TextView textView = new TextView(holder.itemView.getContext());
                // With highlighting on, the first tag gets the accent colour, centring and a
                // highlighted background. Every other tag uses the grey colour.
                if (i == 0 && item.getHightTag() == 1) {
                    textView.setTextColor(0xFFFF9900);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.bg_high_light_tab);
                } else {
                    textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999));
                }

                // With highlighting on, the first tag gets 5dp left and right padding, the second
                // 6dp left, and later ones 8dp left. With highlighting off, each tag gets only 8dp
                // right padding to space the labels.
                if (item.getHightTag() == 1) {
                    if (i == 0) {
                        textView.setPadding(DensityUtils.dp2px(5.0F), DensityUtils.dp2px(2.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(2.0F));
                    }  else if ( i == 1){
                        textView.setPadding(DensityUtils.dp2px(6.0F), DensityUtils.dp2px(2.0F), 0, DensityUtils.dp2px(2.0F));
                    }  else {
                        textView.setPadding(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(2.0F), 0, DensityUtils.dp2px(2.0F));
                    }

                } else {
                    textView.setPadding(0, 0, DensityUtils.dp2px(8.0F), 0);
                }

                textView.setTextSize(10);
                textView.setSingleLine(true);
                textView.setText(tagListBea.getName());

                holder.tabLinearLayout.addView(textView);
                // at most three tags are shown
                if (i == 2) {
                    break;
                }
            }
        }
    }

    private void onGameItemClick(HomeGameBean item, View view) {
        // 1000 goes where the coupon delegates pass an adapter position. It differs from the start
        // button's 1001 and 1006, so the tap source can be told from the argument.
        itemClickListener.onItemClick(item, 1000);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleProgressImageView ivAvatar;
        @BindView(R.id.iv_game_icon_waterMark)
        ImageView ivWaterMark;
        @BindView(R.id.tv_game_name)
        StrokeTextView tvGameName;
        @BindView(R.id.tv_start)
        SwGameListBtn tvStart;
        @BindView(R.id.ckb)
        CheckBox checkBox;
        @BindView(R.id.tv_play_time)
        TextView tvPlayTime;
        @BindView(R.id.tv_game_phrase)
        TextView tvGamePhrase;
        @BindView(R.id.ll_tab_container_three)
        LinearLayout tabLinearLayout;

        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public boolean isCheckBoxShown() {
        return checkBoxShown;
    }

    public void setCheckBoxShown(boolean checkBoxShown) {
        this.checkBoxShown = checkBoxShown;
    }

    private void onStartButtonClick(ViewHolder holder, HomeGameBean item, View v) {
        // Compares the button's current label with a fixed text. A match sends 1006, and any other
        // label sends 1001.
        if (holder.tvStart.getText().equals("更新")) {
            itemClickListener.onItemClick(item, 1006);
        } else {
            itemClickListener.onItemClick(item, 1001);
        }
    }

}
