package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

import app.storage.SaveFolderUtils;

/**
 * Social links, store and installed-app checks, and the save folder.
 */
public final class AppUtil {

    public static final String TWITTER_URL = "https://twitter.com/exampleapps";
    public static final String INSTAGRAM_URL = "https://instagram.com/_u/exampleapps";

    private AppUtil() {
    }

    /** Opens the Twitter page, in the Twitter app when it is installed. */
    public static void followTwitter(Activity activity) {
        openPage(activity, TWITTER_URL, "com.twitter.android");
    }

    /** Opens the Instagram page, in the Instagram app when it is installed. */
    public static void openInstagram(Activity activity) {
        openPage(activity, INSTAGRAM_URL, "com.instagram.android");
    }

    private static void openPage(Activity activity, String url, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isAppInstalled(appPackage, activity)) {
            intent.setPackage(appPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            activity.startActivity(intent);
        }
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Appended to a store link: tells the store which app sent the user. */
    public static String getStoreUrlSuffix(Context context) {
        return "&referrer=utm_source%3D" + context.getPackageName();
    }

    /** The file name of a path (the part after the last '/'). */
    public static String getNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The folder images are saved to (SaveFolderUtils: the one chosen in the settings, else
     * Pictures/HDR). plain returns it without the trailing separator (for display), otherwise a
     * file name can be appended to it. The other flags are passed on.
     */
    public static String getSaveDirectory(Context context, boolean create, boolean plain, boolean other) {
        String path = SaveFolderUtils.getSaveFolder(context, create, false, other);
        if (plain && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
