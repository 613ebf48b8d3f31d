/*
 * Renders one saved game archive per row in a floating window: its title, save time, size and
 * version, plus three action views. Each bind sets the start button's label and selected state
 * from whether the archive must be downloaded first, and the open button's from the share flag. It
 * then wires all three actions to the GameArchiveClickListener passed at construction. The click
 * handlers read the bean again when tapped, so later changes to its download or share state decide
 * which callback fires, while the labels change only on the next bind.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.listener.GameArchiveClickListener;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class LocalLemuroidArchiveFlowWindowDelegate extends ItemViewBinder<GameArchiveBean, LocalLemuroidArchiveFlowWindowDelegate.ViewHolder> {

    private GameArchiveClickListener<GameArchiveBean> listener;

    public LocalLemuroidArchiveFlowWindowDelegate(GameArchiveClickListener<GameArchiveBean> listener) {
        this.listener = listener;
    }

    /**
     * Chooses between the listener's two callbacks by the bean's download state: onDownload while
     * the archive still needs downloading, otherwise onStart.
     */
    private void onStartClick(GameArchiveBean bean, View view) {
        if (bean.isNeedDownload()) {
            listener.onDownload(bean);
        } else {
            listener.onStart(bean);
        }
    }

    /**
     * Only a share value of 0 reaches onOpen; a tap is ignored for any other value.
     */
    private void onOpenClick(GameArchiveBean bean, View view) {
        if (bean.getIsShare() == 0) {
            listener.onOpen(bean);
        }
    }

    private void onMoreClick(GameArchiveBean bean, View view) {
        listener.onMore(bean);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull GameArchiveBean bean) {
        // The label and the selected state both come from isNeedDownload: true gives "下载" and
        // selected, false gives "启动" and not selected.
        viewHolder.ivStart.setText(bean.isNeedDownload() ? "下载" : "启动");
        viewHolder.ivStart.setSelected(bean.isNeedDownload());
        // Only a share value of 1 shows "已公开" and the selected state. Any other value shows "公开",
        // but the open tap acts only for 0.
        viewHolder.ivOpen.setText(bean.getIsShare() ==1 ? "已公开":"公开");
        viewHolder.ivOpen.setSelected(bean.getIsShare() ==1);
        viewHolder.tvName.setText(bean.getTitle());
        viewHolder.tvTime.setText(bean.getSaveTimeFormat());
        // Listeners are set again on every bind so a recycled holder forwards taps for the bean it
        // now shows.
        viewHolder.ivStart.setOnClickListener(view -> onStartClick(bean, view));
        viewHolder.ivOpen.setOnClickListener(view -> onOpenClick(bean, view));
        viewHolder.ivMore.setOnClickListener(view -> onMoreClick(bean, view));
        // Size and version are appended to fixed prefixes unformatted; if either getter returns
        // null, the text reads "null".
        viewHolder.tvSize.setText("存档大小: " + bean.getSize());
        viewHolder.tvVersion.setText("版本:" + bean.getBbh());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.item_lemuroid_game_archive_detail_float_window, viewGroup, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        StrokeTextView tvName;
        @BindView(R.id.tv_size)
        TextView tvSize;
        /**
         * This id comes from the com.calromex.record R class, not the app's own R. The layout must
         * hold a view with that id.
         */
        @BindView(com.calromex.record.R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_start)
        TextView ivStart;
        @BindView(R.id.iv_open)
        TextView ivOpen;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.tv_version)
        TextView tvVersion;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
