// Stand-in for the ad SDK's missing com.belbelix.androidsdk.AdError: why a load failed.
package com.belbelix.androidsdk;

public enum AdError {
    NO_SERVER, NO_FILL, NETWORK, INVALID_RESPONSE
}
