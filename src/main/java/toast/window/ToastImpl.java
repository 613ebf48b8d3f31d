/*
 * Shows a styled text in the front activity's window through that window's WindowManager, or a
 * system Toast when the tracker yields none. show always ends up running on the main thread, and
 * it first calls hide, so at most one view is on screen at a time. The shown view, the manager
 * that added it and the pending hide timer are shared state: show sets all three together, and
 * hide clears all three. The tracker is given this instance when it is registered in the
 * constructor.
 */
package toast.window;

import android.app.Application;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one toast at a time as a view in the front activity's window, drawn with a ToastStyle. It is
 * removed after its duration or when that activity pauses.
 */
final class ToastImpl {
    /**
     * Durations are in milliseconds, chosen by text length: a 21-character text stays 3500 ms,
     * while a 20-character or shorter one stays 2000 ms.
     */
    private static final int SHORT_DURATION = 2000;
    private static final int LONG_DURATION = 3500;
    private static final int LONG_TEXT_LENGTH = 20;

    private final Application application;
    private final ToastStyle style;
    private final ActivityWindowTracker tracker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single stored Runnable, so that removeCallbacks can find and cancel the exact instance
     * that was posted.
     */
    private final Runnable hideRunnable = this::hide;
    private TextView view;
    /**
     * The manager that added the view is kept with it, because the view must be removed through
     * that same manager.
     */
    private WindowManager windowManager;

    ToastImpl(Application application, ToastStyle style) {
        this.application = application;
        this.style = style;
        this.tracker = ActivityWindowTracker.register(this, application);
    }

    void show(CharSequence text) {
        // Calls from other threads are re-posted to the main looper, so adding and removing views
        // and touching the fields happen on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> show(text));
            return;
        }
        // Removes any toast still showing, together with its pending timer, before the new one is
        // added.
        hide();
        WindowManager manager;
        try {
            manager = tracker.currentWindowManager();
        } catch (NullPointerException e) {
            // No activity of ours is in front, so only the system toast can be seen.
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            return;
        }
        TextView textView = createView(text);
        // The fields are assigned only after addView returns, so a failed add leaves hide with
        // nothing to remove.
        manager.addView(textView, createLayoutParams());
        view = textView;
        windowManager = manager;
        handler.postDelayed(hideRunnable, text.length() > LONG_TEXT_LENGTH ? LONG_DURATION : SHORT_DURATION);
    }

    void hide() {
        // Cancelling first keeps an earlier timer from hiding a later toast; when hide itself runs
        // from the timer, this has no effect.
        handler.removeCallbacks(hideRunnable);
        if (view != null) {
            windowManager.removeView(view);
            view = null;
            windowManager = null;
        }
    }

    private TextView createView(CharSequence text) {
        TextView textView = new TextView(application);
        textView.setText(text);
        textView.setTextColor(style.getTextColor());
        // Uses the PX unit because the style gives its sizes in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        textView.setGravity(Gravity.CENTER);
        textView.setMinHeight(style.getMinHeight());
        textView.setPaddingRelative(style.getPaddingStart(), style.getPaddingTop(),
                style.getPaddingEnd(), style.getPaddingBottom());
        // An icon resource of 0 means no icon; otherwise the icon is drawn at the start side, set
        // off from the text by the icon margin.
        if (style.getIconRes() != 0) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(style.getIconRes(), 0, 0, 0);
            textView.setCompoundDrawablePadding(style.getIconMargin());
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor());
        background.setCornerRadius(style.getRadius());
        textView.setBackground(background);
        return textView;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Flags make the toast not focusable and not touchable, so keys and touches keep going to
        // the activity beneath it.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = style.getGravity();
        // The y offset is measured from the edge that the style's gravity places the toast
        // against.
        params.y = style.getOffset();
        return params;
    }
}
