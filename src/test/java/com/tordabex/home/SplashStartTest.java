/*
 * Starts the app from its launcher intent and follows the splash screen through several cases: the
 * first-start agreement dialog with its two links and yes/no buttons, and later starts that skip
 * the dialog. It also covers the anonymous login whose token and user id persist across starts,
 * and the blocking error dialog shown when login fails. TestSupport supplies the backend and opens
 * and closes activities; tearDown closes every screen so each test starts fresh. Screens are
 * started after asynchronous work, which is why next polls instead of reading once.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tordabex.TestSupport;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.ConfigManager;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /**
     * Polls until the activity has started another one and returns that intent; the one-element
     * array lets the lambda store its result, since a lambda may only capture effectively final
     * locals, and getNextStartedActivity consumes each intent it returns.
     */
    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartAsksAgreementItsLinksOpenPagesAndYesLogsInAndGoesToMain() {
        TestSupport.backend();
        // Clearing the package name lets the check after yes show that accepting the agreement
        // fills it in.
        AppConfig.getInstance().AppPackageName = null;
        Activity splash = TestSupport.open(TestSupport.launcher()).get();
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.agree_area);
        // Index 0 is the user-agreement link and index 1 the privacy link, judged by the URLs each
        // one opens.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals("https://app.example/UserProtocol.html", next(splash).getStringExtra("URL"));
        links[1].onClick(text);
        assertEquals("https://app.example/yinsi.html", next(splash).getStringExtra("URL"));

        dialog.findViewById(R.id.yes).performClick();
        assertEquals(FastOpenMainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("com.wl.tkmanager", AppConfig.getInstance().AppPackageName);
        // The stored flag turns false once the user agrees, and a later start then goes on without
        // the dialog.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("save_use_argee_data", true));

        // a later start goes on without asking
        TestSupport.closeAll();
        // reset clears the remembered latest dialog, so the null check below shows that the second
        // start showed no dialog at all.
        ShadowDialog.reset();
        Activity later = TestSupport.open(TestSupport.launcher()).get();
        assertEquals(FastOpenMainActivity.class.getName(), next(later).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noClosesTheAppAndLeavingWhileAskedKeepsTheQuestion() {
        TestSupport.backend();
        ActivityController<? extends Activity> splash = TestSupport.open(TestSupport.launcher());
        // A full pause, stop, restart cycle while the dialog is up must neither start another
        // screen nor finish the splash.
        splash.pause().stop().restart().start().resume();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        // No finishes the splash without starting any other screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void anonymousLoginSavesTheTokenThatLaterRequestsCarryAndTheDeviceKeepsItsUserAcrossStarts() {
        // An empty UserBean clears the user, so the id awaited below has to come from a fresh
        // anonymous login.
        ConfigManager.setUserInfo(new UserBean());
        TestSupport.launchMain();
        String token = ConfigManager.getToken();
        assertFalse(token == null || token.isEmpty());
        await(() -> ConfigManager.getUserInfo().getId() != null);
        String id = ConfigManager.getUserInfo().getId();
        // Calls the backend's test vip route; after the restart the same user comes back with
        // getIsVip equal to 1.
        TestSupport.call("https://api.example/__test/vip", "");

        // the app starts again: the device id comes back from storage
        TestSupport.closeAll();
        // Clearing the in-memory UUID and user makes the restart read the device id back from
        // storage; getting the same user id afterwards shows the device kept its user.
        AppConfig.getInstance().UUID = null;
        ConfigManager.setUserInfo(new UserBean());
        // Opens the launcher, then opens whatever screen the splash starts, since the agreement is
        // already accepted.
        TestSupport.open(next(TestSupport.open(TestSupport.launcher()).get()));
        await(() -> ConfigManager.getUserInfo().getId() != null);
        assertEquals(id, ConfigManager.getUserInfo().getId());
        assertEquals(1, ConfigManager.getUserInfo().getIsVip());
    }

    @Test
    public void failedLoginShowsABlockingDialogWhoseButtonEndsTheApp() {
        String backend = System.getProperty("tk.backend");
        // Port 1 on localhost is not expected to accept connections, so login fails; finally
        // restores the original backend even if the wait times out.
        System.setProperty("tk.backend", "http://127.0.0.1:1");
        try {
            // Marks the agreement as accepted so the splash goes straight to login; commit writes
            // synchronously before the launch.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("save_use_argee_data", false).commit();
            TestSupport.open(TestSupport.launcher());
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            System.setProperty("tk.backend", backend);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so its positive button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(dialog.getContext().getString(R.string.login_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's queued work; ShadowProcess records the kill of this process's
        // pid instead of ending the JVM.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
