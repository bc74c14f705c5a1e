package com.elvalia.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import app.ads.R;
import app.ads.helper.AdUtility;

/**
 * Short cover screen that AdUtility.tryShowInterstitial starts just before it shows the
 * interstitial. The ad opens over it; when the user comes back from the ad, or when no ad has
 * covered it within a moment, it closes itself and the screen below carries on.
 */
public class AdSplashActivity extends Activity {
    /** Time to wait for the ad after the show (AdUtility.splashDelay) before closing anyway. */
    public static final int waitForAd = 1500;

    private final Handler handler = new Handler();
    private boolean wasCovered = false;

    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.ad_splash_text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        setContentView(textView);
        handler.postDelayed(closer, AdUtility.splashDelay + waitForAd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The interstitial opened over this screen.
        wasCovered = true;
        handler.removeCallbacks(closer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the interstitial: the cover is no longer needed.
        if (wasCovered) finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(closer);
        super.onDestroy();
    }
}
