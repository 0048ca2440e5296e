/*
 * Checks that exactly one manifest receiver matches the refresh action and that it is AppRegister.
 * Delivering the broadcast must make that receiver try to register the app id with the SDK. The
 * SDK's "register app failed" log line under its tag serves as proof that the attempt was made.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {
    @Test
    public void weChatsRefreshBroadcastMakesTheAppRegisterItsIdWithTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);

        app.sendBroadcast(refresh);
        // Robolectric holds broadcast delivery on the paused main looper, so idling it runs the
        // receiver before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("register app failed")));
    }
}
