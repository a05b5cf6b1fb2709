// Stand-in for the ad network SDK, an ad service that can't be had here.
package com.mob4399.adunion.model;

/**
 * The size asked for a native ad's view, in pixels or ViewGroup.LayoutParams' MATCH_PARENT and
 * WRAP_CONTENT.
 */
public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
