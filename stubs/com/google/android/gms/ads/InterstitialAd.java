// Stand-in for Google Mobile Ads com.google.android.gms.ads.InterstitialAd (pre-20 API).
// Never loaded: loadAd reports a failure to the listener, isLoaded stays false, show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.report(() -> adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
