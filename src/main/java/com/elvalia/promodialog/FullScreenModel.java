package com.elvalia.promodialog;

import java.io.Serializable;

/**
 * One full-screen promo, read with Gson from a bundled raw JSON file or the cached promo file:
 * {"adId": "...", "packageName": "..."}.
 */
public class FullScreenModel implements Serializable {
    public String adId;
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
