/*
 * Wraps a StringCallback for HttpClient.get, which calls it on the main thread with a 2xx body,
 * with the HTTP status and body, or with NETWORK_ERROR.
 */
package com.tordabex.core.net;

/**
 * Receives the raw body of a third-party GET (no envelope).
 */
public class StringResponseHandler {
    public interface StringCallback {
        void onSuccess(String body);

        void onError(int code, String msg);
    }

    final StringCallback callback;

    public StringResponseHandler(StringCallback callback) {
        this.callback = callback;
    }
}
