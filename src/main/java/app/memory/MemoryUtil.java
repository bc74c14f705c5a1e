package app.memory;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

public class MemoryUtil {

    public static int calculateCacheSize(Context context, int count, float aspect) {
        // Density is 0xa0 on SDK 11 and lower and 30 otherwise; it divides the memory share.
        float density = (Build.VERSION.SDK_INT <= 11)?0xa0:30;
        double availableMemory = getAvailableMemory();
        // For example, 16,000,000 bytes with count 10 and density 160 gives sqrt(10,000) = 100.
        double ww = Math.sqrt(availableMemory / (count * density));
        int max = (int) ww;
        // Fall back to the aspect-based limit when memory gives no usable size
        max = Math.min(max <= 0 ? calculateLimit(count, aspect) : max, calculateLimit(count, aspect));
        return max;
    }

    public static double getAvailableMemory() {
        double maxMemory = Double.valueOf(Runtime.getRuntime().maxMemory());
        double usedMemory = Double.valueOf(Runtime.getRuntime().totalMemory()) -
                            Double.valueOf(Runtime.getRuntime().freeMemory());
        double allocatedMemory = Double.valueOf(Debug.getNativeHeapAllocatedSize());
        // This can go negative when the native heap is large. The square root is then NaN, which
        // casts to 0 and triggers the fallback.
        return maxMemory - usedMemory - allocatedMemory;
    }

    public static int calculateLimit(int count, float aspect) {
        // For example, aspect 100 with count 4 gives 100 / 2 = 50.
        int limit = (int) (aspect / Math.sqrt(count));
        Log.e("Utility", "limit = " + limit);
        return limit;
    }
}
