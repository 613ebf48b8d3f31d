/*
 * Shows one payment order in a list: name, formatted time, status, price and order number, plus a
 * copy control. onBindViewHolder fills every text on each bind. It also sets a tap listener on the
 * copy control that puts the raw order number, without its display prefix, on the clipboard and
 * then shows a toast.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.view.DrawableTextView;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.bean.CloudPayOrderBean;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class SaveMoneyOrderDelegate extends ItemViewBinder<CloudPayOrderBean, SaveMoneyOrderDelegate.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        StrokeTextView tvName;
        /**
         * This id comes from the com.calromex.record R class, so the layout must carry that id
         * rather than one from the app's own R.
         */
        @BindView(com.calromex.record.R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_copy)
        TextView tvCopy;
        @BindView(R.id.tv_order_code)
        TextView tvOrderVode;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_money)
        DrawableTextView tvMoney;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private ItemClickListener<CloudPayOrderBean> itemClickListener;

    public SaveMoneyOrderDelegate(ItemClickListener<CloudPayOrderBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CloudPayOrderBean itemBean) {
        holder.tvName.setText(itemBean.getName());
        holder.tvTime.setText(itemBean.getFormatTime());
        holder.tvState.setText(itemBean.getStatus());
        holder.tvMoney.setText(itemBean.getPrice());
        // Only the displayed text carries the prefix. The copy listener below uses getOrderNo()
        // alone. Example: for order number ABC123, the row shows the prefix followed by ABC123,
        // while the clipboard gets just ABC123.
        holder.tvOrderVode.setText("订单号: " + itemBean.getOrderNo());
        // The lambda captures this itemBean, and each bind replaces the listener, so a reused row
        // copies the order it currently shows.
        holder.tvCopy.setOnClickListener((v) -> {
            AppUtils.copyToClipboard(itemBean.getOrderNo());
            ToastUtil.show("复制成功");
        });

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.item_save_money_order, parent, false);
        return new ViewHolder(itemView);
    }
}
