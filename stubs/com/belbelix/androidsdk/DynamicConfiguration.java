// Stand-in for the ad SDK's missing com.belbelix.androidsdk.DynamicConfiguration: the per-placement
// settings a server would send. None arrive here, so every placement uses the defaults.
package com.belbelix.androidsdk;

class DynamicConfiguration {
    enum Settings { VISIBILITY_PERCENTAGE, VISIBILITY_MIN_TIME, MAX_BUFFER, MIN_BUFFER, DECREASE, FIRST, FREQUENCY }

    static int getVersion() {
        return 0;
    }

    /** A value the server set for the placement, or -1 when none is set. */
    static int getInt(String placement, Settings setting) {
        return -1;
    }

    static int getInt(String placement, Settings setting, int defaultValue) {
        int value = getInt(placement, setting);
        return value < 0 ? defaultValue : value;
    }

    static int getDefaultInt(Settings setting) {
        switch (setting) {
            case VISIBILITY_PERCENTAGE: return 50;
            case VISIBILITY_MIN_TIME: return 1000;
            case MAX_BUFFER: return 3;
            case MIN_BUFFER: return 1;
            case DECREASE: return 1;
            case FIRST: return 3;
            // Already in the stored form of setRepeatFrequency (frequency + 1): an ad every 6 rows.
            case FREQUENCY: return 6;
            default: return -1;
        }
    }
}
