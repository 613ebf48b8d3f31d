package io.melrevan.virtualapp.ui.category;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

/**
 * The size filter panel of a category game list, shown in the container over the list. Its
 * choices run from small to large around "不限" at position 4, so position - 4 is the size code
 * the list sends: -n for smaller than the n-th size step, n for larger than it, 0 for any size.
 * A tap on a choice marks it and tells the listener its text and position; a tap beside the panel
 * closes it.
 */
public class SecondListCategoryConditionViewHolder {
    private static final String[] CONDITIONS = {
            "500M以下", "100M以下", "50M以下", "10M以下", "不限大小", "10M以上", "50M以上", "100M以上", "500M以上"
    };

    public interface OnConditionSelectedListener {
        void onConditionSelected(String condition, int position);
    }

    /** Whether the panel is on screen. */
    public boolean isShowing;
    private final FrameLayout container;
    private final GridLayout grid;
    private OnConditionSelectedListener listener;
    private int selected = 4;

    public SecondListCategoryConditionViewHolder(Activity activity, FrameLayout container) {
        this.container = container;
        View panel = LayoutInflater.from(activity).inflate(R.layout.view_second_list_condition, container, false);
        container.addView(panel);
        panel.setOnClickListener(v -> hide());
        grid = panel.findViewById(R.id.grid_condition);
        // Taps on the panel itself stay there instead of closing it.
        grid.setOnClickListener(v -> {
        });
        int margin = DensityUtils.dp2px(5);
        for (int i = 0; i < CONDITIONS.length; i++) {
            TextView option = new TextView(activity);
            option.setText(CONDITIONS[i]);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(12);
            option.setTextColor(activity.getResources().getColorStateList(R.color.lists_tab_text));
            option.setBackgroundResource(R.drawable.lists_tab_bg);
            option.setSelected(i == selected);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = DensityUtils.dp2px(28);
            params.setMargins(margin, margin, margin, margin);
            int position = i;
            option.setOnClickListener(v -> select(position));
            grid.addView(option, params);
        }
        container.setVisibility(View.GONE);
    }

    public void setOnConditionSelectedListener(OnConditionSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onConditionSelected(CONDITIONS[position], position);
        }
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    public void hide() {
        container.setVisibility(View.GONE);
        isShowing = false;
    }
}
