/*
 * Signs in on the password page with a held account, first with a wrong password and then with the
 * right one. After each attempt it checks, through the backend's user info, which account owns the
 * session. setUp starts the backend and logs in anonymously, keeping that user id as the baseline.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassWordLoginTest {
    private String anonymous;

    @Before
    public void setUp() {
        TestSupport.backend();
        anonymous = TestSupport.login();
    }

    @Test
    public void aHeldAccountSignsInAndAWrongPasswordIsRefused() {
        PassWordLoginActivity page = Robolectric.buildActivity(PassWordLoginActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.input_phone)).setText("review01");
        EditText pwd = page.findViewById(R.id.login_input_pass);
        pwd.setText("wrong");
        // Ticking the agreement before the first attempt means the refusal can only come from the
        // password.
        page.findViewById(R.id.login_layout_agree).performClick();
        page.findViewById(R.id.login_button).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the session still belongs to the anonymous user.
        assertEquals(anonymous, TestSupport.backendCall("/app/user/info", "").getString("id"));

        pwd.setText("Review@2024");
        page.findViewById(R.id.login_button).performClick();
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // A different id shows the session moved to the held account.
        assertNotEquals(anonymous, TestSupport.backendCall("/app/user/info", "").getString("id"));
    }
}
