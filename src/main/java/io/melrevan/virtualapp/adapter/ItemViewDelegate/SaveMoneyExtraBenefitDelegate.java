/*
 * Renders one benefit section of a savings list: a rank label, a title and up to three welfare
 * tiles, each with an icon, a name and a subtitle. onCreateViewHolder inflates the row and binds
 * its views. onBindViewHolder fills them from an InterestsBean and attaches a tap listener to the
 * background image of each shown tile. All three tap handlers lead to handleWelfareJump. It picks
 * a destination by the entry's jump type and either opens a screen on the top activity, or posts
 * two EventBus events and finishes the hosting activity.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;
import io.melrevan.virtualapp.bean.event.DiscoverPageJumpEvent;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.cloud.ExchangeShopActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own, so one instance can serve any number of rows.
 */
public class SaveMoneyExtraBenefitDelegate extends ItemViewBinder<SaveMoneyCenterBean.ListBean.InterestsBean, SaveMoneyExtraBenefitDelegate.ViewHolder> {

    /**
     * Views for one row, filled by ButterKnife.bind through the matching _ViewBinding class. The
     * row has three fixed slots, each with a background, icon, name, subtitle and a Group that
     * shows or hides the slot.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_index)
        TextView tvIndex;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_bg_one)
        ImageView ivBgOne;
        @BindView(R.id.iv_bg_two)
        ImageView ivBgTwo;
        @BindView(R.id.iv_bg_three)
        ImageView ivBgThree;

        @BindView(R.id.iv_icon_one)
        ImageView ivIconOne;
        @BindView(R.id.tv_name_one)
        StrokeTextView tvNameOne;
        @BindView(R.id.tv_des)
        TextView tvDes;

        @BindView(R.id.iv_icon_two)
        ImageView ivIconTwo;
        @BindView(R.id.tv_name_two)
        StrokeTextView tvNameTwo;
        @BindView(R.id.tv_des_two)
        TextView tvDesTwo;
        @BindView(R.id.iv_icon_three)
        ImageView ivIconThree;
        @BindView(R.id.tv_name_three)
        StrokeTextView tvNameThree;
        @BindView(R.id.tv_des_three)
        TextView tvDesThree;

        @BindView(R.id.group_one)
        Group mGroupOne;
        @BindView(R.id.group_two)
        Group mGroupTwo;
        @BindView(R.id.group_three)
        Group mGroupThree;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

@Override
protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SaveMoneyCenterBean.ListBean.InterestsBean item) {
    holder.tvIndex.setText(item.getRankText());
    holder.tvTitle.setText(item.getName());

    // All three slots are hidden first because holders are reused. Without this, a row with fewer
    // welfare entries would still show tiles left over from an earlier item.
    holder.mGroupOne.setVisibility(View.GONE);
    holder.mGroupTwo.setVisibility(View.GONE);
    holder.mGroupThree.setVisibility(View.GONE);

    // A null or empty welfare list leaves every slot hidden. For a list of size 2, slots one and
    // two become visible and slot three stays GONE. Entries past index 2 still go through the loop
    // but match no branch, so at most three are shown.
    if (item.getWelfare() != null && item.getWelfare().size() > 0) {
        for (int i = 0; i < item.getWelfare().size(); i++) {
            SaveMoneyCenterBean.ListBean.InterestsBean.WelfareBean welfareBean = item.getWelfare().get(i);
            if (i == 0) {
                holder.mGroupOne.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(welfareBean.getIcon(), holder.ivIconOne);
                holder.tvNameOne.setText(welfareBean.getTitle());
                holder.tvDes.setText(welfareBean.getSecond_title());
                // The lambda captures this welfareBean and holder. Rebinding the row replaces the
                // listener, so a tap acts on the entry bound last.
                holder.ivBgOne.setOnClickListener(v -> {
                    onWelfareOneClick(holder, welfareBean, v);
                });
            } else if (i == 1) {
                holder.mGroupTwo.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(welfareBean.getIcon(), holder.ivIconTwo);
                holder.tvNameTwo.setText(welfareBean.getTitle());
                holder.tvDesTwo.setText(welfareBean.getSecond_title());
                holder.ivBgTwo.setOnClickListener(v -> {
                    onWelfareTwoClick(holder, welfareBean, v);
                });
            } else if (i == 2) {
                holder.mGroupThree.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(welfareBean.getIcon(), holder.ivIconThree);
                holder.tvNameThree.setText(welfareBean.getTitle());
                holder.tvDesThree.setText(welfareBean.getSecond_title());
                holder.ivBgThree.setOnClickListener(v -> {
                    onWelfareThreeClick(holder, welfareBean, v);
                });
            }
        }
    }
}

private void onWelfareThreeClick(ViewHolder holder, SaveMoneyCenterBean.ListBean.InterestsBean.WelfareBean bean, View v) {
    handleWelfareJump(holder, bean);
}

private void onWelfareTwoClick(ViewHolder holder, SaveMoneyCenterBean.ListBean.InterestsBean.WelfareBean bean, View v) {
    handleWelfareJump(holder, bean);
}

private void onWelfareOneClick(ViewHolder holder, SaveMoneyCenterBean.ListBean.InterestsBean.WelfareBean bean, View v) {
    handleWelfareJump(holder, bean);
}

/**
 * Dispatches on getJump_type(). Types 1, 4 and 5 open a screen with parameters in the map, and
 * types 3 and 6 open a screen with no parameters. Type 7 opens FunctionActivity with a type of 54,
 * and type 2 posts events instead of starting a screen. Any other value matches no case and
 * nothing happens. New screens are started on ActivityUtils.getTopActivity() rather than on the
 * row's own context.
 */
private void handleWelfareJump(ViewHolder holder, SaveMoneyCenterBean.ListBean.InterestsBean.WelfareBean bean) {
    Map<String, Object> param = new HashMap<>();
    switch (bean.getJump_type()) {
        case 1:
            param.put("type", 1);
            param.put("isFromMainListTab", true);
            // Here the id goes in as a String, whereas cases 4 and 5 put the getJump_assoc_id()
            // value in unchanged.
            param.put("id", String.valueOf(bean.getJump_assoc_id()));
            ActivityLauncher.startActivityWithParams(ActivityUtils.getTopActivity(), CommonGameActivity.class, param);
            break;
        case 2:
            // Posts the associated id for the discover page, then a main-tab event with a fixed
            // tab value. Finally it finishes the activity that hosts this row, which must be an
            // AppCompatActivity for the cast to succeed.
            EventBus.getDefault().post(new DiscoverPageJumpEvent(bean.getJump_assoc_id()));
            EventBus.getDefault().post(new MainTabJumpEvent(293));
            ((AppCompatActivity) holder.itemView.getContext()).finish();
            break;
        case 3:
            ActivityLauncher.start(ActivityUtils.getTopActivity(), CloudGameVipActivity.class);
            break;
        case 4:
        // Types 4 and 5 share one branch and the same parameters.
        case 5:
            param.put("type", 1);
            param.put("id", bean.getJump_assoc_id());
            ActivityLauncher.startActivityWithParams(ActivityUtils.getTopActivity(), DiscoverMoreActivity.class, param);
            break;
        case 6:
            ActivityLauncher.start(ActivityUtils.getTopActivity(), ExchangeShopActivity.class);
            break;
        case 7:
            param.put("type", 54);
            ActivityLauncher.startActivityWithParams(ActivityUtils.getTopActivity(), FunctionActivity.class, param);
            break;
    }
}

@NonNull
@Override
protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Passing the parent with attachToRoot false lets the layout's own LayoutParams apply while
    // leaving attachment to the RecyclerView.
    View itemView = inflater.inflate(R.layout.item_save_money_power_three, parent, false);
    return new ViewHolder(itemView);
}


}
