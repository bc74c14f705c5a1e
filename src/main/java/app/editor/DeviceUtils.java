package app.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.File;

import app.photo.BitmapUtils;
import lib.common.pro.ProHelper;

/**
 * Device, store and version checks the editor and the start screen share.
 */
public final class DeviceUtils {

    /** Longest side the editor works with, before the memory budget lowers it. */
    public static final int MAX_EDIT_SIZE = 2048;

    private DeviceUtils() {
    }

    /** A large screen (smallest width 600 dp or more). */
    public static boolean isTablet(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        return conf.smallestScreenWidthDp >= 600;
    }

    /**
     * The version that offers the paid upgrade: true while the user has not bought Pro. Its callers
     * show the upgrade for it (the "full resolution is Pro only" choice, the promo button and the
     * lite margin) and open the editor at once when it is false.
     */
    public static boolean isProVersion(Context context) {
        return !ProHelper.isProUser(context);
    }

    /** Ads are shown to users who have not bought Pro. */
    public static boolean isAdsEnabled(Context context) {
        return !ProHelper.isProUser(context);
    }

    /** Same answer as isAdsEnabled: the purchase state is read each time. */
    public static boolean shouldShowAds(Context context) {
        return isAdsEnabled(context);
    }

    /**
     * Called after the editor loaded its image. The ad state follows the purchase state, which
     * shouldShowAds reads each time, so there is nothing kept to refresh.
     */
    public static void refreshAdState(Context context) {
    }

    /** Built for the Amazon store (manifest meta-data "amazon_market" = 1). */
    public static boolean isAmazonMarket(Context context) {
        return BitmapUtils.isAmazonMarket(context);
    }

    /** An Amazon (Fire) device. */
    public static boolean isAmazonDevice(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Store links go to Amazon for the Amazon build or on Amazon devices. */
    public static boolean isAmazon(Context context) {
        return isAmazonMarket(context) || isAmazonDevice(context);
    }

    /** Longest side of the image the editor loads, within the memory budget. */
    public static int getMaxSize(Context context) {
        return BitmapUtils.computeMaxSampleSize(context, MAX_EDIT_SIZE, false, Build.DEVICE);
    }

    /**
     * Power-of-two sample size that brings the image file within maxSize on both sides; 1 when it
     * fits or the file can't be read.
     */
    public static int calculateSampleSize(Context context, File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 1;
        }
        return BitmapUtils.calculateInSampleSize(options, maxSize, maxSize);
    }

    /** Counts how often the editor was opened (preference "plasma_open_count"). */
    public static void recordPlasmaOpen(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("plasma_open_count", prefs.getInt("plasma_open_count", 0) + 1).apply();
    }

    /** Opens the program's Facebook page screen. */
    public static void openFacebook(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elvalia.facebook.FacebookLike");
        activity.startActivity(intent);
    }

    /**
     * The 360 presets of the HDR dial, one per degree, as (power, blur) in slider units (0..20).
     * The dial is 12 rows of 30 degrees: the row sets the power and the degree within the row the
     * blur, so degree 0 is (0, 0) and degree 359 is (20, 20).
     */
    public static final android.graphics.Point[] presetPoints = new android.graphics.Point[360];

    static {
        for (int i = 0; i < presetPoints.length; i++) {
            presetPoints[i] = new android.graphics.Point(Math.round((i / 30) * 20f / 11f),
                    Math.round((i % 30) * 20f / 29f));
        }
    }
}
