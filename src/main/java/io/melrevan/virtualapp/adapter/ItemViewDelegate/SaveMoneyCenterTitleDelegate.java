/*
 * Renders a SaveMoneyCenterTitleBean as a section header. The title text is set on every bind, and
 * a "more" link appears only when the bean's description is non-empty. Tapping that link opens
 * FunctionActivity from whichever activity is currently on top, passing a bundle whose "type"
 * entry is 55.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.SaveMoneyCenterTitleBean;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class SaveMoneyCenterTitleDelegate extends
    ItemViewBinder<SaveMoneyCenterTitleBean, SaveMoneyCenterTitleDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull SaveMoneyCenterTitleDelegate.ViewHolder holder, @NonNull SaveMoneyCenterTitleBean saveMoneyCenterTitleBean) {
        holder.tvTitle.setText(saveMoneyCenterTitleBean.getTitle());
        // Reset to hidden on every bind, so a recycled header whose new bean has no description
        // does not show a leftover link.
        holder.tvMore.setVisibility(View.GONE);

        // TextUtils.isEmpty treats both null and "" as empty, so either one keeps the link hidden.
        if (!TextUtils.isEmpty(saveMoneyCenterTitleBean.getDes())){
            holder.tvMore.setVisibility(View.VISIBLE);

            // The listener is replaced on each bind where the link shows. When the description is
            // empty, the old listener stays attached, but the view is GONE and cannot be tapped.
            holder.tvMore.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // Only this fixed value goes into the bundle; the bean's title and description are
                // not passed on.
                bundle.putInt("type", 55);
                // Launches from the activity that is on top at tap time, not from the header
                // view's own context.
                ActivityLauncher.startActivity(ActivityUtils.getTopActivity(), FunctionActivity.class, bundle);
            });
        }
    }

    @NonNull
    @Override
    protected SaveMoneyCenterTitleDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater
            .inflate(R.layout.item_save_money_center_title, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_title)
        StrokeTextView tvTitle;
        @BindView(R.id.tv_more)
        StrokeTextView tvMore;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
