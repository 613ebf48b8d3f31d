/*
 * A clickable square with two 8sp labels stacked and centered: setText fills the upper one and
 * setKeyText the lower one.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;

/** A square pad button with a description above its key's name. */
public class ButtonSquareTextStyleView extends LinearLayout {
    private final TextView topText;
    private final TextView keyText;

    public ButtonSquareTextStyleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.cg_btn_square);
        setClickable(true);
        topText = new TextView(context);
        keyText = new TextView(context);
        // Both labels share one color and size, and they are added in this order, topText first,
        // which is what places it above the key's name.
        for (TextView text : new TextView[]{topText, keyText}) {
            text.setTextColor(0x99FFFFFF);
            text.setTextSize(8);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Changes the upper label only; the key's name below stays as set.
     */
    public void setText(String text) {
        topText.setText(text);
    }

    public void setKeyText(String text) {
        keyText.setText(text);
    }
}
