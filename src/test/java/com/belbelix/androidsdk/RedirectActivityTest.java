/*
 * Robolectric tests for RedirectActivity and RedirectFragmentCompat. A URL in the EXTRA_URL extra
 * is loaded into a WebView that is the first child of the content view. An empty URL makes the
 * activity finish, and makes the fragment remove itself.
 */
package com.belbelix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedirectActivityTest {

    /**
     * setup drives create, start and resume, so a finish call made in any of them shows through
     * isFinishing as soon as this returns.
     */
    private RedirectActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedirectActivity.class)
                .putExtra(RedirectActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(RedirectActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUrlInAWebView() {
        RedirectActivity activity = open("https://example.com/offer");
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("https://example.com/offer", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyUrlCloses() {
        assertTrue(open("").isFinishing());
    }

    @Test
    public void theFragmentWithAnEmptyUrlRemovesItself() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedirectFragmentCompat fragment = RedirectFragmentCompat.newInstance("");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());

        // Removal has not happened yet after commitNow; idling runs what the fragment posted, and
        // executePendingTransactions applies the resulting removal before the check.
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().executePendingTransactions();
        assertFalse(fragment.isAdded());
    }
}
