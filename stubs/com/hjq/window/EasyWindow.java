/*
 * Stand-in for EasyWindow (com.hjq.window, getActivity/EasyWindow, not served): a small window over
 * an activity, added to that activity's window manager. It takes no focus, and touches outside it
 * go to the activity; it can be dragged. Only the members the app calls.
 */
package com.hjq.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class EasyWindow<X extends EasyWindow<?>> {
    private static final List<EasyWindow<?>> windows = new ArrayList<>();

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout root;
    private boolean showing;

    /** A window over the activity. */
    @SuppressWarnings("rawtypes")
    public static EasyWindow with(Activity activity) {
        return new EasyWindow(activity);
    }

    /** Cancels every window and forgets them. */
    public static synchronized void recycleAll() {
        for (EasyWindow<?> window : new ArrayList<>(windows)) {
            window.cancel();
        }
        windows.clear();
    }

    public EasyWindow(Activity activity) {
        this.activity = activity;
        windowManager = activity.getWindowManager();
        root = new FrameLayout(activity);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        synchronized (EasyWindow.class) {
            windows.add(this);
        }
    }

    public X setContentView(int layoutId) {
        root.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, root, true);
        return (X) this;
    }

    /** The window follows a drag and stays where it is dropped. */
    @SuppressLint("ClickableViewAccessibility")
    public X setDraggable() {
        root.setOnTouchListener(new View.OnTouchListener() {
            private final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            private float downRawX;
            private float downRawY;
            private int downX;
            private int downY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = params.x;
                        downY = params.y;
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                            dragging = true;
                        }
                        if (dragging) {
                            // x grows to the right; y grows downwards from the top, upwards from the
                            // bottom gravity.
                            params.x = downX + (int) dx;
                            params.y = downY + ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -(int) dy : (int) dy);
                            update();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        return (X) this;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        update();
        return (X) this;
    }

    public X setYOffset(int px) {
        params.y = px;
        update();
        return (X) this;
    }

    public X setText(int id, CharSequence text) {
        ((TextView) root.findViewById(id)).setText(text);
        return (X) this;
    }

    /** listener hears a tap on the view of the id, with this window. */
    public X setOnClickListener(int id, OnClickListener<? extends View> listener) {
        root.findViewById(id).setOnClickListener(new ClickWrapper(this, listener));
        return (X) this;
    }

    public X show() {
        if (!showing && !activity.isFinishing()) {
            windowManager.addView(root, params);
            showing = true;
        }
        return (X) this;
    }

    public void cancel() {
        if (showing) {
            showing = false;
            windowManager.removeViewImmediate(root);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void update() {
        if (showing) {
            windowManager.updateViewLayout(root, params);
        }
    }

    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    @SuppressWarnings({"rawtypes"})
    private static final class ClickWrapper implements View.OnClickListener {
        private final EasyWindow<?> window;
        private final OnClickListener listener;

        ClickWrapper(EasyWindow<?> window, OnClickListener listener) {
            this.window = window;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(window, view);
        }
    }
}
