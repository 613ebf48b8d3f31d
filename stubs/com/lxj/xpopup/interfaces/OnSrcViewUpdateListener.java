// Stands in for XPopup's OnSrcViewUpdateListener (not served): told which picture the image
// viewer shows now, so that the caller can hand it the view of that picture on its own screen.
package com.lxj.xpopup.interfaces;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(@NonNull ImageViewerPopupView popupView, int position);
}
