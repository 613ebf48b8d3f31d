package io.melrevan.virtualapp.ui.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A tappable part of a text (an agreement's or a tip's link), drawn in its own colour, with or
 * without an underline. A tap hands the span's text to the listener.
 */
public class PrivacySpan extends ClickableSpan {
    private final String text;
    private final int color;
    private final boolean underline;
    private final ClickListener listener;

    public PrivacySpan(String text, int color, boolean underline, ClickListener listener) {
        this.text = text;
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.handler(text);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    public interface ClickListener {
        void handler(String type);
    }
}
