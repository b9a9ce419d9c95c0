// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (pre-v20 API), which
// the registry does not serve. A plain stand-in: it never loads an ad; loadAd reports
// onAdFailedToLoad(3) (no fill) on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /** Loads the same way a banner does: its no-fill reaches the listener set by then. */
    private final AdView loader;

    public InterstitialAd(Context context) {
        loader = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    /**
     * Never loads an ad. The listener is read when the posted no-fill runs, so one set right after
     * this call (as InterstitialAdManager does) still hears it.
     */
    public void loadAd(AdRequest adRequest) {
        loader.loadAd(adRequest);
    }

    /** Always false, no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** There is never a loaded ad, so nothing is shown. */
    public void show() {
    }
}
