// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (pre-v20 API), which
// the registry does not serve. A plain stand-in: it never loads an ad; loadAd reports
// onAdFailedToLoad(3) (no fill) on the main looper. b() and c() are the obfuscated names its
// caller uses for isLoaded() and show().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never loads an ad. The listener is read when the posted no-fill runs, so one set right after
     * this call (as InterstitialAdManager does) still hears it.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** isLoaded(): always false, no ad is ever loaded. */
    public boolean b() {
        return false;
    }

    /** show(): there is never a loaded ad, so nothing is shown. */
    public void c() {
    }
}
