// Stand-in for the ad SDK's missing com.belbelix.androidsdk.ImpressionLoadTask: calls one impression
// URL off the calling thread and reports success (2xx) or failure to its listener.
package com.belbelix.androidsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ImpressionLoadTask {
    interface ImpressionLoadTaskListener {
        void onSuccess();

        void onFailure();
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ImpressionLoadTaskListener listener;
    private final HttpClientFactory.Client client;

    ImpressionLoadTask(ImpressionLoadTaskListener listener, HttpClientFactory.Client client) {
        this.listener = listener;
        this.client = client;
    }

    void execute(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    int code = client.get(url);
                    ok = code >= 200 && code < 300;
                } catch (Exception e) {
                    ok = false;
                }
                if (ok) listener.onSuccess();
                else listener.onFailure();
            }
        });
    }
}
