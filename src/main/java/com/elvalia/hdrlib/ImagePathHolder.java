package com.elvalia.hdrlib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The path of the image the start screen hands to the editor, and the turning of a picked or
 * shared Uri into a readable file path.
 */
public final class ImagePathHolder {

    public static String imagePath;

    /** Application context for reading content Uris; PhotoActivity sets it. */
    public static Context context;

    /** Set when setFromIntent found an image that still has to be opened. */
    private static boolean pending;

    private ImagePathHolder() {
    }

    /**
     * Takes the image of an ACTION_SEND (EXTRA_STREAM) or ACTION_EDIT (data) intent. With no
     * readable image the path is cleared.
     */
    public static void setFromIntent(Intent intent) {
        Uri uri = null;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            uri = intent.getData();
        }
        imagePath = pathFromUri(context, uri);
        pending = imagePath != null;
    }

    /** True once after setFromIntent found an image. */
    public static boolean takePending() {
        boolean result = pending;
        pending = false;
        return result;
    }

    /**
     * A file path for a file:// or content:// Uri. For content the provider's file is used when it
     * can be read, otherwise the content is copied to a file in the cache folder.
     */
    public static String pathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme) || context == null) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w("ImagePathHolder", "no file column for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String type = null;
        try {
            type = context.getContentResolver().getType(uri);
        } catch (Exception e) {
            Log.w("ImagePathHolder", "no type for " + uri, e);
        }
        String extension = "image/png".equals(type) ? ".png" : ".jpg";
        File file = new File(context.getCacheDir(), "input_" + System.currentTimeMillis() + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.w("ImagePathHolder", "can't copy " + uri, e);
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
