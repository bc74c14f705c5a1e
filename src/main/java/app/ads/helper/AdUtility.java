/*
 * Picks Google Mobile Ads unit ids and drives one app-wide interstitial whose state lives entirely
 * in static fields. prepareInterstitial chooses an id list from resource flags and a per-install
 * test group kept in default preferences, builds the shared interstitial for the id at adMode,
 * attaches the listener from setupInterstitialListener and starts a load. That listener moves
 * adMode through the chosen list on load failures, resets it to the first id when an ad opens,
 * reloads after a close, and can block touches on the ad window for a while. tryShowInterstitial
 * enforces the minimum interval, opens AdSplashActivity and then shows the ad, using timed Handler
 * posts. Banner ids are resolved to strings by the same group-and-weekday scheme in
 * getBannerAdIds.
 */
package app.ads.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvalia.ads.AdSplashActivity;

import app.ads.library.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Random;

/**
 * This class contains utility functions for ads.
 */

public class AdUtility {

    /**
     * Index into the active interstitial id list. It advances on each counted load failure and
     * resets to 0 in onAdOpened().
     */
    public static int adMode = 0;

    /**
     * The single interstitial shared by every caller. prepareInterstitial replaces it, and the
     * listener callbacks and tryShowInterstitial read this field when they run rather than keeping
     * their own copy, so they act on whichever instance is current.
     */
    public static InterstitialAd interstitialAd = null;
    /**
     * Default for getFanInterTimeout. shieldFanInterstitial multiplies it by 250, so 12 keeps the
     * ad window untouchable for 3000 ms.
     */
    public static int fanInterDefault = 12;
    /**
     * Default minimum gap between shown interstitials, in seconds. tryShowInterstitial multiplies
     * it by 1000, so 15 means 15000 ms.
     */
    public static long interIntervalDefault = 15;
    /**
     * Milliseconds shieldFanInterstitial waits before it looks for the resumed activity. If the ad
     * activity is not resumed at that moment, no shield is applied.
     */
    public static int shieldDelay = 300;
    /**
     * Wall-clock time in ms of the last show() call. It is 0 at start, so the first loaded ad
     * always passes the interval check.
     */
    public static long lastInterShownTime = 0;
    /**
     * Milliseconds between starting AdSplashActivity and calling show in tryShowInterstitial.
     */
    public static int splashDelay = 800;

    //values are read from preferences, falling back to the defaults above
    public static int getFanInterTimeout(Context context) {
        // Key fan_inter must hold an int: SharedPreferences throws ClassCastException if the key
        // holds another type. An absent key gives the default.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt("fan_inter", fanInterDefault);
    }

    /**
     * Seconds between interstitials, read as a long from key inter_inter; tryShowInterstitial
     * converts the value to milliseconds.
     */
    public static long getInterInterval(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong("inter_inter", interIntervalDefault);
    }

    /**
     * Ad unit ids ordered from highest to lowest priority.
     * When a request fails the next id in the list is tried.
     */

    public static final int[] bannerAdIds = {
            R.string.banner_ad_id_highest,
            R.string.banner_ad_id_high,
            R.string.banner_ad_id_manual_hm,
            R.string.banner_ad_id_manual_hm2,
            R.string.banner_ad_id_mid,
            R.string.banner_ad_id_manual_ml,
            R.string.banner_ad_id_manual_ml2,
            R.string.banner_ad_id_low
    };

    /**
     * Default list of eight interstitial ids. getDailyInterstitialIds copies it and overwrites
     * only its first two slots, and the group B and C lists share its last six entries.
     */
    public static final int[] interstitialAdIds = {
            R.string.interstital_ad_id_highest,
            R.string.interstital_ad_id_high,
            R.string.interstital_ad_id_manual_hm,
            R.string.interstital_ad_id_manual_hm2,
            R.string.interstital_ad_id_mid,
            R.string.interstital_ad_id_manual_ml,
            R.string.interstital_ad_id_manual_ml2,
            R.string.interstital_ad_id_low
    };

    /**
     * Eight native ids in the same highest-to-lowest order as the banner list.
     */
    private static final int[] nativeFrontAdIds = {
            R.string.admob_native_front_highest,
            R.string.admob_native_front_high,
            R.string.admob_native_front_manual_hm,
            R.string.admob_native_front_manual_hm2,
            R.string.admob_native_front_mid,
            R.string.admob_native_front_manual_ml,
            R.string.admob_native_front_manual_ml2,
            R.string.admob_native_front_low
    };

