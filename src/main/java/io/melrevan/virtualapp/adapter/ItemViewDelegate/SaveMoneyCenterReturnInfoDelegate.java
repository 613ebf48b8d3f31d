/*
 * Renders a SaveMoneyReturnGiftBean as a row with two text lines, one for rebate info and one for
 * gift info. onBindViewHolder hides each line whose string is empty and otherwise parses that
 * string as HTML into its text view. The ViewHolder only holds the two views that ButterKnife
 * binds.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

import io.melrevan.virtualapp.bean.SaveMoneyReturnGiftBean;

import me.drakeet.multitype.ItemViewBinder;

public class SaveMoneyCenterReturnInfoDelegate extends
    ItemViewBinder<SaveMoneyReturnGiftBean, SaveMoneyCenterReturnInfoDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull SaveMoneyCenterReturnInfoDelegate.ViewHolder holder, @NonNull SaveMoneyReturnGiftBean saveMoneyReturnGiftBean) {
        // Visibility is set both ways on every bind, so a recycled row never keeps the previous
        // bean's shown or hidden state. Both getters must return non-null strings because isEmpty
        // is called on them directly. Example: empty rebate info and non-empty gift info leave
        // only tvQuan visible.
        holder.tvReturn.setVisibility(saveMoneyReturnGiftBean.getRebateInfo().isEmpty() ? View.GONE: View.VISIBLE);
        holder.tvQuan.setVisibility(saveMoneyReturnGiftBean.getGiftInfo().isEmpty() ? View.GONE: View.VISIBLE);

        // Text is set only for non-empty strings. A hidden view keeps its earlier text, but that
        // text is not seen while the view is GONE.
        if (!saveMoneyReturnGiftBean.getRebateInfo().isEmpty()){
            holder.tvReturn.setText(Html.fromHtml(saveMoneyReturnGiftBean.getRebateInfo()));
        }

        if (!saveMoneyReturnGiftBean.getGiftInfo().isEmpty()){
            holder.tvQuan.setText(Html.fromHtml(saveMoneyReturnGiftBean.getGiftInfo()));
        }
    }

    @NonNull
    @Override
    protected SaveMoneyCenterReturnInfoDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater
            .inflate(R.layout.item_save_money_return, parent, false);
        return new ViewHolder(root);
    }


    /**
     * Holds only the two text views; all bean-dependent state is applied in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_return)
        DrawableTextView tvReturn;
        @BindView(R.id.tv_quan)
        DrawableTextView tvQuan;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
