// Stands in for XPopup's HorizontalAttachPopupView (not served): a popup that is shown by putting it
// on the screen beside the view it belongs to. Once it is on the screen its layout is inflated into
// it and onCreate runs; dismiss takes it off again.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class HorizontalAttachPopupView extends FrameLayout {
    private boolean created;

    public HorizontalAttachPopupView(@NonNull Context context) {
        super(context);
    }

    /** The popup's own layout. */
    protected abstract int getImplLayoutId();

    /** Runs once, when the popup is first shown, with its layout in place. */
    protected void onCreate() {
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!created) {
            created = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
    }
}
