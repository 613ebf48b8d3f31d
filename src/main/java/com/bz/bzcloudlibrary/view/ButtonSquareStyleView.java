/*
 * A clickable square frame with a semi-transparent white 12sp label centered in it; setText
 * changes only the label.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;

/** A square pad button with its name in the middle. */
public class ButtonSquareStyleView extends FrameLayout {
    private final TextView label;

    public ButtonSquareStyleView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.cg_btn_square);
        setClickable(true);
        label = new TextView(context);
        label.setTextColor(0x99FFFFFF);
        label.setTextSize(12);
        // Gravity.CENTER in the child's layout params centers the label inside the frame.
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        label.setText(text);
    }
}
