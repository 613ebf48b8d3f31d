package com.bz.bzcloudlibrary.utils;

import android.graphics.Bitmap;

/** Told on the main thread of a loaded image, or of why it could not be loaded. */
public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onError(Exception e);
}
