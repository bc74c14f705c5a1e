/*
 * Shows the URL passed in the EXTRA_URL intent extra in a full-screen RedirectWebView and finishes
 * when that view asks to close; with no usable URL it finishes at once.
 */
package com.belbelix.androidsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * This activity wraps {@link com.belbelix.androidsdk.RedirectWebView}. It opens and closes it.
 */
public class RedirectActivity extends Activity {

  public final static String EXTRA_URL = "URL";

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // Stays empty if reading the extra throws, so that case also ends in finish().
         String url = "";
         try{
          url = getIntent().getStringExtra(EXTRA_URL);
         }catch (Exception error){}

         if(TextUtils.isEmpty(url)) {
           finish();
         }else{
           RedirectWebView redirectWebView = new RedirectWebView(this, url) {
             @Override
             void onNeedToClose() {
               RedirectActivity.this.finish();
             }
           };

           setContentView(redirectWebView);
         }
    }
}
