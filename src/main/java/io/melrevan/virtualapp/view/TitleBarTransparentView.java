package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

/**
 * A page's title bar with no background of its own (the page shows through unless one is set): a
 * return button at the start, the title in the middle and room for views at the end. The return
 * button does only what setReturnListener gives it.
 */
public class TitleBarTransparentView extends RelativeLayout {
    private final ImageView ivReturn;
    private final TextView tvCenterTitle;
    private final LinearLayout llRight;

    public TitleBarTransparentView(Context context) {
        this(context, null);
    }

    public TitleBarTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(DensityUtils.dp2px(48));

        ivReturn = new ImageView(context);
        ivReturn.setId(View.generateViewId());
        ivReturn.setImageResource(R.drawable.ic_back);
        ivReturn.setContentDescription("返回");
        int padding = DensityUtils.dp2px(14);
        ivReturn.setPadding(padding, padding, padding, padding);
        LayoutParams returnParams = new LayoutParams(DensityUtils.dp2px(48), DensityUtils.dp2px(48));
        returnParams.addRule(ALIGN_PARENT_START);
        returnParams.addRule(CENTER_VERTICAL);
        addView(ivReturn, returnParams);

        llRight = new LinearLayout(context);
        llRight.setOrientation(LinearLayout.HORIZONTAL);
        llRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(llRight, rightParams);

        tvCenterTitle = new TextView(context);
        tvCenterTitle.setTextColor(Color.parseColor("#FF333333"));
        tvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvCenterTitle.setSingleLine(true);
        tvCenterTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvCenterTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = DensityUtils.dp2px(56);
        titleParams.rightMargin = DensityUtils.dp2px(56);
        addView(tvCenterTitle, titleParams);
    }

    public void setCenterTitle(String title) {
        tvCenterTitle.setText(title);
    }

    /** What a tap on the return button does. */
    public void setReturnListener(View.OnClickListener listener) {
        ivReturn.setOnClickListener(listener);
    }

    /**
     * Adds a view at the end of the bar, after those added before, in its own size. Its layout
     * params (LinearLayout's, with margins) exist once this returns.
     */
    public void addRightView(View view) {
        llRight.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Adds an action (such as a TitleActionView) at the end of the bar, as tall as the bar. */
    public void addRightActionView(View actionView) {
        llRight.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
