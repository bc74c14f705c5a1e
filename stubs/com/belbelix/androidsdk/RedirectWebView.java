// Stand-in for the ad SDK's com.belbelix.androidsdk.RedirectWebView (the in-app browser view of
// a click URL). It loads the URL in a WebView and keeps http(s) links inside it; any other target
// (a store link) goes to an outside Activity, and then, as with an empty URL, onNeedToClose runs.
package com.belbelix.androidsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RedirectWebView extends WebView {

    public RedirectWebView(Context context, String url) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                if (target.startsWith("http://") || target.startsWith("https://")) return false;
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception ignored) {
                }
                onNeedToClose();
                return true;
            }
        });
        if (TextUtils.isEmpty(url)) {
            post(new Runnable() {
                @Override
                public void run() {
                    onNeedToClose();
                }
            });
        } else {
            loadUrl(url);
        }
    }

    void onNeedToClose() {
    }
}
