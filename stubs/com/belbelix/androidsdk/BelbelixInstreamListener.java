// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BelbelixInstreamListener.
package com.belbelix.androidsdk;

public interface BelbelixInstreamListener {
    void onAdLoaded();
}
