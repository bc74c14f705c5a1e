// Stand-in for Google Play licensing (LVL, com.google.android.vending.licensing.StrictPolicy):
// the policy the app hands to LicenseChecker; the stand-in checker decides alone.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
    public StrictPolicy() {
    }
}
