/*
 * Sends each request as a GET through one static async client shared by all callers, passing the
 * params and response handler unchanged.
 */
package app.sticker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpRequests {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void send(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler); // GET request
    }
}
