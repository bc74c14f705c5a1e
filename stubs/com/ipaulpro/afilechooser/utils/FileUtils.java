// Stand-in for aFileChooser (com.ipaulpro.afilechooser, not on Maven Central): FileUtils.getFile(Uri)
// turns the chooser's file Uri into a File.
package com.ipaulpro.afilechooser.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    /** The File of a file Uri, or null. */
    public static File getFile(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }
}