    public static final int[] nativeExitAdIds = {
            R.string.admob_native_exit_highest,
            R.string.admob_native_exit_high,
            R.string.admob_native_exit_manual_hm,
            R.string.admob_native_exit_manual_hm2,
            R.string.admob_native_exit_mid,
            R.string.admob_native_exit_manual_ml,
            R.string.admob_native_exit_manual_ml2,
            R.string.admob_native_exit_low
    };

    private static final int[] nativeExitCameraAdIds = {
            R.string.admob_native_exit_camera_highest,
            R.string.admob_native_exit_camera_high,
            R.string.admob_native_exit_camera_manual_hm,
            R.string.admob_native_exit_camera_manual_hm2,
            R.string.admob_native_exit_camera_mid,
            R.string.admob_native_exit_camera_manual_ml,
            R.string.admob_native_exit_camera_manual_ml2,
            R.string.admob_native_exit_camera_low
    };

    public static final int[] nativeExitCollageAdIds = {
            R.string.admob_native_exit_collage_highest,
            R.string.admob_native_exit_collage_high,
            R.string.admob_native_exit_collage_manual_hm,
            R.string.admob_native_exit_collage_manual_hm2,
            R.string.admob_native_exit_collage_mid,
            R.string.admob_native_exit_collage_manual_ml,
            R.string.admob_native_exit_collage_manual_ml2,
            R.string.admob_native_exit_collage_low
    };

    public static final int[] nativeSaveAdIds = {
            R.string.admob_native_save_highest,
            R.string.admob_native_save_high,
            R.string.admob_native_save_manual_hm,
            R.string.admob_native_save_manual_hm2,
            R.string.admob_native_save_mid,
            R.string.admob_native_save_manual_ml,
            R.string.admob_native_save_manual_ml2,
            R.string.admob_native_save_low
    };

    /**
     * Twelve ids: two extra tiers above and two below the highest id, followed by the tail of
     * interstitialAdIds. When this list is chosen, adMode can reach 11, which is beyond the range
     * of the eight-entry lists.
     */
    public static final int[] interstitialHighestAdIds = {
            R.string.interstital_ad_id_highest2H,
            R.string.interstital_ad_id_highest1H,
            R.string.interstital_ad_id_highest,
            R.string.interstital_ad_id_highest1L,
            R.string.interstital_ad_id_highest2L,
            R.string.interstital_ad_id_high,
            R.string.interstital_ad_id_manual_hm,
            R.string.interstital_ad_id_manual_hm2,
            R.string.interstital_ad_id_mid,
            R.string.interstital_ad_id_manual_ml,
            R.string.interstital_ad_id_manual_ml2,
            R.string.interstital_ad_id_low
    };

    /**
     * Group B list for the A/B test; only its first two ids differ from interstitialAdIds.
     */
    public static final int[] interstitialGroupBIds = {
            R.string.interstital_ad_id_highest_group_b,
            R.string.interstital_ad_id_high_group_b,
            R.string.interstital_ad_id_manual_hm,
            R.string.interstital_ad_id_manual_hm2,
            R.string.interstital_ad_id_mid,
            R.string.interstital_ad_id_manual_ml,
            R.string.interstital_ad_id_manual_ml2,
            R.string.interstital_ad_id_low
    };

    /**
     * Group C list for the A/B test; only its first two ids differ from interstitialAdIds.
     */
    public static final int[] interstitialGroupCIds = {
            R.string.interstital_ad_id_highest_group_c,
            R.string.interstital_ad_id_high_group_c,
            R.string.interstital_ad_id_manual_hm,
            R.string.interstital_ad_id_manual_hm2,
            R.string.interstital_ad_id_mid,
            R.string.interstital_ad_id_manual_ml,
            R.string.interstital_ad_id_manual_ml2,
            R.string.interstital_ad_id_low
    };

    /**
     * The list prepareInterstitial chose last; the failover wraps at its length.
     */
    public static int[] chosenInterstitialIds = interstitialAdIds;

    //how many times ad request failed
    public static int interFailCount = 0;
    /**
     * The adMode used by the previous prepareInterstitial call. At start it is -1, which matches
     * no valid mode; whenever it differs from adMode, prepareInterstitial builds a fresh instance.
     */
    public static int lastAdMode = -1;
    /**
     * Time in ms of the last counted load failure. It is 0 at start, so the first failure always
     * looks older than 15 seconds and resets interFailCount.
     */
    public static long lastFailTime = 0;

