/*
 * Renders one rebate application record as a list row. onBindViewHolder writes the application id,
 * a status label, the name and the content text into the views bound by the ViewHolder. It also
 * shows a copy button only when there is content to copy. Tapping the button puts that content on
 * the clipboard through AppUtils and shows a toast. getStatusText turns the numeric status into
 * the label shown.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.bean.GameDetailRebateRecordBean;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class GameDetailRebateRecordDelegate extends ItemViewBinder<GameDetailRebateRecordBean, GameDetailRebateRecordDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailRebateRecordBean item) {
        // The id is appended to a fixed prefix. For example, an apply id of 1024 shows "申请单号:
        // 1024".
        holder.tvOrderCode.setText("申请单号: " + item.getApply_id());
        holder.tvStatus.setText(getStatusText(item.getStatus()));
        holder.tvName.setText(item.getName());
        // Despite the field name, tvTime shows the bean's content string, which is the same text
        // the copy button places on the clipboard.
        holder.tvTime.setText(item.getContent());
        // Null or empty content makes the button INVISIBLE rather than GONE, so it still takes its
        // space and the row layout does not shift.
        holder.tvCopy.setVisibility(TextUtils.isEmpty(item.getContent())? View.INVISIBLE: View.VISIBLE);
        // The click reads item.getContent() at tap time from the bean captured by this bind. It
        // runs only while the button is visible, because an invisible view receives no touches.
        holder.tvCopy.setOnClickListener(view -> {
            AppUtils.copyToClipboard(item.getContent());
            ToastUtil.show("复制成功");
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_game_detail_rebate_record, parent, false);

        return new ViewHolder(root);
    }

    /**
     * Status 0 maps to 审核中 and 1 maps to 已发放. Every other value, such as 2 or -1, falls through to
     * 信息有误.
     */
    private String getStatusText(int status) {
        if (status == 0) {
            return "审核中";
        }
        else if(status == 1) {
            return "已发放";
        }
        else {
            return "信息有误";
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_order_code)
        TextView tvOrderCode;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_name)
        StrokeTextView tvName;
        @BindView(com.calromex.record.R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_copy)
        TextView tvCopy;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
