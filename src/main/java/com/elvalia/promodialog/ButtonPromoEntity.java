package com.elvalia.promodialog;

import android.net.Uri;

/**
 * The app the start screen's promo button advertises.
 */
public class ButtonPromoEntity {

    public final String packageName;
    public final String title;
    /** Store page of the app. */
    public final Uri uri;

    public ButtonPromoEntity(PromoListItem item) {
        this.packageName = item.packageName;
        this.title = item.title;
        this.uri = item.uri;
    }
}
