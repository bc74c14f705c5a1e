/*
 * Shows a page in a full-screen WebView, taking the address from a string resource or from
 * AppUtil.TWITTER_URL when the launching intent sets the isTwitter extra to true. onCreate stores
 * that address in redirectUrl, sets up and loads the WebView, then attaches RedirectWebViewClient,
 * which reads the same field to send the WebView back there.
 */
package com.elvalia.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ads.AppUtil;
import app.core.ads.StringIds;

public class FacebookLike extends Activity {
	public String redirectUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();

		redirectUrl = getString(StringIds.facebook_redirect_url);

		// With no extras, or with isTwitter absent or false, redirectUrl keeps the resource value.
		if (extras != null) {
			boolean isTwitter = extras.getBoolean("isTwitter", false);

			if (isTwitter) {
				redirectUrl = AppUtil.TWITTER_URL;
			}
		}

		/* Display the redirect page inside our app, using a WebView */
		WebView webview = new WebView(this);
		setContentView(webview);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setBackgroundColor(0xff2e2e2e);
		webview.loadUrl(redirectUrl);

		/* Keeps all navigation inside the WebView */
		/* Also reloads the redirect url after the like widget login page has loaded */
		webview.setWebViewClient(new RedirectWebViewClient());
	}

	public class RedirectWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			String afterlikeredirecturl = "http://www.facebook.com/connect/connect_to_external_page_widget_loggedin.php";

			// A plain prefix test, so the http scheme and path must match exactly for the page to
			// be sent back to redirectUrl.
			if (url.startsWith(afterlikeredirecturl)) {
				view.loadUrl(redirectUrl);
			} else {
				super.onPageFinished(view, url);
			}
		}
	}
}
