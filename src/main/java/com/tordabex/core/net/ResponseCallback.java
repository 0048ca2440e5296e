/*
 * Turns a raw body or a transport failure into one of the listener's two calls; HttpClient invokes
 * onBody and onFailure on the main thread.
 */
package com.tordabex.core.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.bean.HttpResponse;

/**
 * Parses the server envelope {code, msg, data}: code 200 goes to the listener's onSuccess,
 * any other code, an unreadable body or a transport failure to onError(code, msg).
 */
public class ResponseCallback {
    public static final int SUCCESS = 200;
    public static final int NETWORK_ERROR = -1;

    public interface ResponseListener {
        default void onSuccess(HttpResponse response) {
        }

        /**
         * The only abstract method, so a listener that only needs errors can be a lambda.
         */
        void onError(int code, String msg);
    }

    final ResponseListener listener;

    public ResponseCallback(ResponseListener listener) {
        this.listener = listener;
    }

    void onBody(String body) {
        JSONObject json;
        try {
            // Non-JSON text makes fastjson throw and an empty body gives null; both are reported
            // as NETWORK_ERROR with invalid response.
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            listener.onError(NETWORK_ERROR, "invalid response");
            return;
        }
        // A missing code reads as 0, so {"msg":"x"} becomes onError(0, "x").
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        if (code != SUCCESS) {
            listener.onError(code, msg);
            return;
        }
        // data stays JSON text: an object or array as written, a string as is.
        listener.onSuccess(new HttpResponse(code, msg, json.getString("data")));
    }

    void onFailure(String msg) {
        listener.onError(NETWORK_ERROR, msg);
    }
}
