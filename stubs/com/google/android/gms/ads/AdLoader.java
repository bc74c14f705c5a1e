// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdLoader and its Builder (native ads).
// No ad fills: loadAd reports a failure to the listener given by withAdListener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.report(() -> adListener);
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
