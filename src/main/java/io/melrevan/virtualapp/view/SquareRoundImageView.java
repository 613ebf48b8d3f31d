/*
 * Shows a picture cropped to fill a square box with 6dp rounded corners: the outline provider
 * rounds the view's bounds, and clipping to that outline cuts the drawn picture to it.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.xmbz.base.utils.DensityUtils;

/**
 * A picture as high as it is wide, with rounded corners.
 */
public class SquareRoundImageView extends AppCompatImageView {

    public SquareRoundImageView(Context context) {
        this(context, null);
    }

    public SquareRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        int radius = DensityUtils.dp2px(6);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height match the width, so the view
        // stays square whatever height its layout asks for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
