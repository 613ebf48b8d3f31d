package io.melrevan.virtualapp.view;

import android.content.Context;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

/**
 * A FlexboxLayoutManager that shows at most maxLine lines and leaves the items after them out.
 * (FlexboxLayoutManager's own maxLine squeezes all the remaining items into the last line.)
 */
public class LinesFlexBoxLayoutManager extends FlexboxLayoutManager {
    private int maxLine = NOT_SET;

    public LinesFlexBoxLayoutManager(Context context) {
        super(context);
    }

    /** The number of lines shown; NOT_SET shows them all. */
    @Override
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> lines = super.getFlexLinesInternal();
        if (maxLine > 0 && lines.size() > maxLine) {
            lines.subList(maxLine, lines.size()).clear();
        }
        return lines;
    }
}
