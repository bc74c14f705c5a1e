/*
 * These Robolectric tests cover the interstitial flow when every load fails. They check the
 * failover through the ad-unit id lists up to the retry limit, the choice of the longer id list
 * through a resource flag, and the splash screen closing either after its wait or when the user
 * comes back to it. Each test starts from reset static AdUtility state, because loads and failure
 * counts last across tests run in one process.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.elvalia.ads.AdSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.ads.helper.AdUtility;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Before
    public void freshAdState() {
        AdUtility.interstitialAd = null;
        AdUtility.adMode = 0;
        AdUtility.lastAdMode = -1;
        AdUtility.interFailCount = 0;
        AdUtility.lastFailTime = 0;
        // The last shown time is cleared too, so a show recorded by an earlier test can't affect
        // this one.
        AdUtility.lastInterShownTime = 0;
    }

    @Test
    public void interstitialAttemptFailsOverAndTheScreenGoesOn() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // First try: no instance yet, so it only starts loading.
        assertFalse(AdUtility.tryShowInterstitial(screen, AdUtility.shieldDelay, "test"));
        assertNotNull(AdUtility.interstitialAd);
        // Idling delivers the failed loads, and the listener's retries all run within this one
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Every load fails: the listener moves on through the ad-unit ids until its retry limit.
        assertEquals(14, AdUtility.interFailCount);
        // After 14 failures the mode has wrapped round the id list, so it is 14 mod the number of
        // ids; a four-id list, for example, would give 2.
        assertEquals(14 % AdUtility.interstitialAdIds.length, AdUtility.getAdMode());

        // Second try: nothing loaded, so no cover screen and the screen stays.
        assertFalse(AdUtility.tryShowInterstitial(screen, AdUtility.shieldDelay, "test"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Since no activity started and the screen is not finishing, the failed attempt left the
        // screen as it was.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** A screen whose resources turn the highest-4 test on, so the twelve-id list is chosen. */
    public static class HighestTestScreen extends Activity {
        /**
         * The wrapper is cached so that every getResources call returns the same object with the
         * overridden flag.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Only the highest-4 flag is forced to true; every other id still reads
                        // its real value.
                        return id == com.elvalia.hdr.R.bool.inter_highest_4_plus_test || super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void failoverReachesTheLastIdsOfTheLongerList() {
        Activity screen = Robolectric.buildActivity(HighestTestScreen.class).setup().get();
        // Loading through this screen's overridden resources is what makes the expected mode use
        // interstitialHighestAdIds.length.
        AdUtility.prepareInterstitial(screen, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, AdUtility.interFailCount);
        // The limit is the same 14 failures as with the shorter list, and only the modulus
        // changes; twelve ids, for example, give 14 mod 12 = 2.
        assertEquals(14 % AdUtility.interstitialHighestAdIds.length, AdUtility.getAdMode());
    }

    @Test
    public void splashClosesItselfWhenNoAdCoversIt() {
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // This idles for exactly the splash delay plus the splash screen's own wait for an ad.
        // With no ad loaded, the splash must be finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdUtility.splashDelay + AdSplashActivity.waitForAd));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesWhenTheUserComesBackFromTheAd() {
        ActivityController<AdSplashActivity> controller = Robolectric.buildActivity(AdSplashActivity.class).setup();
        // Stopping and then restarting mimics leaving for the ad and coming back. On resume the
        // splash must finish at once, without any looper idling.
        controller.pause().stop();
        controller.restart().start().resume();
        assertTrue(controller.get().isFinishing());
    }
}
