package io.melrevan.virtualapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text at a time from a list, moving up to the next line after it has stood for the
 * still time, the move taking the animation time (0: the line is swapped at once). Scrolling runs
 * between startAutoScroll and stopAutoScroll.
 */
public class VerticalScrollTextView extends TextSwitcher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    private int index;
    private long stillTime = 3000L;
    private long animTime = 500L;
    private float textSize = 14f;
    private int textPadding;
    private int textColor = 0xFF333333;
    private boolean scrolling;

    private final Runnable nextLine = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.size() < 2) {
                return;
            }
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            handler.postDelayed(this, stillTime + animTime);
        }
    };

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this::makeLine);
        applyAnimations();
    }

    private View makeLine() {
        TextView line = new TextView(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        styleLine(line);
        return line;
    }

    private void styleLine(TextView line) {
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        line.setPadding(textPadding, textPadding, textPadding, textPadding);
        line.setTextColor(textColor);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The lines shown, from the first. */
    public void setTextList(List<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        index = 0;
        setCurrentText(textList.isEmpty() ? "" : textList.get(0));
        if (scrolling) {
            handler.removeCallbacks(nextLine);
            handler.postDelayed(nextLine, stillTime);
        }
    }

    /** Text size in sp, padding in px round the text, and the text colour. */
    public void setTextStyle(int textSizeSp, int padding, int color) {
        textSize = textSizeSp;
        textPadding = padding;
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            styleLine((TextView) getChildAt(i));
        }
    }

    /** How long, in ms, a line stands before the next comes. */
    public void setTextStillTime(long time) {
        stillTime = time;
    }

    /** How long, in ms, the move to the next line takes; 0 swaps lines without moving. */
    public void setAnimTime(long time) {
        animTime = time;
        applyAnimations();
    }

    private void applyAnimations() {
        if (animTime <= 0) {
            setInAnimation(null);
            setOutAnimation(null);
            return;
        }
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(animTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        handler.removeCallbacks(nextLine);
        scrolling = true;
        handler.postDelayed(nextLine, stillTime);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(nextLine);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }
}
