// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BelbelixInterstitialListener.
package com.belbelix.androidsdk;

public interface BelbelixInterstitialListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdDismissed();
}
