// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdSize (the constants the code uses).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Smart banners are 50 dp high on phones (the screen-height rule of the SDK is left out). */
    public int getHeightInPixels(Context context) {
        int dp = height == -2 ? 50 : height;
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
