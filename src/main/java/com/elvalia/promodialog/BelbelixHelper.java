package com.elvalia.promodialog;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.belbelix.androidsdk.BelbelixInstream;

import app.ads.AdConfigIds;

/**
 * Decides whether the promo list carries in-stream ads and wraps its adapter in the ad adapter.
 */
public class BelbelixHelper {
    static final String APP_ID = "com.elvalia.hdr";
    static final String PLACEMENT_KEY = "promo_list";

    /** The showBelbelix flag of the app's configuration. */
    public static boolean isBelbelixAvailable(Context context) {
        return context.getResources().getBoolean(AdConfigIds.showBelbelix);
    }

    public static BelbelixInstream createAdAdapter(Activity activity, BaseAdapter adapter) {
        return new BelbelixInstream(activity, APP_ID, PLACEMENT_KEY, adapter);
    }
}
