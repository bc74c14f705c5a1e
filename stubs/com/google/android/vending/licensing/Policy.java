// Stand-in for Google Play licensing (LVL, com.google.android.vending.licensing.Policy): only the
// response code the stand-in checker gives.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
