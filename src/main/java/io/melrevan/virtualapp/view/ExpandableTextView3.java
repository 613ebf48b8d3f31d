package io.melrevan.virtualapp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.AttributeSet;

/**
 * A folding text (see GameDetailExpandableTextView) whose web addresses can be tapped.
 */
public class ExpandableTextView3 extends GameDetailExpandableTextView {

    public ExpandableTextView3(Context context) {
        super(context);
    }

    public ExpandableTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text folded, with its web addresses as links. */
    public void setLinkText(String text) {
        SpannableString linked = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(linked, Linkify.WEB_URLS);
        setOriginalText(linked);
    }
}
