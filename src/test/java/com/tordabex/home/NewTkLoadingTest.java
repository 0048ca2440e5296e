/*
 * Follows a quick-switch row on NewMainActivity through NewTkLoadingActivity to its outcome. A
 * member with overlay permission gets the language pack written and then the target app's launcher
 * started. A non-member who cancels the permission screen gets a demo clip instead of the launch.
 * A package with an old target SDK whose permission is denied still launches. Each test logs in
 * and installs a launcher for the target package first, and closeAll runs after each test so open
 * screens and started intents don't reach the next one.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.tapRow;
import static com.tordabex.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import jonathanfinerty.once.Once;

@RunWith(RobolectricTestRunner.class)
public class NewTkLoadingTest {
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    /** Shows the loading screen a quick-switch entry started and runs its steps. */
    private static NewTkLoadingActivity loadingFor(Intent loading) {
        assertEquals(NewTkLoadingActivity.class.getName(), loading.getComponent().getClassName());
        NewTkLoadingActivity a = TestSupport.show(NewTkLoadingActivity.class, loading).get();
        // The main looper is paused, so 2600 ms of fake time is advanced by hand to let the
        // loading screen's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        return a;
    }

    @Test
    public void memberWithOverlayGetsTheLanguagePackThenTheAppLaunches() throws Exception {
        TestSupport.login(true);
        ShadowSettings.setCanDrawOverlays(true);
        String launcher = TestSupport.installLauncher("com.zhiliaoapp.musically");
        Activity host = TestSupport.show(NewMainActivity.class, null).get();
        tapRow(host.findViewById(R.id.quick_turn_rv), 2, false);
        NewTkLoadingActivity a = loadingFor(shadowOf(host).getNextStartedActivity());
        TextView step = a.findViewById(R.id.update_configuration_tv_name);
        await(() -> step.getText().toString().equals("下载完成"));
        // The pack is written under files/trans/ko and must contain the greeting mapping, showing
        // the download was saved in full.
        assertTrue(new String(Files.readAllBytes(new File(a.getFilesDir(), "trans/ko").toPath()), "UTF-8").contains("\"你好\":\"안녕하세요\""));
        // The launch shows up in the application's started-activity queue, not the loading
        // screen's.
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nonMemberWithoutOverlayGetsTheDemoInsteadOfTheLaunch() {
        // the first entry: 英语 / 美国
        TestSupport.login(false);
        TestSupport.installLauncher("com.zhiliaoapp.musically");
        Activity host = TestSupport.show(NewMainActivity.class, null).get();
        tapRow(host.findViewById(R.id.quick_turn_rv), 0, false);
        // Without overlay permission the row first opens NeedPermissionActivity, and cancelling it
        // lets loading carry on.
        Activity permission = Robolectric.buildActivity(NeedPermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(permission, R.id.tv_agreement_cancel);
        NewTkLoadingActivity a = loadingFor(shadowOf(host).getNextStartedActivity());
        Intent demo = shadowOf(a).getNextStartedActivity();
        assertEquals(FullVideoDemoActivity.class.getName(), demo.getComponent().getClassName());
        Activity clip = Robolectric.buildActivity(FullVideoDemoActivity.class, demo).setup().get();
        // The demo plays the raw resource for this entry's region, named by its resource id at the
        // end of the path.
        assertTrue(shadowOf((VideoView) clip.findViewById(R.id.video_view)).getVideoPath().endsWith("/" + R.raw.us));
        // No launch of the target app follows the demo.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anOldTargetWhosePermissionsAreDeniedStillLaunchesWithTheDenialTipAndAfterIt() {
        TestSupport.login(true);
        ShadowSettings.setCanDrawOverlays(true);
        String launcher = TestSupport.installLauncher("com.zhiliaoapp.musically");
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.zhiliaoapp.musically");
        info.applicationInfo.targetSdkVersion = 22;
        info.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        // Clearing the Once tag makes the denial tip due again, so it appears in the first round
        // and not the second.
        Once.clearDone("permission_tips_com_zhiliaoapp_musically");
        Activity host = TestSupport.show(NewMainActivity.class, null).get();
        // Two rounds check the launch both when the denial tip is shown and once it has already
        // been shown.
        for (int run = 0; run < 2; run++) {
            // Drops intents left by the previous round so getNextStartedActivity returns this
            // round's loading intent.
            shadowOf(host).clearNextStartedActivities();
            tapRow(host.findViewById(R.id.quick_turn_rv), 2, false);
            ActivityController<NewTkLoadingActivity> loading = TestSupport.show(NewTkLoadingActivity.class, shadowOf(host).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            confirm();
            // The shadow does not answer permission requests itself, so request code 100 with a
            // denial is delivered by hand.
            loading.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            if (run == 0) confirm(); // the denial tip, shown once per package
            // A finishing activity is not destroyed on its own here, so the controller runs the
            // lifecycle to its end.
            if (loading.get().isFinishing()) loading.pause().stop().destroy(); // as Android ends a finishing screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            await(() -> { // the permission request is started too; the app's launch must follow
                // getNextStartedActivity removes each entry it returns, so the polling walks past
                // the permission request's intent until the launcher's arrives.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent() != null && launcher.equals(next.getComponent().getClassName());
            });
        }
    }
}
