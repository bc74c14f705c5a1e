// Stand-in for Google Mobile Ads com.google.android.gms.ads.VideoController (no video here).
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }
}
