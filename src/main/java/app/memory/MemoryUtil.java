package app.memory;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

public class MemoryUtil {

    public static int calculateCacheSize(Context context, int count, float sizeLimit) {
        // The divider is 0xa0 on SDK 11 and lower and 30 otherwise; it divides the memory share.
        float divider = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)?0xa0:30;
        double availableMemory = getAvailableMemory();
        // For example, 16,000,000 bytes with count 10 and divider 160 gives sqrt(10,000) = 100.
        int max = (int) Math.sqrt(availableMemory / (count * divider));
        // Fall back to the size limit when memory gives no usable size
        max = Math.min(max <= 0 ? calculateLimit(count, sizeLimit) : max, calculateLimit(count, sizeLimit));
        return max;
    }

    public static double getAvailableMemory() {
        double maxMemory = Runtime.getRuntime().maxMemory();
        double usedMemory = Runtime.getRuntime().totalMemory() -
                            Runtime.getRuntime().freeMemory();
        double allocatedMemory = Debug.getNativeHeapAllocatedSize();
        // This can go negative when the native heap is large. The square root is then NaN, which
        // casts to 0 and triggers the fallback.
        return maxMemory - usedMemory - allocatedMemory;
    }

    public static int calculateLimit(int count, float sizeLimit) {
        // For example, sizeLimit 100 with count 4 gives 100 / 2 = 50.
        int limit = (int) (sizeLimit / Math.sqrt(count));
        Log.e("Utility", "limit = " + limit);
        return limit;
    }
}
