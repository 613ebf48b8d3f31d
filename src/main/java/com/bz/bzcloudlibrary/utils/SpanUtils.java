/*
 * Collects text parts in one SpannableStringBuilder. partStart marks where the latest append
 * began, so setForegroundColor colors only that part. create puts the whole text into the TextView
 * and returns it.
 */
package com.bz.bzcloudlibrary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Builds a text of parts, a style applying to the part appended last, into a TextView. */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Start of the last appended part; before any append it is 0, so a color then covers the empty
     * text.
     */
    private int partStart;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence part) {
        partStart = text.length();
        text.append(part);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // After append("ab") and append("cd"), partStart is 2 and indices 2 to 4 are colored;
        // exclusive ends keep later appends uncolored.
        text.setSpan(new ForegroundColorSpan(color), partStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        textView.setText(text);
        return text;
    }
}
