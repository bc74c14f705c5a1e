// Stand-in for the ad SDK's missing image manager (field BaseController.imageManager): loads ad
// images with Picasso 2.5.2.
package com.belbelix.androidsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

class ImageManager {
    private final Context context;
    /** Picasso holds targets weakly; they are kept here until they report. */
    private final Set<Target> pending = new HashSet<>();

    ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Fetches the image into the cache ahead of showing it. */
    void loadImageInto(String url) {
        if (TextUtils.isEmpty(url)) return;
        Picasso.with(context).load(url).fetch();
    }

    void loadImageInto(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) return;
        Picasso.with(context).load(url).into(imageView);
    }

    void loadImageInto(final String url, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.imageFailedToLoad(url);
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                listener.imageHasLoaded(url, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                listener.imageFailedToLoad(url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pending.add(target);
        Picasso.with(context).load(url).into(target);
    }
}
