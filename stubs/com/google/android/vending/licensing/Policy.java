// Stand-in for Google Play licensing (LVL, com.google.android.vending.licensing.Policy): only the
// response codes the app's callbacks receive.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
