/*
 * Renders one GameEvent as a row in a timeline list. onCreateViewHolder inflates the row, and
 * ViewHolder binds its views through ButterKnife. onBindViewHolder fills in the event time and
 * content. It then decides the timeline decorations from the row's adapter position and the
 * adapter's item count at bind time.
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

import io.melrevan.virtualapp.bean.GameEvent;

import me.drakeet.multitype.ItemViewBinder;

public class GameEventDelegate extends ItemViewBinder<GameEvent, GameEventDelegate.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameEvent gameEvent) {

        // Only the row at position 0 gets a selected dot and hides the connector above it, so the
        // line begins at the first entry.
        holder.ivPoint.setSelected(holder.getAdapterPosition() == 0);
        holder.ivTopDivider.setVisibility(holder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        // The last row hides its lower divider. With 5 items, position 4 equals 5 - 1 and gets
        // GONE, while positions 0 to 3 keep it visible.
        holder.ivContentDivider.setVisibility(holder.getAdapterPosition() == getAdapter().getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.tvTitle.setText(gameEvent.getEventTime());
        holder.tvContent.setText(gameEvent.getContent());
        // The tab label shows only when getIsTop() is exactly 1; any other value hides it.
        holder.tvTab.setVisibility(gameEvent.getIsTop() == 1 ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_game_events, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_point)
        ImageView ivPoint;

        @BindView(R.id.iv_top_divider)
        View ivTopDivider;

        @BindView(R.id.iv_content_divider)
        View ivContentDivider;

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_tab)
        TextView tvTab;

        @BindView(R.id.tv_content)
        TextView tvContent;


        ViewHolder(View itemView) {
            super(itemView);
            // Runs the generated _ViewBinding constructor, which fills every @BindView field
            // before onBindViewHolder can read them.
            ButterKnife.bind(this, itemView);
        }
    }
}
