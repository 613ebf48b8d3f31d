/*
 * Renders an InterestsBean as a card with a rank label, a name and one row for each fixed voucher.
 * onBindViewHolder sets the two texts and empties llContent. It then inflates
 * view_save_money_power_one_content once per FixedVoucherBean, fills the row's money, name and
 * description texts, and adds the row. The ViewHolder holds only the three bound views; every
 * voucher row is built during binding.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;

import me.drakeet.multitype.ItemViewBinder;

public class SaveMoneyCenterVoucherPowerDelegate extends
    ItemViewBinder<SaveMoneyCenterBean.ListBean.InterestsBean, SaveMoneyCenterVoucherPowerDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull SaveMoneyCenterVoucherPowerDelegate.ViewHolder holder, @NonNull SaveMoneyCenterBean.ListBean.InterestsBean interestsBean) {
        holder.tvIndex.setText(interestsBean.getRankText());
        holder.tvTitle.setText(interestsBean.getName());

        // Cleared first so that rebinding does not append a second copy of the rows, and a
        // recycled row keeps none of the previous row's vouchers.
        holder.llContent.removeAllViews();
        // A null or empty voucher list returns after the index and title are set.
        if (interestsBean.getFixed_voucher() == null || interestsBean.getFixed_voucher().size() <= 0){
            return;
        }

        // getFixed_voucher() is called again for each size check and each get, so the loop relies
        // on it returning the same list every time.
        for (int i = 0; i < interestsBean.getFixed_voucher().size(); i++) {
            // Each element is cast to FixedVoucherBean, so an entry of any other type makes the
            // bind fail with a ClassCastException.
            SaveMoneyCenterBean.ListBean.FixedVoucherBean fixedVoucherBean = (SaveMoneyCenterBean.ListBean.FixedVoucherBean) interestsBean.getFixed_voucher().get(i);
            // Inflated against llContent with attachToRoot false, so the row gets llContent's
            // layout params but is attached only by the addView call below.
            View viewItem = LayoutInflater.from(holder.llContent.getContext())
                .inflate(R.layout.view_save_money_power_one_content, holder.llContent, false);

            TextView tvMoney = viewItem.findViewById(R.id.tv_money);
            tvMoney.setText(fixedVoucherBean.getAmount());

            TextView tvName = viewItem.findViewById(R.id.tv_name);
            // Example: amount "10" and num "3" produce the text 10元无门槛代金券X3; the amount also
            // appears alone in tvMoney.
            tvName.setText(String
                .format("%s元无门槛代金券X%s", fixedVoucherBean.getAmount(), fixedVoucherBean.getNum()));

            TextView tvDes = viewItem.findViewById(R.id.tv_des);
            // Example: days 7 produces a description that ends in 7天内有效.
            tvDes.setText(String
                .format("部分游戏可用, %s天内有效", fixedVoucherBean.getDays()));
            // Rows are appended in list order, so llContent shows the vouchers in the same order
            // as getFixed_voucher().
            holder.llContent.addView(viewItem);
        }
    }

    @NonNull
    @Override
    protected SaveMoneyCenterVoucherPowerDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater
            .inflate(R.layout.item_save_money_power_one, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_index)
        TextView tvIndex;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
