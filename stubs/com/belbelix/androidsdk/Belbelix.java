// Stand-in for the ad SDK's missing com.belbelix.androidsdk.Belbelix (SDK facts sent with a request).
package com.belbelix.androidsdk;

class Belbelix {
    private static final Belbelix instance = new Belbelix();

    static String getSDKVersion() {
        return "0";
    }

    static String getApiVersion() {
        return "0";
    }

    static Belbelix getInstance() {
        return instance;
    }

    boolean isInSandbox() {
        return true;
    }
}
