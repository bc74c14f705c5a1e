// Stand-in for Google Mobile Ads (play-services-ads 17-19) com.google.android.gms.ads.AdListener.
// No ad fills here: the stand-in ad classes only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
