/*
 * Checks the translate shortcut on the home screen. For a non-member it only shows a dialog; once
 * the user is a member it opens TranslateActivity, which replaces the input with its translation.
 * closeScreens closes all activities after the test.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.TestSupport;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    @Test
    public void homeShortcutNeedsMembershipThenTranslatesWithTheWordList() {
        TestSupport.login(false);
        FastOpenMainActivity main = TestSupport.show(FastOpenMainActivity.class, null).get();
        click(main, R.id.translate_title);
        // A non-member gets a dialog and no screen is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The test vip route returns a user object; storing it as the current user lets the next
        // tap pass the membership check.
        ConfigManager.setUserInfo(((JSONObject) TestSupport.call("https://api.example/__test/vip", "")).toJavaObject(UserBean.class));
        click(main, R.id.translate_title);
        Intent next = shadowOf(main).getNextStartedActivity();
        TranslateActivity t = Robolectric.buildActivity(TranslateActivity.class, next).setup().get();
        TextView input = t.findViewById(R.id.translate_et);
        input.setText("你好 火箭");
        click(t, R.id.translate_btn);
        // Words are translated one by one: 你好 becomes hello, while 火箭, which is not in the word
        // list, is kept inside an [unknown: ...] marker.
        await(() -> input.getText().toString().equals("hello [unknown: 火箭]"));
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast());
    }
}
