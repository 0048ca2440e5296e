/*
 * Checks how HttpClient.post routes a backend reply into the two listener methods of a
 * ResponseCallback. Every test goes through call, which clears the shared result, posts, and waits
 * until one listener has stored something. Success stores an HttpResponse, and an error stores
 * "code:msg" text. setUp points at the test backend and drops any saved token before each test, so
 * each call starts without one.
 */
package com.tordabex.core.net;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tordabex.TestSupport;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.bean.TokenBean;
import com.tordabex.core.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * The callback writes this on whatever thread delivers it, and the test thread reads it, hence
     * the atomic holder; null means no answer has arrived yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        TestSupport.backend();
        ConfigManager.saveToken(null);
    }

    private ResponseCallback callback() {
        return new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                result.set(response);
            }

            @Override
            public void onError(int code, String msg) {
                result.set(code + ":" + msg);
            }
        });
    }

    private Object call(String url, String body) {
        // Cleared first so that a value left by an earlier call can't satisfy the wait below.
        result.set(null);
        HttpClient.post(url, body, callback());
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void successEnvelopeReachesOnSuccessWithDataAsJsonText() {
        // The login route answers even with no token; its data arrives as JSON text that must
        // parse as a TokenBean carrying an access token.
        HttpResponse response = (HttpResponse) call("https://api.example/app/user/login", "{\"type\":4}");
        assertNotNull(JSON.parseObject(response.getData(), TokenBean.class).getAccessToken());
    }

    @Test
    public void otherCodeGoesToOnErrorWithTheServersMessage() {
        // With the token cleared in setUp, this route must end in onError, with the result text
        // starting "401:" followed by the server's message.
        Object error = call("https://api.service.example/app/user/info", "");
        assertTrue(String.valueOf(error), String.valueOf(error).startsWith("401:"));
    }
}
