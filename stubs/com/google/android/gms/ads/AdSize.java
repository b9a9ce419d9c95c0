// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (pre-v20 API), which the
// registry does not serve. A plain stand-in: it only carries a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * The banner size BannerAd asks for, under the obfuscated name its caller uses: full width
     * (-1) by 50 dp.
     */
    public static final AdSize m = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
