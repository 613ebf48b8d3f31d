package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xmbz.base.utils.DensityUtils;

/**
 * A text action at the end of a title bar (TitleBarTransparentView.addRightActionView), such as
 * "我的礼包": the whole view is the tap target, the text sits centred in it.
 */
public class TitleActionView extends FrameLayout {
    private final TextView tvAction;

    public TitleActionView(Context context) {
        this(context, null);
    }

    public TitleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvAction = new TextView(context);
        tvAction.setTextColor(Color.parseColor("#FF333333"));
        tvAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvAction.setSingleLine(true);
        tvAction.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(tvAction, params);
        setPadding(DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8), 0);
    }

    /** The action's text view, for styling it. */
    public TextView getActionTextView() {
        return tvAction;
    }

    public void setActionText(String text) {
        tvAction.setText(text);
    }

    public void setActionTextColor(int color) {
        tvAction.setTextColor(color);
    }

    /** What a tap on the action does; the listener is given this view. */
    public void setOnActionClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
