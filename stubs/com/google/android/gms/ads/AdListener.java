// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (pre-v20 API), which the
// registry does not serve. A plain stand-in: every callback does nothing unless overridden. The
// short names are the obfuscated ones its callers override.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a request fails; the stand-ins always report 3 (no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** onAdClosed. */
    public void a() {
    }

    /** onAdLeftApplication. */
    public void c() {
    }

    /** onAdLoaded. */
    public void d() {
    }

    /** onAdOpened. */
    public void e() {
    }
}
