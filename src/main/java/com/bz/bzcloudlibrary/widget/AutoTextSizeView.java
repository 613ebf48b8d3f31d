/*
 * A button whose label shrinks by 2 sp while a finger is down and returns to its base size on
 * release or cancel. The base size starts as the inflated text size, converted from pixels by
 * ScreenUtils.px2sp. It is replaced whenever a caller uses setTextSize(float).
 */
package com.bz.bzcloudlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.bz.bzcloudlibrary.utils.ScreenUtils;

public class AutoTextSizeView extends AppCompatButton {
    public AutoTextSizeView(@NonNull Context context) {
        super(context);
        initBaseTextSize();
    }

    private int extraInt;
    private float baseTextSize;

    public AutoTextSizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseTextSize();
    }

    public AutoTextSizeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseTextSize();
    }

    private void initBaseTextSize() {
        baseTextSize = ScreenUtils.px2sp(getTextSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both branches call super.setTextSize and skip the override below, so baseTextSize is not
        // overwritten. Without that, every press would store the smaller size as the new base and
        // shrink the label another 2 sp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时设置文本大小
                super.setTextSize(baseTextSize - 2.0F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 恢复原来文本大小
                super.setTextSize(baseTextSize);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Presses shrink relative to the size a caller sets: after setTextSize(16), a press shows
        // 14 and release restores 16.
        baseTextSize = size;
    }
}
