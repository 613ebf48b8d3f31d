package com.xmbz.base.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Images from the network, on Glide.
 */
public class ImageLoader2 {

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
