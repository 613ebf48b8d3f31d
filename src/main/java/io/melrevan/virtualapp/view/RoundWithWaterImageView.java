/*
 * Stacks two image views in one frame: the logo fills it and loads with 12-unit rounded corners,
 * and a badge sits at the top end, 16dp tall. loadImage sets both, and hides the badge when its
 * url is empty, so a reused view does not keep an earlier game's badge.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

/**
 * A game's logo with rounded corners and, when the game has one, a badge in its top corner.
 */
public class RoundWithWaterImageView extends FrameLayout {
    private static final int RADIUS_DP = 12;
    private final ImageView logo;
    private final ImageView corner;

    public RoundWithWaterImageView(Context context) {
        this(context, null);
    }

    public RoundWithWaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logo = new ImageView(context);
        corner = new ImageView(context);
        corner.setAdjustViewBounds(true);
        addView(logo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The badge's height is fixed and its bounds follow the picture, so its width comes from
        // the badge image's own aspect ratio.
        addView(corner, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(16), Gravity.TOP | Gravity.END));
    }

    public void loadImage(String url, String cornerUrl) {
        ImageLoader2.loadRoundImage(url, logo, RADIUS_DP, null);
        if (TextUtils.isEmpty(cornerUrl)) {
            corner.setVisibility(GONE);
        } else {
            corner.setVisibility(VISIBLE);
            ImageLoader2.loadImage(cornerUrl, corner);
        }
    }
}
