package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

/**
 * A game's logo with rounded corners, and its corner mark (a small picture, such as a "new" tag)
 * over the top right corner when the game has one.
 */
public class RoundWithWaterImageView extends FrameLayout {
    private final ImageView logo;
    private final ImageView corner;

    public RoundWithWaterImageView(Context context) {
        this(context, null);
    }

    public RoundWithWaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logo = new ImageView(context);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logo.setClipToOutline(true);
        logo.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(12));
            }
        });
        corner = new ImageView(context);
        corner.setVisibility(GONE);
        addView(logo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(corner, new LayoutParams(DensityUtils.dp2px(28), DensityUtils.dp2px(16), Gravity.TOP | Gravity.END));
    }

    /** Shows the logo at logoUrl, and the corner mark at cornerUrl, or none when it is empty. */
    public void loadImage(String logoUrl, String cornerUrl) {
        ImageLoader2.loadImage(logoUrl, logo);
        corner.setVisibility(TextUtils.isEmpty(cornerUrl) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(cornerUrl)) {
            ImageLoader2.loadImage(cornerUrl, corner);
        }
    }
}
