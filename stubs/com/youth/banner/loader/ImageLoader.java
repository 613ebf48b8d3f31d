/*
 * Stand-in for youth Banner 1.x (com.youth.banner, not served here): how the banner shows one of
 * its images. The app loads the picture itself (with Glide); the banner makes the view for it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable {

    /** Shows the image (one of those given to Banner.setImages, as it was given) in the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one page of the banner shows its image in. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
