/*
 * Builds a new smart-banner AdView on each call, gives it the ad unit id held in
 * StickerPackLoader.adUnitId, starts loading a default ad request and adds the view to the given
 * layout.
 */
package com.galravo.makerforwhatsapp.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galravo.makerforwhatsapp.StickerPackLoader;

public class BannerAd {

    public static void loadBanner(Context context, RelativeLayout layout) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(StickerPackLoader.adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        layout.addView(mAdView);
    }
}
