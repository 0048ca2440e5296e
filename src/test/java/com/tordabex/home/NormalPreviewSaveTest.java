/*
 * Checks that NormalPreviewVideoActivity's save button copies the clip it was given into the
 * watermark folder for a logged-in non-member. The copy finishes asynchronously, so the test polls
 * until the file with the same name in that folder has the source clip's length.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.WatermarkFileUtils;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** J9: a tool's result is saved to the album without a membership check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalPreviewSaveTest {
    @Test
    public void saveCopiesTheResultIntoTheAlbumFolderForAnyUser() {
        TestSupport.login(false);
        String clip = TestSupport.clip(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalPreviewVideoActivity.class).putExtra("URL", clip);
        NormalPreviewVideoActivity preview = Robolectric.buildActivity(NormalPreviewVideoActivity.class, intent).setup().get();
        // A VIP status of 0 confirms the user is not a member, so the save below is done without
        // membership.
        assertEquals(0, AuditUtils.getVipStatus());
        preview.findViewById(R.id.tv_save_to_album_button).performClick();
        File saved = new File(WatermarkFileUtils.getWatermarkDir(), new File(clip).getName());
        // Equal length shows the copy completed, not merely that the file was created.
        await(() -> saved.length() == new File(clip).length());
    }
}
