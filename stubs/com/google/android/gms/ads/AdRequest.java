// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (pre-v20 API), which the
// registry does not serve. A plain stand-in: a request carries nothing, because no ad is ever served.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
