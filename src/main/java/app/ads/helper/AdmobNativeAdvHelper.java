/*
 * Loads one native ad into a container view of an activity and sizes its image or video area to
 * fit the screen. init reads the screen size, decides once whether the device has on-screen
 * navigation keys, and picks one of four height dimensions into maxHeight before it starts the
 * first load. loadNativeAd builds the request, and its load callback inflates the layout, fills it
 * through populateAdView and swaps it into the container. Failed loads move to the next ad unit id
 * and retry, up to a limited count. After layout, checkFanAdVisibility polls until the ad is shown
 * and then scheduleFanTimeout runs a timed flag on a FanLinearLayout.
 */
package app.ads.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elvalia.ads.FanLinearLayout;

import java.util.List;
import java.util.Random;

import app.ads.R;

public class AdmobNativeAdvHelper {
    /**
     * Optional callback; it is read only when a load finishes or fails, so it may be set or
     * changed after loading has started.
     */
    public AdListener listener;
    public int layoutResId;
    public boolean adLoaded;
    public boolean adFailed;
    public String[] testDeviceIds;
    public boolean useTestDevices;
    public int maxHeight;

    /**
     * Consecutive failures on this instance; it is reset to zero when more than 15 seconds pass
     * between failures.
     */
    public int failCount;
    /**
     * Static, so one failure time is shared by every instance, while each instance keeps its own
     * failCount.
     */
    public static long lastFailureTime;

    public Activity activity;
    public int containerId;
    public int adIdIndex;
    public String mediationAdapterClassName = null;
    /**
     * Screen height divided by width, set in init and used to pick the height dimension.
     */
    public float screenRatio = 1;
    public int screenWidth;
    public boolean hasSoftKeys = false;
    /**
     * The value 197 means keep the colors defined in the layout; any other value is applied to the
     * headline and body text.
     */
    public int textColor = 197;// default
    public String[] adUnitIds;

    public boolean abTestEnabled = false;
    public String adUnitIdGroup2;
    public String adUnitIdGroup3;
    public int testGroup;
    /**
     * Each of these three tables holds four dimens in the same order, from the lowest screen ratio
     * band to the highest, as indexed by calculateMaxHeight.
     */
    public final static int[] extraDimenBackIds = {R.dimen.admob_native_ad_image_extra_dimen_1_back, R.dimen.admob_native_ad_image_extra_dimen_2_back, R.dimen.admob_native_ad_image_extra_dimen_3_back, R.dimen.admob_native_ad_image_extra_dimen_4_back};
    public final static int[] extraDimenIds = {R.dimen.admob_native_ad_image_extra_dimen_1, R.dimen.admob_native_ad_image_extra_dimen_2, R.dimen.admob_native_ad_image_extra_dimen_3, R.dimen.admob_native_ad_image_extra_dimen_4};
    public final static int[] smallDimenIds = {R.dimen.admob_native_ad_image_small_dimen_1, R.dimen.admob_native_ad_image_small_dimen_2, R.dimen.admob_native_ad_image_small_dimen_3, R.dimen.admob_native_ad_image_small_dimen_4};
    /**
     * One of the three tables above, chosen in init; it must be set before calculateMaxHeight
     * reads indexes 0 to 3.
     */
    public int[] heightDimenIds;
    public static int defaultFanPeriod = 12;
    /**
     * Used only as the default when the "fan_period" preference is absent.
     */
    public static int fanPeriod = defaultFanPeriod;

    /**
     * The stored period is multiplied by 500 in scheduleFanTimeout, so the default of 12 gives
     * 6000 ms.
     */
    public static int getFanPeriod(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getInt("fan_period", fanPeriod);
    }

    public interface AdListener{
        void onAdLoaded();
        void onAdFailed();
    }

    /**
     * The layout id is stored before init because init ends by loading an ad with it. The small
     * dimension table is never chosen here, and abTestEnabled and useTestDevices are still false
     * during that first load.
     */
    public AdmobNativeAdvHelper(Activity activity, int[] adRawRes, int containerId, int layoutResId, boolean useExtraDimen, int textColor){
        this.textColor = textColor;
        this.layoutResId = layoutResId;
        init(activity, adRawRes, containerId, useExtraDimen, false);
    }

