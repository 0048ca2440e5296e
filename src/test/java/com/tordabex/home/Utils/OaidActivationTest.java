/*
 * Checks the OAID lookup and the reports sent at start-up. OaidHelper still calls back when its
 * native library cannot be loaded, and each initOperation run fetches the OAID and posts events to
 * the backend. count tallies stored backend events by event_id, so the second test compares counts
 * before and after rather than absolute numbers.
 */
package com.tordabex.home.Utils;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.tordabex.AssistantApp;
import com.tordabex.TestSupport;
import com.tordabex.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OaidActivationTest {
    private static long count(String eventId) {
        return TestSupport.state().getJSONArray("events").stream()
                .filter(e -> eventId.equals(((JSONObject) e).getString("event_id"))).count();
    }

    @Test
    public void aDeviceWithoutTheOaidLibraryStillGetsAnAnswer() {
        File lib = new File(System.getProperty("java.library.path"), System.mapLibraryName("msaoaidsec"));
        File away = new File(lib.getPath() + ".away");
        // Renaming the library takes it off java.library.path so it cannot load; assertTrue stops
        // the test if the rename failed, and finally puts the library back for later tests.
        assertTrue(lib.renameTo(away));
        try {
            AtomicReference<String> oaid = new AtomicReference<>();
            OaidHelper helper = new OaidHelper(oaid::set);
            helper.enableCertCheck = false;
            helper.initSdk(AssistantApp.getApp());
            assertEquals("ERROR:device not supported", oaid.get());
        } finally {
            away.renameTo(lib);
        }
    }

    @Test
    public void startsFetchTheOaidAndReportActivationOncePerVersionAndEveryOpen() {
        TestSupport.backend();
        // Removing the first-open key lets this run count as a first open again.
        SPUtils.getInstance().remove(AppConstants.isFirstOpenKey);
        long activations = count("1001001"), opens = count("1001002");

        AssistantApp.initOperation();
        await(() -> count("1001002") == opens + 1);
        AssistantApp.initOperation();
        // After two starts, 1001002 has risen by two and 1001001 by at least one; the last
        // assertion pins the latter to exactly one.
        await(() -> count("1001002") == opens + 2 && count("1001001") > activations);

        // The certificate comes from the stand-in's download address; the OAID SDK stand-in then
        // answers "not supported" and that answer is what the device reports as its OAID.
        assertEquals("ERROR:device not supported", SPUtils.getInstance().getString("save_oaid"));
        // The same error text is both saved under save_oaid and held in AppConfig.OAID.
        assertEquals("ERROR:device not supported", AppConfig.getInstance().OAID);
        assertEquals(activations + 1, count("1001001"));
    }
}
