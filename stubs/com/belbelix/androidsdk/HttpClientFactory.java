// Stand-in for the ad SDK's missing com.belbelix.androidsdk.HttpClientFactory: a small HTTP GET client
// (HttpURLConnection) for impression URLs. Only URLs an ad response names are called; none arrive here.
package com.belbelix.androidsdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpClientFactory {
    static Client create() {
        return new Client();
    }

    static class Client {
        /** Returns the HTTP status code of a GET of the URL. */
        int get(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        }
    }
}
