/*
 * Builds a vertical on-screen keyboard: a close bar, one row per string in ROWS, then a row of
 * space, enter and delete. Each key's touch listener sends a KeyEvent to the WhaleCloud engine on
 * press and on release and shows the key pressed in between. setOnClickListener is redirected to
 * the close bar, so a click listener set on the keyboard fires only for the bar.
 */
package com.bz.bzcloudlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;
import com.zjrx.jyengine.WhaleCloud;

/**
 * The game's on-screen keyboard: each key sends its key code (the game's, as the layouts use)
 * down and up to the game while pressed. Its bar on top (id close_bar) closes it: the click
 * listener set on this view is the bar's.
 */
public class KeyboardView extends LinearLayout {
    /**
     * Each character is both the key's label and its key code, so 'A' sends 65.
     */
    private static final String[] ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
    private final TextView closeBar;

    @SuppressLint("ClickableViewAccessibility")
    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC282832);
        closeBar = new TextView(context);
        closeBar.setId(R.id.close_bar);
        closeBar.setText("收起键盘");
        closeBar.setGravity(Gravity.CENTER);
        closeBar.setTextColor(0xFFFFFFFF);
        addView(closeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (String row : ROWS) {
            addRow(context, row.toCharArray(), null);
        }
        // '\r' and '\b' stand for enter and delete, and addRow maps them to codes 13 and 8; space
        // sends its own code, 32.
        addRow(context, new char[]{' ', '\r', '\b'}, new String[]{"空格", "回车", "删除"});
    }

    private void addRow(Context context, char[] keys, String[] labels) {
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER);
        for (int i = 0; i < keys.length; i++) {
            // Other keys send the character's own value, so 'Q' sends 81 rather than an Android
            // KEYCODE constant.
            final int keyCode = keys[i] == '\r' ? 13 : keys[i] == '\b' ? 8 : keys[i];
            TextView key = new TextView(context);
            // When labels are given they must be at least as long as keys.
            key.setText(labels == null ? String.valueOf(keys[i]) : labels[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(getResources().getColorStateList(R.color.text_white_color_sel));
            key.setPadding(20, 16, 20, 16);
            key.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
                    boolean down = event.getActionMasked() == MotionEvent.ACTION_DOWN;
                    v.setPressed(down);
                    WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
                }
                // Returning true for every action keeps the rest of the gesture on this key and
                // swallows moves.
                return true;
            });
            line.addView(key);
        }
        addView(line);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        closeBar.setOnClickListener(listener);
    }
}
