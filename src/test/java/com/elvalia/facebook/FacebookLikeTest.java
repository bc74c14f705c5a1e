/*
 * Robolectric test for FacebookLike: the first child of its content view is a WebView, and the URL
 * it last loaded depends on the boolean isTwitter extra.
 */
package com.elvalia.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ads.StringIds;

@RunWith(RobolectricTestRunner.class)
public class FacebookLikeTest {

    private String loadedUrl(Intent intent) {
        FacebookLike activity = Robolectric.buildActivity(FacebookLike.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheFacebookPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookLike.class);
        // Without the extra, the loaded page is the one in the facebook_redirect_url string
        // resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.facebook_redirect_url), loadedUrl(intent));
    }

    @Test
    public void loadsTheTwitterPageWhenAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookLike.class).putExtra("isTwitter", true);
        // With isTwitter set to true, a fixed address is loaded in place of the resource.
        assertEquals("https://twitter.com/exampleapps", loadedUrl(intent));
    }
}
