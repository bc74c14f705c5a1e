package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        AdUtility.lastInterShownTime = 0;
    }

    @Test
    public void interstitialAttemptFailsOverAndTheScreenGoesOn() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // First try: no instance yet, so it only starts loading.
        assertFalse(AdUtility.tryShowInterstitial(screen, AdUtility.shieldDelay, "test"));
        assertNotNull(AdUtility.interstitialAd);
        shadowOf(Looper.getMainLooper()).idle();
        // Every load fails: the listener moves on through the ad-unit ids until its retry limit.
        assertEquals(14, AdUtility.interFailCount);
        assertEquals(14 % AdUtility.interstitialAdIds.length, AdUtility.getAdMode());

        // Second try: nothing loaded, so no cover screen and the screen stays.
        assertFalse(AdUtility.tryShowInterstitial(screen, AdUtility.shieldDelay, "test"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void splashClosesItselfWhenNoAdCoversIt() {
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdUtility.splashDelay + AdSplashActivity.waitForAd));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesWhenTheUserComesBackFromTheAd() {
        ActivityController<AdSplashActivity> controller = Robolectric.buildActivity(AdSplashActivity.class).setup();
        controller.pause().stop();
        controller.restart().start().resume();
        assertTrue(controller.get().isFinishing());
    }
}
