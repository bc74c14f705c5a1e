/*
 * Logs a Firebase Analytics select-content event whose content type marks an eraser tap; the
 * caller supplies the FirebaseAnalytics instance and nothing is kept between calls.
 */
package app.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EraserAnalytics {

    public static void logEraserTapped(FirebaseAnalytics firebaseAnalytics) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "eraser_tapped");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle);
    }
}
