package com.elvalia.hdrlib;

import android.content.Context;

public class Utility {

    /** The lite (ad-supported) package: its package name contains "lite". */
    public static boolean isPackageLite(Context context) {
        return context.getPackageName().toLowerCase().contains("lite");
    }
}
