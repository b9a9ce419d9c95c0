/*
 * Loads an interstitial ad for an Activity, keeps the given layout visible while the ad loads, and
 * shows the ad when it arrives. Loading and showing run through the listener callbacks, which
 * share the static showWhenLoaded and adAvailable flags with showInterstitial. A load failure and
 * closing the ad both set RESULT_OK and finish the Activity, so context must be an Activity or the
 * casts throw.
 */
package com.galravo.makerforwhatsapp.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    static String logTag = "ADS";
    /**
     * Set by showInterstitial when the ad is not ready yet, and read and cleared by the load
     * callbacks; being static, it is shared by every call.
     */
    static boolean showWhenLoaded;
    static boolean adAvailable = true;
    /**
     * Replaced on every call, and onAdLoaded calls show() on this field, so it acts on the most
     * recent instance.
     */
    private static InterstitialAd interstitialAd;

    public static void showInterstitial(Context context, RelativeLayout layout) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        layout.setVisibility(View.VISIBLE);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adAvailable = false;
                // The layout is hidden only when a show was pending, but the Activity is finished
                // in every failure case.
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    layout.setVisibility(View.GONE);
                }
                Log.e(logTag, "onAdFailedToLoad: " + errorCode);
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }

            @Override
            public void onAdClosed() {
                // Closing the ad ends the Activity with the same RESULT_OK a load failure gives.
                Log.e(logTag, "onAdClosed: ");
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }

            @Override
            public void onAdLeftApplication() {
                Log.e(logTag, "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                // showWhenLoaded is cleared before show(), so a repeated load callback does not run
                // it twice.
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    layout.setVisibility(View.GONE);
                    interstitialAd.show();
                }
                Log.e(logTag, "onAdLoaded: ");
            }

            @Override
            public void onAdOpened() {
                Log.e(logTag, "onAdOpened: ");
            }
        });
        adAvailable = true;
        // When isLoaded() is false, the request is left pending for the load callback onAdLoaded().
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (adAvailable) {
            // The layout stays visible until onAdLoaded or onAdFailedToLoad hides it.
            showWhenLoaded = true;
            layout.setVisibility(View.VISIBLE);
        } else {
            ((Activity) context).setResult(Activity.RESULT_OK);
            ((Activity) context).finish();
        }
    }
}
