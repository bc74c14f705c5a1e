package com.elvalia.hdr;

import android.os.Environment;

public class Utility {

    /** True when external storage is mounted for writing. */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
