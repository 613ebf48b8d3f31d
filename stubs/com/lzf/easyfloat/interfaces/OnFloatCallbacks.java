/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): what happens to a float window.
 */
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {

    /** Whether the window was made; msg says why not, view is its layout when it was. */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    /** Every touch on the window. */
    void touchEvent(View view, MotionEvent event);

    /** The window is being dragged. */
    void drag(View view, MotionEvent event);

    /** A drag ended (and the window went to its side). */
    void dragEnd(View view);
}
