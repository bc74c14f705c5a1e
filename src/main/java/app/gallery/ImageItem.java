/*
 * Holds one image's path, size, media id and orientation, and loads its rotated thumbnail on
 * demand through ThumbnailUtil, using the stored Activity as the context.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;

public class ImageItem {

    public String path;
    public int size;
    public Activity activity;
    public long imageId;
    public int orientation;
    public int clicks = 0;

    public ImageItem(Activity activity, String path, int size, boolean isImage, long imageId, int orientation){
        this.path = path;
        this.size = size;
        this.activity = activity;
        this.imageId = imageId;
        this.orientation = orientation;
    }

    public String getPath(){
        return this.path;
    }

    /**
     * Returns null when the activity is null or no thumbnail could be loaded.
     */
    public Bitmap getThumbnail(){
        return ThumbnailUtil.getThumbnail(activity, imageId, orientation);
    }

}
