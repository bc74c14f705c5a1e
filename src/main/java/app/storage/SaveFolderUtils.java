package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Where saved images go: the folder chosen in the settings (preference save_image_directory_custom),
 * else a default folder under the pictures directory. The folder is created when absent.
 */
public class SaveFolderUtils {

    public static final String PREF_CUSTOM_FOLDER = "save_image_directory_custom";
    public static final String DEFAULT_FOLDER = "HDR";

    /**
     * Returns the folder path ending with a separator. The three flags are passed by the callers
     * (true for the path a file is written to, false for the path shown) and all give the same
     * folder.
     */
    public static String getSaveFolder(Context context, boolean forWriting, boolean unused1, boolean unused2) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String custom = prefs.getString(PREF_CUSTOM_FOLDER, null);
        File folder;
        if (custom != null && custom.length() > 0) {
            folder = new File(custom);
        } else {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    DEFAULT_FOLDER);
        }
        if (!folder.exists())
            folder.mkdirs();
        String path = folder.getAbsolutePath();
        if (!path.endsWith(File.separator))
            path = path + File.separator;
        return path;
    }
}
