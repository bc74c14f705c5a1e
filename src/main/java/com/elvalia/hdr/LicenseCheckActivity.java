package com.elvalia.hdr;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * Base of the legacy editor: checkLicense() asks Google Play licensing. An allow stores the
 * isLicensed preference, so later starts skip the check; a refusal or an error says the app is not
 * licensed and closes the screen.
 */
public class LicenseCheckActivity extends Activity {

    /** The app's licensing public key (Play Console, base64). */
    private static final String BASE64_PUBLIC_KEY = "";

    private LicenseChecker licenseChecker;

    public void checkLicense() {
        if (licenseChecker == null) {
            licenseChecker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
        }
        licenseChecker.checkAccess(new MyLicenseCheckerCallback());
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {
            if (isFinishing()) return;
            PreferenceManager.getDefaultSharedPreferences(LicenseCheckActivity.this).edit()
                    .putBoolean("isLicensed", true).apply();
        }

        public void dontAllow(int reason) {
            if (isFinishing()) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LicenseCheckActivity.this, "This application is not licensed.",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }

        public void applicationError(int errorCode) {
            dontAllow(errorCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (licenseChecker != null) licenseChecker.onDestroy();
    }
}
