/*
 * Sends GET requests through one shared static AsyncHttpClient, so every caller uses the same
 * client instance.
 */
package app.promo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get( url, params, responseHandler );
    }

}
