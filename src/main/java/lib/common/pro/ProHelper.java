package lib.common.pro;

import android.content.Context;

import java.util.Collection;

/**
 * Whether the user bought Pro. The answer is the purchase state that a billing answer sets
 * (onPurchasesUpdated). This program has no billing client, so the state stays unpaid: no key,
 * setting or date changes it.
 */
public final class ProHelper {

    /** Store product of the Pro upgrade. */
    public static final String PRO_PRODUCT = "pro_upgrade";

    private static boolean purchased;

    private ProHelper() {
    }

    public static boolean isProUser(Context context) {
        return purchased;
    }

    /** Called with the products a billing answer reports as owned. */
    static void onPurchasesUpdated(Collection<String> ownedProducts) {
        purchased = ownedProducts != null && ownedProducts.contains(PRO_PRODUCT);
    }
}
