package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xmbz.base.utils.DensityUtils;

/**
 * A recent game's name; a small red dot after it tells that an update of the game is waiting.
 */
public class RecentGameUpdateTextView extends AppCompatTextView {
    private final GradientDrawable dot = new GradientDrawable();

    public RecentGameUpdateTextView(Context context) {
        this(context, null);
    }

    public RecentGameUpdateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        int size = DensityUtils.dp2px(6);
        dot.setBounds(0, 0, size, size);
        setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    public void setUpdate(boolean update) {
        setCompoundDrawablesRelative(null, null, update ? dot : null, null);
    }
}