    /**
     * Finds the currently resumed activity through reflection on ActivityThread.
     *
     * @return current activity or null if none is found
     */
    public static Activity getCurrentActivity() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Reflection into the framework's hidden ActivityThread. A missing class, method or field
        // surfaces as one of the declared checked exceptions, which callers must handle.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        // mActivities is read as a raw Map, and only its values, the activity records, are used.
        Map activities = (Map) activitiesField.get(activityThread);
        if (activities == null)
            return null;
        // Returns the activity of the first record whose paused field is false, in the map's
        // iteration order. With several unpaused records, which one is returned depends on that
        // order.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        }
        return null;
    }

    /**
     * Returns the cached interstitial, creating and loading it when needed.
     *
     * @param activity - Activity
     * @return Interstitial
     */
    @SuppressLint("MissingPermission")
    public static InterstitialAd getInterstitialAd(Activity activity) {
        // Passing false reuses the existing instance while adMode is unchanged.
        // prepareInterstitial still requests a load when the ad is not loaded.
        return prepareInterstitial(activity, false);
    }

    /**
     * A function to show interstitial if its loaded, otherwise it requests one.
     * @param interstitialAd
     */
    public static void showInterstitial(InterstitialAd interstitialAd) {
        showIfLoaded(interstitialAd);
    }



    /**
     * This returns current ad mode, the index of the ad unit id in use.
     * @return
     */
    public static int getAdMode() {
        return adMode;
    }


    /**
     * This returns whether the eraser is enabled in preferences.
     * @param context
     * @return
     */
    public static boolean isEraserVisible(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key gives false.
        return sharedPref.getBoolean("eraser_visibility", false);
    }

    /**
     * This prepares interstitial and sets listener to it.
     * Also it tries to load the ad.
     *
     * @param activity
     * @param showAgain
     * @return
     */
    @SuppressLint("MissingPermission")
    public static InterstitialAd prepareInterstitial(Activity activity, boolean showAgain) {
        Log.e("AdUtility", "interstitialAd==null " + (interstitialAd == null));
        Log.e("AdUtility", "showAgain " + showAgain);
        // Three resource flags pick the id list, with this precedence: the A/B list is chosen
        // first, the daily list replaces it, and the highest-4 list replaces both.
        boolean interABTest = activity.getResources().getBoolean(R.bool.inter_a_b_test);
        boolean interDayTest = activity.getResources().getBoolean(R.bool.inter_day_test);
        boolean inter4HighestTest = activity.getResources().getBoolean(R.bool.inter_highest_4_plus_test);
        Log.e("AdUtility", "interABTest " + interABTest);
        int[] adIds = interstitialAdIds;
        if (interABTest || interDayTest) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            // Both tests read the same key, so a device keeps one group, 1 to 3, for the A/B and
            // daily tests alike. A stored value of -1 or 0 means none is stored yet, and a new
            // group is drawn with randomInt(3, 1).
            int admobtestGroup = sharedPref.getInt("inter_a_b_test", -1);
            if (admobtestGroup <= 0) {
                admobtestGroup = randomInt(3, 1);

                //get a writable editor reference from shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();

                //put value to preference
                editor.putInt("inter_a_b_test", admobtestGroup);

                // apply() writes to disk asynchronously, but the in-memory preferences already
                // return the new group to later reads.
                editor.apply();

            }
            Log.e("AdUtility", "inter admobtestGroup " + admobtestGroup);

            // A stored group outside 1 to 3 leaves the default list in place.
            if (interABTest) {
                if (admobtestGroup == 1) {
                    adIds = interstitialAdIds;
                } else if (admobtestGroup == 2) {
                    adIds = interstitialGroupBIds;
                } else if (admobtestGroup == 3) {
                    adIds = interstitialGroupCIds;
                }
            }

            // This runs after the A/B branch, so with both flags set the daily list wins.
            if (interDayTest) {
                adIds = getDailyInterstitialIds(admobtestGroup);
            }
        }

        // Overrides any list chosen above, whatever the test group.
        if (inter4HighestTest) {
            adIds = interstitialHighestAdIds;
            Log.e("AdUtility", "inter4HighestTest true");

        }
        // Stored before any instance is built, so that onAdFailedToLoad wraps adMode by this
        // list's length.
        chosenInterstitialIds = adIds;

        // A null instance means a fresh start, so the failure streak begins again from zero.
        if (interstitialAd == null) {
            interFailCount = 0;
        }


        // A new instance is built when none exists, when adMode has moved since the last call
        // (after a failover or the reset in onAdOpened), or when the caller forces it. Otherwise
        // the existing instance and its listener are kept.
        if (interstitialAd == null || lastAdMode != adMode || showAgain) {
            interstitialAd = new InterstitialAd(activity);
            int adId = adIds[0];
            // Guards against an adMode left over from a longer list. For example, adMode 10 from
            // the twelve-id list, with an eight-id list chosen now, falls back to adIds[0].
            if (adMode >= 0 && adMode < adIds.length) {
                adId = adIds[adMode];
            }
            interstitialAd.setAdUnitId(activity.getString(adId));
            // The listener is attached through the static field, so the new instance must be
            // assigned before this call.
            setupInterstitialListener(activity);

            Log.e("AdUtility", "inter mode = " + adMode);

        }

        // A load is requested whenever isLoaded() is false, including on a reused instance, so repeated
        // calls can issue repeated requests.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        // Recorded after the possible rebuild, so the next call with the same adMode reuses this
        // instance.
        lastAdMode = adMode;

        return interstitialAd;
    }

    /**
     * Calculates what interstitial ad ids should be in current day corresponding to group.
     * Group can be A,B,C numbered as 1,2,3
     *
     * @param admobtestGroup
     * @return Array of ad ids.
     */
    public static int[] getDailyInterstitialIds(int admobtestGroup) {
        // The day index is the elapsed hours since a fixed epoch-millisecond offset, divided by 24
        // and taken modulo 7, and it selects one of seven rows. Example: 1000 hours after the
        // offset gives 41 days and index 6, the seventh row.
        long currentTime = System.currentTimeMillis();

        long past2018 = 1554534000000L;

        int hours = (int) ((currentTime - past2018) / (1000 * 60 * 60));

        int days = hours / 24;

        int dayIndex = days % 7;

        Log.e("AdUtility", "inter getDailyList hours " + hours);
        Log.e("AdUtility", "inter getDailyList days " + days);
        Log.e("AdUtility", "inter getDailyList dayIndex " + dayIndex);

        // A clock set before the offset makes the difference negative, and Java's % then yields a
        // value from -6 to 0. Negative values are clamped to row 0.
        if (dayIndex < 0) {
            dayIndex = 0;
        }

        // A copy is made so the shared static array is not changed when slots 0 and 1 are
        // overwritten.
        int[] adIds = new int[interstitialAdIds.length];

        for (int i = 0; i < interstitialAdIds.length; i++) {
            adIds[i] = interstitialAdIds[i];
        }


        // Only the two top-priority slots change each day; any other group value returns the plain
        // copy.
        if (admobtestGroup == 1) {
            adIds[0] = interDayGroupA[dayIndex][0];
            adIds[1] = interDayGroupA[dayIndex][1];
        } else if (admobtestGroup == 2) {
            adIds[0] = interDayGroupB[dayIndex][0];
            adIds[1] = interDayGroupB[dayIndex][1];
        } else if (admobtestGroup == 3) {
            adIds[0] = interDayGroupC[dayIndex][0];
            adIds[1] = interDayGroupC[dayIndex][1];
        }


        return adIds;
    }

    /**
     * Seven rows, one per day index from 0 to 6, each holding that day's highest and high ids. The
     * array must keep seven rows of at least two entries, or getDailyInterstitialIds indexes out
     * of range.
     */
    public static final int[][] interDayGroupA = {
            {
                    R.string.inter_day_test_a_1_highest,
                    R.string.inter_day_test_a_1_high,
            },


            {
                    R.string.inter_day_test_a_2_highest,
                    R.string.inter_day_test_a_2_high,
            },

            {
                    R.string.inter_day_test_a_3_highest,
                    R.string.inter_day_test_a_3_high,
            },

            {
                    R.string.inter_day_test_a_4_highest,
                    R.string.inter_day_test_a_4_high,
            },

            {
                    R.string.inter_day_test_a_5_highest,
                    R.string.inter_day_test_a_5_high,
            },


            {
                    R.string.inter_day_test_a_6_highest,
                    R.string.inter_day_test_a_6_high,
            },

            {
                    R.string.inter_day_test_a_7_highest,
                    R.string.inter_day_test_a_7_high,
            }
    };


    /**
     * Same shape as interDayGroupA, used for group 2.
     */
    public static final int[][] interDayGroupB = {
            {
                    R.string.inter_day_test_b_1_highest,
                    R.string.inter_day_test_b_1_high
            },


            {
                    R.string.inter_day_test_b_2_highest,
                    R.string.inter_day_test_b_2_high
            },

            {
                    R.string.inter_day_test_b_3_highest,
                    R.string.inter_day_test_b_3_high
            },


            {
                    R.string.inter_day_test_b_4_highest,
                    R.string.inter_day_test_b_4_high
            },

            {
                    R.string.inter_day_test_b_5_highest,
                    R.string.inter_day_test_b_5_high
            },


            {
                    R.string.inter_day_test_b_6_highest,
                    R.string.inter_day_test_b_6_high
            },

            {
                    R.string.inter_day_test_b_7_highest,
                    R.string.inter_day_test_b_7_high
            }
    };


    /**
     * Same shape as interDayGroupA, used for group 3.
     */
    public static final int[][] interDayGroupC = {
            {
                    R.string.inter_day_test_c_1_highest,
                    R.string.inter_day_test_c_1_high
            },


            {
                    R.string.inter_day_test_c_2_highest,
                    R.string.inter_day_test_c_2_high
            },

            {
                    R.string.inter_day_test_c_3_highest,
                    R.string.inter_day_test_c_3_high
            },
            {
                    R.string.inter_day_test_c_4_highest,
                    R.string.inter_day_test_c_4_high
            },

            {
                    R.string.inter_day_test_c_5_highest,
                    R.string.inter_day_test_c_5_high
            },


            {
                    R.string.inter_day_test_c_6_highest,
                    R.string.inter_day_test_c_6_high
            },

            {
                    R.string.inter_day_test_c_7_highest,
                    R.string.inter_day_test_c_7_high
            }
    };


    /**
     * Makes the Audience Network interstitial untouchable for a while after it opens.
     * The duration is the fan inter timeout times 250 ms.
     */
    public static void shieldFanInterstitial() {
        // new Handler() binds to the calling thread's Looper and throws if that thread has none,
        // so this must be called on a Looper thread such as the main thread. Both delayed steps
        // run on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // After shieldDelay ms, the resumed activity is checked once. If it is not the
                    // ad activity, nothing happens and no retry is scheduled.
                    Activity activity = getCurrentActivity();
                    if (activity != null) {
                        Log.e("AdUtility", activity.getLocalClassName());
                        // The match is a substring test on the local class name.
                        if (activity.getLocalClassName().contains("AudienceNetworkActivity")) {
                            // FLAG_NOT_TOUCHABLE makes the window receive no touch events until
                            // the flag is cleared below.
                            activity.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Log.e("AdUtility", "fan inter shield activated");

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The captured activity is used even if it has finished by
                                    // then. The timeout is read once, when this runnable is
                                    // posted: the default 12 gives 12 × 250 = 3000 ms.
                                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    Log.e("AdUtility", "fan inter shield deactivated");
                                }
                            }, getFanInterTimeout(activity) * 250);
                        }
                    } else {
                        Log.e("AdUtility", "activity null");
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, shieldDelay);
    }

    public static void showIfLoaded(InterstitialAd interstitialAd) {
        // lastInterShownTime is set only here, when show() is called, so requests that never show do
        // not restart the interval.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Set right after show() is called rather than when the ad is dismissed, so the
            // interval counts from the show request.
            lastInterShownTime = System.currentTimeMillis();
            Log.e("AdUtility", "show mode " + adMode);

        } else {
            // A null ad is ignored in both branches.
            if (interstitialAd != null && !interstitialAd.isLoaded()) {
                requestInterstitial(interstitialAd);

            }
        }
    }

    /**
     * Forwards to loadInterstitial, which ignores a null ad.
     */
    public static void requestInterstitial(InterstitialAd interstitialAd) {

        loadInterstitial(interstitialAd);
    }

    public static void loadInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            // Each call sends a fresh request even if one is already in flight; nothing here
            // tracks pending loads.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Returns the value it stores, like an assignment expression.
     */
    public static long setLastFailTime(long currentTimeMillis) {
        return lastFailTime = currentTimeMillis;
    }

    public static long getLastFailTime() {
        return lastFailTime;
    }

    /**
     * Returns the value it stores, like an assignment expression.
     */
    public static int setAdMode(int adMode) {
        return AdUtility.adMode = adMode;
    }

    public static void setupInterstitialListener(Activity activity) {
        // The weak reference is dereferenced once, here. listenerActivity therefore holds the
        // Activity strongly for the listener's lifetime, and it is null only when a null activity
        // was passed in.
        final WeakReference<Activity> activityReference = new WeakReference<>(activity);
        final Activity listenerActivity;
        listenerActivity = activityReference.get();
        // Replaces any earlier listener on the current static instance; each call creates a new
        // listener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads the static interstitialAd, which by this time may differ from the
                // instance that closed, and re-attaches a listener for the same activity.
                requestInterstitial(interstitialAd);
                setupInterstitialListener(listenerActivity);
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // A listener built for a null activity does nothing on failure, so no failover
                // happens.
                if (listenerActivity == null) {
                    return;
                }

                Log.e("AdUtility", "interFailCount " + interFailCount);
                //reset the fail count when the last failure is older than 15 seconds
                if (System.currentTimeMillis() - getLastFailTime() > (60000 / 4)) {
                    interFailCount = 0;
                }


                // At most 14 counted failures are retried while failures keep arriving within 15 s
                // of each other. After that, failures are ignored until a gap of more than 15 s
                // resets the count. Example with eight ids: starting at mode 0, the retries use
                // modes 1 to 7 and then 0 to 6.
                if (interFailCount < 14)
                {
                    //try the next ad unit id
                    setAdMode((getAdMode() + 1) % chosenInterstitialIds.length);

                    // The mode wraps modulo the length of the list prepareInterstitial chose, so
                    // from 7 (or 11 with the highest-4 test) the next mode is 0. showAgain true
                    // forces a new instance for the next id, even though one already exists.
                    prepareInterstitial(listenerActivity, true);

                    Log.e("AdUtility", "onAdFailedToLoad " + i);
                    // Incremented after prepareInterstitial, which leaves the count alone here
                    // because the static instance is not null.
                    interFailCount++;
                    setLastFailTime(System.currentTimeMillis());
                }


            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                if (listenerActivity == null) {
                    return;
                }
                // An opened ad ends the failure streak. When the previous mode was not 0, setting
                // mode 0 makes the next prepareInterstitial call rebuild the instance with the
                // top-priority id.
                interFailCount = 0;
                setAdMode(0);
                String mediationName = interstitialAd.getMediationAdapterClassName();
                boolean isFanAd = false;
                if (interstitialAd != null) {
                    if (mediationName != null) {
                        // Any getMediationAdapterClassName() value containing "facebook" in any case counts as an Audience
                        // Network ad; a null value does not.
                        if (mediationName.toLowerCase().contains("facebook")) {
                            isFanAd = true;
                        }
                    }
                }

                if (isFanAd) {
                    // Logs the fan_inter_called event with the current timeout value, then starts
                    // the delayed shield. The event is skipped only if getInstance returns null.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(listenerActivity);
                    Bundle bundle = new Bundle();
                    bundle.putInt("timeout", getFanInterTimeout(listenerActivity));
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("fan_inter_called", bundle);
                    }

                    shieldFanInterstitial();
                }

            }
        });
    }

    public static void placeholder(Activity activity) {
    }


    /**
     * Inclusive range: nextInt(max - min + 1) returns 0 to max - min, which is then shifted by
     * min, so randomInt(3, 1) yields 1, 2 or 3. When max < min, Random throws
     * IllegalArgumentException because the bound is not positive.
     */
    public static int randomInt(int max, int min) {
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }


    /**
     * A function used to get banner ad Array.
     *
     * @param context
     * @return
     */
    public static String[] getBannerAdIds(Context context) {
        // Same group-and-day scheme as the daily interstitial test, but with its own key
        // banner_day_test, so the banner group is drawn independently of the interstitial group.
        int[] adIds = bannerAdIds;
        if (context.getResources().getBoolean(R.bool.banner_day_test)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            int admobtestGroup = sharedPref.getInt("banner_day_test", -1);
            if (admobtestGroup <= 0) {
                admobtestGroup = randomInt(3, 1);

                //get a writable editor reference from shared preferences
                SharedPreferences.Editor editor = sharedPref.edit();

                //put value to preference
                editor.putInt("banner_day_test", admobtestGroup);

                editor.apply();

            }
            adIds = getDailyBannerIds(admobtestGroup);
            Log.e("AdUtility", "banner admobtestGroup " + admobtestGroup);
        }
        // Resource ids are turned into strings in priority order; each call returns a new array.
        String[] adIdsString = new String[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            adIdsString[i] = context.getString(adIds[i]);
        }
        return adIdsString;
    }


    /**
     * Calculates what ad ids should be in current day corresponding to group.
     * Group can be A,B,C numbered as 1,2,3
     *
     * @param admobtestGroup
     * @return Array of ad ids.
     */
    public static int[] getDailyBannerIds(int admobtestGroup) {
        // Same day arithmetic as getDailyInterstitialIds, so banner and interstitial lists switch
        // rows at the same moment, with negative indexes clamped to 0 in the same way.
        long currentTime = System.currentTimeMillis();

        long past2018 = 1554534000000L;

        int hours = (int) ((currentTime - past2018) / (1000 * 60 * 60));

        int days = hours / 24;

        int dayIndex = days % 7;

        Log.e("AdUtility", "banner getDailyList hours " + hours);
        Log.e("AdUtility", "banner getDailyList days " + days);
        Log.e("AdUtility", "banner getDailyList dayIndex " + dayIndex);

        if (dayIndex < 0) {
            dayIndex = 0;
        }

        // A copy of bannerAdIds; only slots 0 and 1 are replaced.
        int[] adIds = new int[bannerAdIds.length];

        for (int i = 0; i < bannerAdIds.length; i++) {
            adIds[i] = bannerAdIds[i];
        }


        if (admobtestGroup == 1) {
            adIds[0] = bannerDayGroupA[dayIndex][0];
            adIds[1] = bannerDayGroupA[dayIndex][1];
        } else if (admobtestGroup == 2) {
            adIds[0] = bannerDayGroupB[dayIndex][0];
            adIds[1] = bannerDayGroupB[dayIndex][1];
        } else if (admobtestGroup == 3) {
            adIds[0] = bannerDayGroupC[dayIndex][0];
            adIds[1] = bannerDayGroupC[dayIndex][1];
        }


        return adIds;
    }

    /**
     * Seven daily rows of two banner ids, indexed by the day index from getDailyBannerIds; used
     * for group 1.
     */
    public static final int[][] bannerDayGroupA = {
            {
                    R.string.banner_day_test_a_1_highest,
                    R.string.banner_day_test_a_1_high,
            },


            {
                    R.string.banner_day_test_a_2_highest,
                    R.string.banner_day_test_a_2_high,
            },

            {
                    R.string.banner_day_test_a_3_highest,
                    R.string.banner_day_test_a_3_high,
            },

            {
                    R.string.banner_day_test_a_4_highest,
                    R.string.banner_day_test_a_4_high,
            },

            {
                    R.string.banner_day_test_a_5_highest,
                    R.string.banner_day_test_a_5_high,
            },


            {
                    R.string.banner_day_test_a_6_highest,
                    R.string.banner_day_test_a_6_high,
            },

            {
                    R.string.banner_day_test_a_7_highest,
                    R.string.banner_day_test_a_7_high,
            }
    };


    /**
     * Same shape as bannerDayGroupA, used for group 2.
     */
    public static final int[][] bannerDayGroupB = {
            {
                    R.string.banner_day_test_b_1_highest,
                    R.string.banner_day_test_b_1_high
            },


            {
                    R.string.banner_day_test_b_2_highest,
                    R.string.banner_day_test_b_2_high
            },

            {
                    R.string.banner_day_test_b_3_highest,
                    R.string.banner_day_test_b_3_high
            },


            {
                    R.string.banner_day_test_b_4_highest,
                    R.string.banner_day_test_b_4_high
            },

            {
                    R.string.banner_day_test_b_5_highest,
                    R.string.banner_day_test_b_5_high
            },


            {
                    R.string.banner_day_test_b_6_highest,
                    R.string.banner_day_test_b_6_high
            },

            {
                    R.string.banner_day_test_b_7_highest,
                    R.string.banner_day_test_b_7_high
            }
    };


    /**
     * Same shape as bannerDayGroupA, used for group 3.
     */
    public static final int[][] bannerDayGroupC = {
            {
                    R.string.banner_day_test_c_1_highest,
                    R.string.banner_day_test_c_1_high
            },


            {
                    R.string.banner_day_test_c_2_highest,
                    R.string.banner_day_test_c_2_high
            },

            {
                    R.string.banner_day_test_c_3_highest,
                    R.string.banner_day_test_c_3_high
            },


            {
                    R.string.banner_day_test_c_4_highest,
                    R.string.banner_day_test_c_4_high
            },

            {
                    R.string.banner_day_test_c_5_highest,
                    R.string.banner_day_test_c_5_high
            },


            {
                    R.string.banner_day_test_c_6_highest,
                    R.string.banner_day_test_c_6_high
            },

            {
                    R.string.banner_day_test_c_7_highest,
                    R.string.banner_day_test_c_7_high
            }
    };

    /**
     * Seven rows of two native front ids, in the same per-day shape as the banner groups.
     */
    private static final int[][] nativeFrontDayGroupA = {
            {
                    R.string.native_front_day_test_a_1_highest,
                    R.string.native_front_day_test_a_1_high,
            },


            {
                    R.string.native_front_day_test_a_2_highest,
                    R.string.native_front_day_test_a_2_high,
            },

            {
                    R.string.native_front_day_test_a_3_highest,
                    R.string.native_front_day_test_a_3_high,
            },

            {
                    R.string.native_front_day_test_a_4_highest,
                    R.string.native_front_day_test_a_4_high,
            },

            {
                    R.string.native_front_day_test_a_5_highest,
                    R.string.native_front_day_test_a_5_high,
            },


            {
                    R.string.native_front_day_test_a_6_highest,
                    R.string.native_front_day_test_a_6_high,
            },

            {
                    R.string.native_front_day_test_a_7_highest,
                    R.string.native_front_day_test_a_7_high,
            }
    };


    private static final int[][] nativeFrontDayGroupB = {
            {
                    R.string.native_front_day_test_b_1_highest,
                    R.string.native_front_day_test_b_1_high
            },


            {
                    R.string.native_front_day_test_b_2_highest,
                    R.string.native_front_day_test_b_2_high
            },

            {
                    R.string.native_front_day_test_b_3_highest,
                    R.string.native_front_day_test_b_3_high
            },


            {
                    R.string.native_front_day_test_b_4_highest,
                    R.string.native_front_day_test_b_4_high
            },

            {
                    R.string.native_front_day_test_b_5_highest,
                    R.string.native_front_day_test_b_5_high
            },


            {
                    R.string.native_front_day_test_b_6_highest,
                    R.string.native_front_day_test_b_6_high
            },

            {
                    R.string.native_front_day_test_b_7_highest,
                    R.string.native_front_day_test_b_7_high
            }
    };


    private static final int[][] nativeFrontDayGroupC = {
            {
                    R.string.native_front_day_test_c_1_highest,
                    R.string.native_front_day_test_c_1_high
            },


            {
                    R.string.native_front_day_test_c_2_highest,
                    R.string.native_front_day_test_c_2_high
            },

            {
                    R.string.native_front_day_test_c_3_highest,
                    R.string.native_front_day_test_c_3_high
            },


            {
                    R.string.native_front_day_test_c_4_highest,
                    R.string.native_front_day_test_c_4_high
            },

            {
                    R.string.native_front_day_test_c_5_highest,
                    R.string.native_front_day_test_c_5_high
            },


            {
                    R.string.native_front_day_test_c_6_highest,
                    R.string.native_front_day_test_c_6_high
            },

            {
                    R.string.native_front_day_test_c_7_highest,
                    R.string.native_front_day_test_c_7_high
            }
    };
    /**
     * Shows the interstitial behind a splash screen if one is loaded
     * and enough time has passed since the last one was shown.
     *
     * @param activity
     * @param delay
     * @param from
     * @return whether the interstitial is going to be shown
     */
    public static boolean tryShowInterstitial(Activity activity, int delay, String from) {
        // With no instance yet, this call only starts creating and loading one, so the first call
        // after startup never shows an ad.
        if (interstitialAd == null) {
            getInterstitialAd(activity);
            return false;
        }
        if (activity == null) {
            return false;
        }

        boolean isAdLoaded = false;


        // Re-attaches the listener so that failover and reload callbacks use this caller's
        // activity.
        setupInterstitialListener(activity);
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            // Two conditions gate the show: more than getInterInterval seconds since the last
            // show() and a non-negative delay; the delay value is used only for this sign check.
            // Example: with the default 15 s and the last show 10 s ago, this logs Too frequent.
            if (System.currentTimeMillis() - lastInterShownTime > (getInterInterval(activity) * 1000) && delay >= 0) {
                isAdLoaded = true;
                // The splash activity starts after 700 ms and the ad is shown splashDelay (800 ms)
                // later, about 1.5 s after this call. True means scheduled, not shown:
                // showIfLoaded checks isLoaded() again at that point.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Started from the activity passed in, even if it has left the screen
                        // during the 700 ms before this runs.
                        activity.startActivity(new Intent(activity, AdSplashActivity.class));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the static field at run time, so any replacement made in
                                // the meantime is the instance that gets shown.
                                showInterstitial(interstitialAd);

                            }
                        }, splashDelay);

                    }
                }, 700);


            } else {
                Log.e("AdUtility", "Too frequent ad for " + from);
            }
        }


        // Logging only; it does not change the result.
        if (interstitialAd != null && interstitialAd.getMediationAdapterClassName() != null) {
            Log.e("AdUtility", "interstitial getMediationAdapterClassName " + interstitialAd.getMediationAdapterClassName());
        }
        // True means a show was scheduled. False covers no instance yet, a null activity, an ad
        // not loaded, a show too soon after the last one, or a negative delay.
        return isAdLoaded;
    }
}
