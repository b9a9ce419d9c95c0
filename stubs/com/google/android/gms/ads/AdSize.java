// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (pre-v20 API), which the
// registry does not serve. A plain stand-in: it only carries a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** The banner size BannerAd asks for: full width (-1), with a height that suits the screen (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
