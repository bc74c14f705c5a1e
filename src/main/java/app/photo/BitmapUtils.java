/*
 * Decodes a MediaStore image at a reduced size, rotates it, and makes it mutable for previews;
 * other helpers turn heap estimates into pixel bounds, check device flags and measure an angle
 * between two points. calculateMaxSize and computeMaxSampleSize combine getAvailableMemory with
 * the shouldUseLowMemory check to produce an int side length. decodeMediaBitmap takes such a bound
 * as maxSize and passes it to calculateInSampleSize before rotateBitmap runs. The only shared
 * mutable state is the static label, which prepare overwrites. No method needs another to have run
 * first.
 */
package app.photo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Log.e in logFreeMemory and isLowRamDevice uses this tag; the sizing helpers pass the same
     * literal directly.
     */
    public static final String TAG = "b";
    public static final String THUMBNAIL = "thumbnail";
    /**
     * Static and unsynchronized, so it holds whatever value the latest prepare call set, across
     * all callers.
     */
    public static String label;

    /** Names the kind of decode about to run (for the memory logs). */
    public static void prepare(String kind) {
        label = kind;
    }

    /**
     * Loads the MediaStore image whose row id is imageId and downsamples it so both halved
     * sides fit within maxSize pixels, then rotates it. Returns null when the row cannot be
     * opened or decoded.
     */
    public static Bitmap decodeMediaBitmap(Context context, long imageId, int rotation, int maxSize,
                                            boolean isPreview) {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Appending the id as a path segment addresses the single image row under the external
        // images table.
        imageUri = Uri.withAppendedPath(imageUri, Long.toString(imageId));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize reads those fields.
        options.inJustDecodeBounds = true;
        AssetFileDescriptor assetFileDescriptor = null;


        try {
            assetFileDescriptor = context.getContentResolver().
                    openAssetFileDescriptor(imageUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A missing or unreadable row surfaces as FileNotFoundException, which is printed and
        // leaves the descriptor null.
        if (assetFileDescriptor == null) {
            return null;
        }
        BitmapFactory.Options options1;
        BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
// Calculate inSampleSize
        options1 = new BitmapFactory.Options();
        options1.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);
        if (isPreview) {
            options1.inMutable = true;
        }
// Decode bitmap with inSampleSize set
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor()
                , null, options1);
        // If decoding straight from the descriptor yields null, the same options are retried
        // through a stream over the same asset.
        if (bitmap == null) {
            try (InputStream in = assetFileDescriptor.createInputStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, options1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The descriptor is closed after both decode attempts, whether or not either one
        // succeeded.
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return null;
        }
        Bitmap rotated = rotateBitmap(bitmap, rotation);
        // Recycle the source only when rotateBitmap built a new bitmap; for 0 degrees it returns
        // the same object, which must stay alive.
        if (rotated != null && bitmap != rotated) bitmap.recycle();
        // A preview must be mutable, so an immutable result is copied as ARGB_8888 and the
        // immutable one is recycled unless copy returned it unchanged.
        if (!rotated.isMutable() && isPreview) {
            Bitmap mutable = rotated.copy(Bitmap.Config.ARGB_8888, true);
            if (mutable != rotated) rotated.recycle();

            rotated = mutable;
        }

        return rotated;
    }

    /**
     * A null metadata bundle throws NullPointerException, which is caught and gives false; getInt
     * yields 0 for a missing key, and only the exact value 1 returns true.
     */
    public static boolean isAmazonMarket(Context context) {
        int IS_AMAZON = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            IS_AMAZON = bundle.getInt("amazon_market");
            if (IS_AMAZON < 0) {
                IS_AMAZON = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            IS_AMAZON = 0;
        }
        return IS_AMAZON == 1;
    }

    public static void logFreeMemory(Context context) {
        // Dividing by 1024 * 1024 logs the byte estimate in MiB.
        Log.e(TAG, "free memory own method = " + getAvailableMemory() / (1024d * 1024));
    }

    /**
     * Only 90, 180 and 270 set a rotation; any other non-zero value still goes through
     * createBitmap with an unrotated matrix, and 0 returns the original itself.
     */
    public static Bitmap rotateBitmap(Bitmap original, int degrees) {
        Matrix matrix = new Matrix();
        if (degrees == 90) {
            matrix.postRotate(90);
        } else if (degrees == 180) {
            matrix.postRotate(180);
        } else if (degrees == 270) {
            matrix.postRotate(270);
        }

        return degrees != 0 ? Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                original.getHeight(), matrix, true) : original;
    }

    /**
     * With 4000x3000 and a 1000 bound, the halves are 2000x1500; at 1 the height half 2000 exceeds
     * 1000, at 2 it is 1000 and the width half is 750, so 2 is returned. Zero bounds from a failed
     * decode give 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize until both halved dimensions fit within the requested size.
            while ((halfHeight / inSampleSize) > reqHeight
                    || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns bytes as max heap minus used heap minus native heap, and may be negative: max 256
     * MB, total 100, free 40 and native 30 give 256 - 60 - 30 = 166 MB.
     */
    public static double getAvailableMemory() {
        // Get the Max VM Memory
        double allocatedMemory = Runtime.getRuntime().maxMemory();

        // Get Current allocation
        double presentAllocation = Runtime.getRuntime().totalMemory();

        // Get net allocation
        double netAllocation = presentAllocation - Runtime.getRuntime().freeMemory();


        // Get allocated memory for native code
        double nativeAllocation = Debug.getNativeHeapAllocatedSize();

        // Calculate available memory
        return allocatedMemory - netAllocation - nativeAllocation;
    }

    public static boolean shouldUseLowMemory(Context context, String deviceName) {
        // Either check alone is enough to switch to the low-memory path.
        return isLowRamDevice(context) || isBroccoli(deviceName);
    }

    public static boolean isLowRamDevice(Context context) {
        android.app.ActivityManager activityManager =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return false;

        // isLowRamDevice exists only from KitKat, so older releases report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "activityManager.isLowRamDevice " + activityManager.isLowRamDevice());
            return activityManager.isLowRamDevice();
        } else {
            return false;
        }
    }

    public static boolean isBroccoli(String deviceName) {
        // A null name is treated as not matching instead of throwing.
        if (deviceName != null) {
            return deviceName.equals("broccoli");
        }
        return false;
    }

    /**
     * Returns floor(sqrt(available / (divider * overall))) capped by computeLimit; 192,000,000
     * bytes, divider 60 and overall 4 give sqrt(800,000) = 894, and limit 2000 gives a cap of
     * 1000, so 894.
     */
    public static int calculateMaxSize(Context context, int overall, float limit, boolean isPreview, String deviceName) {

        float divider;
        if (isPreview) {
            divider = 30;
        } else {
            divider = 60;
        }
        boolean shouldUseLowMemory = shouldUseLowMemory(context, deviceName);
        Log.e("b", "isLowRam " + shouldUseLowMemory);
        // Low memory overrides both the caller's limit and the divider, shrinking the result.
        if (shouldUseLowMemory) {
            limit = 600;
            divider = 600;
        }
        Log.e("b", "divider = " + divider);
        double availableMemory = getAvailableMemory();
        double res = availableMemory / (divider * overall);
        int maxSize = (int) Math.sqrt(res);
        // Negative available memory makes sqrt return NaN, which casts to 0, so the cap from
        // computeLimit is used instead.
        if (maxSize <= 0) {
            maxSize = computeLimit(overall, limit);
        }
        Log.e("b", "maxSize = " + maxSize);
        maxSize = Math.min(maxSize, computeLimit(overall, limit));
        Log.e("b", "maxSize = " + maxSize);

        return maxSize;
    }

    /**
     * Same memory formula without overall, capped at limit; 60,000,000 bytes with divider 60 give
     * 1000, which a limit of 800 cuts to 800. Low memory changes only the divider here, not the
     * limit.
     */
    public static int computeMaxSampleSize(Context context, float limit, boolean isPreview, String deviceName) {

        float divider;
        if (isPreview) {
            divider = 30;
        } else {
            divider = 60;
        }
        boolean useLowMemory = shouldUseLowMemory(context, deviceName);
        if (useLowMemory) {
            divider = 600;
        }
        Log.e("b", "divider = " + divider);
        double availableMemory = getAvailableMemory();
        double res = availableMemory / divider;
        int maxSize = (int) Math.sqrt(res);
        if (maxSize <= 0) {
            maxSize = (int) limit;
        } else {
            maxSize = (int) Math.min(maxSize, limit);
        }

        return maxSize;
    }

    public static int computeLimit(int overall, float limit) {
        // Scales the limit by one over the square root of overall, truncated: 2000 with overall 4
        // gives 1000, with overall 9 gives 666.
        int rating = (int) (limit / Math.sqrt(overall));
        Log.e("b", "limit = " + rating);
        return rating;
    }


    /**
     * Gives the direction from f to s in degrees, counterclockwise from the positive x axis, like
     * atan2(sY - fY, sX - fX): s - f = (1, 1) gives 45 and (-1, -1) gives 225, folded to -135.
     * Each branch divides by a difference its own condition makes positive; equal points match no
     * branch and give 0.
     */
    public static float computeAngle(float sX, float sY, float fX, float fY) {
        float angle = 0f;
        if (sX >= fX && sY < fY) {
            angle = (float) (270 + Math.toDegrees(Math.atan((double) (sX - fX)
                    / (fY - sY))));
        } else if (sX > fX && sY >= fY) {
            angle = (float) Math.toDegrees(Math.atan((double) (sY - fY) / (sX - fX)));
        } else if (sX <= fX && sY > fY) {
            angle = (float) (90 + Math.toDegrees(Math.atan((double) (fX - sX)
                    / (sY - fY))));
        } else if (sX < fX && sY <= fY) {
            angle = (float) Math.toDegrees(Math.atan((double) (fY - sY) / (fX - sX))) + 180;
        }

        if (angle < -180) {
            angle = angle + 360;
        }
        // Only the two branches that add 270 or 180 can exceed 180 here; folding them keeps the
        // result within -180 to 180.
        if (angle > 180) {
            angle = angle - 360;
        }

        return angle;
    }

}
