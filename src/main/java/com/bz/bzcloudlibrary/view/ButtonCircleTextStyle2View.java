/*
 * Draws a round clickable button with a description line above a key-name line, or a small image
 * above the description when an image attribute is set. initView adds both texts and a hidden
 * image as centered children, then fills them from the XML attributes. Only the three-argument
 * constructor reads those attributes; the one-argument one leaves both texts empty.
 * setImageResource switches to image mode by hiding the top text, after which setText changes text
 * that is not shown.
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
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.ScreenUtils;

/**
 * 圆形样式的按钮（说明文字 + 按键名）
 */
public class ButtonCircleTextStyle2View extends FrameLayout {
    private String descText, keyName;
    private int imageRes;
    private ImageView imageView;
    private TextView topText, bottomText;
    private View spacer;
    private int rotation;

    public ButtonCircleTextStyle2View(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ButtonCircleTextStyle2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonCircleTextStyle2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ButtonCircleTextStyle2View, defStyleAttr, 0);
        descText = typedArray.getString(R.styleable.ButtonCircleTextStyle2View_circle_desText);
        //默认图片id
        imageRes = typedArray.getResourceId(R.styleable.ButtonCircleTextStyle2View_srcImg, 0);
        keyName = typedArray.getString(R.styleable.ButtonCircleTextStyle2View_circle_keyName);
        // Degrees from custom_rotation, applied in initView only when non-zero.
        rotation = typedArray.getInt(R.styleable.ButtonCircleTextStyle2View_custom_rotation, 0);
        typedArray.recycle();

        initView(context);
    }

    private void initView(@NonNull Context context) {
        setBackgroundResource(R.drawable.cg_btn_style2);
        setClickable(true);

        topText = new TextView(context);
        topText.setTextColor(0x62FFFFFF);
        // setTextSize takes sp, so both lines are 8sp.
        topText.setTextSize(8);
        FrameLayout.LayoutParams topLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // FrameLayout offsets a centered child by topMargin minus bottomMargin. So this lifts the
        // top text 5dp above center, and the 10dp top margin below drops the bottom text 10dp
        // under it. At density 2 these are 10 and 20 px.
        topLayout.bottomMargin = ScreenUtils.dp2px(5);
        topLayout.gravity = Gravity.CENTER;
        addView(topText, topLayout);

        bottomText = new TextView(context);
        bottomText.setTextColor(0x62FFFFFF);
        bottomText.setTextSize(8);
        FrameLayout.LayoutParams bottomLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.topMargin = ScreenUtils.dp2px(10);
        bottomLayout.gravity = Gravity.CENTER;
        addView(bottomText, bottomLayout);

        //初始化
        imageView = new ImageView(context);
        imageView.setTag(new LocationBean(-1, 0, 0));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(
                ScreenUtils.dp2px(10), ScreenUtils.dp2px(15));
        layoutParams3.gravity = Gravity.CENTER;
        // dp2px rounds to nearest: 5.5dp is 11 px at density 2 and 17 px at density 3.
        layoutParams3.bottomMargin = ScreenUtils.dp2px(5.5f);
        // Not clickable, so taps on the image are handled by this button instead.
        imageView.setClickable(false);
        addView(imageView, layoutParams3);

        // With an image attribute, the description moves to the bottom text and keyName is not
        // used. setImageResource shows the image and hides the top text.
        if (imageRes != 0) {
            setImageResource(imageRes);
            bottomText.setText(!TextUtils.isEmpty(descText) ? descText : "");
        } else {
            topText.setText(!TextUtils.isEmpty(descText) ? descText : "");
            bottomText.setText(!TextUtils.isEmpty(keyName) ? keyName : "");
        }
        if (rotation != 0) {
            setRotation(rotation);
        }
    }

    /**
     * Only delegates to FrameLayout; unlike the circle style button, no child is resized here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 显示图片
     *
     * @param resid 图片资源id
     */
    public void setImageResource(int resid) {
        imageView.setVisibility(View.VISIBLE);
        topText.setVisibility(View.GONE);
        imageView.setImageResource(resid);
    }

    /**
     * Sets the lower line, which stays visible in both text and image mode.
     */
    public void setKeyText(String keyText) {
        bottomText.setText(keyText);
    }

    public void setText(String text) {
        topText.setText(text);
    }
}
