package io.melrevan.virtualapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text folded to a few lines ending in "...展开"; tapping 展开 shows all of it with "收起" after it,
 * which folds it again. The lines are counted at the width given to initWidth, or at the view's own
 * width once it is laid out.
 */
public class GameDetailExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String OPEN_TEXT = "展开";
    private static final String CLOSE_TEXT = "收起";
    private static final int DEFAULT_MAX_LINES = 2;
    private static final int LINK_COLOR = Color.parseColor("#FF8228");
    private static final long ANIMATION_DURATION = 250;

    /** Told when the text is unfolded and folded by a tap. */
    public interface OpenAndCloseCallback {
        void onOpen();

        void onClose();
    }

    /** Lines shown while folded; set by setMaxLines (also from the layout's android:maxLines). */
    private int foldLines;
    private int initWidth;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private boolean opened;
    private CharSequence originalText;
    private OpenAndCloseCallback openAndCloseCallback;

    public GameDetailExpandableTextView(Context context) {
        this(context, null);
    }

    public GameDetailExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (foldLines <= 0) {
            foldLines = DEFAULT_MAX_LINES;
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /** The width the lines are counted at, before the view has been laid out. */
    public void initWidth(int width) {
        initWidth = width;
    }

    /** The number of lines shown while folded; the whole text shows when unfolded. */
    @Override
    public void setMaxLines(int maxLines) {
        foldLines = maxLines;
        if (originalText != null) {
            applyText();
        }
    }

    @Override
    public int getMaxLines() {
        return foldLines;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    /** Whether "收起" goes on a line of its own after the unfolded text. */
    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenAndCloseCallback(OpenAndCloseCallback callback) {
        openAndCloseCallback = callback;
    }

    /** Shows the text, folded unless open() was called. */
    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        applyText();
    }

    /** Unfolds the text (without telling the callback). */
    public void open() {
        opened = true;
        applyText();
    }

    /** Folds the text (without telling the callback). */
    public void close() {
        opened = false;
        applyText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && initWidth <= 0 && originalText != null) {
            post(this::applyText);
        }
    }

    private void toggle() {
        int startHeight = getHeight();
        opened = !opened;
        applyText();
        if (hasAnimation && startHeight > 0) {
            animateHeight(startHeight);
        }
        if (openAndCloseCallback != null) {
            if (opened) {
                openAndCloseCallback.onOpen();
            } else {
                openAndCloseCallback.onClose();
            }
        }
    }

    /** Grows or shrinks the view from its old height to the one its new text needs. */
    private void animateHeight(int startHeight) {
        int width = textWidth();
        if (width <= 0) {
            return;
        }
        int endHeight = makeLayout(getText(), width).getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || endHeight == startHeight) {
            return;
        }
        int oldHeight = params.height;
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
            if (animation.getAnimatedFraction() >= 1f) {
                params.height = oldHeight;
                setLayoutParams(params);
            }
        });
        animator.start();
    }

    private int textWidth() {
        int width = initWidth > 0 ? initWidth : getWidth();
        return width - getCompoundPaddingLeft() - getCompoundPaddingRight();
    }

    private void applyText() {
        int width = textWidth();
        if (width <= 0) {
            // Not measured yet: shown whole, and folded once the view has its width.
            setText(originalText);
            return;
        }
        Layout whole = makeLayout(originalText, width);
        if (whole.getLineCount() <= foldLines) {
            setText(originalText);
            return;
        }
        if (opened) {
            SpannableStringBuilder text = new SpannableStringBuilder(originalText);
            text.append(closeInNewLine ? "\n" : " ");
            appendLink(text, CLOSE_TEXT);
            setText(text);
            return;
        }
        int end = whole.getLineEnd(foldLines - 1);
        SpannableStringBuilder folded = foldedText(end);
        while (end > 0 && makeLayout(folded, width).getLineCount() > foldLines) {
            end--;
            folded = foldedText(end);
        }
        setText(folded);
    }

    /** The text's first end characters (without a trailing line break), "..." and the 展开 link. */
    private SpannableStringBuilder foldedText(int end) {
        CharSequence head = originalText.subSequence(0, end);
        while (head.length() > 0 && (head.charAt(head.length() - 1) == '\n' || head.charAt(head.length() - 1) == ' ')) {
            head = head.subSequence(0, head.length() - 1);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(head);
        text.append(ELLIPSIS);
        appendLink(text, OPEN_TEXT);
        return text;
    }

    private void appendLink(SpannableStringBuilder text, String link) {
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(TextUtils.isEmpty(text) ? "" : text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
