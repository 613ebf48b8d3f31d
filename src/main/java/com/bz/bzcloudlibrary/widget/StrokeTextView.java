package com.bz.bzcloudlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text with a dark outline round its letters, readable on any background. */
public class StrokeTextView extends AppCompatTextView {
    public StrokeTextView(Context context) {
        super(context);
        setShadowLayer(3, 0, 0, 0xFF282832);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(3, 0, 0, 0xFF282832);
    }
}
