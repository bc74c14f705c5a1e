/*
 * Shows a smart banner in a FrameLayout, replacing and destroying the previous banner on each
 * load. bindContainer or useContainer must run first, because loadAd uses the container and the
 * preferences they set. When the banner A/B test resource is on, a stored group picks the ad unit;
 * otherwise the ad unit list is rotated on each failure. After a load, the container's height is
 * reduced if it has grown to nearly twice the banner height.
 */
package app.ads.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

import app.ads.R;

public class BannerHelper {
    public int failCount = 0;
    public long lastFailureTime;
    /**
     * Index into the ad unit list passed to loadAd; it advances by one on each retry.
     */
    public int bannerMode = 0;
    public FrameLayout container;
    public AdView adView;
    public boolean abTestEnabled = false;
    public SharedPreferences prefs;
    public String groupBAdUnitId;
    public String groupCAdUnitId;

    /**
     * Finds the container by id and brings it above its siblings before reading the A/B settings.
     */
    public void bindContainer(Activity activity, int containerId) {
        if (activity == null) return;
        container = activity.findViewById(containerId);
        if (container != null) {
            container.bringToFront();
        }
        initPreferences(activity);
    }

    public void useContainer(Activity activity, FrameLayout theContainer) {
        if (activity == null) return;
        container = theContainer;
        initPreferences(activity);
    }

    /**
     * The group B and C ids are read only when the test is on; they stay null otherwise.
     */
    public void initPreferences(Activity activity) {
        abTestEnabled = activity.getResources().getBoolean(R.bool.banner_a_b_test);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (abTestEnabled) {
            groupBAdUnitId = activity.getString(R.string.banner_admob_group_b);
            groupCAdUnitId = activity.getString(R.string.banner_admob_group_c);
        }
    }

    /**
     * Destroys the old banner, creates a new one and adds it to the container, picks an ad unit
     * and starts the request. An empty or null list ends the call after the old banner has been
     * destroyed.
     */
    public void loadAd(final Activity activity, final String[] adUnitIds) {
        Log.e("BannerHelper", "loadAd");

        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        final Activity safeActivity = activityWeakReference.get();
        // forcing a new adView
        clearContainer();
        if (safeActivity == null) return;
        if (adUnitIds == null || adUnitIds.length == 0) {
            return;
        }

        adView = new AdView(safeActivity);
        adView.setAdSize(AdSize.SMART_BANNER);
        container.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(adView, params);

        if (abTestEnabled) {
            // The group is drawn once and stored under "banner_a_b_test", so it stays fixed across
            // loads.
            int admobTestGroup = prefs.getInt("banner_a_b_test", -1);

            if (admobTestGroup <= 0) {
                admobTestGroup = AdUtility.randomInt(3, 1);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("banner_a_b_test", admobTestGroup);
                editor.apply();
            }
            Log.e("BannerHelper", "admobTestGroup " + admobTestGroup);
            Log.e("BannerHelper", "bannerMode " + bannerMode);

            if (admobTestGroup == 1) {
                adView.setAdUnitId(adUnitIds[bannerMode]);
            } else if (admobTestGroup == 2) {
                adView.setAdUnitId(groupBAdUnitId);
            } else if (admobTestGroup == 3) {
                adView.setAdUnitId(groupCAdUnitId);
            }
        } else {
            adView.setAdUnitId(adUnitIds[bannerMode]);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Set the banner's ad listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("BannerHelper", "onAdLoaded ");
                // The check waits for the first draw plus 700 ms so the container height reflects
                // the loaded banner.
                runAfterFirstDraw(adView, new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            Log.e("BannerHelper", "runJustBeforeBeingDrawn banner ad height = " + adView.getHeight());
                        }
                        if (container != null) {
                            Log.e("BannerHelper", "runJustBeforeBeingDrawn frame ad height = " + container.getHeight());
                        }
                        int smartHeight = AdSize.SMART_BANNER.getHeightInPixels(activity);
                        Log.e("BannerHelper", "SMART_BANNER " + smartHeight);
                        if (smartHeight > 0 && container != null) {
                            // For example, with a smart banner height of 150 px, a container
                            // taller than 285 px is set to 150 px.
                            if (container.getHeight() > smartHeight * 1.9f) {
                                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                                layoutParams.height = smartHeight;
                                container.setLayoutParams(layoutParams);
                                Log.e("BannerHelper", "forced the height");
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (safeActivity == null) return;
                Log.e("BannerHelper", "onAdFailedToLoad " + errorCode);

                int admobTestGroup = prefs.getInt("banner_a_b_test", -1);

                // Only group 1, or a disabled test, retries. Here lastFailureTime is per instance,
                // unlike the native helper.
                if (!abTestEnabled || admobTestGroup == 1) {
                    Log.e("BannerHelper", "bannerFailCount " + failCount);
                    long sinceLastFailure = System.currentTimeMillis() - lastFailureTime;
                    // more than 15 seconds passed since the last failure
                    if (sinceLastFailure > 15000) failCount = 0;

                    // At most 12 retries per burst, rotating through the list; with 2 ids the
                    // index alternates 1, 0, 1 and so on.
                    if (failCount < 12) {
                        bannerMode = (bannerMode + 1) % adUnitIds.length;
                        loadAd(safeActivity, adUnitIds);
                        failCount++;
                        lastFailureTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onAdClosed() {}
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdOpened() {}
        });
    }

    /**
     * GONE removes the view from layout, so it takes no space.
     */
    public void hideView(Activity activity, int resourceId) {
        View theView = activity.findViewById(resourceId);
        if (theView != null)
            theView.setVisibility(View.GONE);
    }

    /**
     * Only the AdView is destroyed; it stays in the container until loadAd removes the container's
     * views.
     */
    public void clearContainer() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
    }

    /**
     * The listener removes itself on the first pre-draw pass and returns true so drawing is not
     * cancelled. The Runnable then runs 700 ms later on the caller thread's looper.
     */
    public static void runAfterFirstDraw(final View view, final Runnable runnable) {
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view == null || runnable == null) return true;
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                new Handler().postDelayed(runnable,700);
                return true;
            }
        };
        if (view != null && view.getViewTreeObserver() != null)
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
