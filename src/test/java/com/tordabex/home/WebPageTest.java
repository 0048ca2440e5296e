/*
 * Opens WebActivity with a TITLE and a URL extra and checks that the title bar and the web view
 * show them. It then checks the back key. Back steps through the web view's history while an
 * earlier entry exists, and finishes the activity only when none is left. Robolectric's shadow web
 * view records URLs and history and does not render the page.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @After
    public void tearDown() {
        // Ends the activities opened through TestSupport so they don't carry into the next test.
        TestSupport.closeAll();
    }

    /**
     * A depth-first search of the view tree that returns the first WebView it meets, or null. The
     * web view is found by its type somewhere under the container.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void back(Activity activity) {
        // Both the down and the up event are sent, as a real key press would be. Activity's
        // default back handling runs on the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsThePageUnderItsTitleAndBackGoesBackInHistoryFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("TITLE", "用户协议").putExtra("URL", "https://app.example/UserProtocol.html");
        Activity web = TestSupport.open(intent).get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView page = webView(web.findViewById(R.id.container));
        assertEquals("https://app.example/UserProtocol.html", page.getUrl());

        // the page's own link to the next page (the host's web view keeps the history)
        shadowOf(page).pushEntryToHistory("https://app.example/UserProtocol.html");
        shadowOf(page).pushEntryToHistory("https://app.example/yinsi.html");
        back(web);
        assertFalse(web.isFinishing());
        assertEquals("https://app.example/UserProtocol.html", page.getUrl());
        back(web);
        // With only one entry left there is nothing to go back to, so the second press finishes
        // the activity.
        assertTrue(web.isFinishing());
    }
}
