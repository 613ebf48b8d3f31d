package com.xmbz.base.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Images from the network, on Glide.
 */
public class ImageLoader2 {

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** The picture drawn as the options say (a transformation such as rounded corners, ...). */
    public static void loadImage(String url, ImageView imageView, RequestOptions options) {
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /** Shows placeholder (a drawable resource) until the picture is there, or when it fails. */
    public static void loadImage(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** The picture cropped to the view, with corners rounded by radius dp; placeholder may be null. */
    public static void loadRoundImage(String url, ImageView imageView, int radius, Drawable placeholder) {
        Glide.with(imageView).load(url).placeholder(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtils.dp2px(radius))))
                .into(imageView);
    }

    /**
     * A picture as a page's theme backdrop: loaded only a few dozen pixels across, so that the
     * view, stretching it to fill, shows its colours blurred.
     */
    public static void loadThemeImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).override(36, 36).centerCrop().into(imageView);
    }

    /** A picture already in memory, such as an app's icon. */
    public static void loadImage(Drawable drawable, ImageView imageView) {
        Glide.with(imageView).load(drawable).into(imageView);
    }
}
