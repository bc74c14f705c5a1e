// Part of the Google Mobile Ads stand-in (not an SDK class): every load ends here, reporting
// ERROR_CODE_NO_FILL to the listener on the main thread, as the SDK reports a failed request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    /** Where the listener is read: when the failure is delivered, so one set after loadAd hears it too. */
    interface Source {
        AdListener listener();
    }

    static void report(final Source source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
