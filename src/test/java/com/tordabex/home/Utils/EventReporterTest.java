/*
 * Checks what EventReporter sends to the backend. An ad event is posted in clear to
 * /advert/addevent with a device block. A logged event is posted to /eventlog as an encrypted
 * payload and is also recorded with MobclickAgent. The private await scans the backend's stored
 * events, unpacks each body on the given route, and stops once one has the wanted event_id;
 * decrypt is the unpacking used for /eventlog.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.AssistantApp;
import com.tordabex.TestSupport;
import com.tordabex.common.AppConfig;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /** Waits for the stored event (after the given unpacking) whose event_id is eventId. */
    private static JSONObject await(String route, String eventId, Function<JSONObject, JSONObject> unpack) {
        // The match lives in an AtomicReference because the polling lambda cannot assign a local
        // variable.
        AtomicReference<JSONObject> found = new AtomicReference<>();
        TestSupport.await(() -> {
            for (Object o : TestSupport.state().getJSONArray("events")) {
                // Events on other routes map to null and are skipped; if several match, the last
                // one in the list wins.
                JSONObject e = route.equals(((JSONObject) o).getString("route")) ? unpack.apply((JSONObject) o) : null;
                if (e != null && eventId.equals(e.getString("event_id"))) found.set(e);
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static JSONObject decrypt(JSONObject posted) {
        try {
            // The AES-128 key is the first 16 bytes of the SHA-256 digest of the UTF-8 token
            // string; the data field is Base64 ciphertext in ECB mode with PKCS5 padding,
            // decrypted to UTF-8 JSON.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("YOUR_TOKEN".getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(posted.getString("data")));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any decoding or parsing failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void adEventCarriesTheDeviceBlockAndTheEventLogIsEncrypted() {
        TestSupport.backend();
        // initOperation runs first; the device block's client_id must equal the UUID it leaves in
        // AppConfig.
        AssistantApp.initOperation();

        EventReporter.sendAdEvent("2001005", "bd_splash", "3", "1");
        JSONObject ad = await("/advert/addevent", "2001005", e -> e);
        // position_id is the event id's first four digits: 2001005 gives 2001, as 3001007 gives
        // 3001 below.
        assertEquals("2001", ad.getJSONObject("event_data").getString("position_id"));
        assertEquals("bd_splash", ad.getJSONObject("event_data").getString("description"));
        assertEquals("3", ad.getJSONObject("event_data").getString("ad_time"));
        JSONObject device = ad.getJSONObject("device");
        assertEquals(AppConfig.getInstance().UUID, device.getString("client_id"));
        assertEquals("com.wl.tkmanager", device.getString("app_package"));
        assertNotNull(device.getJSONObject("analysis").getJSONObject("cell"));

        EventReporter.logEvent(AssistantApp.getApp(), "3001007", "微信退出");
        JSONObject logged = await("/eventlog", "3001007", EventReporterTest::decrypt);
        assertEquals("3001", logged.getJSONObject("event_data").getString("position_id"));
        assertEquals("微信退出", logged.getJSONObject("event_data").getString("description"));
        // The same event id also reaches MobclickAgent, whose recordedEvents lists it.
        assertTrue(MobclickAgent.recordedEvents().contains("3001007"));
    }
}
