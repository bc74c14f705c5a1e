// Stand-in for the ad SDK's missing com.belbelix.androidsdk.ImageLoadListener.
package com.belbelix.androidsdk;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void imageHasLoaded(String url, Bitmap bitmap);

    void imageFailedToLoad(String url);
}
