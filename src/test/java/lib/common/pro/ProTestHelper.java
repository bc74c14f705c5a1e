package lib.common.pro;

import java.util.Collections;

/** Test-only access to the purchase state (the billing answer a test plays). */
public final class ProTestHelper {
    private ProTestHelper() {
    }

    public static void setPaid(boolean paid) {
        ProHelper.onPurchasesUpdated(paid ? Collections.singleton(ProHelper.PRO_PRODUCT)
                : Collections.<String>emptySet());
    }
}
