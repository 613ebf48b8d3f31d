/*
 * Draws a round clickable button that shows either a centered text label or a centered icon,
 * chosen from XML attributes. initView adds the label and icon as children. Each measure pass
 * resizes the icon to a third of the spec. Text wins when both a text and a source are given. The
 * one-argument constructor reads no attributes, so it starts with an empty label and the icon
 * hidden.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;

/**
 * 圆形样式的按钮
 *
 */
public class ButtonCircleStyleView extends FrameLayout {
    private String text;
    private int iconRes;
    private int selectedIconRes;
    private ImageView icon;
    private TextView label;
    /**
     * Degrees from circle_rotation, applied to the whole button with setRotation; 0 leaves the
     * button unrotated.
     */
    private int rotation;

    public ButtonCircleStyleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ButtonCircleStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonCircleStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ButtonCircleStyleView, defStyleAttr, 0);
        text = typedArray.getString(R.styleable.ButtonCircleStyleView_circle_text);
        //默认图片id
        iconRes = typedArray.getResourceId(R.styleable.ButtonCircleStyleView_circle_src, 0);
        //选中图片id
        selectedIconRes = typedArray.getResourceId(R.styleable.ButtonCircleStyleView_circle_selSrc, 0);
        rotation = typedArray.getInt(R.styleable.ButtonCircleStyleView_circle_rotation, 0);
        typedArray.recycle();

        initView(context);
    }

    private void initView(@NonNull Context context) {
        setBackgroundResource(R.drawable.cg_btn_style);
        setClickable(true);

        label = new TextView(context);
        label.setTextColor(0x60FFFFFF);
        // TextView.setTextSize takes sp units, so this is 12sp.
        label.setTextSize(12);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(label, layoutParams);

        //初始化
        icon = new ImageView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        addView(icon, layoutParams2);
        // Hidden until setImageResource runs, which also hides the label.
        icon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(text)) {
            label.setText(text);
        } else if (iconRes != 0) {
            setImageResource(iconRes);
        }
        if (rotation != 0) {
            setRotation(rotation);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses only the size part of each spec: a 90 by 60 spec gives a 30 by 20 icon, and an
        // UNSPECIFIED spec of size 0 gives a zero-size icon.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w / 3, h / 3);
        layoutParams.gravity = Gravity.CENTER;
        icon.setLayoutParams(layoutParams);
    }

    /**
     * 显示图片
     *
     * @param resid 图片资源id
     */
    public void setImageResource(int resid) {
        // Nothing switches back to the label, so a later setText changes text that stays hidden.
        icon.setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);
        icon.setImageResource(resid);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
