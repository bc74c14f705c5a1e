package com.elvalia.promodialog;

import android.net.Uri;

/**
 * The app the start screen's promo button advertises.
 */
public class ButtonPromoEntity {

    public final String packageName;
    public final String title;
    public final int iconResId;
    /** Store page of the app. */
    public final Uri uri;
    /** Promo folder of the advertising app (e.g. "/hdr_fx/"). */
    public final String folder;

    public ButtonPromoEntity(PromoListItem item, String folder) {
        this.packageName = item.packageName;
        this.title = item.title;
        this.iconResId = item.iconResId;
        this.uri = item.uri;
        this.folder = folder;
    }
}
