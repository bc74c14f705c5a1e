/*
 * These Robolectric tests cover the exit dialog helper and the native ad helper. The exit dialog
 * closes when its activity stops, and its neutral button finishes the activity. An ad with only a
 * headline fills a layout that has no media view, and the repeated visibility checks stop after
 * the first time the ad view reports that it is not shown.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.ads.helper.AdUtility;
import app.ads.helper.AdmobNativeAdvHelper;
import app.core.ads.NativeExitHelper;

@RunWith(RobolectricTestRunner.class)
public class NativeExitHelperTest {

    @Test
    public void exitLeavesAndStopDismisses() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        NativeExitHelper helper = new NativeExitHelper(controller.get(), null);
        helper.show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Stopping the activity must close the dialog without any button being pressed.
        controller.pause().stop();
        assertFalse(dialog.isShowing());

        // After the activity comes back, show is called again, and the new dialog is fetched from
        // ShadowAlertDialog rather than reusing the old reference.
        controller.restart().start().resume();
        helper.show();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Exit is the neutral button, not the positive one, and idling lets any work the click
        // posted run before finishing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    /** An image ad (no video) with a headline only. */
    static class ImageAd extends UnifiedNativeAd {
        /**
         * Only the headline has a value; every other asset is null or empty, so populateAdView
         * gets an ad with nearly nothing to show.
         */
        public String getHeadline() { return "Headline"; }
        public String getBody() { return null; }
        public String getCallToAction() { return null; }
        public NativeAd.Image getIcon() { return null; }
        public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
        public String getPrice() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public String getMediationAdapterClassName() { return null; }
        /**
         * A new controller is returned instead of null, so any caller that asks for the video
         * state gets an object.
         */
        public VideoController getVideoController() { return new VideoController(); }
    }

    static AdmobNativeAdvHelper helper(Activity screen) {
        // Idling after construction runs whatever the constructor posted, so each test starts from
        // a settled helper.
        AdmobNativeAdvHelper helper = new AdmobNativeAdvHelper(screen, AdUtility.nativeExitAdIds, 0,
                com.elvalia.hdr.R.layout.native_exit_ad, false, 197);
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    @Test
    public void imageAdFillsALayoutWithoutMediaView() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad view holds only a TextView with the headline id, and no media view, which is the
        // layout this test is about.
        UnifiedNativeAdView adView = new UnifiedNativeAdView(screen);
        TextView headline = new TextView(screen);
        headline.setId(com.elvalia.hdr.R.id.appinstall_headline);
        adView.addView(headline);
        helper(screen).populateAdView(new ImageAd(), adView);
        assertEquals("Headline", headline.getText().toString());
    }

    @Test
    public void visibilityChecksStopOnceTheAdIsDetached() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdmobNativeAdvHelper helper = helper(screen);
        // The counter is kept in an array so the anonymous view can change it while the variable
        // itself stays final.
        final int[] checks = {0};
        View detached = new View(screen) {
            @Override
            public boolean isShown() {
                checks[0]++;
                return false;
            }
        };
        helper.checkFanAdVisibility(detached);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time still gives just one check, because the first false answer
        // ends the checking.
        assertEquals(1, checks[0]);
    }
}
