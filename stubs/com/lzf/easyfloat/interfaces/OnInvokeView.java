/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): hands the float window's inflated layout
 * to the app, to set it up.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
