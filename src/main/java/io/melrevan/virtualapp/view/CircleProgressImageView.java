package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A game's icon in the lists; the download progress drawn over it comes with the screens that set
 * it.
 */
public class CircleProgressImageView extends AppCompatImageView {

    public CircleProgressImageView(Context context) {
        super(context);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
