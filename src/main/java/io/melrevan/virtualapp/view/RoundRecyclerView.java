package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose content is clipped to rounded top corners.
 */
public class RoundRecyclerView extends RecyclerView {

    public RoundRecyclerView(Context context) {
        super(context);
    }

    public RoundRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the top corners by radius pixels; the bottom ones stay square. */
    public void setTopCornerRadius(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle reaches past the bottom edge, so only the top corners show round.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
            }
        });
        setClipToOutline(true);
    }
}
