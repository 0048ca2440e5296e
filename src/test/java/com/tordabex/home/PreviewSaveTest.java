/*
 * Robolectric tests of PreviewVideoActivity. The first test checks that the save-to-album button
 * opens a membership dialog for a user with no token and writes nothing, then logs in against the
 * test backend, grants membership, reloads user info and checks that a copy of the clip lands in
 * WatermarkFileUtils' directory. The data helper posts to the backend and blocks until the
 * response's data is back. The second test fakes a 320x240 video on a landscape screen and checks
 * the surface width set when the surface changes. tearDown clears the token and user info
 * ConfigManager keeps between tests.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.tordabex.TestSupport;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.WatermarkFileUtils;
import com.tordabex.home.View.PreviewVideoView;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** J4: saving an edited clip to the album is for members only. */
@RunWith(RobolectricTestRunner.class)
public class PreviewSaveTest {
    /**
     * Posts a fixed body and waits until onSuccess stores the response; onError stores nothing, so
     * only a successful answer ends the wait.
     */
    private static String data(String url) {
        AtomicReference<HttpResponse> result = new AtomicReference<>();
        HttpClient.post(url, "{\"type\":4}", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                result.set(response);
            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
        await(() -> result.get() != null);
        return result.get().getData();
    }

    @After
    public void tearDown() {
        // ConfigManager state outlives a test, so an empty token and an empty UserBean leave the
        // next test with a non-member.
        ConfigManager.saveToken(null);
        ConfigManager.setUserInfo(new UserBean());
    }

    @Test
    public void aNonMemberGetsTheVipDialogAndAMemberASavedCopy() {
        String clip = TestSupport.clip(1);
        // The saved copy keeps the clip's file name inside the watermark directory; that is how
        // the test finds it.
        File saved = new File(WatermarkFileUtils.getWatermarkDir(), new File(clip).getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class)
                .putExtra("URL", clip).putExtra("id", "60002");
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();

        preview.findViewById(R.id.tv_save_to_album_button).performClick();
        // Without a token the click opens a dialog holding join_btn and no file is written.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.join_btn));
        assertFalse(saved.exists());

        // Login, then the test-only vip call, then user info: the info is fetched after membership
        // is granted, so the UserBean stored in ConfigManager already carries it.
        TestSupport.backend();
        ConfigManager.saveToken(JSON.parseObject(data("https://api.example/app/user/login"), TokenBean.class));
        data("https://api.example/__test/vip");
        ConfigManager.setUserInfo(JSON.parseObject(data("https://api.example/app/user/info"), UserBean.class));
        preview.findViewById(R.id.tv_save_to_album_button).performClick();
        // The save counts as done once the latest dialog stops showing; the copy must then be
        // non-empty.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(saved.length() > 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeClipOnATurnedScreenFillsItsSurfacesHeight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class)
                .putExtra("URL", TestSupport.clip(1)).putExtra("id", "60002");
        PreviewVideoView view = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get()
                .findViewById(R.id.preview_video_view);
        SurfaceView surface = view.findViewById(R.id.sfv_video_play);
        // mediaPlayer is private, so reflection reaches it; writing the shadow's size fields makes
        // the player report a 320x240 video without decoding anything.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(view, "mediaPlayer"));
        ReflectionHelpers.setField(player, "videoWidth", 320);
        ReflectionHelpers.setField(player, "videoHeight", 240);
        int width = surface.getWidth(), height = surface.getHeight();
        // Emitting a change with the surface's current size runs the view's sizing code for that
        // size.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, width, height);
        // A 4:3 clip fills the height: width is height * 4 / 3 capped by the surface width, e.g. a
        // height of 480 gives 640, kept if the surface is at least 640 wide; the delta of 1
        // absorbs integer rounding.
        assertEquals(Math.min(width, height * 4 / 3), surface.getLayoutParams().width, 1);
    }
}
