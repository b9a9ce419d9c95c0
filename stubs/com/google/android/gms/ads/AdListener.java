// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (pre-v20 API), which the
// registry does not serve. A plain stand-in: every callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a request fails; the stand-ins always report 3 (no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