    /**
     * Runs only when the last loaded ad came through an adapter whose class name contains
     * "facebook". It sets timeoutActive on the layout's FanLinearLayout and clears it after the
     * stored period times 500 ms.
     */
    public void scheduleFanTimeout(final View view) {
        if (view == null) return;
        if (mediationAdapterClassName != null && mediationAdapterClassName.toLowerCase().contains("facebook")) {
            final FanLinearLayout bodyView = view.findViewById(R.id.fanlinearlayout);
            if (bodyView == null) {
                return;
            }
            bodyView.timeoutActive = true;
            // A Handler created with no arguments posts to the looper of the calling thread, so
            // this must be called from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bodyView == null) {
                        ((FanLinearLayout) view.findViewById(R.id.fanlinearlayout)).timeoutActive = false;
                    } else {
                        bodyView.timeoutActive = false;
                        Log.e("AdmobNativeAdvHelper", "FAN_TIMEOUT " + getFanPeriod(view.getContext()));
                    }
                }
            }, getFanPeriod(view.getContext()) * 500);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads again with the layout id given at construction.
     */
    public void reloadNativeAd(){
        loadNativeAd(layoutResId);
    }

    /**
     * The order matters: activity and containerId must be set before the first load,
     * heightDimenIds and hasSoftKeys before calculateMaxHeight, and adUnitIds before
     * reloadNativeAd.
     */
    public void init(Activity activity, int[] adRawRes, int containerId, boolean useExtraDimen, boolean useSmallDimen){
        Display display = activity.getWindowManager().getDefaultDisplay();
        final Point outPoint = new Point();
        display.getSize(outPoint);

        this.activity = activity;
        this.containerId = containerId;
        screenWidth = outPoint.x;
        int screenHeight = outPoint.y;


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The check runs only once per install. Its result is cached in preferences, so later
        // starts reuse it even if the display state differs.
        Boolean hasSoftKeyChecked = prefs.getBoolean("hasSoftKeyChecked", false);
        if (hasSoftKeyChecked) {
            hasSoftKeys = prefs.getBoolean("hasSoftKeys", true);
            Log.e("AdmobNativeAdvHelper", "from prefs hasSoftKeys " + hasSoftKeys);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            hasSoftKeys = hasSoftKeys(activity, display);
            editor.putBoolean("hasSoftKeyChecked", true);
            editor.putBoolean("hasSoftKeys", hasSoftKeys);
            editor.apply();
        }

        // If both flags are true, the small table wins because it is assigned last.
        heightDimenIds = extraDimenIds;
        if (useExtraDimen) {
            heightDimenIds = extraDimenBackIds;
        }
        if (useSmallDimen) heightDimenIds = smallDimenIds;
        // For example, a 1080 x 1920 display gives 1920 / 1080 = 1.778.
        screenRatio = screenHeight / (float) screenWidth;
        Log.e("AdmobNativeAdvHelper", "screenRatio " + screenRatio);
        Log.e("AdmobNativeAdvHelper", "hasSoftKeys " + hasSoftKeys);


        maxHeight = calculateMaxHeight(screenRatio, useExtraDimen);



        Log.e("AdmobNativeAdvHelper", "max height " + maxHeight);

        // Turns the string resource ids into ad unit ids; their order is the order of the failover
        // rotation.
        adUnitIds = new String[adRawRes.length];
        for (int i = 0; i < adRawRes.length; i++) {
            adUnitIds[i] = activity.getString(adRawRes[i]);
        }

        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
        reloadNativeAd();
    }

    /**
     * Maps the screen ratio to one of four bands. For example, 1.778 (16:9) falls above 1.7717777
     * and uses index 2, 2.0 uses index 3, 1.667 (5:3) uses index 1, and 1.6 uses index 0.
     */
    public final int calculateMaxHeight(float screenRatio, boolean useExtraDimen) {
        int result;

        int sizeOfNavigation = getNavigationBarHeight(activity);
        Log.e("AdmobNativeAdvHelper", "size of nav " + sizeOfNavigation);

        // Only the two middle bands subtract the navigation bar height; the highest and lowest
        // bands return the dimension unchanged.
        if (screenRatio > 1.794) {
            Log.e("AdmobNativeAdvHelper", "ratio 1.8");
            result = (int) activity.getResources().getDimension(heightDimenIds[3]);
        } else if (screenRatio > 1.7717777f) {
            result = (int) activity.getResources().getDimension(heightDimenIds[2]);
            Log.e("AdmobNativeAdvHelper", "result " + result);
            Log.e("AdmobNativeAdvHelper", "ratio 16/9");
            // For example, a 600 px dimension with a 126 px navigation bar returns 474, but only
            // when the back table is in use and on-screen keys were detected.
            if (useExtraDimen && hasSoftKeys) {
                return result - sizeOfNavigation;
            }
            return result;
        } else if (screenRatio > 1.6606666f) {
            result = (int) activity.getResources().getDimension(heightDimenIds[1]);
            Log.e("AdmobNativeAdvHelper", "ratio 5/3");
            if (useExtraDimen && hasSoftKeys) {
                return result - sizeOfNavigation;
            }
            return result;
        } else {
            Log.e("AdmobNativeAdvHelper", "ratio else");
            result = (int) activity.getResources().getDimension(heightDimenIds[0]);
        }

        return result;
    }

    /**
     * Binds the asset views from the inflated layout to the ad, fills the text and icon, then
     * shows either the video media view or the first static image, each capped by maxHeight.
     */
    public final void populateAdView(final UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        final boolean hasVideoImage = nativeAd.getVideoController().hasVideoContent();
        Log.e("AdmobNativeAdvHelper", "has video? = " + hasVideoImage);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        // Any exception while setting text or the icon ends this block, so assets after the
        // failing one stay empty while the rest of the binding continues.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            if (nativeAd.getIcon() != null)
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        } catch (Exception e) {
        }

        if (textColor != 197) {
            ((TextView) adView.getHeadlineView()).setTextColor(textColor);
            ((TextView) adView.getBodyView()).setTextColor(textColor);
        }
        FrameLayout mediaView = adView.getMediaView();
        // Video ads show the media view; otherwise it is hidden and the first image goes into the
        // separate image view.
        if (hasVideoImage) {
            if (mediaView != null) {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.bringToFront();
                float ratio = nativeAd.getVideoController().getAspectRatio();
                int theHeightToUse;
                // A ratio at or below 0.1 is treated as unknown and the full maxHeight is used.
                // For example, a screen 1080 px wide with ratio 1.778 gives 607 px, and that is
                // lowered to maxHeight if it is larger.
                if (ratio <= 0.1f) {
                    theHeightToUse = maxHeight;
                } else {
                    theHeightToUse = (int) (screenWidth / ratio);
                    if (theHeightToUse > maxHeight) {
                        theHeightToUse = maxHeight;
                    }
                }
                mediaView.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, theHeightToUse));

                // Lets images that the SDK adds later to the media view keep their aspect ratio
                // inside the fixed height.
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ImageView theImage = (ImageView) child;
                            theImage.setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
            }
        } else {
            if (mediaView != null) mediaView.setVisibility(View.GONE);

            // Only the first image is shown; an empty list leaves the image view unchanged.
            List<NativeAd.Image> images = nativeAd.getImages();
            Log.e("AdmobNativeAdvHelper", "images size = " + images.size());
            if (images.size() > 0) {
                ImageView imageView = (ImageView) adView.getImageView();
                if (imageView != null) {
                    imageView.bringToFront();
                    imageView.setImageDrawable(images.get(0).getDrawable());
                    if (maxHeight > 0) {
                        imageView.setMaxHeight(maxHeight);
                    }
                }
            }
            if (mediaView != null) {
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        Log.e("AdmobNativeAdvHelper", "child added ");
                        if (child instanceof ImageView) {
                            ImageView theImage = (ImageView) child;
                            theImage.setAdjustViewBounds(true);
                            // If no activity is set or the dimension is not positive, the child
                            // image is left without a height cap.
                            int max = -1;
                            if (activity != null)
                                max = (int) activity.getResources().getDimension(R.dimen.admob_native_ad_image_front_max_height);
                            if (max > 0) {
                                theImage.setMaxHeight(max);
                            }
                            Log.e("AdmobNativeAdvHelper", "child is imageview");
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                        Log.e("AdmobNativeAdvHelper", "child removed");
                    }
                });
            }
        }

        // Assets that are missing are made INVISIBLE rather than GONE, so the layout keeps their
        // space.
        if (nativeAd.getPrice() == null) {
            View priceView = adView.getPriceView();
            if (priceView != null) {
                priceView.setVisibility(View.INVISIBLE);
            }
        }

        if (nativeAd.getStore() == null) {
            View storeView = adView.getStoreView();
            if (storeView != null) {
                storeView.setVisibility(View.INVISIBLE);
            }
        }

        if (nativeAd.getStarRating() == null) {
            View starRatingView = adView.getStarRatingView();
            if (starRatingView != null) {
                starRatingView.setVisibility(View.INVISIBLE);
            }
        }

        // Called last, after every asset view has been assigned, so the ad is registered with a
        // fully bound view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds and sends one request, and registers callbacks that display the ad on success and
     * move to the next ad unit on failure.
     */
    public final void loadNativeAd(final int layoutId){
        AdLoader.Builder builder = null;
        Log.e("AdmobNativeAdvHelper", "abTest " + abTestEnabled);
        if (abTestEnabled) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            testGroup = prefs.getInt("native_a_b_test",-1);

            // The group is drawn once, from 1 to 3, and stored so the same device stays in the
            // same group on later loads.
            if(testGroup <= 0) {
                testGroup = randomBetween(1,3);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("native_a_b_test", testGroup);
                editor.apply();
            }
            Log.e("AdmobNativeAdvHelper", "refreshAd native test group "+testGroup);
            // Group 1, or groups 2 and 3 whose id is null, fall through to the rotating ad unit
            // list below.
            if(testGroup == 1) {
                builder = new AdLoader.Builder(activity, adUnitIds[adIdIndex]);
            } else if(testGroup == 2 && adUnitIdGroup2 != null) {
                builder = new AdLoader.Builder(activity, adUnitIdGroup2);
            } else if(testGroup == 3 && adUnitIdGroup3 != null) {
                builder = new AdLoader.Builder(activity, adUnitIdGroup3);
            }

        }
        if(builder == null) {
            builder = new AdLoader.Builder(activity, adUnitIds[adIdIndex]);
        }

        // Runs when an ad arrives. It records the mediation adapter name for scheduleFanTimeout,
        // fills a freshly inflated view and replaces whatever the container held.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                LinearLayout container = activity.findViewById(containerId);
                // Inflated with no parent, so the layout's root layout parameters are not applied
                // until it is added to the container.
                UnifiedNativeAdView view = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(layoutId, null);

                if (nativeAd != null) {
                    // A null name keeps the previous value, so an older adapter name can remain
                    // after a direct load.
                    if(nativeAd.getMediationAdapterClassName() != null) {
                        mediationAdapterClassName = nativeAd.getMediationAdapterClassName();
                        Log.e("AdmobNativeAdvHelper", "     unified.getMediationAdapterClassName() " + mediationAdapterClassName);
                    }
                }

                // The listener removes itself on its first call, so visibility polling starts once
                // per inflated view.
                view.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                Log.e("AdmobNativeAdvHelper", "is shown" + view.isShown());
                                if (Build.VERSION.SDK_INT >= 16) {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                checkFanAdVisibility(view);
                            }
                        });
                populateAdView(nativeAd, view);

                // If the container is not found, the view is never attached and the visibility
                // poll stops at its first check.
                if (container != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Flags are set and the listener is told before any retry, so a listener may see a
                // failure followed later by a success.
                adFailed = true;
                adLoaded = false;
                if (listener != null)
                    listener.onAdFailed();

                // Retries happen only outside the test or in group 1; the group 2 and 3 ids are
                // not retried.
                if (testGroup == 1 || !abTestEnabled) {
                    Log.e("AdmobNativeAdvHelper", "failCount " + failCount + " nativeTestGroup = " + testGroup);
                    long sinceLastFailure = System.currentTimeMillis() - lastFailureTime;
                    // more than 15 seconds passed since the last failure
                    if (sinceLastFailure > 15000) failCount = 0;

                    // Allows at most 12 retries within a burst of failures. For example, with 3
                    // ids the index cycles 0, 1, 2, 0 and so on until the count reaches 12.
                    if (failCount < 12) {
                        adIdIndex = (adIdIndex + 1) % adUnitIds.length;
                        loadNativeAd(layoutId);
                        Log.e("AdmobNativeAdvHelper", "onAdFailedToLoad " + i);
                        failCount++;
                        lastFailureTime = System.currentTimeMillis();
                    }
                }
            }

            /**
             * Called when an ad is loaded.
             */
            @Override
            public void onAdLoaded() {
                Log.e("AdmobNativeAdvHelper", "adIdIndex " + adIdIndex);
                // adFailed is not cleared here, so it stays true after any earlier failure.
                adLoaded = true;
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(FacebookAdapter.class, null);
        // Ids that are null or shorter than two characters are skipped.
        if (useTestDevices && testDeviceIds != null && testDeviceIds.length > 0) {
            for (String testDeviceId : testDeviceIds) {
                if (testDeviceId != null && testDeviceId.length() > 1) {
                    adRequestBuilder.addTestDevice(testDeviceId);
                }
            }
        }
        adLoader.loadAd(adRequestBuilder.build());
    }

    /**
     * Inclusive on both ends: randomBetween(1, 3) is nextInt(3) + 1, giving 1, 2 or 3.
     */
    public static int randomBetween(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }



    /**
     * On API 17 and above, on-screen keys are assumed when the full display is larger than the
     * area given to apps. For example, a real height of 1920 against a usable height of 1794
     * returns true.
     */
    public static boolean hasSoftKeys(Context context, Display display) {
        boolean hasSoftwareKeys = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // Older API levels report soft keys only when neither a permanent menu key nor a
            // hardware back key exists.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }

    /**
     * Reads the platform dimension "navigation_bar_height" by name and returns 0 when it is absent
     * or the lookup throws.
     */
    public final int getNavigationBarHeight(Context c) {
        Resources resources = c.getResources();
        try {
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Waits until the view is shown, then starts the FAN timeout.
     */
    public void checkFanAdVisibility(final View view) {
        // Checks every 500 ms and keeps rescheduling for as long as the view is attached to a
        // window but not shown; once it is detached the checks stop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.isShown()) {
                    scheduleFanTimeout(view);
                } else if (view.isAttachedToWindow()) {
                    checkFanAdVisibility(view);
                }
            }
        }, 500);
    }
}
