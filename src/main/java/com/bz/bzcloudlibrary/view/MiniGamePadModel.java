/*
 * Shows one clickable text per gamepad key, each tagged with its lowercase name, and turns taps
 * into listener calls. In any type but 2, every tap reports the key with index 0. In type 2, three
 * slots hold the chosen keys. A tap fills the lowest free slot and reports its number 1-3, a tap
 * on a selected key frees its slot and reports the deselection, and a fourth key is ignored.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;

/**
 * The gamepad key picker of the layout editor. Type 1 reports each tapped key at once; type 2
 * picks up to three keys for a combo, each into a free slot 1-3, and a second tap puts it back.
 */
public class MiniGamePadModel extends LinearLayout implements View.OnClickListener {
    private static final String[] KEYS = {"a", "b", "x", "y", "lb", "rb", "lt", "rt", "ls", "rs", "start", "back"};
    /**
     * Slot i holds the key reported with index i + 1, or null when it is free.
     */
    private final String[] slots = new String[3];
    private int type = 1;
    private KeySelectListener listener;

    public interface KeySelectListener {
        void onKeySelected(int mType, int index, String key);

        void onKeyDeselected(int mType, String key);
    }

    public MiniGamePadModel(Context context) {
        super(context);
        setBackgroundColor(0xCC282832);
        for (String key : KEYS) {
            TextView keyView = new TextView(context);
            keyView.setText(key.toUpperCase());
            keyView.setTag(key);
            keyView.setPadding(24, 16, 24, 16);
            keyView.setTextColor(getResources().getColorStateList(R.color.text_white_color_sel));
            keyView.setOnClickListener(this);
            addView(keyView);
        }
    }

    public void setType(int type) {
        this.type = type;
        // Switching type starts the combo over, so earlier selections do not carry into the new
        // mode.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public void setKeySelectListener(KeySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (type != 2) {
            // The listener must be set before any tap, as it is called without a null check.
            listener.onKeySelected(type, 0, key);
            return;
        }
        if (v.isSelected()) {
            v.setSelected(false);
            for (int i = 0; i < slots.length; i++) {
                if (key.equals(slots[i])) {
                    slots[i] = null;
                }
            }
            listener.onKeyDeselected(type, key);
            return;
        }
        // Picking A, then B, then deselecting A and picking X puts X in slot 1, reported with
        // index 1.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = key;
                v.setSelected(true);
                listener.onKeySelected(type, i + 1, key);
                return;
            }
        }
    }
}
