/*
 * Stand-in for youth Banner 1.x (com.youth.banner, not served here): told of a tap on a page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** The page at position (the index of its image in Banner.setImages) was tapped. */
    void OnBannerClick(int position);
}
