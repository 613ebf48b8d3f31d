/*
 * Binds a first-level category row and rebuilds its grid of second-level category chips on every
 * bind. The chips are plain TextViews created in code with equal-weight columns. Each chip's tap
 * goes to the listener given at construction, with the sub-category and its index in the parent's
 * list.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.GameCategoryBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A first-level category of the category list: its name and game count over its second-level
 * categories, three to a row. A tap on one of those reports it with its position in the row.
 */
public class GameCategoryDelegate extends ItemViewBinder<GameCategoryBean, GameCategoryDelegate.ViewHolder> {
    /**
     * Receives taps on the sub-category chips only; this binder sets no click listener on the row
     * itself.
     */
    private final ItemClickListener<GameCategoryBean> listener;

    public GameCategoryDelegate(ItemClickListener<GameCategoryBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameCategoryBean item) {
        holder.tvName.setText(item.getName());
        holder.tvCount.setText(holder.itemView.getContext().getString(R.string.lists_game_count, item.getGameNum()));
        // Clearing first matters because holders are reused; without it, a rebound row would keep
        // the previous category's chips ahead of the new ones.
        holder.glSubs.removeAllViews();
        // A null sub list leaves the grid empty while the name and count still show; an empty list
        // ends the same way through the loop.
        if (item.getList() == null) {
            return;
        }
        // Converted once per bind; the same 5dp margin goes on all four sides of every chip.
        int margin = DensityUtils.dp2px(5);
        for (int i = 0; i < item.getList().size(); i++) {
            GameCategoryBean sub = item.getList().get(i);
            TextView chip = new TextView(holder.itemView.getContext());
            chip.setText(sub.getName());
            chip.setGravity(Gravity.CENTER);
            chip.setTextSize(13);
            chip.setTextColor(holder.itemView.getResources().getColorStateList(R.color.lists_tab_text));
            chip.setBackgroundResource(R.drawable.lists_tab_bg);
            // Row and column specs both use weight 1, and the width is 0, so the chips share the
            // grid's width evenly across however many columns the layout's GridLayout defines.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = DensityUtils.dp2px(30);
            params.setMargins(margin, margin, margin, margin);
            // Copied into an effectively final local so each lambda captures its own chip's index;
            // for example, the third chip reports 2.
            int position = i;
            chip.setOnClickListener(v -> listener.onItemClick(sub, position));
            holder.glSubs.addView(chip, params);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvCount;
        final GridLayout glSubs;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            glSubs = itemView.findViewById(R.id.gl_subs);
        }
    }
}
