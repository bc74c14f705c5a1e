package com.elvalia.hdrlib;

import android.content.Context;
import android.util.Log;

public class Utility {

    /** The lite (ad-supported) package: its package name contains "lite". */
    public static boolean isPackageLite(Context context) {
        return context.getPackageName().toLowerCase().contains("lite");
    }

    /** Logs the heap in use and the heap still free for this app. */
    public static void logFreeMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        long used = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        long free = runtime.maxMemory() / 1024 - used;
        Log.d("Utility", "memory used " + used + " KB, free " + free + " KB");
    }
}
