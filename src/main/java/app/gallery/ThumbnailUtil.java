/*
 * Loads the media store's mini thumbnail for an image id and rotates it by the given orientation.
 * getThumbnail relies on rotateBitmap returning null for orientation 0 to keep the loaded bitmap,
 * and recycles the loaded one only when a separate rotated copy was made.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Debug;
import android.provider.MediaStore;

import app.photo.BitmapUtils;

import java.text.DecimalFormat;

public class ThumbnailUtil {
	
	public static Bitmap getThumbnail(Context context, long id, int orientation) {
		
		if (context == null)
			return null;
		
		BitmapUtils.prepare(BitmapUtils.THUMBNAIL);

		Bitmap bitmap = null;
		// Any exception from the content resolver is swallowed, so the caller just sees a null
		// thumbnail.
		try {
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
		}
		
		if (bitmap == null)
			return null;

		Bitmap result = rotateBitmap(bitmap, orientation);
		if (result != null) {
			// createBitmap may return the source itself, so only a distinct copy allows recycling
			// the original.
			if (result != bitmap)
				bitmap.recycle();
		} else {
			// Null means orientation 0, so the unrotated thumbnail is returned.
			result = bitmap;
		}
		
		return result;
	}
	
	// Builds memory usage summaries; the texts are not output anywhere
	public static void logMemoryUsage() {
		Double allocated = Debug.getNativeHeapAllocatedSize() / (1024*1024.0d);
		Double available = Debug.getNativeHeapSize() / (1024*1024.0d);
		Double free = Debug.getNativeHeapFreeSize() / (1024*1024.0d);
		
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		String heapInfo = "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)";
		String memoryInfo = "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) + "MB free)";
	}

	public static Bitmap rotateBitmap(Bitmap source, int orientation) {
		Matrix matrix = new Matrix();
		if (orientation == 90)
			matrix.postRotate(90);
		else if (orientation == 180)
			matrix.postRotate(180);
		else if (orientation == 270)
			matrix.postRotate(270);
		Bitmap bitmap = null;
		// Any other nonzero angle still copies the bitmap, with an identity matrix.
		if (orientation != 0)
			bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		return bitmap;
	}
}
