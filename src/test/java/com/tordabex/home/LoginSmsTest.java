/*
 * Drives the SMS login page against the test backend. A ten-digit phone is refused, and an
 * eleven-digit one gets a code and a countdown. The code the backend reports as issued is then
 * tried before the agreement is ticked, with an extra digit, and finally as issued. setUp must run
 * first so the backend and a session exist.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSmsTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        // Removes every key the last test step asserts on, so a value left set here cannot satisfy
        // the same check in a later test.
        for (String key : new String[]{"weixin_login_state", "PHONE_SING_OUT_TAG", "sms_login"}) SPUtils.getInstance().remove(key);
    }

    private static void awaitToast(String text) {
        // Polls the most recent toast only, so each step waits for its own message rather than
        // matching an earlier one.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeIsSentToAnElevenDigitPhoneAndOnlyTheIssuedCodeSignsIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.launch(host);
        // LoginActivity.launch only starts an intent; building the page from that captured intent
        // gives it the same extras as a real launch.
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText phone = page.findViewById(R.id.input_phone);
        EditText code = page.findViewById(R.id.login_input_code);

        phone.setText("1380013800");
        page.findViewById(R.id.login_button_code).performClick();
        awaitToast("请输入11位手机号");
        phone.setText(PHONE);
        page.findViewById(R.id.login_button_code).performClick();
        awaitToast("验证码已发送");
        TextView left = page.findViewById(R.id.login_text_time);
        assertEquals(View.VISIBLE, left.getVisibility());
        // The pattern accepts 0 to 69 before the suffix, e.g. 59, so it matches whichever second
        // the countdown has reached.
        await(() -> left.getText().toString().matches("[1-6]?\\d秒后重新获取"));

        String issued = TestSupport.backendCall("/__test/smsCode", "{\"phone\":\"" + PHONE + "\"}").getString("code");
        code.setText(issued);
        page.findViewById(R.id.login_button).performClick();
        // The code here is the issued one, so this toast shows the agreement is checked before the
        // code.
        awaitToast("请先阅读并同意相关协议");
        page.findViewById(R.id.login_layout_agree).performClick();
        code.setText(issued + "1");
        page.findViewById(R.id.login_button).performClick();
        awaitToast("验证码错误");
        assertFalse(page.isFinishing());

        code.setText(issued);
        page.findViewById(R.id.login_button).performClick();
        await(page::isFinishing);
        assertTrue(SPUtils.getInstance().getBoolean("sms_login"));
        assertTrue(SPUtils.getInstance().getBoolean("weixin_login_state"));
        assertEquals("PHONE_SING_OUT_TAG", SPUtils.getInstance().getString("PHONE_SING_OUT_TAG"));
        // The backend's own user info, not local preferences, confirms the session now belongs to
        // this phone.
        assertEquals(PHONE, TestSupport.backendCall("/app/user/info", "").getString("phone"));
    }
}
