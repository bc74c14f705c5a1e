package lib.common.editor;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

/**
 * Size of an image file as the editor will load it.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /**
     * Width and height of the image decoded with sampleSize (a sample size below 1 counts as 1).
     * A file that can't be read as an image gives x = -1; a null file gives null.
     */
    public static Point computeResolution(File file, int sampleSize) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(-1, -1);
        }
        int sample = Math.max(1, sampleSize);
        return new Point(options.outWidth / sample, options.outHeight / sample);
    }
}
