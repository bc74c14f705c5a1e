// Stand-in for the ad SDK's missing com.belbelix.androidsdk.logging.BelbelixLogger: writes to android.util.Log.
package com.belbelix.androidsdk.logging;

import android.util.Log;

public class BelbelixLogger {
    public enum Levels { ERROR }

    public static void BelbelixLog(Levels level, String message, String source, Throwable error) {
        Log.e("Belbelix", source + ": " + message, error);
    }
}
