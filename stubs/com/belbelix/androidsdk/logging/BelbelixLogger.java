// Stand-in for the ad SDK's missing com.belbelix.androidsdk.logging.BelbelixLogger: writes to android.util.Log.
package com.belbelix.androidsdk.logging;

import android.util.Log;

public class BelbelixLogger {
    public enum Levels { ERROR, WARN, INFO }

    private static final String TAG = "Belbelix";

    public static void BelbelixLog(Levels level, String message) {
        BelbelixLog(level, message, null, null);
    }

    public static void BelbelixLog(Levels level, String message, String source, Throwable error) {
        String text = source == null ? message : source + ": " + message;
        if (level == Levels.ERROR) Log.e(TAG, text, error);
        else if (level == Levels.WARN) Log.w(TAG, text, error);
        else Log.i(TAG, text, error);
    }

    /** keyValues: pairs of key and value added to the message. */
    public static void BelbelixLog(Levels level, String message, String source, Throwable error, String... keyValues) {
        StringBuilder text = new StringBuilder(message);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            text.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        BelbelixLog(level, text.toString(), source, error);
    }
}
